/*
 * Shared base for AdMob ad controllers. The public calls load, show and requestDestroy do not act
 * directly; each queues a message on the handler, and handleMessage dispatches it to the
 * subclass's loadAd, onShow or destroyAd. buildAdRequest assembles every request from the
 * subclass's configureRequest hook plus consent extras. The listener from createListener keeps the
 * loaded flag in step and reports each ad event to Kernel, tagged with getAdName. Mediation
 * settings are read from the mediations list of JSON objects.
 */
package com.lorriren.ads;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import com.lorriren.ads.common.AdEvent;

import kr.pridero.core.Kernel;
import kr.pridero.core.MessageHandler;
import kr.pridero.core.callback.MessageCallback;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractAdController implements MessageCallback {
	protected Context context = null;
	protected String adUnitId = "";
	protected MessageHandler handler = null;
	protected boolean loaded = false;
	protected boolean gdprApplies = false;
	protected boolean personalizedAllowed = false;
	/**
	 * Each entry is a JSON object with a "type" name and per-network keys; hasMediation and
	 * getMediationParam read it.
	 */
	protected java.util.ArrayList<JSONObject> mediations = new java.util.ArrayList<JSONObject>();

	/**
	 * Messages carry a constant's ordinal as what, and handleMessage maps it back with
	 * values()[what], so the order here is the message numbering.
	 */
	protected enum AdMessageType {
		EHM_LOAD,
		EHM_SHOW,
		EHM_DESTROY
	}
	public AbstractAdController(Context context) {
		this.context = context;
		handler = new MessageHandler(this);
	}
	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}
	public void requestDestroy() {
		handler.sendEmptyMessage(AdMessageType.EHM_DESTROY.ordinal());
	}
	public boolean isLoaded() {
		return loaded;
	}
	public void setConsent(boolean gdprApplies, boolean personalizedAllowed) {
		this.gdprApplies = gdprApplies;
		this.personalizedAllowed = personalizedAllowed;
	}
	public void load() {
		// loaded is cleared before the request is queued, so isLoaded reports false until
		// onAdLoaded sets it again.
		loaded = false;
		handler.sendEmptyMessage(AdMessageType.EHM_LOAD.ordinal());
	}
	public void show(boolean bShow) {
        // The flag travels in arg1 as 1 or 0; arg2 and obj carry nothing.
        handler.sendMessage(handler.obtainMessage(AdMessageType.EHM_SHOW.ordinal(), bShow ? 1:0, 0, null));
	}
	public abstract String getAdName();
	protected boolean hasMediation(String type) {
		boolean bVal = false;
		for(JSONObject mediation : mediations) {
			try {
				// Type names match ignoring case, e.g. "Vungle" matches "vungle"; an entry without
				// "type" throws JSONException, which is logged before the loop moves on.
				if( mediation.getString("type").compareToIgnoreCase(type) == 0 ) {
					bVal = true;
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bVal;
	}
	/**
	 * Returns the key's value from the first entry of that type, or "" when none matches; if a
	 * matching entry lacks the key, the exception is logged and later entries are still searched.
	 */
	protected String getMediationParam(String type, String key) {
		String value = "";
		for(JSONObject mediation : mediations) {
			try {
				if( mediation.getString("type").compareToIgnoreCase(type) == 0 ) {
					value = mediation.getString(key);
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return value;
	}
	/**
	 * Hook for subclasses to add network extras to the builder; the default adds nothing.
	 */
	public void configureRequest(AdRequest.Builder builder) {
	}
	protected abstract void onShow(boolean bShow);
	protected abstract void loadAd();
	protected abstract void destroyAd();
	protected AdRequest buildAdRequest() {
		AdRequest.Builder builder = new AdRequest.Builder();
		builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
		// configureRequest runs before the AdMob bundle is added, so a subclass's mediation extras
		// sit alongside it in the same request.
		configureRequest(builder);
		// Gdpr
		Bundle extras = new Bundle();
		extras.putBoolean("_noRefresh", true);
		// npa=1 asks AdMob for non-personalized ads; it is added only when gdprApplies is true and
		// personalizedAllowed is false.
		if( true == gdprApplies && !personalizedAllowed ) {
			extras.putString("npa", "1");
		}
		builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
		return builder.build();
	}
	protected AdListener createListener() {
		return new AdListener() {
			@Override
			public void onAdClosed() {
				String message = "Admob " + getAdName() + " onAdClosed";
				Kernel.log(message);
				Kernel.getInstance().sendEvent(AdEvent.EAD_CLOSED.getValue(), 0, 0, getAdName());
			}
			@Override
			public void onAdFailedToLoad(int errorCode) {
				String message = "onAdFailedToLoad: " + errorMessage(errorCode);
				Kernel.log("Admob " + getAdName() + " " + message);
				loaded = false;
				// Load outcomes share EAD_LOADED: 1 with code 0 on success, 0 with the AdMob error
				// code on failure.
				Kernel.getInstance().sendEvent(AdEvent.EAD_LOADED.getValue(), 0, errorCode, getAdName());
			}
			@Override
			public void onAdLeftApplication() {
				String message = "Admob " + getAdName() + " onAdLeftApplication";
				Kernel.log(message);
				Kernel.getInstance().sendEvent(AdEvent.EAD_LEFT_APP.getValue(), 0, 0, getAdName());
			}
			@Override
			public void onAdOpened() {
				String message = "Admob " + getAdName() + " onAdOpened";
				Kernel.log(message);
				Kernel.getInstance().sendEvent(AdEvent.EAD_OPENED.getValue(), 0, 0, getAdName());
			}
			@Override
			public void onAdLoaded() {
				String message = "Admob " + getAdName() + " onAdLoaded";
				Kernel.log(message);
				loaded = true;
				Kernel.getInstance().sendEvent(AdEvent.EAD_LOADED.getValue(), 1, 0, getAdName());
			}
		};
	}
	@Override
	public void handleMessage(Message message) {
		// message.what must be a valid AdMessageType ordinal; any other value throws
		// ArrayIndexOutOfBoundsException.
		AdMessageType mtype = AdMessageType.values()[message.what];
		switch (mtype) {
			case EHM_LOAD:
				loadAd();
				break;
			case EHM_SHOW:
				onShow(message.arg1 != 0);
				break;
			case EHM_DESTROY:
				destroyAd();
				break;
		}
	}
	protected String errorMessage(int errorCode)
	{
		// Codes other than the four below map to an empty string, so the failure log then shows no
		// text for them.
		String message ="";
		switch (errorCode) {
        	case AdRequest.ERROR_CODE_INTERNAL_ERROR:
        	    message = "Internal error";
        	    break;
        	case AdRequest.ERROR_CODE_INVALID_REQUEST:
        	    message = "Invalid request";
        	    break;
        	case AdRequest.ERROR_CODE_NETWORK_ERROR:
        	    message = "Network Error";
        	    break;
        	case AdRequest.ERROR_CODE_NO_FILL:
        	    message = "No fill";
        	    break;
    	}
		return message; 
	}
}
