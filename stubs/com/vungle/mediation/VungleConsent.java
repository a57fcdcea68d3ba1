package com.vungle.mediation;

import com.vungle.warren.Vungle;

/**
 * Stand-in for Vungle's consent holder, in memory: the status last given, null before any.
 */
public class VungleConsent
{
	protected static Vungle.Consent consent = null;

	public static void updateConsentStatus(Vungle.Consent status)
	{
		consent = status;
	}

	public static Vungle.Consent getCurrentVungleConsent()
	{
		return consent;
	}
}
