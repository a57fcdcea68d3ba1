/*
 * Adapts a list of WidgetGroups for an AdapterView. position serves as both index and id, and
 * getView ignores convertView and always returns the group's own view, so rows are never recycled.
 */
package kr.pridero.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Feeds a list with widget groups, one row each. A row's view is the group's own view.
 */
public class ItemAdapter extends BaseAdapter {
	protected ArrayList<WidgetGroup> items;

	public ItemAdapter(ArrayList<WidgetGroup> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return items.get(position).getView();
	}

	/**
	 * Destroys every row and empties the list.
	 */
	public void release() {
		for (WidgetGroup item : items) {
			item.destroy();
		}
		items.clear();
		// Tells the attached list that the data is now empty, so it drops the destroyed rows.
		notifyDataSetChanged();
	}
}
