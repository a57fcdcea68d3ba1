package com.google.firebase.remoteconfig;

/**
 * Stand-in for Firebase Remote Config's info: the settings in force.
 */
public class FirebaseRemoteConfigInfo
{
	/**
	 * Only the settings are held here; Firebase's info also answers the last fetch time and the
	 * last fetch status.
	 */
	protected final FirebaseRemoteConfigSettings configSettings;

	public FirebaseRemoteConfigInfo(FirebaseRemoteConfigSettings configSettings)
	{
		this.configSettings = configSettings;
	}

	public FirebaseRemoteConfigSettings getConfigSettings()
	{
		return configSettings;
	}
}
