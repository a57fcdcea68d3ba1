package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

/**
 * Stand-in for the Tapjoy SDK, in memory: connecting succeeds, and the user's currency balance
 * starts at 0; only a test's own awardCurrency raises it, and spending lowers it (more than the
 * balance fails). Listeners are told from the main looper. The consent given is kept for
 * getUserConsent.
 */
public class Tapjoy
{
	public static final String CURRENCY_NAME = "Coins";

	protected static int balance = 0;
	protected static String userConsent = null;

	protected static void answer(Runnable answer)
	{
		new Handler(Looper.getMainLooper()).post(answer);
	}

	public static void setDebugEnabled(boolean enable)
	{
	}

	/**
	 * The key and flags are ignored and the connection always succeeds, where Tapjoy can answer
	 * onConnectFailure.
	 */
	public static boolean connect(Context context, String sdkKey, Hashtable<String, ?> flags, final TJConnectListener listener)
	{
		answer(new Runnable()
		{
			@Override
			public void run()
			{
				listener.onConnectSuccess();
			}
		});
		return true;
	}

	public static void setActivity(Activity activity)
	{
	}

	public static void onActivityStart(Activity activity)
	{
	}

	public static void onActivityStop(Activity activity)
	{
	}

	/**
	 * The listener is dropped, so awardCurrency never reaches it, unlike Tapjoy, which calls it
	 * when the user earns currency.
	 */
	public static void setEarnedCurrencyListener(TJEarnedCurrencyListener listener)
	{
	}

	public static void getCurrencyBalance(final TJGetCurrencyBalanceListener listener)
	{
		answer(new Runnable()
		{
			@Override
			public void run()
			{
				listener.onGetCurrencyBalanceResponse(CURRENCY_NAME, balance);
			}
		});
	}

	public static void spendCurrency(final int amount, final TJSpendCurrencyListener listener)
	{
		answer(new Runnable()
		{
			@Override
			public void run()
			{
				if (amount > balance)
				{
					listener.onSpendCurrencyResponseFailure("Balance too low");
					return;
				}
				balance -= amount;
				listener.onSpendCurrencyResponse(CURRENCY_NAME, balance);
			}
		});
	}

	/**
	 * The test's own way to raise the balance, as the user completing offers would.
	 */
	public static void awardCurrency(int amount)
	{
		balance += amount;
	}

	public static TJPlacement getPlacement(String placementName, TJPlacementListener listener)
	{
		return new TJPlacement(placementName, listener);
	}

	public static void subjectToGDPR(boolean gdprApplies)
	{
	}

	public static void setUserConsent(String consent)
	{
		userConsent = consent;
	}

	public static String getUserConsent()
	{
		return userConsent;
	}
}
