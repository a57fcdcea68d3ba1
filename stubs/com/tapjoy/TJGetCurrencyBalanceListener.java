package com.tapjoy;

/**
 * Stand-in for Tapjoy's listener of a balance query.
 */
public interface TJGetCurrencyBalanceListener
{
	void onGetCurrencyBalanceResponse(String currencyName, int balance);

	void onGetCurrencyBalanceResponseFailure(String error);
}
