/*
 * Presents a horizontal list widget whose visibility is driven by setActive. setActive applies any
 * pending layout first, then shows or hides the view only when the state differs from what
 * isLoaded reports from the view's current visibility.
 */
package kr.pridero.ui;

import android.view.View;

import kr.pridero.ui.common.UiEnums;
import kr.pridero.ui.common.UiEvent;
import kr.pridero.core.BaseTask;
import kr.pridero.core.Kernel;

/**
 * Widget that forwards list and scroll callbacks to the Kernel event hub. Each event carries a
 * UiEvent code and up to three int or object arguments.
 */
public class HorizontalListPanel extends WidgetBase {
	@Override
	public UiEnums.UiType getUiType() {
		return UiEnums.UiType.EGUT_LIST_HORIZON;
	}

	@Override
	protected void onAsyncLoad(int arg1, int arg2, BaseTask task) {
	}

	@Override
	public View getView() {
		return view;
	}

	protected HorizontalListView view;


	@Override
	public void setActive(boolean newState) {
		// Pending layout is applied even when the visibility then stays the same.
		if (true == dirty) updateLayoutParams();

		if (isLoaded() == newState) {
			return;
		}
		view.setVisibility(true == newState ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public boolean isLoaded() {
		// A null view counts as not loaded, so setActive(false) returns without touching it.
		return view != null ? view.getVisibility() == View.VISIBLE : false;
	}


	@Override
	public void onItemClick(int index, long id) {
		// The long item id is narrowed to int by the cast, so ids beyond the int range lose their
		// high bits.
		Kernel.getInstance().sendEvent(UiEvent.EUI_LIST_ITEM_CLICK.getValue(), index, (int) id, this);
	}

	@Override
	public void onItemLongClick(int index, long id) {
		Kernel.getInstance().sendEvent(UiEvent.EUI_LIST_ITEM_CLICK_LONG.getValue(), index, (int) id, this);
	}

	@Override
	public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		Kernel.getInstance().sendEvent(UiEvent.EUI_SCROLLVIEW_SCROLL.getValue(), firstVisibleItem, visibleItemCount, totalItemCount);
	}

	@Override
	public void onScrollTouchDown() {
		// The widget is identified by its title hash code; touch up uses the same scheme.
		Kernel.getInstance().sendEvent(UiEvent.EUI_SCROLLVIEW_TOUCH_DOWN.getValue(), getTitle().hashCode(), 0, this);
	}

	@Override
	public void onScrollTouchUp() {
		Kernel.getInstance().sendEvent(UiEvent.EUI_SCROLLVIEW_TOUCH_UP.getValue(), getTitle().hashCode(), 0, this);
	}

	@Override
	public void onScrollDown(boolean touchScrolling, int firstVisibleItem) {
		// The third argument is 1 when the scroll came from touch and 0 otherwise.
		Kernel.getInstance().sendEvent(UiEvent.EUI_SCROLLVIEW_SCROLL_DOWN.getValue(), getTitle().hashCode(), true != touchScrolling ? 0 : 1, this);
	}

	@Override
	public void onScrollUp(boolean touchScrolling, int firstVisibleItem) {
		Kernel.getInstance().sendEvent(UiEvent.EUI_SCROLLVIEW_SCROLL_UP.getValue(), getTitle().hashCode(), true != touchScrolling ? 0 : 1, this);
	}
}
