package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;

/**
 * Stand-in for Google Mobile Ads' ad request and its builder, with the SDK's load error codes. The
 * request keeps the network extras it was built with; the stand-in ads fill every request.
 */
public class AdRequest
{
	public static final int ERROR_CODE_INTERNAL_ERROR = 0;
	public static final int ERROR_CODE_INVALID_REQUEST = 1;
	public static final int ERROR_CODE_NETWORK_ERROR = 2;
	public static final int ERROR_CODE_NO_FILL = 3;

	protected final HashMap<Class<?>, Bundle> networkExtras;

	protected AdRequest(Builder builder)
	{
		networkExtras = new HashMap<Class<?>, Bundle>(builder.networkExtras);
	}

	public Bundle getNetworkExtrasBundle(Class<?> adapterClass)
	{
		return networkExtras.get(adapterClass);
	}

	public static class Builder
	{
		protected final HashMap<Class<?>, Bundle> networkExtras = new HashMap<Class<?>, Bundle>();

		/**
		 * Ignored here; the SDK serves test ads to the devices listed.
		 */
		public Builder addTestDevice(String deviceId)
		{
			return this;
		}

		public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras)
		{
			networkExtras.put(adapterClass, extras);
			return this;
		}

		public AdRequest build()
		{
			return new AdRequest(this);
		}
	}
}
