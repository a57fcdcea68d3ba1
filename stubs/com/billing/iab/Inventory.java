package com.billing.iab;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the in-app billing helper set's inventory: the owned purchases and the item
 * details a query found.
 */
public class Inventory
{
	protected final HashMap<String, SkuDetails> skuDetails = new HashMap<String, SkuDetails>();
	protected final HashMap<String, Purchase> purchases = new HashMap<String, Purchase>();

	public SkuDetails getSkuDetails(String sku)
	{
		return skuDetails.get(sku);
	}

	public List<Purchase> getAllPurchases()
	{
		return new ArrayList<Purchase>(purchases.values());
	}

	void addPurchase(Purchase purchase)
	{
		purchases.put(purchase.getSku(), purchase);
	}
}
