/*
 * A page owns a widget group and a message handler, and shows or hides the group through that
 * handler. show and hide post a message, and handleMessage applies the visibility later rather
 * than at the time of the call. init must run before show, hide or close, because sendVisible uses
 * the handler without a null check. setOffset moves the group at once and refreshes its layout.
 */
package kr.lorriren.ui;

import android.content.Context;
import android.os.Message;

import kr.pridero.core.MessageHandler;
import kr.pridero.core.Point2F;
import kr.pridero.core.callback.MessageCallback;
import kr.pridero.core.events.EventMessage;
import kr.pridero.ui.WidgetGroup;

public class Page implements MessageCallback {
		
	protected Context context = null;
	protected WidgetGroup group = null;
	protected MessageHandler handler = null;
	protected Point2F offset = new Point2F(0);
	protected Point2F size = new Point2F(0);
	
	protected final String key = "TaPage";
	
	protected enum PageMessage {
		EHM_SHOW,
	}
	
	public Page(Context context, Point2F size)  {
		this.context = context;
		// A new Point2F is built from the argument rather than keeping the caller's object.
		this.size = new Point2F(size);
	}
	
	public void init() {
		handler = new MessageHandler(this);
		
		group = new WidgetGroup(context, key);
		group.registerObserver();
	}
	
	public void close() {
		// hide queues its message before the group is destroyed. When that message arrives later,
		// applyVisible's null check on the group turns it into a no-op.
		hide();
				
		handler = null;
				
		if (null != group) {
			group.destroy();
			group = null;
		}		
	}
	
	public WidgetGroup getContainer() {
		return group;
	}
	
	public void setOffset(Point2F offset) {
		this.offset = offset;
		applyOffset();
	}
	
	protected void applyVisible(boolean visible) {
		if (null != group) {
			group.setViewVisible(visible);
		}
	}
	
	protected void applyOffset() {
		if (null != group) {
			group.setPosition(new Point2F(offset));
			group.updateLayoutParams();
		}
	}
	
	public void hide() {
		sendVisible(false);
	}
	
	public void show() {
		sendVisible(true);
	}
	
	protected void sendVisible(boolean visible) {
		// arg1 carries 1 for visible and 0 for hidden, and handleMessage reads it back as arg1 !=
		// 0.
		handler.sendMessage(handler.obtainMessage(PageMessage.EHM_SHOW.ordinal(), visible ? 1 : 0, 0));
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (PageMessage.EHM_SHOW.ordinal() == msg.what) {
			applyVisible(msg.arg1 != 0);
		}
	}
	
	/**
	 * Returns false, meaning the event was not handled; subclasses can override this to take
	 * events passed on from TapBar.
	 */
	public boolean onEvent(EventMessage msg) {
		return false;
	}
};
