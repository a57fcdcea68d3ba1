/*
 * Wraps the Tapjoy SDK for one app key and user id. connect starts the SDK session, and on success
 * it registers the activity, attaches a logging listener for earned currency and makes the first
 * balance query. Balance and spend results come back through SDK listeners and are turned into
 * TapjoyEvent values posted to Kernel. startSession and stopSession forward an activity's start
 * and stop to Tapjoy.
 */
package com.lorriren;

import android.app.Activity;

import com.tapjoy.TJConnectListener;
import com.tapjoy.TJEarnedCurrencyListener;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.TJSpendCurrencyListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

import kr.pridero.core.Kernel;

public class TapjoyManager {
	protected boolean debugEnabled = false;
	protected String  appKey;
	protected String  userId;
	
	public TapjoyManager(String appKey, String userId, boolean debugEnable) {
		this.appKey = appKey;
		this.userId = userId;
		this.debugEnabled = debugEnable;
	}
	public void connect(Activity activity) {
		Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
		// The same debug flag turns on SDK logging both as a connect option and globally through
		// setDebugEnabled.
		connectFlags.put("TJC_OPTION_ENABLE_LOGGING", debugEnabled);

		Tapjoy.setDebugEnabled(debugEnabled);
		connectFlags.put("TJC_OPTION_USER_ID", userId);

		Tapjoy.connect(activity, appKey, connectFlags, new TJConnectListener() {
			@Override
			public void onConnectSuccess() {
				Kernel.log("[Tapjoy] onConnectSuccess");
				// The activity is set only after a successful connect; the earned-currency
				// listener only logs, so balance changes reach the game only through
				// fetchCurrencyBalance.
				Tapjoy.setActivity(activity);
				Tapjoy.setEarnedCurrencyListener (new TJEarnedCurrencyListener() {
				    @Override
				    public void onEarnedCurrency(String currencyName, int amount) {
				    	Kernel.log("[Tapjoy] You've just earned " + amount + " " + currencyName);
				    }
				});
				fetchCurrencyBalance();
			}
			@Override
			public void onConnectFailure() {
				Kernel.log("[Tapjoy] onConnectFailure");
			}
		});
	}
	public void fetchCurrencyBalance() 
	{
		Tapjoy.getCurrencyBalance(new TJGetCurrencyBalanceListener() {
		    @Override
		    public void onGetCurrencyBalanceResponse(String currencyName, int balance) {
		        Kernel.log("[Tapjoy] getCurrencyBalance returned " + currencyName + ":" + balance);
		        // A zero or negative balance posts nothing; e.g. a balance of 5 posts
		        // EADTAP_HAS_BALANCE with 5.
		        if( balance > 0 )
		        	Kernel.getInstance().postEvent(TapjoyEvent.EADTAP_HAS_BALANCE.getValue(), balance);
		    }

		    @Override
		    public void onGetCurrencyBalanceResponseFailure(String error) {
		        Kernel.log("[Tapjoy] getCurrencyBalance error: " + error);
		    }
		});
	}
	public void spendCurrency(final int amount) {
		Tapjoy.spendCurrency(amount, new TJSpendCurrencyListener() {
			@Override
			public void onSpendCurrencyResponse(String currencyName, int balance)
			{
				Kernel.log("[Tapjoy]" + currencyName + ": " + balance);
				// The event carries the requested amount, not the returned balance; a failure
				// posts the same event with 0, so a non-zero amount marks success.
				Kernel.getInstance().postEvent(TapjoyEvent.EADTAP_SPENDED.getValue(), amount);
			}
			@Override
			public void onSpendCurrencyResponseFailure(String error)
			{
				Kernel.log("[Tapjoy]spendCurrency error: " + error);
				Kernel.getInstance().postEvent(TapjoyEvent.EADTAP_SPENDED.getValue(), 0);
			}
		});
	}
	public void startSession(Activity activity) {
        Tapjoy.onActivityStart(activity);
	}
	public void stopSession(Activity activity) {
        Tapjoy.onActivityStop(activity);
	}
}
