/*
 * Places the nine anchors on a 3 by 3 grid numbered row by row, so value % 3 is the column and
 * value / 3 the row, and both methods derive their result from those two indexes.
 */
package kr.pridero.ui.common;

import android.view.Gravity;

import kr.pridero.core.Point2F;

/**
 * Where a widget's position sits on the widget: EA_LT is the left top corner, EA_CC the centre,
 * EA_RB the right bottom corner.
 */
public class Alignment {

	public enum Anchor {
		EA_LT(0),
		EA_CT(1),
		EA_RT(2),
		EA_LC(3),
		EA_CC(4),
		EA_RC(5),
		EA_LB(6),
		EA_CB(7),
		EA_RB(8);

		private int value;

		Anchor(int val) {
			value = val;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * The anchor's point measured from the left top corner of a w x h box, e.g. EA_CC on 100 x 40
	 * gives (50, 20) and EA_RB gives (100, 40).
	 */
	public static Point2F getOffset(Anchor anchor, float w, float h) {
		int column = anchor.getValue() % 3;
		int row = anchor.getValue() / 3;
		// Each step is half the box: EA_CB (7, column 1, row 2) on 100 x 40 gives (50, 40).
		return new Point2F(w * column * 0.5f, h * row * 0.5f);
	}

	/**
	 * The text gravity that places content at the anchor, e.g. EA_LC gives LEFT | CENTER_VERTICAL.
	 */
	public static int toGravity(Anchor anchor) {
		int[] horizontal = { Gravity.LEFT, Gravity.CENTER_HORIZONTAL, Gravity.RIGHT };
		int[] vertical = { Gravity.TOP, Gravity.CENTER_VERTICAL, Gravity.BOTTOM };
		return horizontal[anchor.getValue() % 3] | vertical[anchor.getValue() / 3];
	}
}
