package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Consent SDK's consent information, one per application, kept in memory. The
 * server is played here: an update answers from the main looper, failing when a publisher
 * id does not start with "pub-", and places the user in the EEA only under the EEA debug
 * geography; it answers the status last set, UNKNOWN until a form or a test sets one.
 */
public class ConsentInformation
{
	protected static ConsentInformation instance = null;

	protected final Context appContext;
	protected DebugGeography debugGeography = null;
	protected ConsentStatus status = ConsentStatus.UNKNOWN;
	protected boolean inEea = false;

	protected ConsentInformation(Context appContext)
	{
		this.appContext = appContext;
	}

	public static synchronized ConsentInformation getInstance(Context context)
	{
		if (null == instance || instance.appContext != context.getApplicationContext())
			instance = new ConsentInformation(context.getApplicationContext());
		return instance;
	}

	/**
	 * Ignored here, so the debug geography applies on any device; the SDK honours it only on
	 * devices added as test devices.
	 */
	public void addTestDevice(String deviceId)
	{
	}

	public void setDebugGeography(DebugGeography debugGeography)
	{
		this.debugGeography = debugGeography;
	}

	public void setConsentStatus(ConsentStatus status)
	{
		// Memory only; the SDK keeps the status in shared preferences across launches.
		this.status = status;
	}

	public boolean isRequestLocationInEeaOrUnknown()
	{
		return inEea;
	}

	public void requestConsentInfoUpdate(final String[] publisherIds, final ConsentInfoUpdateListener listener)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				for (String id : publisherIds)
				{
					if (null == id || false == id.startsWith("pub-"))
					{
						listener.onFailedToUpdateConsentInfo("Invalid publisher id: " + id);
						return;
					}
				}
				inEea = (DebugGeography.DEBUG_GEOGRAPHY_EEA == debugGeography);
				listener.onConsentInfoUpdated(status);
			}
		});
	}
}
