/*
 * Base for popup screens whose dialog panel is made late: show() hands off to the subclass's
 * configureLayout(), which builds and registers the panel through setScreenId() and then fills it.
 * destroy() releases the panel and nulls it, so calling it again does nothing.
 */
package kr.lorriren.ui;

import android.content.Context;

import kr.pridero.ui.DialogWidget;

/**
 * A popup screen: a dialog panel over a dimmed backdrop. show() builds it, configureLayout() names
 * and sizes the panel, and the subclass adds its widgets to the panel.
 */
public abstract class BaseScreen extends BasePanel {

	/**
	 * Null until setScreenId() runs, and null again after destroy().
	 */
	protected DialogWidget panel = null;

	public BaseScreen(Context context) {
		super(context);
	}

	public void show() {
		configureLayout();
	}

	/**
	 * Must call setScreenId first, because that builds the panel.
	 */
	protected abstract void configureLayout();

	/**
	 * The panel is built under the screen id, by which PanelManager finds and closes the screen.
	 */
	protected void setScreenId(String screenId) {
		panel = new DialogWidget(context, screenId);
		panel.registerObserver();
	}

	@Override
	public void destroy() {
		if (null != panel) {
			panel.destroy();
			panel = null;
		}
	}

	/**
	 * A screen is kept by whoever built it and shown again, unless it says otherwise.
	 */
	@Override
	public boolean shouldDisposeOnClose() {
		return false;
	}
}
