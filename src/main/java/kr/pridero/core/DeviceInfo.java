/*
 * Answers the engine's device queries from Build and the display metrics, scaling the screen to
 * the 1080-unit design width of Point2F.
 */
package kr.pridero.core;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * What the engine asks of the device: its API level and its screen in design units.
 */
public class DeviceInfo
{
	public boolean isAtLeast(int apiLevel)
	{
		return Build.VERSION.SDK_INT >= apiLevel;
	}

	/**
	 * The screen in design units: 1080 wide, the height keeping the device's aspect, so a 720 x 1280
	 * screen gives 1080 x 1920.
	 */
	public Point2F getScreenSize()
	{
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		// The math is done in float, as in 1080 × 1280 / 720 = 1920, and uses the system display
		// metrics, which need no Context.
		return new Point2F(Point2F.DESIGN_WIDTH, Point2F.DESIGN_WIDTH * metrics.heightPixels / metrics.widthPixels);
	}

	/**
	 * Pixels to density independent pixels, e.g. 300 px at density 3 gives 100 dp.
	 */
	public Point2F convert(Context context, Point2F pixels)
	{
		float density = context.getResources().getDisplayMetrics().density;
		return new Point2F(pixels.x / density, pixels.y / density);
	}

	public boolean isDebug()
	{
		// True only while a debugger is attached, not for every debuggable build.
		return android.os.Debug.isDebuggerConnected();
	}

	public String getPlatform()
	{
		return "Android " + Build.VERSION.RELEASE;
	}
}
