/*
 * Runs GdprConsentManager.requestConsent with configs built from a publisher id, a privacy URL, a
 * debug flag and mediation names, and checks that every branch ends in exactly one
 * EAD_GDPR_UPDATED, carrying the EEA flag in arg1 and consent in arg2. The consent SDK's stored
 * status and the networks' consent settings persist between calls, so a value set in one call
 * stays for the later ones within a test.
 */
package com.lorriren.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.lorriren.ads.common.AdEvent;
import com.tapjoy.Tapjoy;
import com.unity3d.ads.metadata.MetaData;
import com.vungle.mediation.VungleConsent;
import com.vungle.warren.Vungle;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.pridero.core.JsonArray;
import kr.pridero.core.JsonStore;
import kr.pridero.core.Kernel;
import kr.pridero.core.events.EventMessage;

@RunWith(RobolectricTestRunner.class)
public class GdprConsentManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> updates = new ArrayList<>();
    private final Observer recorder = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            EventMessage m = (EventMessage) arg;
            if (AdEvent.EAD_GDPR_UPDATED.getValue() == m.id) updates.add("eea " + m.arg1 + " consent " + m.arg2);
        }
    };

    @Before
    public void setUp() {
        // Each test gives the device a fixed ANDROID_ID before any consent request.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "5c1d0e6a9b2f4e77");
        Kernel.getInstance().addObserver(recorder);
    }

    @After
    public void tearDown() {
        Kernel.getInstance().deleteObserver(recorder);
    }

    /** debug places the user in the EEA. */
    private String consent(String publisher, String privacyUrl, boolean debug, String... mediations) {
        JsonStore config = new JsonStore("");
        config.put("publisherid", publisher);
        config.put("privacy_url", privacyUrl);
        config.put("debug", debug);
        JsonArray list = new JsonArray("");
        for (String m : mediations) list.add(m);
        config.put("mediations", list);
        // Cleared per call so the single update checked belongs to this request.
        updates.clear();
        new GdprConsentManager(context).requestConsent(config);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, updates.size());
        return updates.get(0);
    }

    @Test
    public void eachConsentBranchEndsInOneUpdate() {
        // Outside the EEA both flags are 0.
        assertEquals("eea 0 consent 0", consent("pub-1", "https://example.com/privacy", false));
        // A publisher id the consent lookup rejects reports eea 0 even with debug on.
        assertEquals("eea 0 consent 0", consent("not-a-publisher", "https://example.com/privacy", true));
        // Without a usable privacy URL no form is shown, so an undecided user in the EEA gets
        // consent 0.
        assertEquals("eea 1 consent 0", consent("pub-1", "no url", true));
        // an undecided user in the EEA gets the form, whose user takes personalized ads
        assertEquals("eea 1 consent 1", consent("pub-1", "https://example.com/privacy", true));

        // A stored decision is reported as it stands, with no form.
        ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        assertEquals("eea 1 consent 0", consent("pub-1", "no url", true));
        ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.PERSONALIZED);
        assertEquals("eea 1 consent 1", consent("pub-1", "no url", true));
    }

    @Test
    public void onlyTheNamedNetworksGetTheConsent() {
        // With consent 0 every named network gets the opt-out value: Vungle opted out, Unity's
        // gdpr.consent false, Tapjoy "0".
        consent("pub-1", "", false, "unityads", "vungle", "tapjoy");
        assertEquals(Vungle.Consent.OPTED_OUT, VungleConsent.getCurrentVungleConsent());
        assertEquals(false, new MetaData(context).get("gdpr.consent"));
        assertEquals("0", Tapjoy.getUserConsent());

        ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.PERSONALIZED);
        // VUNGLE matches regardless of case, and only the listed network takes the new consent;
        // Unity and Tapjoy keep the earlier values.
        consent("pub-1", "", true, "VUNGLE");

        assertEquals(Vungle.Consent.OPTED_IN, VungleConsent.getCurrentVungleConsent());
        assertEquals(false, new MetaData(context).get("gdpr.consent"));
        assertEquals("0", Tapjoy.getUserConsent());
    }
}
