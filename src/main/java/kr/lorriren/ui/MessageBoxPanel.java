/*
 * Wraps the engine's MessageBox so it can be handled as a panel. initialize() must run before
 * setSize(), setMessageData() or getRoot(), since msgBox is null until then. The panel itself
 * subscribes to no events, so update() is empty.
 */
package kr.lorriren.ui;

import android.content.Context;
import android.graphics.Color;

import java.util.Observable;

import kr.lorriren.common.AppColors;
import kr.pridero.core.Point2F;
import kr.pridero.ui.BaseView;
import kr.pridero.ui.MessageBox;
import kr.pridero.ui.ShapeFactory;
import kr.pridero.ui.common.MessageData;

/**
 * Shows the engine's message box as a panel. Its buttons post EUI_DLG_MSG_CLOSE, on which
 * PanelManager closes it.
 */
public class MessageBoxPanel extends BasePanel {
	protected String title = null;
	protected MessageBox msgBox = null;

	public MessageBoxPanel(Context context, String title) {
		super(context);
		this.title = title;
	}

	public void initialize() {
		msgBox = new MessageBox(context, title);
		msgBox.registerObserver();
		msgBox.setBackground(ShapeFactory.createRoundRect(12.0f, AppColors.BOX_BG_COLOR, 3, Color.BLACK));
		msgBox.setTitleColor(Color.WHITE);
	}

	public void setSize(Point2F size) {
		msgBox.setSize(size);
	}

	public void setMessageData(MessageData messageData) {
		msgBox.setMessageData(messageData);
	}

	@Override
	public BaseView getRoot() {
		return msgBox;
	}

	@Override
	public void destroy() {
		// The null check lets destroy() run before initialize() or more than once.
		if (null != msgBox) {
			msgBox.destroy();
			msgBox = null;
		}
	}

	@Override
	public void update(Observable observable, Object data) {
	}
}
