package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for Google Mobile Ads' rewarded video: it loads every request and, when shown loaded,
 * opens, starts, rewards one "coin" and closes; each load serves one showing. Its listener is told
 * from the main looper. A destroyed one loads no more.
 */
public class RewardedVideoAd
{
	protected RewardedVideoAdListener listener = null;
	protected boolean loaded = false;
	protected boolean destroyed = false;

	public void setRewardedVideoAdListener(RewardedVideoAdListener listener)
	{
		this.listener = listener;
	}

	public void loadAd(String adUnitId, AdRequest request)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				if (false == destroyed)
				{
					loaded = true;
					listener.onRewardedVideoAdLoaded();
				}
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
				listener.onRewardedVideoAdOpened();
				listener.onRewardedVideoStarted();
				// Type and amount are fixed here; the SDK's come from the ad unit's reward
				// settings.
				listener.onRewarded(new RewardItem()
				{
					@Override
					public String getType()
					{
						return "coin";
					}

					@Override
					public int getAmount()
					{
						return 1;
					}
				});
				listener.onRewardedVideoAdClosed();
			}
		});
	}

	public void pause(Context context)
	{
	}

	public void resume(Context context)
	{
	}

	public void destroy(Context context)
	{
		destroyed = true;
	}
}
