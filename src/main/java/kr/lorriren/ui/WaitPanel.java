/*
 * Unlike the other panels, builds its whole dialog in the constructor, so setMessage() and
 * getRoot() work as soon as the panel exists. It never subscribes to Kernel events and its
 * update() is empty.
 */
package kr.lorriren.ui;

import android.content.Context;
import android.graphics.Color;

import java.util.Observable;

import kr.lorriren.common.AppColors;
import kr.lorriren.common.UiTags;
import kr.pridero.core.Kernel;
import kr.pridero.core.Point2F;
import kr.pridero.ui.BaseView;
import kr.pridero.ui.DialogWidget;
import kr.pridero.ui.ShapeFactory;
import kr.pridero.ui.TextButton2;

/**
 * A box with one line of text over a dimmed screen, kept while something is being waited for. It
 * is closed by name (UiTags.WAIT).
 */
public class WaitPanel extends BasePanel {
	protected DialogWidget dialog = null;
	/**
	 * Kept as a field so setMessage() can change the text without looking it up by tag.
	 */
	protected TextButton2 messageText = null;

	protected final String messageTag = "WaitMessage";

	public WaitPanel(Context context) {
		super(context);

		dialog = new DialogWidget(context, UiTags.WAIT);
		dialog.registerObserver();
		// Example: a 1080x1920 screen gives a 756x192 box.
		Point2F boxSize = new Point2F(Kernel.getDevice().getScreenSize().x * 0.7f, Kernel.getDevice().getScreenSize().y * 0.1f);
		dialog.setSize(boxSize);
		dialog.setBackground(ShapeFactory.createRoundRect(20f, AppColors.BOX_BG_COLOR, 3, 0xdd000000));

		messageText = new TextButton2(context, messageTag);
		messageText.registerObserver();
		// The text fills the whole box, 756x192 in the example.
		messageText.setSize(new Point2F(boxSize));
		messageText.setTextColor(Color.WHITE);
		messageText.setTextSize(40.0f);
		dialog.addChild(messageText);
	}

	public void setMessage(String message) {
		messageText.setText(message);
	}

	@Override
	public BaseView getRoot() {
		return dialog;
	}

	@Override
	public void destroy() {
		// The null check makes a second destroy() do nothing.
		if (null != dialog) {
			dialog.destroy();
			dialog = null;
		}
	}

	@Override
	public void update(Observable observable, Object data) {
	}
}
