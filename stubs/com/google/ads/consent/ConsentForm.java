package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

/**
 * Stand-in for the Consent SDK's consent form. Its listener is told from the main looper. Shown, the form is closed
 * at once by a user who takes the first option it offers, and that choice is kept as the consent
 * status.
 */
public class ConsentForm
{
	protected final Context context;
	protected final ConsentFormListener listener;
	protected final boolean personalizedOption;

	protected ConsentForm(Builder builder)
	{
		this.context = builder.context;
		this.listener = builder.listener;
		this.personalizedOption = builder.personalizedOption;
	}

	public void load()
	{
		// The SDK's load fetches the form as a web page and can call onConsentFormError; here it
		// always succeeds.
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				listener.onConsentFormLoaded();
			}
		});
	}

	public void show()
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				ConsentStatus choice = (true == personalizedOption) ? ConsentStatus.PERSONALIZED : ConsentStatus.NON_PERSONALIZED;
				listener.onConsentFormOpened();
				ConsentInformation.getInstance(context).setConsentStatus(choice);
				listener.onConsentFormClosed(choice, false);
			}
		});
	}

	public static class Builder
	{
		protected final Context context;
		protected ConsentFormListener listener = new ConsentFormListener() {};
		protected boolean personalizedOption = false;

		/**
		 * privacyUrl is ignored here, while the SDK's form links to it.
		 */
		public Builder(Context context, URL privacyUrl)
		{
			this.context = context;
		}

		public Builder withListener(ConsentFormListener listener)
		{
			this.listener = listener;
			return this;
		}

		public Builder withPersonalizedAdsOption()
		{
			personalizedOption = true;
			return this;
		}

		public Builder withNonPersonalizedAdsOption()
		{
			return this;
		}

		public ConsentForm build()
		{
			return new ConsentForm(this);
		}
	}
}
