/*
 * Wraps org.json's JSONArray so callers never handle its parse exceptions; the reads use the opt
 * methods, which return null or "" instead of throwing.
 */
package kr.pridero.core;

import org.json.JSONArray;

/**
 * A JSON array, as JsonStore is a JSON object. Empty text gives an empty array; unparsable text is
 * logged and gives an empty array too.
 */
public class JsonArray
{
	protected JSONArray json = null;

	public JsonArray(String text)
	{
		try
		{
			// Catching Exception also covers a null text, whose isEmpty call throws, and that case
			// also ends with an empty array.
			json = (true == text.isEmpty()) ? new JSONArray() : new JSONArray(text);
		}
		catch (Exception e)
		{
			Kernel.log(e.getMessage());
			json = new JSONArray();
		}
	}

	public int length()
	{
		return json.length();
	}

	/**
	 * null for an index out of range.
	 */
	public Object get(int index)
	{
		return json.opt(index);
	}

	/**
	 * "" for an index out of range.
	 */
	public String getString(int index)
	{
		return json.optString(index);
	}

	public void add(Object value)
	{
		json.put(value);
	}

	@Override
	public String toString()
	{
		return json.toString();
	}
}
