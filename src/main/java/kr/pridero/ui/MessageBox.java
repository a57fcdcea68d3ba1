/*
 * Fills a dialog with a message label and one button per slot from a MessageData, and turns button
 * releases into dialog results. registerObserver creates the label and buttons and has to run
 * before setMessageData, which writes each button's text and visibility and the message.
 * updateLayoutParams places the buttons along the bottom and the label near the top, scaled from
 * the dialog size. A release whose action hash matches a button title runs the data's listener,
 * posts the close event and then that button's event.
 */
package kr.pridero.ui;

import android.graphics.Color;

import java.util.Observable;

import kr.pridero.core.Kernel;
import kr.pridero.core.Point2F;
import kr.pridero.core.events.EventMessage;
import kr.pridero.ui.common.Alignment.Anchor;
import kr.pridero.ui.common.MessageData;
import kr.pridero.ui.common.UiEnums.DialogButton;
import kr.pridero.ui.common.UiEvent;

/**
 * Dialog with one message label and one text button per DialogButton slot up to EMT_MAX. A button is
 * shown only when its MessageData text is not empty.
 */
public class MessageBox extends DialogWidget {
	/**
	 * Button titles are this prefix plus the slot index, and update matches releases against the
	 * hashes of those titles.
	 */
	protected final String buttonIdPrefix = "DlgMsgBtn";
	protected final String titleId = "DlgMsgTitle";
	protected TextButton buttons[] = new TextButton[DialogButton.EMT_MAX.getValue()];
	protected MessageData messageData = new MessageData();

	public MessageBox(android.content.Context context, String type) {
		super(context, type);
	}

	@Override
	public void registerObserver() {
		super.registerObserver();

		// XXX : title
		TextButton2 textButton = new TextButton2(context, titleId);
		textButton.registerObserver();
		textButton.setAnchor(Anchor.EA_CT);
		textButton.setGravity(Anchor.EA_CC);
		textButton.setBackground(ShapeFactory.createRoundRect(8.0f, 0xdd3d4045, 3, 0xdd000000));
		addChild(textButton);

		// XXX : buttons
		for (int i = 0; i < DialogButton.EMT_MAX.getValue(); ++i) {
			// Buttons that already exist are kept, so calling this again does not recreate them.
			if (null != buttons[i])
				continue;
			String id = buttonIdPrefix + i;
			buttons[i] = new TextButton(context, id);
			buttons[i].registerObserver();
			buttons[i].setGravity(Anchor.EA_CC);
			buttons[i].setTextColor(Color.WHITE);
			buttons[i].setTextSizeDp(28.0f);
			buttons[i].postBackground(ShapeFactory.createRoundRect(8.0f, 0xdd3d4045, 3, 0xdd000000));
			addChild(buttons[i]);
		}
	}
	
	public void setMessageData(MessageData messageData) {
		// Passing the same object again is ignored, so edits made to it after it was set appear
		// only once a different object is passed.
		if (this.messageData == messageData)
			return;
		this.messageData = messageData;

		// XXX :buttons
		for (int i = 0; i < DialogButton.EMT_MAX.getValue(); ++i) {
			if (false == this.messageData.buttonTexts[i].isEmpty()) {
				buttons[i].setTextAsync(this.messageData.buttonTexts[i]);
				buttons[i].setViewVisible(true);
			} else {
				buttons[i].setViewVisible(false);
			}
		}

		// XXX : message
		TextButton2 textButton = (TextButton2)findChildInternal(titleId);
		if (null != textButton) {
			// The message text goes into the title label.
			textButton.setText(this.messageData.message);
		}
	}
	
	public void setTitleColor(int color) {
		TextButton2 textButton = (TextButton2)findChildInternal(titleId);
		if (null != textButton) {
			textButton.setTextColor(color);
		}
	}
	
	public void setTitleGravity(int gravity) {
		TextButton2 textButton = (TextButton2)findChildInternal(titleId);
		if (null != textButton) {
			textButton.view.setGravity(gravity);
		}
	}
	
	public void setTitleStyle(int style) {
		TextButton2 textButton = (TextButton2)findChildInternal(titleId);
		if (null != textButton) {
			// Keeps the current typeface and applies the given style to it.
			textButton.view.setTypeface(textButton.view.getTypeface(), style);
		}
	}
	
