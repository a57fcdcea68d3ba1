package com.billing.iab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the in-app billing helper set's helper, with the store played in memory: setup
 * succeeds; the store sells nothing, so item queries find no details; the user owns only what a
 * test's own setPaid made paid, until it is consumed. A purchase flow answers paid for such an
 * item and unpaid for every other. Listeners are told from the main looper; a cancelled purchase
 * screen is reported through handleActivityResult, as the host hands it on.
 */
public class IabHelper
{
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
	public static final int IABHELPER_USER_CANCELLED = -1005;

	protected static final HashMap<String, Purchase> owned = new HashMap<String, Purchase>();

	protected boolean setupDone = false;
	protected int requestCode = 0;
	protected OnIabPurchaseFinishedListener purchaseListener = null;

	public interface OnIabSetupFinishedListener
	{
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener
	{
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener
	{
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener
	{
		void onConsumeFinished(List<Purchase> purchases, List<IabResult> results);
	}

	public static class IabAsyncInProgressException extends Exception
	{
		public IabAsyncInProgressException(String message)
		{
			super(message);
		}
	}

	/**
	 * The test's own way to have the user pay for sku.
	 */
	public static void setPaid(String sku)
	{
		owned.put(sku, new Purchase(sku, "", true));
	}

	public IabHelper(Context context, String base64PublicKey)
	{
	}

	protected void answer(Runnable answer)
	{
		new Handler(Looper.getMainLooper()).post(answer);
	}

	public void enableDebugLogging(boolean enable)
	{
	}

	public void startSetup(final OnIabSetupFinishedListener listener)
	{
		answer(new Runnable()
		{
			@Override
			public void run()
			{
				setupDone = true;
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}
		});
	}

	public boolean isSetupDone()
	{
		return setupDone;
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException
	{
		answer(new Runnable()
		{
			@Override
			public void run()
			{
				Inventory inv = new Inventory();
				for (Purchase purchase : owned.values())
					inv.addPurchase(purchase);
				listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
			}
		});
	}

	/**
	 * The store sells nothing, so inv gains no details.
	 */
	public int querySkuDetails(String itemType, Inventory inv, List<String> skus)
	{
		return BILLING_RESPONSE_RESULT_OK;
	}

	public void launchPurchaseFlow(Activity activity, final String sku, int requestCode, final OnIabPurchaseFinishedListener listener, final String extraData) throws IabAsyncInProgressException
	{
		this.requestCode = requestCode;
		this.purchaseListener = listener;
		answer(new Runnable()
		{
			@Override
			public void run()
			{
				Purchase paid = owned.get(sku);
				if (null != paid)
					listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), paid);
				else
					listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Purchase not paid"), new Purchase(sku, extraData, false));
			}
		});
	}

	/**
	 * false for a request code that no purchase flow used.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (null == purchaseListener || requestCode != this.requestCode)
			return false;
		if (Activity.RESULT_CANCELED == resultCode)
			purchaseListener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
		return true;
	}

	public void consumeAsync(final List<Purchase> purchases, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException
	{
		answer(new Runnable()
		{
			@Override
			public void run()
			{
				List<IabResult> results = new ArrayList<IabResult>();
				for (Purchase purchase : purchases)
				{
					if (null != owned.remove(purchase.getSku()))
						results.add(new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
					else
						results.add(new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku()));
				}
				listener.onConsumeFinished(purchases, results);
			}
		});
	}

	public void dispose()
	{
		setupDone = false;
	}
}
