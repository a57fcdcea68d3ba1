/*
 * Drives in-app billing for one activity and forwards every outcome as an event message.
 * startSetup builds the IabHelper and starts setup. On success, setup posts a setup event,
 * registers a receiver for purchase-update broadcasts and queries inventory, which fills
 * ownedPurchases. Callers then use consumeOwnedItems to deliver or consume those items,
 * requestProductInfo to fetch prices, and launchPurchaseFlow with handleActivityResult for new
 * purchases. Every event goes through the MessageHandler to this class's handleMessage, which
 * relays it to the Kernel.
 */
package com.billing.iab;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kr.pridero.core.Kernel;
import kr.pridero.core.JsonArray;
import kr.pridero.core.JsonStore;
import kr.pridero.core.MessageHandler;
import kr.pridero.core.callback.MessageCallback;
import kr.pridero.core.events.IabEvent;

public class BillingManager implements PurchaseReceiver.Listener,
		MessageCallback {
	private static String TAG = "IAB";

	protected IabHelper helper = null;
	protected Activity activity = null;
	protected MessageHandler handler = null;
	/**
	 * The constructor replaces this value with devKey, and it is then sent as the payload of every
	 * purchase launch.
	 */
	protected String developerPayload = "DeveloperKey";
	/**
	 * Set by startSetup; when true, isConsumable treats every purchase as consumable.
	 */
	protected boolean testMode = false;
	/**
	 * Keyed by sku and refilled by each requestProductInfo call; dispose sets it to null.
	 */
	protected Map<String, SkuDetails> skuDetails = new HashMap<String, SkuDetails>();
	/**
	 * Inventory results are appended without clearing, so only consumeOwnedItems empties this
	 * list.
	 */
	protected List<Purchase> ownedPurchases = new ArrayList<Purchase>();

	protected PurchaseReceiver purchaseReceiver = null;

	private final int requestCode = 1001;

	public BillingManager(Activity activity, String devKey) {
		this.activity = activity;
		this.developerPayload = devKey;
		this.handler = new MessageHandler(this);
	}

	/**
	 * Must run before the other billing calls: launchPurchaseFlow and onBroadcastReceived use
	 * helper without a null check.
	 */
	public void startSetup(String publicKey, Boolean isdebug) {
		this.testMode = isdebug;
		this.helper = new IabHelper(this.activity, publicKey);
		this.helper.enableDebugLogging(isdebug);
		Log.d(TAG, "Starting setup.");
		this.performSetup();
	}

	protected void performSetup() {
		helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "Setup finished.");

				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					Log.e(TAG, "Problem setting up in-app billing: " + result);
					return;
				}

				// Have we been disposed of in the meantime? If so, quit.
				if (helper == null)
					return;

				Log.d(TAG, "Setup successful. Querying inventory.");

				// The setup event is posted before the inventory query starts, so when it arrives
				// ownedPurchases may still be empty.
				handler.sendEmptyMessage(IabEvent.EIAB_SETUP.getValue());

				// This class is the receiver's listener, so each purchase-update broadcast leads
				// to onBroadcastReceived re-querying inventory.
				purchaseReceiver = new PurchaseReceiver(BillingManager.this);

				IntentFilter filter = new IntentFilter(
						"com.android.vending.billing.PURCHASES_UPDATED");
				activity.registerReceiver(purchaseReceiver, filter);

				try {
					// The result arrives in inventoryListener; if another async call is running,
					// the query is skipped and only logged.
					helper.queryInventoryAsync(inventoryListener);
				} catch (IabHelper.IabAsyncInProgressException e) {
					Log.e(TAG,
							"Error querying inventory. Another async operation in progress.");
				}
			}
		});
	}

	public boolean hasOwnedItems() {
		return ownedPurchases.size() > 0;
	}

	/**
	 * Non-consumables are reported as successes at once, while consumables go together into one
	 * consumeAsync call whose listener reports each of them. Example: owned [x_consumable, y]
	 * outside test mode sends a success for y now and one for x_consumable after consumption.
	 */
	public void consumeOwnedItems() {
		List<Purchase> consumables = new ArrayList<Purchase>();
		for (Iterator<Purchase> i = ownedPurchases.iterator(); i.hasNext();) {
			Purchase purchase = i.next();
			if (isConsumable(purchase)) {
				Log.d(TAG, "Query inventory isConsumableItem"); 
				consumables.add(purchase);
			}
			else {
				Log.d(TAG, "Query inventory isConsumableItem Not"); 
				this.notifyPurchaseSuccess(purchase);
			}
		}
 
		if (consumables.size()!=0) {
			try {
				Log.d(TAG, "Query inventory ConsumeAsync Begin"); 
				helper.consumeAsync(consumables, consumeListener);
			} catch (IabHelper.IabAsyncInProgressException e) {
				Log.e(TAG,
						"Error launching purchase flow. Another async operation in progress.");
				this.notifyPurchaseFailure(e.getMessage());
			}
		}
		// The list is cleared even when consumeAsync threw, so those purchases come back only with
		// another inventory query.
		ownedPurchases.clear();
	}

	public void requestProductInfo(JsonArray skus) {
		// Before setup completes, or for a null or empty sku list, this returns with no event.
		if (this.helper == null || !this.helper.isSetupDone() || skus == null || skus.length()==0) {
			Log.i(TAG, "Not yet setup finish");
			return;
		}

		skuDetails.clear();

		try {
			List<String> skuList = new ArrayList<String>();
			for (int i = 0; i < skus.length(); ++i) { 
				skuList.add((String)skus.get(i));
			}

			Inventory inv = new Inventory();
			// inv is read right after this call returns; skus without details are left out of the
			// event.
			this.helper.querySkuDetails(ITEM_TYPE_INAPP, inv, skuList); 

			JsonArray productsJson = new JsonArray("");
			for (String sku : skuList) { 
				SkuDetails detail = inv.getSkuDetails(sku);
				if (null != detail) { 
					JsonStore data = new JsonStore("");
					data.put("sku", detail.getSku());
					data.put("currency", detail.getCurrency());
					data.put("price", detail.getPrice());
					data.put("priceonly", detail.getPriceAmount());
					
					skuDetails.put(sku, detail);
					productsJson.add(data);
				}
			}

			// A single EIAB_INFO event carries the whole list, which is empty if no sku matched.
			handler.sendMessage(handler.obtainMessage(
					IabEvent.EIAB_INFO.getValue(), productsJson));

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "ReqProductsInfo Error");
		}
	}

	/**
	 * Outside test mode, a purchase is consumable only when its sku contains "consumable"; in test
	 * mode every purchase is.
	 */
	protected boolean isConsumable(Purchase p) {
		if (!testMode) {
			return p.getSku().contains("consumable");
		}
		return true;
	}

	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener consumeListener = new IabHelper.OnConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(List<Purchase> purchases,
				List<IabResult> results) {
			// purchases and results are read at the same index, so they must be parallel lists of
			// equal length.
			for (int i=0; i<purchases.size(); i++)
			{
				Purchase p = purchases.get(i);
				Log.d(TAG, "Consumption finished. Purchase: " + p
						+ ", result: " + results.get(i));
 
				if (results.get(i).isSuccess()) {
					notifyPurchaseSuccess(p);
					Log.d(TAG, "Consumption successful. Provisioning.");
				} else {
					Log.d(TAG, "Error while consuming: " + results.get(i));
					notifyPurchaseFailure(results.get(i).getMessage());
				}
			}
 
			Log.d(TAG, "End consumption flow.");
		}
	};

	/**
	 * The setup, inventory and purchase listeners stop early once helper is null, so callbacks
	 * that arrive after dispose do nothing.
	 */
	public void dispose() {
		this.handler = null;

		if (this.purchaseReceiver != null) {
			try {
				// An unregister error is only logged, so the helper is still disposed.
				this.activity.unregisterReceiver(this.purchaseReceiver);
			} catch (Exception e) {
				Kernel.logError(e.getMessage());
			}
			this.purchaseReceiver = null;
		}

		if (this.helper != null) {
			this.helper.dispose();
			this.helper = null;
		}
		this.skuDetails = null;
	}

	public void setActivity(Activity pAct) {
		this.activity = pAct;
	}

	/**
	 * The product id is read from the "pid" key. If setup is not done, or the helper is busy, a
	 * failure event is sent instead of starting the flow.
	 */
	public void launchPurchaseFlow(JsonStore data) { 

		String sku = (String) data.get("pid");
		if (true == this.helper.isSetupDone()) {
			String payload = this.developerPayload;
			try {
				Log.i(TAG, "Purchase Begin");
				this.helper.launchPurchaseFlow(this.activity, sku,
						this.requestCode, this.purchaseListener, payload);
			} catch (IabHelper.IabAsyncInProgressException e) {
				Log.i(TAG,
						"Error launching purchase flow. Another async operation in progress "
								+ e.getMessage());
				this.notifyPurchaseFailure(e.getMessage());
			}
		} else {
			this.notifyPurchaseFailure("Setup Failed");
		}

	}

	protected void notifyPurchaseSuccess(Purchase p) {
		JsonStore data = new JsonStore("");
		data.put("signature", p.getSignature());
		// The key is spelled "orignal", so receivers must read it under that name.
		data.put("orignal", p.getOriginalJson()); 
		data.put("sku", p.getSku()); 
		

		// Success and failure share the EIAB_PURCHASE code; receivers tell them apart by whether
		// "errmsg" is present.
		handler.sendMessage(Message.obtain(handler,
				IabEvent.EIAB_PURCHASE.getValue(), data));
		Kernel.log("Purchase Success : " + data.toJsonString());
	}

	protected void notifyPurchaseFailure(String errMsg) {
		JsonStore data = new JsonStore("");
		data.put("errmsg", errMsg);

		handler.sendMessage(Message.obtain(handler,
				IabEvent.EIAB_PURCHASE.getValue(), data));
	}

	/**
	 * Returns true when the result is handled. With no helper it claims every result; otherwise it
	 * defers to the helper, and a RESULT_CANCELED that the helper accepts also sends a "User
	 * canceled" failure.
	 */
	public boolean handleActivityResult(int pRequestCode, int pResultCode,
			Intent pData) {
		Log.d(TAG, "onActivityResult(" + pRequestCode + "," + pResultCode
				+ "," + pData);

		if (this.helper == null) {
			return true;
		}

		if (!this.helper.handleActivityResult(pRequestCode, pResultCode, pData))
			return false;
		else {
			if (pResultCode == Activity.RESULT_CANCELED) {
				this.notifyPurchaseFailure("User canceled");
			}
			return true;
		}
	}

	/**
	 * Only collects purchases; nothing is reported until consumeOwnedItems runs.
	 */
	IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inv) {
			
			Log.d(TAG, "Query inventory finished.");

			if (helper == null) 
				return;

			// Is it a failure?
			if (true == result.isFailure()) {
				Log.e(TAG, "Failed to query inventory: " + result);
				return;
			}
											  
			Log.d(TAG, "Query inventory was successful.");
							
			for (Purchase purchase : inv.getAllPurchases()) {
				ownedPurchases.add(purchase);
			}

		}
	};

	private static final String ITEM_TYPE_INAPP = "inapp";

	IabHelper.OnIabPurchaseFinishedListener purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			// This check comes first, so a failed result without a purchase sends no failure
			// event.
			if (purchase == null)
				return;

			Log.d(TAG, "Purchase finished: " + result + ", purchase: "
					+ purchase);

			if (helper == null)
				return;

			if (result.isFailure()) { 
				int responseCode = result.getResponse();
				Log.d(TAG, "Response: " + String.valueOf(responseCode));
				// A user cancellation sends no event here; handleActivityResult reports
				// RESULT_CANCELED on its own path.
				if (IabHelper.IABHELPER_USER_CANCELLED != responseCode) { 
					notifyPurchaseFailure(result.getMessage());
				}
				return;
			}

			// verifyDeveloperPayload always returns true, so this branch is never taken.
			if (!verifyDeveloperPayload(purchase)) {
				notifyPurchaseFailure("Not Verify DeveloperPayload");
				return;
			}

			if (true == isConsumable(purchase)) {
				List<Purchase> consumables = new ArrayList<Purchase>();
				consumables.add(purchase);
				try {
					helper.consumeAsync(consumables, consumeListener);
				} catch (IabHelper.IabAsyncInProgressException e) {
					Log.e(TAG,
							"Error PurchaseFinishedListener. Another async operation in progress.");
					notifyPurchaseFailure(e.getMessage());
				}
			} else { 
				notifyPurchaseSuccess(purchase); 
			}
		}
	};

	boolean verifyDeveloperPayload(Purchase p) {
		p.getDeveloperPayload();
		return true;
	}

	@Override
	public void handleMessage(Message msg) {
		// Each message is relayed unchanged to the Kernel, keeping its code, args and payload.
		Kernel.getInstance().sendEvent(msg.what, msg.arg1, msg.arg2, msg.obj);
	}

	@Override
	public void onBroadcastReceived() {
		Log.d(TAG, "Received broadcast notification. Querying inventory.");
		try {
			// Re-queries so that newly bought items are appended to ownedPurchases.
			helper.queryInventoryAsync(inventoryListener);
		} catch (IabHelper.IabAsyncInProgressException e) {
			Log.e(TAG,
					"Error receivedBroadcast. Another async operation in progress.");
		}
	}

}
