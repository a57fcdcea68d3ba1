/*
 * Checks TapjoyManager and TapjoyOfferwall under Robolectric by recording every TapjoyEvent the
 * Kernel delivers as its name and arg1. setUp connects a manager to a fresh activity and drains
 * the main looper, so each test starts connected with nothing recorded. Tapjoy.awardCurrency sets
 * the balance the manager then fetches or spends.
 */
package com.lorriren;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.tapjoy.Tapjoy;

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

import kr.pridero.core.Kernel;
import kr.pridero.core.events.EventMessage;

@RunWith(RobolectricTestRunner.class)
public class TapjoyTest {
    private final List<String> seen = new ArrayList<>();
    private final Observer recorder = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            EventMessage m = (EventMessage) arg;
            for (TapjoyEvent e : TapjoyEvent.values())
                if (e.getValue() == m.id) seen.add(e.name() + ":" + m.arg1);
        }
    };
    private TapjoyManager tapjoy;

    @Before
    public void setUp() {
        Kernel.getInstance().addObserver(recorder);
        tapjoy = new TapjoyManager("key", "user", false);
        tapjoy.connect(Robolectric.buildActivity(Activity.class).setup().get());
        idle();
    }

    @After
    public void tearDown() {
        Kernel.getInstance().deleteObserver(recorder);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void onlyAPositiveBalanceIsPostedAndSpendingPostsTheAmountOrZero() {
        // Connecting with a zero balance posts no balance event.
        assertEquals(List.of(), seen);
        Tapjoy.awardCurrency(5);
        tapjoy.fetchCurrencyBalance();
        idle();
        tapjoy.spendCurrency(5);
        idle();
        // Only 5 were there and all were spent, so this spend reports 0.
        tapjoy.spendCurrency(3);
        idle();

        assertEquals(List.of("EADTAP_HAS_BALANCE:5", "EADTAP_SPENDED:5", "EADTAP_SPENDED:0"), seen);
    }

    @Test
    public void aClosedOfferwallFetchesTheBalanceAgain() {
        TapjoyOfferwall offerwall = new TapjoyOfferwall(tapjoy);
        offerwall.requestPlacement("offerwall");
        // Awarded before idle, so the balance fetched after the wall closes is already 2.
        Tapjoy.awardCurrency(2);
        idle();
        tapjoy.spendCurrency(2);
        idle();

        // Show and close carry 0 in arg1; the fetch after closing posts the balance, which the
        // spend then uses.
        assertEquals(List.of("EADTAP_OFFERWALL_SHOW:0", "EADTAP_OFFERWALL_CLOSE:0", "EADTAP_HAS_BALANCE:2", "EADTAP_SPENDED:2"), seen);
    }
}
