/*
 * Drives whole-app scenarios on Launcher's host, where TimeUtil reads the looper's clock, so star
 * refills, alarms and notifications follow simulated time. start() launches and waits for the
 * lobby, and lobby() also closes every panel. restart() saves, destroys the activity and moves the
 * clock before starting again, so a later start sees only what was saved. Taps go through
 * Launcher.tap on shown texts or widget views, and tapEnds catches System.exit the way the run
 * test does. tearDown resets the static debug flag and the remote config instance, which would
 * otherwise carry over into later tests.
 */
package kr.lorriren.quizbtsglobal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemClock;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lorriren.DeviceIds;

import kr.lorriren.common.AppConfig;
import kr.lorriren.common.GameModes;
import kr.lorriren.core.AppCore;
import kr.lorriren.ui.SettingsScreen;
import kr.pridero.core.ImageAsset;
import kr.pridero.core.TimeUtil;
import kr.pridero.firebase.CFirebaseMessagingService;
import kr.pridero.ui.ImageButtonWidget;

/**
 * Settings, the lobby's prompts, the remote config, the star refill and its notification, and the
 * exit, from the start on the start command's host (TimeUtil on the looper's clock).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", instrumentedPackages = "kr.pridero.core.TimeUtil")
public class SettingsAndRefillTest {
    /**
     * One refill period in milliseconds, the unit that the looper's clock and the alarms use.
     */
    private static final long PERIOD = AppConfig.starRefillSec * 1000L;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Values put here are what the remote config fetch returns during the test.
     */
    private final FirebaseRemoteConfig server = FirebaseRemoteConfig.getInstance();
    private ActivityController<MainActivity> app;

    @After
    public void tearDown() throws Exception {
        if (null != app) app.pause().stop().destroy();
        Field debug = AppConfig.class.getDeclaredField("debug");
        debug.setAccessible(true);
        debug.set(null, false);
        Launcher.clearStatics(FirebaseRemoteConfig.class, "instance");
    }

    private UserProgress start() {
        app = Launcher.launch();
        assertTrue(Launcher.runUntilScene("Lobby", Launcher.START_LIMIT_MS));
        Launcher.run(500);
        return AppServices.getGameData();
    }

    /** The lobby with nothing open (the first start's guide closed). */
    private UserProgress lobby() {
        // Each back closes one panel; the loop stops when the panel manager is empty.
        start();
        while (0 < AppServices.getPanelManager().size()) back();
        return AppServices.getGameData();
    }

    /** A later start: the data saved, the activity gone, the clock moved on by awayMs. */
    private UserProgress restart(long awayMs) {
        // Saved first, because the new launch clears the app's statics and reads only the stored
        // file.
        AppServices.getAppCore().save();
        app.pause().stop().destroy();
        // The clock moves while no activity runs, as time spent away from the app.
        ShadowSystemClock.advanceBy(Duration.ofMillis(awayMs));
        return start();
    }

    /** Stars spent from star_max down to n, as starting quizzes does. */
    private static void spendTo(UserProgress user, int n) {
        // Starts from star_max and spends one star per useStar, so 8 down to 5 takes three calls
        // and the refill timer runs as it does after real play.
        user.setStars(GameConfig.getConfigValue(GameConfig.ConfigKey.star_max));
        while (n < user.getStars()) user.useStar();
    }

    private void back() {
        // onKeyUp is called directly, with no KeyEvent.
        app.get().onKeyUp(KeyEvent.KEYCODE_BACK, null);
        Launcher.run(300);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private List<String> screen() {
        return Launcher.texts(app.get());
    }

    private boolean shows(int id) {
        return screen().contains(s(id));
    }

    private String s(int id) {
        return context.getString(id);
    }

    private void tap(String text) {
        Launcher.tap(app.get(), text);
    }

    private void tap(View target) {
        Launcher.tap(app.get(), target);
    }

    /** Taps the text; true when the app then ends its process. */
    @SuppressWarnings("removal")
    private boolean tapEnds(String text) {
        // For this tap only, System.exit throws ProcessEnded instead of ending the JVM; the
        // manager is removed in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new Launcher.ProcessEnded();
            }
        });
        try {
            tap(text);
            return false;
        } catch (RuntimeException e) {
            if (!Launcher.ended(e)) throw e;
            // The activity is gone, so tearDown must not destroy it again.
            app = null;
            return true;
        } finally {
            System.setSecurityManager(null);
        }
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    private Notification notification(int id) {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    @Test
    public void settingsTogglesTheOptionsMailsTheDeveloperAndOpensTheGuide() {
        // Five stars out of eight, so there is a refill alarm for the notification toggle to
        // cancel and schedule.
        spendTo(lobby(), 5);
        MainActivity activity = app.get();
        tap(s(R.string.MenuSetting));
        // The settings popup is reached through private fields of the lobby view and its panel.
        SettingsScreen settings = ((MenuScreen) Launcher.get(((LobbyScene) Launcher.sceneNamed("Lobby")).lobbyView, "panel")).settingPopup;
        assertTrue(settings.isVisible());
        @SuppressWarnings("unchecked")
        List<ImageButtonWidget> toggles = (List<ImageButtonWidget>) Launcher.get(settings, "buttons");

        // Toggle 0 switches sound off: the store records it, the sfx_off text shows and its first
        // state image becomes SoundNone.png.
        tap(toggles.get(0).getView());
        assertFalse(AppServices.getDataStore().isSoundEnabled());
        assertTrue(shows(R.string.sfx_off));
        assertEquals("SoundNone.png", ((ImageAsset[]) Launcher.get(toggles.get(0), "stateImages"))[0].getName());
        back();

        // notification off cancels the refill alarm, on schedules it
        tap(toggles.get(2).getView());
        back();
        assertFalse(AppServices.getDataStore().isNotificationEnabled());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        tap(toggles.get(2).getView());
        assertTrue(shows(R.string.alarm_on));
        back();
        // Switched on again while stars are below the max, exactly one alarm is scheduled.
        assertEquals(1, alarms().getScheduledAlarms().size());

        // Toggle 3 logs an analytics event labelled with the device id and opens one panel.
        tap(toggles.get(3).getView());
        List<android.util.Pair<String, android.os.Bundle>> logged = FirebaseAnalytics.getInstance(context).getLoggedEvents();
        assertEquals(DeviceIds.getDeviceId(context), logged.get(logged.size() - 1).second.getString("label"));
        assertEquals(1, AppServices.getPanelManager().size());

        TextView mailButton = Launcher.shown(activity.getWindow().getDecorView(), new ArrayList<>()).stream()
                .filter(v -> s(R.string.send_to_dev).equals(v.getText().toString())).findFirst().get();
        // The mail button's left icon must be shorter than the button itself.
        assertTrue("the icon fits the button", mailButton.getCompoundDrawables()[0].getBounds().height() < mailButton.getHeight());
        tap(mailButton);
        // The mail is wrapped in a chooser; the SENDTO intent inside it carries the device model
        // in its text.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertArrayEquals(new String[] {"developer@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Model : "));

        back();
        assertFalse(settings.isVisible());
        // The options menu's setting item reopens the same popup.
        RoboMenu menu = new RoboMenu(activity);
        activity.onPrepareOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(activity.settingMenuId));
        Launcher.run(500);
        assertTrue(settings.isVisible());

        // The guide button closes settings and shows the guide's first page.
        tap(s(R.string.guide));
        assertFalse(settings.isVisible());
        assertTrue(shows(R.string.guide_welcome1));
    }

    @Test
    public void theFirstRunShowsTheGuidesPagesAndTheThirdLaunchAsksForAReviewUntilGiven() {
        start();
        // A first start shows the guide, not the review prompt.
        assertFalse(shows(R.string.ReqReview));
        for (int page : new int[] {R.string.guide_welcome2, R.string.guide_welcome3, R.string.guide_welcome4,
                R.string.guide_welcome5, R.string.guide_welcome6, R.string.guide_welcome7, R.string.guide_welcome8}) {
            // Each OK moves one page on, welcome2 through welcome8; the final OK closes the guide.
            tap(s(R.string.ok));
            assertTrue(shows(page));
        }
        tap(s(R.string.ok));
        assertEquals(0, AppServices.getPanelManager().size());

        // Set to 2 so that the restart counts launch 3, which shows the review prompt; the guide
        // is not shown again.
        AppServices.getDataStore().setLaunchCount(2);
        restart(0);
        assertTrue(shows(R.string.ReqReview));
        assertFalse(shows(R.string.guide_welcome1));
        tap(s(R.string.ok));
        // OK opens the app's store page and marks the review as given.
        assertEquals("market://details?id=kr.lorriren.quizbtsglobal",
                shadowOf(app.get()).getNextStartedActivity().getDataString());
        assertTrue(AppServices.getDataStore().isReviewed());

        // From 5 the next start counts 6, and once a review is given it is not asked for again.
        AppServices.getDataStore().setLaunchCount(5);
        restart(0);
        assertEquals(6, AppServices.getDataStore().getLaunchCount());
        assertFalse(shows(R.string.ReqReview));
    }

    @Test
    public void aNewerRemoteVersionShowsOnlyTheUpdateBoxWhoseOkOpensTheStoreAndExits() {
        // A remote version newer than the app's blocks the lobby with the update box alone.
        server.putServerValue("quizbtsglobal_version", 2);
        start();
        MainActivity activity = app.get();
        assertTrue(shows(R.string.need_update));
        assertFalse(shows(R.string.guide_welcome1));

        // OK starts the store page and ends the process; the page is read from the activity kept
        // before the tap.
        assertTrue(tapEnds(s(R.string.ok)));
        assertEquals("market://details?id=kr.lorriren.quizbtsglobal",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void theDebugBuildsCheatButtonOpensTheCheatDialog() throws Exception {
        // debug is static and is reset in tearDown.
        Field debug = AppConfig.class.getDeclaredField("debug");
        debug.setAccessible(true);
        debug.set(null, true);
        UserProgress user = lobby();

        tap("Cheat");
        tap("Star +5");
        // The cheat adds five stars to the first start's count.
        assertEquals(15, user.getStars());
    }

    @Test
    public void aFetchedNewerConfigVersionRewritesTheStoredCopyAnOlderOneDoesNot() {
        // Config version 4 is newer than the stored copy's, so the fetched star_max of 12 is
        // stored and shown as full, 12/12.
        server.putServerValue("config_version", 4);
        server.putServerValue("star_max", 12);
        start();
        assertEquals(12, AppServices.getAppCore().getJson(GameModes.DataType.EDT_CONFIG.getValue()).get("star_max"));
        assertTrue(screen().contains("12/12"));

        // Same version 4 with a new star_max: the live value becomes 20, but the stored copy keeps
        // 12 because it is rewritten only for a newer version.
        server.putServerValue("star_max", 20);
        restart(0);
        assertEquals(20, GameConfig.getConfigValue(GameConfig.ConfigKey.star_max));
        assertEquals(12, AppServices.getAppCore().getJson(GameModes.DataType.EDT_CONFIG.getValue()).get("star_max"));
    }

    @Test
    public void theTimerRefillsAStarEachPeriodUpToTheMaxAndCatchesUpAfterTimeAway() {
        UserProgress user = lobby();
        spendTo(user, 5);
        Launcher.run(1000);
        // The label shows stars over the max and a countdown just under a full period.
        assertTrue(screen().toString(), screen().stream().anyMatch(t -> t.startsWith("5/8\n29:5")));

        // Each period adds one star: 5 becomes 6.
        idle(PERIOD);
        assertEquals(6, user.getStars());
        // Three more periods would give 9, but the max stops it at 8.
        idle(3 * PERIOD);
        assertEquals(8, user.getStars());
        assertTrue(screen().contains("8/8"));

        spendTo(user, 5);
        // Away 2.5 periods: two stars come back (5 to 7), and the next is half a period off,
        // within 10 s.
        user = restart(PERIOD * 5 / 2);
        assertEquals(7, user.getStars());
        assertEquals(PERIOD / 2, user.getStarRefillTime() - TimeUtil.now(), 10_000);
    }

    @Test
    public void pausingSchedulesTheFullStarsNoticeUnlessFullOrTurnedOffAndResumingCancelsIt() {
        UserProgress user = lobby();
        spendTo(user, 5);
        // From 5 stars the next refill gives 6 and two more periods give 8, the max; the notice is
        // due one minute after that.
        long due = user.getStarRefillTime() + 2 * PERIOD + 60_000;
        app.pause();
        assertEquals(due, alarms().peekNextScheduledAlarm().triggerAtTime);
        app.resume();
        assertNull(alarms().peekNextScheduledAlarm());

        app.pause();
        // Runs past the due time while paused: the stars fill up and the alarm posts notification
        // 1000.
        idle(due - TimeUtil.now() + 1000);
        assertEquals(8, user.getStars());
        assertEquals(s(R.string.full_fill_star), notification(1000).extras.getString(Notification.EXTRA_TEXT));
        app.resume();

        app.pause();
        // Full stars need no notice, and with notifications off none is scheduled either.
        assertNull("stars full", alarms().peekNextScheduledAlarm());
        app.resume();
        spendTo(user, 5);
        AppServices.getDataStore().setNotificationEnabled(false);
        app.pause();
        assertNull("notifications off", alarms().peekNextScheduledAlarm());
    }

    @Test
    public void aPushMessageBecomesAnAlarmWhoseNotificationShowsAndAMalformedOneShowsNothing() {
        lobby();
        CFirebaseMessagingService service = Robolectric.buildService(CFirebaseMessagingService.class).create().get();
        // A message with no notification part schedules nothing.
        service.onMessageReceived(new RemoteMessage(Map.of("quiz", "new"), null));
        assertNull("data only", alarms().peekNextScheduledAlarm());

        // A notification whose data key is default rather than quiz shows nothing.
        service.onMessageReceived(new RemoteMessage(Map.of("default", "high"), new RemoteMessage.Notification("News", "A")));
        Launcher.run(1500);
        assertNull(notification(100));

        service.onMessageReceived(new RemoteMessage(Map.of("quiz", "new"), new RemoteMessage.Notification("News", "B")));
        // A quiz message schedules an alarm one second ahead, which then posts notification 100
        // with the message body.
        assertEquals(TimeUtil.now() + 1000, alarms().peekNextScheduledAlarm().triggerAtTime);
        Launcher.run(1500);
        assertEquals("B", notification(100).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void theExitBoxsOkRegistersTheReminderSavesAndEnds() {
        UserProgress user = lobby();
        spendTo(user, 5);
        // Back in the empty lobby opens the exit box.
        back();
        assertTrue(shows(R.string.exit_app));

        assertTrue(tapEnds(s(R.string.ok)));
        // The single alarm is the refill reminder for the five stars.
        assertEquals(1, alarms().getScheduledAlarms().size());
        AppCore saved = new AppCore();
        saved.load(context);
        // A fresh AppCore reading the file sees the five stars, so the exit saved before ending.
        assertEquals(5, saved.getJson(GameModes.DataType.EDT_USERINFO.getValue()).get("star"));
    }
}
