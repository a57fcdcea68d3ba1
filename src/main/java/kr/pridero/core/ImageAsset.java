/*
 * Loads a bitmap as a ResourceManager task: start decodes it from a resource id or an asset and
 * sets enabled from the result, and stop recycles it. getSize and the getDrawable methods read the
 * loaded bitmap, and releaseBitmap takes back the scaled copies that drawables were given.
 */
package kr.pridero.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;

/**
 * An image loaded by the ResourceManager. Its name is an asset path, or a drawable resource id
 * written as a decimal string. It is enabled once its bitmap is decoded.
 */
public class ImageAsset extends BaseTask
{
	protected Bitmap bitmap = null;

	@Override
	public boolean start(Context context, String name)
	{
		// A name made only of digits is parsed as the resource id, so "42" decodes resource 42;
		// any other name is opened as an asset path.
		if (true == name.matches("\\d+"))
		{
			bitmap = BitmapFactory.decodeResource(context.getResources(), Integer.parseInt(name));
		}
		else
		{
			AssetStream as = new AssetStream(name, false);
			if (true == as.open(context))
			{
				// decodeStream returns null for data it can't decode, and the check below logs
				// that case.
				bitmap = BitmapFactory.decodeStream(as.getStream());
				as.close();
			}
		}

		if (null == bitmap)
			Kernel.logError("ImageAsset: can't load " + name);

		enabled = (null != bitmap);
		return enabled;
	}

	@Override
	public void stop()
	{
		enabled = false;
		// Recycling frees the pixel memory at once, and a recycled bitmap can no longer be drawn
		// by drawables from getDrawable(context) that share it.
		if (null != bitmap)
			bitmap.recycle();
		bitmap = null;
	}

	/**
	 * The bitmap's size in pixels, which are design units; (0, 0) before it is loaded.
	 */
	public Point2F getSize()
	{
		if (null == bitmap)
			return new Point2F(0);
		return new Point2F(bitmap.getWidth(), bitmap.getHeight());
	}

	/**
	 * A drawable over this asset's bitmap; null before it is loaded.
	 */
	public RoundedBitmapDrawable getDrawable(Context context)
	{
		if (null == bitmap)
			return null;
		return RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
	}

	/**
	 * A drawable over a copy of this asset's bitmap scaled to size pixels, e.g. (48, 48) makes
	 * 32 x 32 into 48 x 48; null before it is loaded.
	 */
	public RoundedBitmapDrawable getDrawable(Context context, Point2F size)
	{
		if (null == bitmap)
			return null;
		// Casting truncates the size, so 47.9 becomes 47, and filtering smooths the scaled pixels.
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, (int) size.x, (int) size.y, true);
		return RoundedBitmapDrawableFactory.create(context.getResources(), scaled);
	}

	/**
	 * Takes back a bitmap that a drawable of this asset held. The asset's own bitmap stays until
	 * the asset is stopped; any other one is recycled.
	 */
	public void releaseBitmap(Bitmap used)
	{
		if (null != used && used != bitmap)
			used.recycle();
	}
}
