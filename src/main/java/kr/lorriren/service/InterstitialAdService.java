package kr.lorriren.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.billing.iab.BillingManager;

import kr.lorriren.common.AppConfig;

/**
 * In-app billing: sets up the BillingManager, keeps it on the current activity and hands it the
 * owned items to consume, which it reports as EIAB_PURCHASE.
 */
public class InterstitialAdService
{
	/**
	 * Placeholders for the store's license key of the app and the developer payload.
	 */
	protected static final String publicKey = "BILLING_PUBLIC_KEY";
	protected static final String developerPayload = "DeveloperKey";

	protected BillingManager billing = null;

	/**
	 * context must be an Activity.
	 */
	public void init(Context context)
	{
		billing = new BillingManager((Activity)context, developerPayload);
		billing.startSetup(publicKey, AppConfig.isDebug());
	}

	public void attach(Activity activity)
	{
		if(null != billing) billing.setActivity(activity);
	}

	/**
	 * Consumes the items the inventory query found owned.
	 */
	public void refresh()
	{
		if((null != billing) && (true == billing.hasOwnedItems())) billing.consumeOwnedItems();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(null != billing) billing.handleActivityResult(requestCode, resultCode, data);
	}

	public void release()
	{
		if(null != billing)
		{
			billing.dispose();
			billing = null;
		}
	}
}