	public void setTitleTextSize(float fontSize) {
		TextButton2 textButton = (TextButton2)findChildInternal(titleId);
		if (null != textButton) {
			textButton.setTextSize(fontSize);
		}
	}
	
	@Override
	public void setViewEnabled(boolean enabled) {
		// XXX : buttons
		for (TextButton button : buttons) {
			button.setEnabledState(enabled);
		}
	}

	@Override
	public void updateLayoutParams() {
		boolean center = false;

		// XXX : layout
		{
			// center stays true only when every button slot has text; then the buttons sit side by
			// side, otherwise all of them share one centered spot.
			center = true;
			for (int i = 0; i < DialogButton.EMT_MAX.getValue(); ++i) {
				if (true == messageData.buttonTexts[i].isEmpty()) {
					center = false;
				}
			}
		}

		// XXX : dialog size
		Point2F size = getSize();
		// E.g. a 600 by 400 dialog gives 300 by 80 buttons scaled by 0.85 to 255 by 68, with their
		// tops at 400 - 68 - 40 = 292.
		Point2F buttonSize = new Point2F((size.x * 0.5f), (size.y * 0.2f));
		buttonSize.scale(0.85f);

		// XXX : buttons
		for (int i = 0; i < DialogButton.EMT_MAX.getValue(); ++i) {
			if (null == buttons[i])
				continue;

			buttons[i].setSize(new Point2F(buttonSize));
			if (true == center) {
				// Side by side, button 0's right edge sits 10 left of center and the others' left
				// edges 10 right of it: 290 and 310 for a 600-wide dialog.
				buttons[i].setAnchor(0 == i ? Anchor.EA_RT : Anchor.EA_LT);
				buttons[i].setPosition(new Point2F(((size.x * 0.5f) + (0 == i ? -10.0f : 10.0f)), (size.y - buttonSize.y - 40.0f)));
			} else {
				buttons[i].setAnchor(Anchor.EA_CT);
				buttons[i].setPosition(new Point2F((size.x * 0.5f), (size.y - buttonSize.y - 40.0f)));
			}
		}

		// XXX : message
		TextButton2 textButton = (TextButton2)findChildInternal(titleId);
		if (null != textButton) {
			// XXX : message size & alignment
			textButton.setSize(new Point2F((size.x * 0.85f), (size.y * 0.64f)));
			textButton.setPosition(new Point2F((size.x * 0.5f), (size.y * 0.08f)));
		}

		// Child sizes and positions are set before the base layout pass runs.
		super.updateLayoutParams();
	}

	public void dispatchDefaultButton() {
		if (null == messageData)
			return;

		// Cancel is used when it has text, otherwise OK. An event of -1 means there is nothing to
		// post.
		int buttonIndex = DialogButton.EMT_CANCEL.getValue();
		if (true == messageData.buttonTexts[buttonIndex].isEmpty()) {
			buttonIndex = DialogButton.EMT_OK.getValue();
		}
		if (-1 == messageData.buttonEvents[buttonIndex])
			return;
		Kernel.getInstance().postEvent(messageData.buttonEvents[buttonIndex]);
	}

	@Override
	public void update(Observable observable, Object data) {
		// Every notification's data is cast to EventMessage.
		EventMessage eventMessage = (EventMessage)data;
		if (UiEvent.EUI_BTN_UP.getValue() == eventMessage.id) {
			for (int i = 0; i < DialogButton.EMT_MAX.getValue(); ++i) {
				// arg1 is the hash of the action string posted by the group. Order: listener,
				// close event, then the button's event. Only the first match runs.
				if (buttons[i].getTitle().hashCode() == eventMessage.arg1) {
					if (null != messageData.listener) {
						// Data
						messageData.listener.invoke();
					}
					// Dialog
					Kernel.getInstance().postEvent(UiEvent.EUI_DLG_MSG_CLOSE.getValue(), 0, 0, null);
					// Event
					Kernel.getInstance().postEvent(messageData.buttonEvents[i]);
					break;
				}
			}
		}

		// Every notification is passed on to the base class after the button handling.
		super.update(observable, data);
	}
}
