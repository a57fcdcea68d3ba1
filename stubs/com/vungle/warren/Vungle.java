package com.vungle.warren;

/**
 * Stand-in for the Vungle SDK, for its consent values only.
 */
public class Vungle
{
	public enum Consent
	{
		OPTED_IN,
		OPTED_OUT
	}
}
