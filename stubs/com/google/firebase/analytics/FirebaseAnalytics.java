package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Firebase Analytics: one instance that keeps in memory the logged events, in order,
 * for a test to read back, and the user properties.
 */
public class FirebaseAnalytics
{
	protected static FirebaseAnalytics instance = null;

	protected final List<Pair<String, Bundle>> events = new ArrayList<Pair<String, Bundle>>();
	protected final Map<String, String> userProperties = new HashMap<String, String>();

	public static synchronized FirebaseAnalytics getInstance(Context context)
	{
		if (null == instance)
			instance = new FirebaseAnalytics();
		return instance;
	}

	public synchronized void logEvent(String name, Bundle params)
	{
		events.add(new Pair<String, Bundle>(name, (null != params) ? new Bundle(params) : null));
	}

	/**
	 * A null value removes the property.
	 */
	public synchronized void setUserProperty(String name, String value)
	{
		if (null == value)
			userProperties.remove(name);
		else
			userProperties.put(name, value);
	}

	/**
	 * Not part of the SDK's class, which keeps no events to hand back.
	 */
	public synchronized List<Pair<String, Bundle>> getLoggedEvents()
	{
		return new ArrayList<Pair<String, Bundle>>(events);
	}
}
