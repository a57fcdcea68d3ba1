/*
 * Routes item clicks and long clicks from an AdapterView to up to three delegates, each used only
 * while non-null and reporting isLoaded true. A click goes to every such delegate in turn, while a
 * long click goes only to the first one that qualifies. The long-click result tells the list
 * whether the event was consumed.
 */
package kr.pridero.listener;

import android.view.View;
import android.widget.AdapterView;

import kr.pridero.ui.DropdownBox;
import kr.pridero.ui.TabContainer;
import kr.pridero.ui.WidgetBase;

public class ListItemClickListener implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
	protected WidgetBase primaryDelegate = null;
	/**
	 * The tab and dropdown delegates start null and are skipped until assigned, since the
	 * constructor sets only the widget.
	 */
	protected TabContainer secondaryDelegate = null;
	protected DropdownBox tertiaryDelegate = null;
	
	public ListItemClickListener(WidgetBase delegate)
	{
		primaryDelegate = delegate;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
	{
		if(primaryDelegate!=null)
			if(true==primaryDelegate.isLoaded())
				primaryDelegate.onItemClick(position, id);
		
		if(secondaryDelegate!=null)
			if(true==secondaryDelegate.isLoaded())
				secondaryDelegate.onTabClick(position, id);
		
		if(tertiaryDelegate!=null)
			if(true==tertiaryDelegate.isLoaded())
				tertiaryDelegate.onItemClick(position, id);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
		boolean ret = false;
		
		if(primaryDelegate!=null && true==primaryDelegate.isLoaded())
		{
			primaryDelegate.onItemLongClick(position, id);
			ret = true;
		}
		else if(secondaryDelegate!=null && true==secondaryDelegate.isLoaded())
		{
			secondaryDelegate.onTabLongClick(position, id);
			ret = true;
		}
		else if(tertiaryDelegate!=null && true==tertiaryDelegate.isLoaded())
		{
			tertiaryDelegate.onItemLongClick(position, id);
			ret = true;
		}
		
		return ret;
	}
}
