package com.google.firebase.remoteconfig;

/**
 * Stand-in for Firebase Remote Config's settings: only the developer mode switch.
 */
public class FirebaseRemoteConfigSettings
{
	protected final boolean developerModeEnabled;

	protected FirebaseRemoteConfigSettings(Builder builder)
	{
		developerModeEnabled = builder.developerModeEnabled;
	}

	public boolean isDeveloperModeEnabled()
	{
		return developerModeEnabled;
	}

	public static class Builder
	{
		protected boolean developerModeEnabled = false;

		public Builder setDeveloperModeEnabled(boolean enabled)
		{
			developerModeEnabled = enabled;
			return this;
		}

		public FirebaseRemoteConfigSettings build()
		{
			return new FirebaseRemoteConfigSettings(this);
		}
	}
}
