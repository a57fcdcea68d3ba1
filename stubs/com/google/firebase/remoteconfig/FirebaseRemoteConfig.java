package com.google.firebase.remoteconfig;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Remote Config, kept in memory. The server is played by setFetchSucceeds
 * and putServerValue, which only a test calls: a fetch completes on the main looper, succeeding
 * or failing as setFetchSucceeds last said (succeeding until then), and a successful fetch takes
 * the server's values as the fetched ones; activateFetched makes those current. getLong answers
 * the current value, else the default, else 0. The cache expiration is not kept: every fetch
 * asks the server.
 */
public class FirebaseRemoteConfig
{
	protected static FirebaseRemoteConfig instance = null;

	protected FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
	protected final HashMap<String, Object> defaults = new HashMap<String, Object>();
	protected HashMap<String, Object> active = new HashMap<String, Object>();
	protected HashMap<String, Object> fetched = null;

	protected boolean fetchSucceeds = true;
	protected final HashMap<String, Object> serverValues = new HashMap<String, Object>();

	/**
	 * Always makes the instance, unlike Firebase, whose getInstance throws IllegalStateException
	 * when the default FirebaseApp was never initialized.
	 */
	public static synchronized FirebaseRemoteConfig getInstance()
	{
		if (null == instance)
			instance = new FirebaseRemoteConfig();
		return instance;
	}

	public synchronized void setConfigSettings(FirebaseRemoteConfigSettings settings)
	{
		this.settings = settings;
	}

	/**
	 * Replaces the defaults.
	 */
	public synchronized void setDefaults(Map<String, Object> defaults)
	{
		this.defaults.clear();
		this.defaults.putAll(defaults);
	}

	public synchronized FirebaseRemoteConfigInfo getInfo()
	{
		return new FirebaseRemoteConfigInfo(settings);
	}

	public Task<Void> fetch(long cacheExpirationSeconds)
	{
		final TaskCompletionSource<Void> source = new TaskCompletionSource<Void>();
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				boolean success;
				synchronized (FirebaseRemoteConfig.this)
				{
					success = fetchSucceeds;
					if (true == success)
						fetched = new HashMap<String, Object>(serverValues);
				}
				if (true == success)
					source.setResult(null);
				else
					source.setException(new Exception("fetch failed"));
			}
		});
		return source.getTask();
	}

	/**
	 * false when nothing was fetched since the last activation.
	 */
	public synchronized boolean activateFetched()
	{
		if (null == fetched)
			return false;
		active = fetched;
		fetched = null;
		return true;
	}

	public synchronized long getLong(String key)
	{
		Long value = toLong(active.get(key));
		if (null == value)
			value = toLong(defaults.get(key));
		return (null != value) ? value : 0L;
	}

	/**
	 * null for a missing value or one that is not a whole number.
	 */
	protected static Long toLong(Object value)
	{
		if (null == value)
			return null;
		if (value instanceof Number)
			return ((Number) value).longValue();
		try
		{
			return Long.parseLong(value.toString().trim());
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	//-------------------------------------------------------------------------
	// the server, set by tests
	//-------------------------------------------------------------------------
	public synchronized void setFetchSucceeds(boolean succeeds)
	{
		fetchSucceeds = succeeds;
	}

	public synchronized void putServerValue(String key, Object value)
	{
		serverValues.put(key, value);
	}
}
