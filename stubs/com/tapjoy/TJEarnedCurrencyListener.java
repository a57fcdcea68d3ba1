package com.tapjoy;

/**
 * Stand-in for Tapjoy's listener of earned currency.
 */
public interface TJEarnedCurrencyListener
{
	void onEarnedCurrency(String currencyName, int amount);
}
