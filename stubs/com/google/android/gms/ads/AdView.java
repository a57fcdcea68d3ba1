package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for Google Mobile Ads' banner view: a plain view that loads every request, telling its
 * listener onAdLoaded from the main looper. A destroyed banner loads no more. As a banner does, it
 * takes the size of its ad size and, loaded, draws a test ad: a grey box saying "Test Ad". It
 * keeps whether it is paused. As the SDK does, it takes its ad unit id only once.
 */
public class AdView extends View
{
	protected String adUnitId = "";
	protected AdSize adSize = null;
	protected AdListener listener = new AdListener() {};
	protected boolean destroyed = false;
	protected boolean loaded = false;
	protected boolean paused = false;

	public AdView(Context context)
	{
		super(context);
	}

	public void setAdUnitId(String adUnitId)
	{
		if (false == this.adUnitId.isEmpty())
			throw new IllegalStateException("The ad unit ID can only be set once on AdView.");
		this.adUnitId = adUnitId;
	}

	public void setAdSize(AdSize adSize)
	{
		this.adSize = adSize;
	}

	public void setAdListener(AdListener listener)
	{
		this.listener = listener;
	}

	/**
	 * The SDK throws IllegalStateException when the ad size or ad unit id is not set before
	 * loadAd; this loads without either.
	 */
	public void loadAd(AdRequest request)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				if (false == destroyed)
				{
					loaded = true;
					invalidate();
					listener.onAdLoaded();
				}
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		if (null == adSize)
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		else
			setMeasuredDimension(adSize.getWidthInPixels(getContext()), adSize.getHeightInPixels(getContext()));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (false == loaded)
			return;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.LTGRAY);
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		paint.setColor(Color.DKGRAY);
		paint.setTextSize(getHeight() * 0.4f);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText("Test Ad", getWidth() * 0.5f, getHeight() * 0.65f, paint);
	}

	public void pause()
	{
		paused = true;
	}

	public void resume()
	{
		paused = false;
	}

	public void destroy()
	{
		destroyed = true;
	}
}
