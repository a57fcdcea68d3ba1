package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Stand-in for Google Mobile Ads' banner size. The smart banner is as wide as the screen and 32, 50
 * or 90 dp high as the screen is at most 400, at most 720 or more dp high.
 */
public class AdSize
{
	public static final int FULL_WIDTH = -1;
	public static final int AUTO_HEIGHT = -2;
	public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, AUTO_HEIGHT);

	protected final int width;
	protected final int height;

	public AdSize(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	public int getWidthInPixels(Context context)
	{
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		if (FULL_WIDTH == width)
			return metrics.widthPixels;
		return Math.round(width * metrics.density);
	}

	public int getHeightInPixels(Context context)
	{
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int dp = height;
		if (AUTO_HEIGHT == height)
		{
			float screenDp = metrics.heightPixels / metrics.density;
			dp = (screenDp <= 400) ? 32 : (screenDp <= 720) ? 50 : 90;
		}
		return Math.round(dp * metrics.density);
	}
}
