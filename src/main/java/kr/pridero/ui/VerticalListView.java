/*
 * Wraps an Android ListView as a vertical list widget. The constructor gives one click listener to
 * both item clicks and long clicks and adds a scroll listener, each built with this widget, and
 * the on* callbacks turn list activity into Kernel events. updateLayoutParams sizes the view and
 * places it by anchored margins. setActive shows or hides the view after applying any pending
 * layout.
 */
package kr.pridero.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import kr.pridero.ui.common.Alignment;
import kr.pridero.ui.common.UiEnums;
import kr.pridero.ui.common.UiEvent;
import kr.pridero.core.BaseTask;
import kr.pridero.core.Kernel;
import kr.pridero.core.Point2F;
import kr.pridero.listener.ListItemClickListener;
import kr.pridero.listener.ListScrollListener;

public class VerticalListView extends WidgetBase {

	public VerticalListView(Context aContext, String aTitle) {
		super.init(aContext, aTitle);

		// The same params object is attached to the list view, so updateLayoutParams changes it in
		// place.
		layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT
		);

		listView = new ListView(aContext);
		listView.setLayoutParams(layoutParams);
		ListItemClickListener click = new ListItemClickListener(this);
		setOnItemClickListener(click);
		setOnItemLongClickListener(click);
		setOnScrollListener(new ListScrollListener(this));
	}

	public void setAdapter(ItemAdapter aAdapter) {
		listView.setAdapter(aAdapter);
	}

	public void setOnItemClickListener(ListItemClickListener aListener) {
		listView.setOnItemClickListener(aListener);
	}

	public void setOnItemLongClickListener(ListItemClickListener aListener) {
		listView.setOnItemLongClickListener(aListener);
	}

	public void setOnScrollListener(ListScrollListener aListener) {
		listView.setOnScrollListener(aListener);
	}

	@Override
	public View getView() {
		return listView;
	}

	protected ListView listView = null;

	@Override
	protected void onAsyncLoad(int arg1, int arg2, BaseTask task) {
	}

	@Override
	public void setActive(boolean newState) {

		if (true == dirty) updateLayoutParams();

		if (isLoaded() == newState) {
			return;
		}
		// Nothing changes when the requested state already matches the visibility; the hidden
		// state is INVISIBLE, which keeps the layout space.
		listView.setVisibility(true == newState ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public boolean isLoaded() {
		return listView != null ? listView.getVisibility() == View.VISIBLE : false;
	}


	/**
	 * Clear divider
	 */
	public void clearDivider() {
		// A null divider removes the line drawn between items.
		listView.setDivider(null);
	}

	@Override
	public UiEnums.UiType getUiType() {
		return UiEnums.UiType.EGUT_LIST_VERTICAL;
	}

	public void scrollToPosition(int newPos) {

		// Scrolls with animation rather than jumping straight to the position.
		listView.smoothScrollToPosition(newPos);
	}


	@Override
	public void updateLayoutParams() {

		// Without layout params nothing is computed, and dirty stays set.
		if (null == layoutParams) return;

		Point2F origin, offset;
		Point2F widgetSize = new Point2F(size);
		// The anchor offset is negated and added to position, so the margins place the anchor
		// point at position: an offset of (100,25) with position (300,100) yields margins of
		// (200,75) before pixel conversion.
		origin = Alignment.getOffset(anchor, widgetSize.x, widgetSize.y);
		origin.negate();
		offset = new Point2F(position);
		offset.add(origin);

		layoutParams.width = (int) widgetSize.toPixels(context).x;
		layoutParams.height = (int) widgetSize.toPixels(context).y;
		layoutParams.setMargins((int) offset.toPixels(context).x, (int) offset.toPixels(context).y, 0, 0);

		// Clearing dirty stops setActive from recomputing the layout until something marks it
		// dirty again.
		dirty = false;
	}

	@Override
	public void onItemClick(int index, long id) {
		Kernel.getInstance().sendEvent(UiEvent.EUI_LIST_ITEM_CLICK.getValue(), index, (int) id, this);
	}

	@Override
	public void onItemLongClick(int index, long id) {
		Kernel.getInstance().sendEvent(UiEvent.EUI_LIST_ITEM_CLICK_LONG.getValue(), index, (int) id, this);
	}

	@Override
	public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Unlike the other events, scroll carries three ints and no widget reference.
		Kernel.getInstance().sendEvent(UiEvent.EUI_SCROLLVIEW_SCROLL.getValue(), firstVisibleItem, visibleItemCount, totalItemCount);
	}

	@Override
	public void onScrollTouchDown() {
		Kernel.getInstance().sendEvent(UiEvent.EUI_SCROLLVIEW_TOUCH_DOWN.getValue(), getTitle().hashCode(), 0, this);
	}

	@Override
	public void onScrollTouchUp() {
		Kernel.getInstance().sendEvent(UiEvent.EUI_SCROLLVIEW_TOUCH_UP.getValue(), getTitle().hashCode(), 0, this);
	}

	@Override
	public void onScrollDown(boolean touchScrolling, int firstVisibleItem) {
		// The last argument is firstVisibleItem here, not this widget as in the horizontal panel.
		Kernel.getInstance().sendEvent(UiEvent.EUI_SCROLLVIEW_SCROLL_DOWN.getValue(), getTitle().hashCode(), true != touchScrolling ? 0 : 1, firstVisibleItem);
	}

	@Override
	public void onScrollUp(boolean touchScrolling, int firstVisibleItem) {
		Kernel.getInstance().sendEvent(UiEvent.EUI_SCROLLVIEW_SCROLL_UP.getValue(), getTitle().hashCode(), true != touchScrolling ? 0 : 1, firstVisibleItem);
	}

}
