/*
 * Runs BillingManager under Robolectric and checks the events it posts through the Kernel
 * singleton, which a recorder observer turns into strings in seen. Work is posted to the main
 * looper, so each step is followed by idle before its result is asserted. IabHelper.setPaid
 * decides which sku the purchase flow finds paid.
 */
package com.billing.iab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kr.pridero.core.JsonStore;
import kr.pridero.core.Kernel;
import kr.pridero.core.events.EventMessage;
import kr.pridero.core.events.IabEvent;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
    private final List<String> seen = new ArrayList<>();
    private final Observer recorder = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            EventMessage m = (EventMessage) arg;
            if (IabEvent.EIAB_SETUP.getValue() == m.id) seen.add("setup");
            else if (IabEvent.EIAB_PURCHASE.getValue() == m.id) {
                JsonStore data = (JsonStore) m.data;
                // A purchase event carries a JsonStore: no errmsg means success and records the
                // sku, otherwise the error text.
                seen.add(data.isNull("errmsg") ? "paid " + data.getString("sku") : "failed " + data.getString("errmsg"));
            }
        }
    };
    private BillingManager billing;

    @Before
    public void setUp() {
        Kernel.getInstance().addObserver(recorder);
        // The recorder is attached before the manager is built so nothing posted from construction
        // on is missed.
        billing = new BillingManager(Robolectric.buildActivity(Activity.class).setup().get(), "payload");
    }

    @After
    public void tearDown() {
        // The Kernel outlives the test, so a recorder left attached would record the next test's
        // events too.
        Kernel.getInstance().deleteObserver(recorder);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anUnpaidPurchaseFailsAndACancelledOneIsReported() {
        billing.startSetup("key", false);
        idle();
        assertFalse(billing.hasOwnedItems());

        JsonStore item = new JsonStore("");
        item.put("pid", "coin_consumable");
        billing.launchPurchaseFlow(item);
        idle();
        // A request code other than the purchase flow's 1001 is not handled; 1001 is, and its
        // cancel is reported as a failure even after the unpaid one.
        assertFalse(billing.handleActivityResult(7, Activity.RESULT_CANCELED, null));
        assertTrue(billing.handleActivityResult(1001, Activity.RESULT_CANCELED, null));
        idle();

        assertEquals(List.of("setup", "failed Purchase not paid", "failed User canceled"), seen);
    }

    @Test
    public void anOwnedPaidItemIsConsumedAndDelivered() {
        IabHelper.setPaid("coin_consumable");
        billing.startSetup("key", false);
        idle();
        assertTrue(billing.hasOwnedItems());

        billing.consumeOwnedItems();
        idle();

        assertFalse(billing.hasOwnedItems());
        assertEquals(List.of("setup", "paid coin_consumable"), seen);
    }
}
