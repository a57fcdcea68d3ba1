/*
 * Maps each banner type the controllers request to its AdSize, and measures that size for the
 * current device.
 */
package com.lorriren.ads.common;

import android.content.Context;

import com.google.android.gms.ads.AdSize;

import kr.pridero.core.Point2F;

/**
 * The banner sizes the controllers ask for, and the AdMob size each one stands for.
 */
public class BannerSizes {
	public enum BannerType {
		EAB_BANNER_SMART(AdSize.SMART_BANNER);

		private AdSize adSize;
		BannerType(AdSize adSize) {
			this.adSize = adSize;
		}
	}
	public static AdSize toAdSize(BannerType type) {
		return type.adSize;
	}
	/**
	 * The banner's size on this device, in design units.
	 */
	public static Point2F getSize(Context context, BannerType type) {
		AdSize size = toAdSize(type);
		// The pixel size is measured against context and then converted by toDesign, so one type
		// can give a different size on each device.
		return new Point2F(size.getWidthInPixels(context), size.getHeightInPixels(context)).toDesign(context);
	}
}
