/*
 * Wraps an org.json JSONObject so that callers get defaults instead of checked exceptions: null or
 * "" for missing values, and false for booleans.
 */
package kr.pridero.core;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonStore
{
	protected JSONObject json = null;

	/**
	 * Empty text gives an empty object; parse errors, or a null text, are logged through
	 * Kernel.log and leave json null.
	 */
	public JsonStore(String text)
	{
		try
		{
			if(false == text.isEmpty())
				json = new JSONObject(text);
			else
				json = new JSONObject();
		}
		catch (Exception e)
		{
			Kernel.log(e.getMessage());
		}
	}

	public String toJsonString()
	{
		return json.toString();
	}

	public int length()
	{
		return json.length();
	}
	
	public boolean isNull(String key)
	{
		return json.isNull(key);
	}

	public Object get(String key)
	{
		// The isNull check returns null both for an absent key and for an explicit JSON null.
		if(false == json.isNull(key))
		{
			try
			{
				return json.get(key);
			}
			catch(Exception e)
			{
				Kernel.log(e.getMessage());
			}
		}
		
		return null;
	}

	/**
	 * Returns "" for a missing key, a JSON null, or a failed lookup, so callers cannot tell these
	 * apart.
	 */
	public String getString(String key)
	{
		if(false == json.isNull(key))
		{
			try
			{
				return json.getString(key);
			}
			catch(Exception e)
			{
				Kernel.log(e.getMessage());
				return "";
			}
		}
		return "";
	}

	/**
	 * Missing keys and values that are not booleans both give false after logging.
	 */
	public Boolean getBoolean(String key)
	{
		if(false == json.isNull(key))
		{
			try
			{
				return json.getBoolean(key);
			}
			catch(Exception e)
			{
				Kernel.log(e.getMessage());
			}
		}

		return false;
	}

	public void put(String key, Object value)
	{
		try
		{
			json.put(key, value);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
	}
}
