package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Mobile Ads' interstitial: it loads every request and, when shown loaded,
 * opens and is closed at once; each load serves one showing. Its listener is told from the main
 * looper. As the SDK does, it takes its ad unit id only once.
 */
public class InterstitialAd
{
	protected String adUnitId = "";
	protected AdListener listener = new AdListener() {};
	protected boolean loaded = false;

	public InterstitialAd(Context context)
	{
	}

	public void setAdUnitId(String adUnitId)
	{
		if (false == this.adUnitId.isEmpty())
			throw new IllegalStateException("The ad unit ID can only be set once on InterstitialAd.");
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener)
	{
		this.listener = listener;
	}

	/**
	 * The SDK throws IllegalStateException when loadAd comes before the ad unit id is set; this
	 * loads with none.
	 */
	public void loadAd(AdRequest request)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				loaded = true;
				listener.onAdLoaded();
			}
		});
	}

	public boolean isLoaded()
	{
		return loaded;
	}

	/**
	 * Not loaded, it shows nothing.
	 */
	public void show()
	{
		if (false == loaded)
			return;
		loaded = false;
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				listener.onAdOpened();
				listener.onAdClosed();
			}
		});
	}
}
