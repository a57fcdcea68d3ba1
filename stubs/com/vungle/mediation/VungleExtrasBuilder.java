package com.vungle.mediation;

import android.os.Bundle;

/**
 * Stand-in for Vungle's builder of network extras: the placements and the user id in a bundle.
 */
public class VungleExtrasBuilder
{
	protected final Bundle bundle = new Bundle();

	public VungleExtrasBuilder(String[] placements)
	{
		bundle.putStringArray("allPlacements", placements);
	}

	public VungleExtrasBuilder setUserId(String userId)
	{
		bundle.putString("userId", userId);
		return this;
	}

	public Bundle build()
	{
		return bundle;
	}
}
