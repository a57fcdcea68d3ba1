package kr.lorriren.ui;

import android.content.Context;

import java.util.Observable;

import kr.pridero.core.Point2F;
import kr.pridero.ui.BaseView;
import kr.pridero.ui.MessageBox;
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
		if (null != msgBox) {
			msgBox.destroy();
			msgBox = null;
		}
	}

	@Override
	public void update(Observable observable, Object data) {
	}
}
