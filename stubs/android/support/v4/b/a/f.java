package android.support.v4.b.a;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the support library's rounded bitmap drawable, under the obfuscated name its callers
 * use: a() is the bitmap, a(float) the corner radius, a(boolean) anti-aliasing.
 */
public class f extends Drawable
{
	protected final Bitmap bitmap;
	protected final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	protected final RectF bounds = new RectF();
	protected float cornerRadius = 0.0f;
	protected final int density;

	public f(Resources res, Bitmap bitmap)
	{
		this.bitmap = bitmap;
		this.density = (null != res) ? res.getDisplayMetrics().densityDpi : 160;
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
	}

	public Bitmap a()
	{
		return bitmap;
	}

	public void a(float radius)
	{
		cornerRadius = radius;
		invalidateSelf();
	}

	public void a(boolean antiAlias)
	{
		paint.setAntiAlias(antiAlias);
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas)
	{
		bounds.set(getBounds());
		canvas.save();
		// The shader is in bitmap pixels, so it is scaled to the bounds.
		canvas.translate(bounds.left, bounds.top);
		canvas.scale(bounds.width() / bitmap.getWidth(), bounds.height() / bitmap.getHeight());
		float rx = cornerRadius * bitmap.getWidth() / Math.max(1.0f, bounds.width());
		canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), rx, rx, paint);
		canvas.restore();
	}

	@Override
	public int getIntrinsicWidth()
	{
		return bitmap.getScaledWidth(density);
	}

	@Override
	public int getIntrinsicHeight()
	{
		return bitmap.getScaledHeight(density);
	}

	@Override
	public void setAlpha(int alpha)
	{
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter)
	{
		paint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity()
	{
		return PixelFormat.TRANSLUCENT;
	}
}
