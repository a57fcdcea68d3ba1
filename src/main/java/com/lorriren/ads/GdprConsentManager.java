/*
 * Collects GDPR consent through Google's consent SDK and passes the outcome to mediation networks
 * and to the game. requestConsent reads the publisher id, privacy URL and debug flag from the
 * config, asks for a consent status update, and in the callback applies a stored status, shows the
 * consent form, or applies no consent. Each branch ends in applyConsent, directly or from the
 * form's closed or error callback. applyConsent sets consent for Unity Ads, Vungle and Tapjoy only
 * when each is listed under "mediations" in the stored config, then posts EAD_GDPR_UPDATED.
 */
package com.lorriren.ads;

import android.content.Context;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;
import com.tapjoy.Tapjoy;
import com.unity3d.ads.metadata.MetaData;
import com.vungle.mediation.VungleConsent;
import com.vungle.warren.Vungle;

import java.net.MalformedURLException;
import java.net.URL;

import kr.pridero.core.JsonArray;
import kr.pridero.core.JsonStore;
import kr.pridero.core.Kernel;

import com.lorriren.DeviceIds;
import com.lorriren.ads.common.AdEvent;

public class GdprConsentManager {
	protected Context context = null;
	protected ConsentForm consentForm = null;
	protected String privacyUrl = "";
	protected JsonStore config = null;
	public GdprConsentManager(Context context) {
		this.context = context;
	}
	public void requestConsent(JsonStore config) {
		this.config = config;
		String publisherid = config.getString("publisherid");
		privacyUrl = config.getString("privacy_url");
		boolean bDebug = config.getBoolean("debug");

		String[] publisherIds = {publisherid};
		Kernel.log("requesting consent object");
		ConsentInformation consentInformation = ConsentInformation.getInstance(context);
		if( true == bDebug ) {
			// In debug mode this device, under the id DeviceIds gives, is registered as a test
			// device and treated as inside the EEA, so the form path runs anywhere.
			consentInformation.addTestDevice( DeviceIds.getDeviceId(context) );
			consentInformation.setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA);
		}
		consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
			@Override
			public void onConsentInfoUpdated(ConsentStatus consentStatus) {
				Kernel.log("user consent is successfully updated");
				// An unknown location counts as EEA here, so consent is sought whenever the SDK
				// cannot tell.
				boolean isEEA = ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown();
				// User's consent status successfully updated.
				if( true == isEEA ) {
					Kernel.log("consent status is " + consentStatus.name());
					if( consentStatus == ConsentStatus.NON_PERSONALIZED ||
						consentStatus == ConsentStatus.PERSONALIZED) {
						// A stored choice is applied without a form; e.g. PERSONALIZED gives
						// applyConsent(true, true).
						applyConsent(isEEA, consentStatus == ConsentStatus.PERSONALIZED);
					}
					else {
						// Any other status needs the form, which needs a valid privacy URL; a
						// malformed URL falls back to applyConsent(true, false).
						URL privacyUrl = null;
						try {
				        	privacyUrl = new URL(GdprConsentManager.this.privacyUrl);
				        } catch (MalformedURLException e) {
				            e.printStackTrace();
				            applyConsent(isEEA, false);
				            return;
				        }
						showConsentForm(context, privacyUrl);
					}
				}
				else {
					Kernel.log("the consent information is not required");
					// Outside the EEA the networks are told GDPR does not apply and consent is
					// false.
					applyConsent(isEEA, false);
				}
			}
			@Override
			public void onFailedToUpdateConsentInfo(String errorDescription) {
				// User's consent status failed to update.
				Kernel.log("user consent status failed to update");
				// A failed update is treated as outside the EEA without consent.
				applyConsent(false, false);
			}
		});
	}
	protected void showConsentForm(Context context, URL privacyUrl) {
		consentForm = new ConsentForm.Builder(context, privacyUrl)
			.withListener(new ConsentFormListener() {
				@Override
				public void onConsentFormLoaded() {
					// Consent form loaded successfully.
					Kernel.log("Form loaded");
					// The form is shown as soon as it loads, using the field assigned when the
					// form was built.
					consentForm.show();
				}
				@Override
				public void onConsentFormOpened() {
					// Consent form was displayed.
					Kernel.log("Form opened");
				}
				@Override
				public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
					// Consent form was closed.
					Kernel.log("Form closed");
					// Consent is true only for PERSONALIZED; userPrefersAdFree is not read.
					applyConsent(true, consentStatus == ConsentStatus.PERSONALIZED);
				}
				@Override
				public void onConsentFormError(String errorDescription) {
					// Consent form error.
					Kernel.log("Form failed to load " + errorDescription);
					applyConsent(true, false);
				}
			})
			.withPersonalizedAdsOption()
			.withNonPersonalizedAdsOption()
			.build();
		consentForm.load();
	}
	protected boolean hasMediation(String name) {
		boolean bVal = false;
		if( null == config)
			return bVal;
		// "mediations" is read as an array of names matched ignoring case; with no config or no
		// array nothing matches, and applyConsent then only posts the event.
		JsonArray mlist = (JsonArray)config.get("mediations");
		if( null != mlist) {
			for(int i=0;i<mlist.length();i++) {
				String mname = mlist.getString(i);
				if( mname.compareToIgnoreCase(name) == 0 ) {
					bVal = true;
					break;
				}
			};
		}
		return bVal;
	}
	protected void applyConsent(boolean isEEA, boolean bConsent)
	{
		if( hasMediation("unityads") ) {
			MetaData gdprMetaData = new MetaData(context);
			gdprMetaData.set("gdpr.consent", bConsent);
			gdprMetaData.commit();
		}
		if( hasMediation("vungle") ) {
			VungleConsent.updateConsentStatus(
				bConsent ?
				Vungle.Consent.OPTED_IN : Vungle.Consent.OPTED_OUT );
		}
		if( hasMediation("tapjoy") ) {
			// Tapjoy
			Tapjoy.subjectToGDPR(isEEA);
			// Tapjoy takes consent as the string "1" or "0".
			Tapjoy.setUserConsent(bConsent ? "1":"0");
		}
		// Both flags travel as 1 or 0, e.g. EEA without consent posts 1, 0.
		Kernel.getInstance().postEvent(AdEvent.EAD_GDPR_UPDATED.getValue(), isEEA ? 1 : 0, bConsent ? 1:0);
	}
}
