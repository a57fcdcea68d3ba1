package com.billing.iab;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the in-app billing helper set's purchase: the item, the developer payload it was
 * bought with, and whether it was paid (purchaseState 0) or not (1), also as the store's JSON.
 * The stand-in store does not sign, so the signature is empty.
 */
public class Purchase
{
	protected final String sku;
	protected final String developerPayload;
	protected final String originalJson;

	public Purchase(String sku, String developerPayload, boolean paid)
	{
		this.sku = sku;
		this.developerPayload = developerPayload;
		JSONObject json = new JSONObject();
		try
		{
			json.put("productId", sku);
			json.put("purchaseState", (true == paid) ? 0 : 1);
			json.put("developerPayload", developerPayload);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		this.originalJson = json.toString();
	}

	public String getSku()
	{
		return sku;
	}

	public String getOriginalJson()
	{
		return originalJson;
	}

	public String getSignature()
	{
		return "";
	}

	/**
	 * The developer payload the purchase carries back, for the caller to check against its own.
	 */
	public String getDeveloperPayload()
	{
		return developerPayload;
	}

	@Override
	public String toString()
	{
		return "Purchase:" + originalJson;
	}
}
