package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

/**
 * Stand-in for the Consent SDK's consent form, under the obfuscated names its caller uses: the
 * builder's a() offers personalized ads, b() non-personalized ads, c() builds; the form's a()
 * loads it and b() shows it. Its listener is told from the main looper. Shown, the form is closed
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

	public void a()
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				listener.a();
			}
		});
	}

	public void b()
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				ConsentStatus choice = (true == personalizedOption) ? ConsentStatus.PERSONALIZED : ConsentStatus.NON_PERSONALIZED;
				listener.b();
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

		public Builder(Context context, URL privacyUrl)
		{
			this.context = context;
		}

		public Builder withListener(ConsentFormListener listener)
		{
			this.listener = listener;
			return this;
		}

		public Builder a()
		{
			personalizedOption = true;
			return this;
		}

		public Builder b()
		{
			return this;
		}

		public ConsentForm c()
		{
			return new ConsentForm(this);
		}
	}
}
