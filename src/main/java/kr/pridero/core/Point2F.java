/*
 * A mutable float pair: set, add, negate, scale and multiply change this point in place, while
 * half, toPixels and toDesign return new points. Conversion uses only the screen's pixel width, so
 * both axes scale by the same factor.
 */
package kr.pridero.core;

import android.content.Context;

/**
 * A point or size in design units (the screen is 1080 units wide). toPixels and toDesign convert
 * between design units and the device's pixels.
 */
public class Point2F
{
	public static final float DESIGN_WIDTH = 1080.0f;

	public float x;
	public float y;

	public Point2F()
	{
		this(0.0f, 0.0f);
	}

	public Point2F(float value)
	{
		this(value, value);
	}

	public Point2F(float x, float y)
	{
		this.x = x;
		this.y = y;
	}

	public Point2F(Point2F other)
	{
		this(other.x, other.y);
	}

	public void set(float x, float y)
	{
		this.x = x;
		this.y = y;
	}

	public void add(Point2F other)
	{
		x += other.x;
		y += other.y;
	}

	public void negate()
	{
		x = -x;
		y = -y;
	}

	public void scale(float factor)
	{
		x *= factor;
		y *= factor;
	}

	public void multiply(Point2F other)
	{
		x *= other.x;
		y *= other.y;
	}

	public Point2F half()
	{
		return new Point2F(x * 0.5f, y * 0.5f);
	}

	/**
	 * Device pixels per design unit, e.g. 0.6667 on a 720 px wide screen.
	 */
	public static float pixelsPerUnit(Context context)
	{
		// Uses the current metrics of the Context, so the factor can differ after a rotation
		// changes widthPixels.
		return context.getResources().getDisplayMetrics().widthPixels / DESIGN_WIDTH;
	}

	public Point2F toPixels(Context context)
	{
		float ratio = pixelsPerUnit(context);
		// For example, 540 design units × 0.6667 gives 360 px on a 720 px wide screen.
		return new Point2F(x * ratio, y * ratio);
	}

	public Point2F toDesign(Context context)
	{
		float ratio = pixelsPerUnit(context);
		// The inverse of toPixels: 360 px / 0.6667 gives 540 units.
		return new Point2F(x / ratio, y / ratio);
	}
}
