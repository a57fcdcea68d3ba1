package com.google.ads.consent;

/**
 * Stand-in for the Consent SDK's debug geography.
 */
public enum DebugGeography
{
	/**
	 * The SDK also has DEBUG_GEOGRAPHY_DISABLED and DEBUG_GEOGRAPHY_NOT_EEA.
	 */
	DEBUG_GEOGRAPHY_EEA
}
