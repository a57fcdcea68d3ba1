package kr.pridero.listener;

import android.view.View;
import android.widget.AbsListView;

import kr.pridero.ui.WidgetBase;

/**
 * While the delegate is loaded, every scroll callback passes the visible range to it and then
 * reports the scroll direction.
 */
public class ListScrollListener implements AbsListView.OnScrollListener
{
	protected WidgetBase delegate = null;
	protected int lastTop;
	protected int lastFirstVisible;
	protected boolean	scrolling = false;
	
	public ListScrollListener(WidgetBase delegate)
	{
		this.delegate = delegate;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount)
	{
		if(delegate!=null)
			if(true==delegate.isLoaded())
			{
				delegate.onScroll(firstVisibleItem, visibleItemCount, totalItemCount);
				dispatchScrollDirection(view, firstVisibleItem);
			}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// Touch down is reported when a touch scroll begins. Touch up is reported only at the idle
		// state that ends a touch-started scroll, including any fling in between.
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
		{
			scrolling = true;
			if(delegate!=null)
				if(true==delegate.isLoaded())
					delegate.onScrollTouchDown();
		}
		else if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
		{
			if(true==scrolling)
			{
				if(delegate!=null)
					if(true==delegate.isLoaded())
						delegate.onScrollTouchUp();
				
				scrolling = false;
			}
		}
	}
	
	/**
	 * Same first item with its top moved down, or a smaller first index, calls onScrollUp; the
	 * opposite calls onScrollDown; no movement calls neither. Example: item 3 at top -20, then item
	 * 3 at top -10, gives onScrollUp.
	 */
	private void dispatchScrollDirection(AbsListView view, int currentFirstVisible)
	{
		int currentFirstTop = 0;
		// With no child views the top is taken as 0.
		View v = view.getChildAt(0);
		
		if(v!=null)
			currentFirstTop	= v.getTop();
		
		if(lastFirstVisible==currentFirstVisible)
		{
			if(currentFirstTop>lastTop)
			{
				delegate.onScrollUp(scrolling, currentFirstVisible);
			}
			else if(currentFirstTop<lastTop)
			{
				delegate.onScrollDown(scrolling, currentFirstVisible);
			}
		}
		else if(currentFirstVisible<lastFirstVisible)
		{
			delegate.onScrollUp(scrolling, currentFirstVisible);
		}
		else
		{
			delegate.onScrollDown(scrolling, currentFirstVisible);
		}

		// Stored after dispatch so the next call compares against this one.
		lastTop			= currentFirstTop;
		lastFirstVisible = currentFirstVisible;
	}
}
