/*
 * Numbers the UI events as offsets above Event.EVE_UI, grouped in hundreds per widget kind, so
 * their ids sit in the Kernel's shared event id space above the UI base.
 */
package kr.pridero.ui.common;

import kr.pridero.core.events.Event;

/**
 * Events the widgets send through the Kernel. Button events carry the hash of the widget's title or
 * action in arg1.
 */
public enum UiEvent {
	EUI_BTN_DOWN(offset(1)),
	EUI_BTN_UP(offset(2)),
	EUI_BTN_DOWN_LONG(offset(3)),
	EUI_BTN_UP_LONG(offset(4)),
	EUI_BTN_DOUBLE(offset(5)),

	EUI_DLG_MSG_CLOSE(offset(100)),

	EUI_DROPDOWN_SELCHANGED(offset(200)),

	EUI_LIST_ITEM_CLICK(offset(300)),
	EUI_LIST_ITEM_CLICK_LONG(offset(301)),

	EUI_SCROLLVIEW_SCROLL(offset(400)),
	EUI_SCROLLVIEW_SCROLL_DOWN(offset(401)),
	EUI_SCROLLVIEW_SCROLL_UP(offset(402)),
	EUI_SCROLLVIEW_TOUCH_DOWN(offset(403)),
	EUI_SCROLLVIEW_TOUCH_UP(offset(404)),

	EUI_TAB_ITEM_CLICK(offset(500));

	private int value;

	UiEvent(int val) {
		value = val;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Static because the constants call it in their own initializers; EUI_BTN_UP is EVE_UI + 2.
	 */
	protected static int offset(int val) {
		return Event.EVE_UI.getValue() + val;
	}
}
