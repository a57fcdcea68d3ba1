package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for Google Mobile Ads' banner view: a plain view that loads every request, telling its
 * listener onAdLoaded from the main looper. A destroyed banner loads no more.
 */
public class AdView extends View
{
	protected String adUnitId = "";
	protected AdSize adSize = null;
	protected AdListener listener = new AdListener() {};
	protected boolean destroyed = false;

	public AdView(Context context)
	{
		super(context);
	}

	public void setAdUnitId(String adUnitId)
	{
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

	public void loadAd(AdRequest request)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				if (false == destroyed)
					listener.onAdLoaded();
			}
		});
	}

	public void pause()
	{
	}

	public void resume()
	{
	}

	public void destroy()
	{
		destroyed = true;
	}
}
