package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for Firebase's instance id: one instance whose token is made once, at random, and kept
 * in memory.
 */
public class FirebaseInstanceId
{
	protected static FirebaseInstanceId instance = null;

	/**
	 * Made fresh on each launch; the SDK's token persists across launches.
	 */
	protected final String token = UUID.randomUUID().toString();

	public static synchronized FirebaseInstanceId getInstance()
	{
		if (null == instance)
			instance = new FirebaseInstanceId();
		return instance;
	}

	public String getToken()
	{
		return token;
	}
}
