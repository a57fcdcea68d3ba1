package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/**
 * Stand-in for Google Mobile Ads' entry point: it hands out the rewarded video ad.
 */
public class MobileAds
{
	public static RewardedVideoAd getRewardedVideoAdInstance(Context context)
	{
		// A new one per call, unlike the SDK's singleton.
		return new RewardedVideoAd();
	}
}
