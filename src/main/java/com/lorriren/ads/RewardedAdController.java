/*
 * Drives AdMob rewarded video through the base controller's message flow, using its own listener
 * in place of createListener. The first unit id fetches the shared rewarded-video instance and
 * attaches the listener; later unit ids only change the id passed to each load. The listener keeps
 * the reward from onRewarded and reports it on close through reportReward, which sends
 * EAD_RECV_REWARD with a success flag and a JSON payload.
 */
package com.lorriren.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.vungle.mediation.VungleAdapter;
import com.vungle.mediation.VungleExtrasBuilder;

import com.lorriren.DeviceIds;
import com.lorriren.ads.common.AdEvent;

import kr.pridero.core.JsonStore;
import kr.pridero.core.Kernel;

public class RewardedAdController extends AbstractAdController {
	protected RewardedVideoAd rewardedAd = null;
	public RewardedAdController(Context context) {
		super(context);
	}
	@Override
	public void setAdUnitId(String adUnitId) {
		super.setAdUnitId(adUnitId);
		// A new unit id reuses the instance and listener, since loadAd passes adUnitId with every
		// request.
		if (null == rewardedAd) {
			rewardedAd = MobileAds.getRewardedVideoAdInstance(context);
			rewardedAd.setRewardedVideoAdListener(this.createRewardedListener());
        }
	}
	@Override
	protected void destroyAd() {
		if (null != rewardedAd) {
			// Once destroyed, the field is null, and the next setAdUnitId fetches the instance and
			// attaches the listener again.
			rewardedAd.destroy(context);
			rewardedAd = null;
		}
	}
	@Override
	public void configureRequest(AdRequest.Builder builder) {
		// Vungle Control.. 
		if( true == this.hasMediation("vungle") ) {
			String placementId = this.getMediationParam("vungle", "placement-id");
			Bundle extras = new VungleExtrasBuilder(
				new String[]{placementId})
				.setUserId(DeviceIds.getDeviceId(context))
				.build();
			builder.addNetworkExtrasBundle(VungleAdapter.class, extras);
		}
	}
	@Override
	protected void loadAd() {
		rewardedAd.loadAd(adUnitId, buildAdRequest());
	}
	public void resumeAd() {
		rewardedAd.resume(context);
	}
	public void pauseAd() {
		rewardedAd.pause(context);
	}
	@Override
	protected void onShow(boolean bShow) {
		if( rewardedAd != null ) {
			try {
				if( true == rewardedAd.isLoaded() )
					rewardedAd.show();
			}
			catch( Exception e ) {
				Kernel.logError( e.getMessage() );
				// A show that throws is reported as ("", 0), so the game still gets an
				// EAD_RECV_REWARD event, with flag 0.
				this.reportReward("", 0);
			}
		}
	}
	@Override
	public String getAdName() {
		return "Video";
	}
	protected void reportReward(String type, int amount) {
		JsonStore rewardData = new JsonStore("");
		rewardData.put("name", this.getAdName());
		rewardData.put("type", type);
		rewardData.put("amout", amount);
		// The flag is 0 only when the type is empty and the amount is at most 0; e.g. ("coins", 0)
		// or ("", 5) gives 1.
		Kernel.getInstance().sendEvent(AdEvent.EAD_RECV_REWARD.getValue(), type.isEmpty() && amount <= 0 ? 0 : 1, 0, rewardData);
	}
	protected RewardedVideoAdListener createRewardedListener() {
		return new RewardedVideoAdListener() {
			// Reward state lives in the listener and is carried from onRewarded to
			// onRewardedVideoAdClosed; closing without a reward reports ("", 0).
			String rewardType = "";
			int rewardAmount = 0;
			@Override
			public void onRewardedVideoAdLoaded() {
				String message = "onRewardedVideoAdLoaded";
				Kernel.log("Admob " + message);
				// Cleared on each load so that a reward from an earlier video is not reported
				// again by the next close.
				rewardType = "";
				rewardAmount = 0;
				loaded = true;
				Kernel.getInstance().sendEvent(AdEvent.EAD_LOADED.getValue(), 1, 0, getAdName());
			}
			@Override
			public void onRewardedVideoAdOpened() {
				String message = "onRewardedVideoAdOpened";
				Kernel.log("Admob " + message);
				Kernel.getInstance().sendEvent(AdEvent.EAD_OPENED.getValue(), 0, 0, getAdName());
			}
			@Override
			public void onRewardedVideoStarted() {
				String message = "onRewardedVideoStarted";
				Kernel.log("Admob " + message);
				Kernel.getInstance().sendEvent(AdEvent.EAD_START.getValue(), 0, 0, getAdName());
			}
			@Override
			public void onRewardedVideoAdClosed() {
				String message = "onRewardedVideoAdClosed";
				Kernel.log("Admob " + message);
				// This listener sends no EAD_CLOSED; the reward event is the only signal that the
				// video closed.
				reportReward(rewardType, rewardAmount);
			}
			@Override
			public void onRewarded(RewardItem item) {
				String message = "onRewarded: " + item.getType() + " amount:" + String.valueOf( item.getAmount() );
				Kernel.log("Admob " + message);
				// Only the latest reward is kept; a second onRewarded before close overwrites the
				// first.
				rewardType = item.getType();
				rewardAmount = item.getAmount();
			}
			@Override
			public void onRewardedVideoAdLeftApplication() {
				String message = "onRewardedVideoAdLeftApplication";
				Kernel.log("Admob " + message);
				Kernel.getInstance().sendEvent(AdEvent.EAD_LEFT_APP.getValue(), 0, 0, getAdName());
			}
			@Override
			public void onRewardedVideoAdFailedToLoad(int errorCode) {
				String message = "onRewardedVideoAdFailedToLoad: " + errorMessage(errorCode);
				Kernel.log("Admob " + message);
				rewardType = "";
				loaded = false;
				Kernel.getInstance().sendEvent(AdEvent.EAD_LOADED.getValue(), 0, errorCode, getAdName());
			}
		};
	}
}
