package com.unity3d.ads.metadata;

import android.content.Context;

import java.util.HashMap;

/**
 * Stand-in for Unity Ads' metadata, in memory: values set on one are handed to the SDK on commit,
 * and get answers what the SDK holds under a key (null if nothing was committed).
 */
public class MetaData
{
	protected static final HashMap<String, Object> committed = new HashMap<String, Object>();

	protected final HashMap<String, Object> values = new HashMap<String, Object>();

	public MetaData(Context context)
	{
	}

	public boolean set(String key, Object value)
	{
		values.put(key, value);
		return true;
	}

	public void commit()
	{
		committed.putAll(values);
	}

	public Object get(String key)
	{
		return committed.get(key);
	}
}
