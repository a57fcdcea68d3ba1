/*
 * Subclasses supply the root widget and the way to free it. setVisible, isVisible and dismiss all
 * go through getRoot, so with a null root they do nothing or report not visible. On close, onHide
 * runs dismiss and then onDismissed, so a subclass can override that hook to react once the root
 * is hidden.
 */
package kr.lorriren.ui;

import android.content.Context;

import java.util.Observer;

import kr.pridero.ui.BaseView;

/**
 * A panel of the game's UI built on one root widget. PanelManager keeps the open ones on its
 * stack: show makes a panel visible, the back key and the close events close it.
 */
public abstract class BasePanel implements Observer {

	protected Context context = null;

	/**
	 * A modal panel blocks what lies below it, and the back key closes it.
	 */
	protected boolean modal = true;

	public BasePanel(Context context) {
		this.context = context;
	}

	public abstract BaseView getRoot();

	public abstract void destroy();

	/**
	 * The first call adds the root to the activity's content; later calls only change its
	 * visibility.
	 */
	public void setVisible(boolean visible) {
		BaseView root = getRoot();
		if (null == root) return;

		if (false == root.isAttached()) root.show(visible);
		else root.setViewVisible(visible);
	}

	public boolean isVisible() {
		// Visible here means the root is loaded, not that setViewVisible was last given true.
		return (null != getRoot() && true == getRoot().isLoaded());
	}

	public void setModal(boolean modal) {
		this.modal = modal;
	}

	public boolean isBlocking() {
		return modal;
	}

	/**
	 * A panel built for one show event is destroyed once it is closed.
	 */
	public boolean shouldDisposeOnClose() {
		return true;
	}

	/**
	 * Called on the top panel when the back key reaches it.
	 */
	public void onBack() {
	}

	/**
	 * Called when PanelManager takes the panel off its stack: the panel is dismissed, then told.
	 */
	public void onHide() {
		dismiss();
		onDismissed();
	}

	public void dismiss() {
		setVisible(false);
	}

	public void onDismissed() {
	}
}
