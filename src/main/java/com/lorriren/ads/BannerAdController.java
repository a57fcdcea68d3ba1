/*
 * Controls an AdMob banner view placed inside a given parent layout. Setting the unit id builds a
 * fresh AdView with the configured size and the shared listener, then starts a load through the
 * base message flow. Showing adds the view to the container and hiding removes it. resumeBanner
 * and pauseBanner forward to the view, and getSize reports the size from BannerSizes.
 */
package com.lorriren.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import com.lorriren.ads.common.BannerSizes;

import kr.pridero.core.Kernel;
import kr.pridero.core.Point2F;

public class BannerAdController extends AbstractAdController {
	protected BannerSizes.BannerType adSize = BannerSizes.BannerType.EAB_BANNER_SMART;
	protected ViewGroup container = null;
	protected AdView adView = null;
	protected Point2F sizeHolder = new Point2F(0.0f);
	public BannerAdController(Context context, ViewGroup parent, BannerSizes.BannerType asize) {
		super(context);
		this.container = parent;
		this.adSize = asize;
	}
	@Override
	public void setAdUnitId(String adUnitId) {
		super.setAdUnitId(adUnitId);
		// An AdView takes its unit id only once, so an earlier one is detached and destroyed and a
		// new one made. Setting the unit id also applies the size and listener and starts a load.
		if (null != adView) {
			destroyAd();
        }
        adView = new AdView(context);
        adView.setAdUnitId(adUnitId);
        adView.setAdSize( BannerSizes.toAdSize(adSize) );
        adView.setAdListener( this.createListener() );
		this.load();
	}
	@Override
	public void destroyAd() {
		if(container != null) {
			// Hiding first takes the view out of the container, so it is detached before being
			// destroyed.
			onShow( false );
		}
		if( adView != null ) {
			adView.destroy();
			adView = null;
		}
	}
	@Override
	protected void loadAd() {
		adView.loadAd(buildAdRequest());
	}
	@Override
	protected void onShow(boolean bShow) {
		if( null != adView ) {
			try {
				if( true == bShow ) {
					// A view that already has a parent is not added again; the error is logged and
					// the view is still made visible.
					if( null == adView.getParent() )
						container.addView(adView);
					else
						Kernel.logError( "admob banner already has parent!" );
				}
				else {
					container.removeView( adView );
				}
				// Visibility is set after the add or remove, and any exception from either step is
				// only logged.
				adView.setVisibility( (true==bShow) ? View.VISIBLE : View.INVISIBLE );
			}
			catch( Exception e ) {
				Kernel.logError( e.getMessage() );
			}
		}
	}
	public void resumeBanner() {
		if(adView != null ) {
			adView.resume();
		}
	}
	public void pauseBanner() {
		if(adView != null ) {
			adView.pause();
		}
	}
	/**
	 * The size comes from BannerSizes for the configured type, not from adView, so it can be read
	 * before any banner exists.
	 */
	public Point2F getSize() {
		return BannerSizes.getSize(context, adSize);
	}
	@Override
	public String getAdName() {
		return "Banner";
	}
}
