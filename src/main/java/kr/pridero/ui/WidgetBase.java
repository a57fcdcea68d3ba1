package kr.pridero.ui;

/**
 * Subclasses implement the callbacks of a list: its scroll up and down, the touch that starts and
 * ends a scroll, the scroll itself, and item clicks and long clicks.
 */
public abstract class WidgetBase extends BaseView {
	public abstract void onScrollUp(boolean touchScrolling, int firstVisibleItem);
	
	public abstract void onScrollDown(boolean touchScrolling, int firstVisibleItem);
	
	public abstract void onScrollTouchDown();
	
	public abstract void onScrollTouchUp();
	
	public abstract void onItemClick(int index, long id);
	
	public abstract void onItemLongClick(int index, long id);
	
	public abstract void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount);

}
