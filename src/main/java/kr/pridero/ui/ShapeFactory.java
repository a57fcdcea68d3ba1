/*
 * Builds a new GradientDrawable rectangle on each call for view backgrounds: one with a single
 * fill and one corner radius, one with a vertical colour gradient and a radius per corner.
 */
package kr.pridero.ui;

import android.graphics.drawable.GradientDrawable;

/**
 * Backgrounds drawn as shapes. Radii and stroke widths are in pixels; a stroke width of 0 draws no
 * stroke.
 */
public class ShapeFactory {

	/**
	 * A rectangle filled with one colour, with corners of the given radius.
	 */
	public static GradientDrawable createRoundRect(float radius, int fillColor, int strokeWidth, int strokeColor) {
		GradientDrawable shape = new GradientDrawable();
		shape.setShape(GradientDrawable.RECTANGLE);
		shape.setCornerRadius(radius);
		shape.setColor(fillColor);
		shape.setStroke(strokeWidth, strokeColor);
		return shape;
	}

	/**
	 * A rectangle filled with a top to bottom gradient through colors. radii holds a pair (x, y)
	 * for each corner: left top, right top, right bottom, left bottom.
	 */
	public static GradientDrawable createGradient(float[] radii, int[] colors, int strokeWidth, int strokeColor) {
		// colors[0] is the top colour and the last one the bottom; any in between are spaced
		// evenly.
		GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
		shape.setShape(GradientDrawable.RECTANGLE);
		shape.setCornerRadii(radii);
		shape.setStroke(strokeWidth, strokeColor);
		return shape;
	}
}
