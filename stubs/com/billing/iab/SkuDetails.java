package com.billing.iab;

/**
 * Stand-in for the in-app billing helper set's item details: the item, its price as shown, its
 * currency and its price without the currency sign. The stand-in store sells nothing, so none are
 * made.
 */
public class SkuDetails
{
	protected final String sku;
	protected final String price;
	protected final String currency;
	protected final String priceAmount;

	public SkuDetails(String sku, String price, String currency, String priceAmount)
	{
		this.sku = sku;
		this.price = price;
		this.currency = currency;
		this.priceAmount = priceAmount;
	}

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
