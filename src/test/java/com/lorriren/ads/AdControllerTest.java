/*
 * Tests the interstitial, banner and rewarded ad controllers under Robolectric through the AdEvent
 * messages they post on the Kernel. The recorder writes each as name:arg1:arg2, adding the
 * controller's name when data is a String, and keeps JsonStore payloads aside in rewards. Loads,
 * shows and destroys finish on the main looper, so assertions follow idle; some tests call the
 * listener factories and reportReward directly to reach callbacks without a loaded ad.
 */
package com.lorriren.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.lorriren.ads.common.AdEvent;
import com.lorriren.ads.common.BannerSizes;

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

import kr.pridero.core.JsonStore;
import kr.pridero.core.Kernel;
import kr.pridero.core.events.EventMessage;

@RunWith(RobolectricTestRunner.class)
public class AdControllerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> seen = new ArrayList<>();
    private final List<JsonStore> rewards = new ArrayList<>();
    private final Observer recorder = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            EventMessage m = (EventMessage) arg;
            for (AdEvent e : AdEvent.values()) {
                if (e.getValue() != m.id) continue;
                if (m.data instanceof JsonStore) rewards.add((JsonStore) m.data);
                seen.add(e.name() + ":" + m.arg1 + ":" + m.arg2 + (m.data instanceof String ? ":" + m.data : ""));
            }
        }
    };

    @Before
    public void setUp() {
        Kernel.getInstance().addObserver(recorder);
    }

    @After
    public void tearDown() {
        Kernel.getInstance().deleteObserver(recorder);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anInterstitialLoadsShowsAndIsDestroyedThroughItsMessages() {
        InterstitialAdController full = new InterstitialAdController(context);
        full.setAdUnitId("full");
        full.load();
        // Load only posts its work, so nothing is seen until the looper runs.
        assertTrue(seen.isEmpty());
        idle();
        assertTrue(full.isLoaded());

        full.show(true);
        idle();
        full.requestDestroy();
        // A load after requestDestroy posts no event and leaves the ad unloaded.
        full.load();
        idle();

        // On EAD_LOADED arg1 is 1 for success; open and close carry zeros.
        assertEquals(List.of("EAD_LOADED:1:0:Full", "EAD_OPENED:0:0:Full", "EAD_CLOSED:0:0:Full"), seen);
        assertFalse(full.isLoaded());
    }

    @Test
    public void listenerCallbacksBecomeAdEvents() {
        InterstitialAdController full = new InterstitialAdController(context);
        // The field is set directly so the failure can be seen clearing it.
        full.loaded = true;
        // AdRequest.ERROR_CODE_NO_FILL is 3, which arrives in arg2 with arg1 0 for failure.
        full.createListener().onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        full.createListener().onAdLeftApplication();

        assertFalse(full.isLoaded());
        assertEquals(List.of("EAD_LOADED:0:3:Full", "EAD_LEFT_APP:0:0:Full"), seen);
    }

    @Test
    public void aBannerIsShownInItsContainerAndDetachedWhenDestroyed() {
        FrameLayout container = new FrameLayout(context);
        BannerAdController banner = new BannerAdController(context, container, BannerSizes.BannerType.EAB_BANNER_SMART);
        banner.setAdUnitId("banner");
        banner.show(true);
        idle();
        assertEquals(1, container.getChildCount());
        assertEquals(1080.0f, banner.getSize().x, 0.5f);

        banner.requestDestroy();
        // The ad view is removed from the container only once the looper runs.
        idle();

        assertEquals(0, container.getChildCount());
        // Destroying the banner posts no event of its own.
        assertEquals(List.of("EAD_LOADED:1:0:Banner"), seen);
    }

    @Test
    public void aSecondAdUnitIdGivesTheInterstitialAndTheBannerANewAd() {
        InterstitialAdController full = new InterstitialAdController(context);
        full.setAdUnitId("full");
        // Only the last id counts: the load posts a single success.
        full.setAdUnitId("full2");
        full.load();
        FrameLayout container = new FrameLayout(context);
        BannerAdController banner = new BannerAdController(context, container, BannerSizes.BannerType.EAB_BANNER_SMART);
        banner.setAdUnitId("banner");
        banner.show(true);
        idle();
        banner.setAdUnitId("banner2");
        // Showing again after a new id loads a second banner that takes the old one's place, so
        // the container still has one child.
        banner.show(true);
        idle();

        assertTrue(full.isLoaded());
        assertEquals(1, container.getChildCount());
        assertEquals(List.of("EAD_LOADED:1:0:Full", "EAD_LOADED:1:0:Banner", "EAD_LOADED:1:0:Banner"), seen);
    }

    @Test
    public void aWatchedVideoReportsItsRewardOnClose() {
        RewardedAdController video = new RewardedAdController(context);
        video.setAdUnitId("video");
        video.load();
        idle();
        video.show(true);
        idle();

        // The reward event has no name suffix because its data is a JsonStore, whose name, type
        // and amout fields are checked below.
        assertEquals(List.of("EAD_LOADED:1:0:Video", "EAD_OPENED:0:0:Video", "EAD_START:0:0:Video", "EAD_RECV_REWARD:1:0"), seen);
        assertEquals("Video", rewards.get(0).getString("name"));
        assertEquals("coin", rewards.get(0).getString("type"));
        assertEquals(1, rewards.get(0).get("amout"));
    }

    @Test
    public void aRewardCountsUnlessItHasNeitherTypeNorAmount() {
        RewardedAdController video = new RewardedAdController(context);
        // A close without a reward reports arg1 0.
        video.createRewardedListener().onRewardedVideoAdClosed();
        video.reportReward("", 5);
        // A type without an amount, or an amount without a type, still counts as 1.
        video.reportReward("coin", 0);

        assertEquals(List.of("EAD_RECV_REWARD:0:0", "EAD_RECV_REWARD:1:0", "EAD_RECV_REWARD:1:0"), seen);
    }

    @Test
    public void onlyUnconsentedGdprRequestsAskForNonPersonalizedAds() {
        InterstitialAdController full = new InterstitialAdController(context);
        full.setConsent(true, false);
        // npa is "1" only when the first flag is set and the second is clear; otherwise the extras
        // bundle lacks the key.
        assertEquals("1", full.buildAdRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        full.setConsent(true, true);
        assertNull(full.buildAdRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        full.setConsent(false, false);
        assertNull(full.buildAdRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }
}
