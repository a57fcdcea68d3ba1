/*
 * Connects the billing library to the game's event bus. init builds the BillingManager on the
 * activity and starts setup, attach moves it to a new activity, and onActivityResult must be
 * forwarded so a purchase flow can finish. Results come back as EIAB_PURCHASE events: update
 * matches the returned sku against coinSkus and grants the coins at the same index through the ad
 * manager, while a result without a sku shows a failure message. release removes the observer and
 * disposes the manager, and the other calls check billing for null, so they do nothing before init
 * or after release.
 */
package kr.lorriren.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Observable;
import java.util.Observer;

import com.billing.iab.BillingManager;

import kr.lorriren.common.AppConfig;
import kr.lorriren.common.AppEvent;
import kr.lorriren.quizbtsglobal.AppServices;
import kr.lorriren.quizbtsglobal.R;
import kr.pridero.core.JsonStore;
import kr.pridero.core.Kernel;
import kr.pridero.core.events.EventMessage;
import kr.pridero.core.events.IabEvent;
import kr.pridero.ui.common.MessageData;
import kr.pridero.ui.common.UiEnums;

/**
 * In-app billing: sets up the BillingManager, keeps it on the current activity, buys the coin
 * packs and hands it the owned items to consume. Each purchase ends in EIAB_PURCHASE: a consumed
 * pack grants its coins, a failure shows a message.
 */
public class InterstitialAdService implements Observer
{
	/**
	 * Placeholders for the store's license key of the app and the developer payload.
	 */
	protected static final String publicKey = "BILLING_PUBLIC_KEY";
	protected static final String developerPayload = "DeveloperKey";

	/**
	 * The coin packs: placeholder store item ids (BillingManager consumes an item whose id says
	 * "consumable") and the coins each grants.
	 */
	public static final String[] coinSkus = { "coin_1000_consumable", "coin_3000_consumable", "coin_5000_consumable" };
	/**
	 * Paired with coinSkus by index, so both arrays must keep the same length and order;
	 * coinSkus[1] grants coinAmounts[1], which is 3000.
	 */
	public static final int[] coinAmounts = { 1000, 3000, 5000 };

	protected BillingManager billing = null;
	protected Context context = null;

	/**
	 * context must be an Activity.
	 */
	public void init(Context context)
	{
		this.context = context;
		// The cast throws ClassCastException for any context that is not an Activity.
		billing = new BillingManager((Activity)context, developerPayload);
		billing.startSetup(publicKey, AppConfig.isDebug());
		Kernel.getInstance().addObserver(this);
	}

	public void attach(Activity activity)
	{
		context = activity;
		if(null != billing) billing.setActivity(activity);
	}

	public void purchase(String sku)
	{
		JsonStore data = new JsonStore("");
		data.put("pid", sku);
		if(null != billing) billing.launchPurchaseFlow(data);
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
		Kernel.getInstance().deleteObserver(this);
		if(null != billing)
		{
			billing.dispose();
			billing = null;
		}
	}

	@Override
	public void update(Observable o, Object arg)
	{
		EventMessage msg = (EventMessage)arg;
		if(IabEvent.EIAB_PURCHASE.getValue() != msg.id) return;

		JsonStore data = (JsonStore)msg.data;
		// A present sku means success. A sku that is not in coinSkus grants nothing and shows no
		// message.
		if(false == data.isNull("sku"))
		{
			for(int i = 0; i < coinSkus.length; i++)
			{
				// The loop has no break, but the sku strings are distinct, so at most one pack is
				// granted.
				if(coinSkus[i].equals(data.getString("sku"))) AppServices.getAdManager().grantCoins(coinAmounts[i]);
			}
			return;
		}

		MessageData msgData = new MessageData();
		// The message uses context, which attach keeps pointing at the current activity.
		msgData.buttonTexts[UiEnums.DialogButton.EMT_OK.getValue()] = context.getString(R.string.ok);
		msgData.message = context.getString(R.string.purchase_failed);
		Kernel.getInstance().postEvent(AppEvent.EAPP_UI_SHOW_MSGBOX.getValue(), 0, 0, msgData);
	}
}
