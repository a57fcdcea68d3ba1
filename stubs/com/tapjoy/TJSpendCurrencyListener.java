package com.tapjoy;

/**
 * Stand-in for Tapjoy's listener of a spending.
 */
public interface TJSpendCurrencyListener
{
	void onSpendCurrencyResponse(String currencyName, int balance);

	void onSpendCurrencyResponseFailure(String error);
}
