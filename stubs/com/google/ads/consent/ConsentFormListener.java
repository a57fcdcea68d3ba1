package com.google.ads.consent;

/**
 * Stand-in for the Consent SDK's form listener, under the obfuscated names its caller uses: a()
 * is told the form loaded, b() that it opened.
 */
public abstract class ConsentFormListener
{
	public void a()
	{
	}

	public void b()
	{
	}

	public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree)
	{
	}

	public void onConsentFormError(String reason)
	{
	}
}
