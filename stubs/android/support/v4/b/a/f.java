package android.support.v4.b.a;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.graphics.drawable.DrawableWrapper;

/**
 * Stand-in for the support library's rounded bitmap drawable, under the obfuscated name its callers
 * use: it hands on to support-compat's RoundedBitmapDrawable (whose constructor this package can't
 * reach). a() is the bitmap, a(float) the corner radius, a(boolean) anti-aliasing.
 */
public class f extends DrawableWrapper
{
	public f(Resources res, Bitmap bitmap)
	{
		super(RoundedBitmapDrawableFactory.create(res, bitmap));
	}

	public Bitmap a()
	{
		return ((RoundedBitmapDrawable) getWrappedDrawable()).getBitmap();
	}

	public void a(float radius)
	{
		((RoundedBitmapDrawable) getWrappedDrawable()).setCornerRadius(radius);
	}

	public void a(boolean antiAlias)
	{
		((RoundedBitmapDrawable) getWrappedDrawable()).setAntiAlias(antiAlias);
	}
}
