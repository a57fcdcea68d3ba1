/*
 * Groups the numeric enums the widgets use for widget types, button states, compound drawable
 * sides, dialog buttons and interpolator curves. Each constant carries an explicit number read
 * through getValue rather than its ordinal, so moving a constant in the list leaves its number
 * unchanged.
 */
package kr.pridero.ui.common;

/**
 * Enums shared by the widgets. Values that index arrays (ButtonState, CompoundPos, DialogButton)
 * run from 0, and their _MAX constant is the array length.
 */
public class UiEnums {

	/**
	 * The text gravity a label starts with.
	 */
	public static final Alignment.Anchor DEFAULT_ANCHOR = Alignment.Anchor.EA_CC;

	/**
	 * Values 0 to 12 run in declaration order with no gaps.
	 */
	public enum UiType {
		EGUT_GROUP(0),
		EGUT_DLG(1),
		EGUT_BTN(2),
		EGUT_BTN_IMG(3),
		EGUT_IMG_VIEW(4),
		EGUT_TEXT(5),
		EGUT_DROPDOWN(6),
		EGUT_TAB(7),
		EGUT_LIST_VERTICAL(8),
		EGUT_LIST_HORIZON(9),
		EGUT_SCROLLVIEW_VERTICAL(10),
		EGUT_SCROLLVIEW_HORIZON(11),
		EGUT_AD_BANNER(12);

		private int value;

		UiType(int val) {
			value = val;
		}

		public int getValue() {
			return value;
		}
	}

	public enum ButtonState {
		EBTNS_IDLE(0),
		EBTNS_PRESS(1),
		/**
		 * A length for per-state arrays, not a state a button can be in.
		 */
		EBTNS_MAX(2);

		private int value;

		ButtonState(int val) {
			value = val;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * In the order of TextView.setCompoundDrawables: left, top, right, bottom.
	 */
	public enum CompoundPos {
		ECPT_LEFT(0),
		ECPT_TOP(1),
		ECPT_RIGHT(2),
		ECPT_BOTTOM(3),
		ECPT_MAX(4);

		private int value;

		CompoundPos(int val) {
			value = val;
		}

		public int getValue() {
			return value;
		}
	}

	public enum DialogButton {
		EMT_OK(0),
		EMT_CANCEL(1),
		/**
		 * MessageData sizes its two button arrays with this, one slot each for OK and CANCEL.
		 */
		EMT_MAX(2);

		private int value;

		DialogButton(int val) {
			value = val;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * EIT_CYCLE repeats the animation's course as many times as the repeats argument of
	 * BaseAnimator.createInterpolator; the others ignore it.
	 */
	public enum InterpolatorKind {
		EIT_LINEAR(0),
		EIT_ACCELERATE(1),
		EIT_DECELERATE(2),
		EIT_ACCELERATE_DECELERATE(3),
		EIT_BOUNCE(4),
		EIT_CYCLE(5);

		private int value;

		InterpolatorKind(int val) {
			value = val;
		}

		public int getValue() {
			return value;
		}
	}
}
