/*
 * Drives an AdMob interstitial through the base controller's message flow. setAdUnitId creates the
 * ad with the shared listener; loadAd requests it with the base request plus Vungle extras when
 * configured; onShow displays it only once it has loaded. Unlike the banner, setting the unit id
 * does not start a load.
 */
package com.lorriren.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.vungle.mediation.VungleExtrasBuilder;
import com.vungle.mediation.VungleInterstitialAdapter;

import com.lorriren.DeviceIds;

import kr.pridero.core.Kernel;

public class InterstitialAdController extends AbstractAdController {
	protected InterstitialAd interstitialAd = null;
	protected boolean pendingShow = false;
	public InterstitialAdController(Context context) {
		super(context);
	}
	@Override
	public void setAdUnitId(String adUnitId) {
		super.setAdUnitId(adUnitId);
		// interstitial: a new ad for each unit id, since an ad takes its unit id only once.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener( this.createListener() );
	}
	@Override
	protected void destroyAd() {
		if( interstitialAd != null ) {
			// Destroying only drops the reference; loadAd and onShow then do nothing until a new
			// unit id is set.
			interstitialAd = null;
		}
	}
	@Override
	protected void loadAd() {
		if( interstitialAd != null ) {
			interstitialAd.loadAd(buildAdRequest());
		}
	}
	@Override
	protected void onShow(boolean bShow) {
		if( interstitialAd != null ) {
			try {
				// A show request before the ad has loaded is dropped, not kept for later, and the
				// bShow flag is not read.
				if( true == interstitialAd.isLoaded() )
					interstitialAd.show();
			}
			catch( Exception e ) {
				Kernel.logError( e.getMessage() );
			}
		}
	}
	@Override
	public void configureRequest(AdRequest.Builder builder) {
		// Vungle Control.. 
		if( true == this.hasMediation("vungle") ) {
			// The placement id comes from the "placement-id" key of the vungle mediation entry, or
			// "" if that is missing; the hashed device id serves as the Vungle user id.
			String placementId = this.getMediationParam("vungle", "placement-id");
			Bundle extras = new VungleExtrasBuilder(
				new String[]{placementId})
				.setUserId(DeviceIds.getDeviceId(context))
				.build();
			builder.addNetworkExtrasBundle(VungleInterstitialAdapter.class, extras);
		}
	}
	@Override
	public String getAdName() {
		return "Full";
	}
}
