/*
 * Adds nothing to HorizontalScrollView but a constructor that takes only a Context.
 */
package kr.pridero.ui;

import android.content.Context;
import android.widget.HorizontalScrollView;

/**
 * The view of HorizontalListPanel: a row that scrolls sideways.
 */
public class HorizontalListView extends HorizontalScrollView {

	public HorizontalListView(Context context) {
		super(context);
	}
}
