package com.billing.iab;

/**
 * Stand-in for the in-app billing helper set's item details: the item, its price as shown, its
 * currency and its price without the currency sign. The stand-in store sells nothing, so none are
 * made.
 */
public class SkuDetails
{
	protected String sku;
	protected String price;
	protected String currency;
	protected String priceAmount;

	public String getSku()
	{
		return sku;
	}

	public String getPrice()
	{
		return price;
	}

	public String getCurrency()
	{
		return currency;
	}

	public String getPriceAmount()
	{
		return priceAmount;
	}
}
