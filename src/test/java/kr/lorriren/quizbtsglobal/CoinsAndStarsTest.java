/*
 * Drives the whole app under Robolectric: Launcher starts MainActivity, runs it until the Lobby
 * scene and taps on-screen texts, while the tests read the user's progress from AppServices and
 * push app events through the Kernel. A recorder on the Kernel notes consent updates and ad loads
 * and opens by controller name, so the order of startup ad work can be checked. Each test starts
 * from a fresh launch with the first start's 500 coins and 10 stars; payments, Tapjoy balance and
 * TNK points are set through IabHelper.setPaid, Tapjoy.awardCurrency and TnkPointManager.addPoints
 * before the taps.
 */
package kr.lorriren.quizbtsglobal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.billing.iab.IabHelper;
import com.lorriren.ads.common.AdEvent;
import com.lorriren.tnk.TnkPointManager;
import com.lorriren.tnk.event.TnkEvent;
import com.tapjoy.Tapjoy;

import kr.lorriren.common.AppEvent;
import kr.lorriren.common.UiTags;
import kr.pridero.core.Kernel;
import kr.pridero.core.TimeUtil;
import kr.pridero.core.events.EventMessage;

/**
 * Coins and stars from the lobby's taps: the shop's star and coin tabs, the rewarded video, the
 * two offerwalls, the banner, the full-screen ad and the consent they wait for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class CoinsAndStarsTest {
    private ActivityController<MainActivity> app;
    private final List<String> seen = new ArrayList<>();
    /**
     * data is the controller's name, giving entries such as "loaded Full" or "loaded Video".
     */
    private final Observer recorder = (o, arg) -> {
        EventMessage m = (EventMessage) arg;
        if (AdEvent.EAD_GDPR_UPDATED.getValue() == m.id) seen.add("consent");
        else if (AdEvent.EAD_LOADED.getValue() == m.id || AdEvent.EAD_OPENED.getValue() == m.id)
            seen.add((AdEvent.EAD_LOADED.getValue() == m.id ? "loaded " : "opened ") + m.data);
    };

    @After
    public void tearDown() {
        // A test that launched nothing leaves app null.
        if (null != app) app.pause().stop().destroy();
    }

    /** The lobby after the first start (500 coins, 10 stars); the ads' events recorded from the start. */
    private UserProgress lobby() {
        app = Launcher.launch();
        // Attached before the scenes run, so consent and the first ad loads are caught.
        Kernel.getInstance().addObserver(recorder);
        assertTrue(Launcher.runUntilScene("Lobby", Launcher.START_LIMIT_MS));
        Launcher.run(500);
        closeAll();
        return AppServices.getGameData();
    }

    /** Back until no panel is open (the first start opens the guide). */
    private void closeAll() {
        // Each back press is given 300 ms to close a panel before the count is read again.
        while (0 < AppServices.getPanelManager().size()) {
            app.get().onKeyUp(KeyEvent.KEYCODE_BACK, null);
            Launcher.run(300);
        }
    }

    private List<String> screen() {
        return Launcher.texts(app.get());
    }

    private void tap(String text) {
        Launcher.tap(app.get(), text);
    }

    private String s(int id, Object... args) {
        return app.get().getString(id, args);
    }

    private boolean waitOpen() {
        return null != AppServices.getPanelManager().findByName(UiTags.WAIT);
    }

    @Test
    public void noStarsBoxOpensTheShopWhoseStarTabBuysStarsWithCoinsUntilTooFew() {
        UserProgress user = lobby();
        user.setCoin(700);
        user.setStars(0);
        user.setStarRefillTime(TimeUtil.now() + 600000);
        // The refresh event redraws the bars with the counts set directly on the user.
        Kernel.getInstance().sendEvent(AppEvent.EAPP_REFRESH_COIN.getValue());
        tap(s(R.string.MenuStage));
        tap(s(R.string.charging));
        tap(s(R.string.star));
        tap("+5 " + s(R.string.star) + "  /  500 " + s(R.string.coin));
        // 700 - 500 = 200 coins, and 0 + 5 = 5 stars.
        assertEquals(200, user.getCoin());
        assertEquals(5, user.getStars());
        // both bars, the lobby's and the shop's, show the new counts
        assertEquals(2, screen().stream().filter(t -> t.equals("200")).count());
        // The star text goes on after 5/8, so only its start is matched.
        assertEquals(2, screen().stream().filter(t -> t.startsWith("5/8")).count());

        tap("+5 " + s(R.string.star) + "  /  500 " + s(R.string.coin));
        // 200 coins are fewer than the 500 asked, so the shop says more coins are needed and
        // nothing changes.
        assertTrue(screen().contains(s(R.string.need_coin)));
        assertEquals(200, user.getCoin());
        assertEquals(5, user.getStars());
    }

    @Test
    public void coinPacksAreGrantedOnceWhenPaidAndNotAtAllWhenUnpaid() {
        // paid before the start: the lobby's inventory check consumes it and grants it once
        IabHelper.setPaid("coin_3000_consumable");
        app = Launcher.launch();
        assertTrue(Launcher.runUntilScene("Lobby", Launcher.START_LIMIT_MS));
        // Time for the inventory check to consume the paid pack and show its reward.
        Launcher.run(3000);
        assertTrue(screen().contains("+3000 " + s(R.string.ad_received_coin)));
        closeAll();
        Launcher.run(2000);
        UserProgress user = AppServices.getGameData();
        // 500 first-start coins plus the 3000 pack.
        assertEquals(3500, user.getCoin());

        tap(s(R.string.shop_title));
        // The label groups thousands, while the reward text below shows the plain number.
        tap("+1,000 " + s(R.string.coin));
        assertTrue(screen().contains(s(R.string.purchase_failed)));
        assertEquals(3500, user.getCoin());
        tap(s(R.string.ok));

        IabHelper.setPaid("coin_1000_consumable");
        tap("+1,000 " + s(R.string.coin));
        assertTrue(screen().contains("+1000 " + s(R.string.ad_received_coin)));
        tap(s(R.string.ok));
        // 3500 + 1000 = 4500, shown as 4,500 on both bars.
        assertEquals(4500, user.getCoin());
        assertEquals(2, screen().stream().filter(t -> t.equals("4,500")).count());
    }

    @Test
    public void rewardedVideoPaysItsAmountThenWaitsRewardAdSecAndReloads() {
        UserProgress user = lobby();
        tap(s(R.string.reward_coin));
        tap(s(R.string.reward_video));
        assertTrue(screen().contains("+200 " + s(R.string.ad_received_coin)));
        tap(s(R.string.ok));
        // 500 + 200 from the video.
        assertEquals(700, user.getCoin());
        assertTrue(screen().contains("700"));
        assertTrue(AppServices.getAdManager().isVideoReady());

        // inside reward_ad_sec (600 s) a tap only tells the wait
        tap(s(R.string.reward_video));
        // The remaining wait is shown as mm:ss; just under 600 s are left, so 09:59. The screen
        // list is the failure message.
        assertTrue(screen().toString(), screen().contains(s(R.string.reward_ad_wait, "09:59")));
        assertEquals(700, user.getCoin());
    }

    @Test
    public void tapjoyBalanceIsSpentAsCoinsAndTheWaitPanelAlwaysCloses() {
        UserProgress user = lobby();
        tap(s(R.string.reward_coin));
        tap(s(R.string.reward_tapjoy));
        // zero balance: the wall opens and closes, nothing is granted
        assertFalse(waitOpen());
        assertEquals(500, user.getCoin());
        // No reward dialog opens, so no OK button.
        assertFalse(screen().contains(s(R.string.ok)));

        Tapjoy.awardCurrency(300);
        tap(s(R.string.reward_tapjoy));
        assertTrue(screen().contains("+300 " + s(R.string.ad_received_coin)));
        assertFalse(waitOpen());
        // 500 + 300, and the wait panel is closed again.
        assertEquals(800, user.getCoin());
    }

    @Test
    public void tnkPointsAreWithdrawnAsCoinsWhenTheWallClosesAndAFailureClosesTheWaitPanel() {
        UserProgress user = lobby();
        TnkPointManager.addPoints(150);
        tap(s(R.string.reward_coin));
        tap(s(R.string.reward_tnk));
        assertTrue(screen().contains("+150 " + s(R.string.ad_received_coin)));
        assertFalse(waitOpen());
        assertEquals(650, user.getCoin());

        Kernel.getInstance().sendEvent(AppEvent.EAPP_UI_SHOW_WAIT.getValue());
        assertTrue(waitOpen());
        // A failure from the TNK wall alone closes the wait panel.
        Kernel.getInstance().sendEvent(TnkEvent.EADT_REWARD_FAILED.getValue());
        assertFalse(waitOpen());
    }

    @Test
    public void consentComesFirstThenBannerAndFullAdsShowAsAsked() {
        UserProgress user = lobby();
        // the full and the video ad load only once consent is known
        assertTrue(seen.toString(), seen.indexOf("consent") >= 0);
        // indexOf gives -1 for a missing load, which also fails these comparisons.
        assertTrue(seen.toString(), seen.indexOf("consent") < seen.indexOf("loaded Full"));
        assertTrue(seen.toString(), seen.indexOf("consent") < seen.indexOf("loaded Video"));

        // The banner controller, its layout and the inner ad view are fetched by field name
        // through Launcher.get.
        Object banner = Launcher.get(AppServices.getAdManager(), "banner");
        FrameLayout layout = (FrameLayout) Launcher.get(banner, "bannerLayout");
        Object adView = Launcher.get(Launcher.get(banner, "adView"), "adView");
        Kernel.getInstance().sendEvent(AppEvent.EAPP_SHOW_AD_BANNER.getValue(), 1);
        Launcher.run(500);
        assertEquals(View.VISIBLE, layout.getVisibility());
        // The xxhdpi 360 x 640 dp screen is 1080 x 1920 px, so a banner at the bottom centre ends
        // at 1920 with its middle at 540.
        assertEquals(1920, layout.getBottom());
        assertEquals(540, (layout.getLeft() + layout.getRight()) / 2);
        app.pause();
        // Pausing and resuming the activity is passed on to the ad view.
        assertEquals(true, Launcher.get(adView, "paused"));
        app.resume();
        assertEquals(false, Launcher.get(adView, "paused"));
        Kernel.getInstance().sendEvent(AppEvent.EAPP_SHOW_AD_BANNER.getValue(), 0);
        Launcher.run(500);
        // Hiding keeps the layout in place as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, layout.getVisibility());

        // 100 ad points show the full ad; opening resets them; closing loads the next one
        user.setAdPoint(100);
        seen.clear();
        AppServices.getAdManager().showFullIfPointsReached();
        Launcher.run(500);
        // Only the full ad's events are compared; the others may come in between.
        seen.removeIf(e -> !e.endsWith("Full"));
        assertEquals(List.of("opened Full", "loaded Full"), seen);
        assertEquals(0, user.getAdPoint());
        // The show leaves no wait panel open.
        assertNull(AppServices.getPanelManager().findByName(UiTags.WAIT));
    }
}
