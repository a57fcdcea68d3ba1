/*
 * Hosts MainActivity under Robolectric for the command runner (the run test) and for the other
 * tests, which share its static helpers. launch() clears the app's static singletons and the two
 * printed-once sets, sets the clock and device state, then builds the activity. After that, time
 * moves only through step(), which answers pending sound loads, runs the main looper's clock and
 * gives background threads a moment to post back. Scene names, the sound pool and registered
 * scenes are read by reflection on private fields, so those names must match the engine classes.
 * Each command prints one line, followed by any activities it started and notifications that came
 * due.
 */
package kr.lorriren.quizbtsglobal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import kr.pridero.core.Kernel;
import kr.pridero.core.state.State;
import kr.pridero.sound.SoundManagerHolder;

/**
 * The start command: the host's part around MainActivity on a 1080 x 1920 px screen. It launches
 * the activity, runs its looper and clock, completes the sound pool's loads as a device would, and
 * plays the commands of the file named by -Dcommands (tap X Y, back, menu, wait MS, shot FILE.png,
 * quit), one line of output each. Without a file it waits for the lobby and saves
 * target/lobby.png. Run it with: mvn -B -q test -Dtest=Launcher [-Dcommands=FILE]
 * The device's clock starts at the time of day and runs only with the looper; the game reads it
 * through TimeUtil, instrumented here so that it reads that clock. Alarms fire when it reaches
 * them, and each notification the device then shows is printed. -Dremote.KEY=VALUE gives the
 * remote config's server a value.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", instrumentedPackages = "kr.pridero.core.TimeUtil")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    /**
     * Time slice for run and runUntilScene: run(120) takes steps of 50, 50 and 20 ms, answering
     * sound loads between slices.
     */
    static final long STEP_MS = 50;
    /**
     * Upper bound, in simulated milliseconds, for the lobby to appear after launch.
     */
    static final long START_LIMIT_MS = 30000;

    /** Sound files whose load the host has already answered. */
    static final Set<String> answeredSounds = new HashSet<>();

    /** Notifications already printed. */
    static final Set<Notification> shownNotifications = new HashSet<>();

    /**
     * Null after quit or once the app has ended its process; play then accepts only wait.
     */
    ActivityController<MainActivity> controller;

    @Test
    @SuppressWarnings("removal")
    public void run() throws Exception {
        // Without -Dcommands the run only waits and takes the lobby screenshot.
        String file = System.getProperty("commands", "");
        List<String> commands = new ArrayList<>();
        if (file.isEmpty()) {
            commands.add("wait 1000");
            commands.add("shot target/lobby.png");
        } else {
            for (String line : Files.readAllLines(new File(file).toPath())) {
                line = line.trim();
                // Blank lines and lines starting with # are skipped.
                if (!line.isEmpty() && !line.startsWith("#")) commands.add(line);
            }
        }

        // the remote config's server answers the values given as -Dremote.KEY=VALUE
        for (String key : System.getProperties().stringPropertyNames())
            if (key.startsWith("remote."))
                FirebaseRemoteConfig.getInstance().putServerValue(key.substring(7), System.getProperty(key));
        // Launched after the remote values are placed, so they are there from the app's first
        // start.
        controller = launch();
        // uptimeMillis follows the looper's simulated clock, so the reported start time is
        // simulated, not wall time.
        long started = SystemClock.uptimeMillis();
        boolean lobby = runUntilScene("Lobby", START_LIMIT_MS);
        System.out.println("start: MainActivity on " + screen() + ", scene " + scene()
                + (lobby ? " after " + (SystemClock.uptimeMillis() - started) + " ms" : " (the lobby did not come within "
                + START_LIMIT_MS + " ms)"));

        // the exit box ends the process (System.exit); a device would, this JVM reports it
        System.setSecurityManager(new SecurityManager() {
            // Every other check is allowed, so only System.exit changes behaviour.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // System.exit throws instead of stopping the JVM; the command loop recognises it
                // through ended().
                throw new ProcessEnded();
            }
        });
        try {
            for (String command : commands) {
                String done;
                // Taken before the command, because quit or a process end sets controller to null
                // while the activity's started intents still need reading.
                MainActivity before = null != controller ? controller.get() : null;
                try {
                    // Commands split on runs of whitespace, so extra spaces between arguments do
                    // no harm.
                    done = play(command.split("\\s+"));
                } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
                    // A missing argument raises ArrayIndexOutOfBoundsException and a bad number
                    // NumberFormatException; both become this reply instead of stopping the run.
                    done = "needs its numbers (tap X Y, wait MS) or a file name (shot FILE.png)";
                } catch (RuntimeException e) {
                    // Any other failure is rethrown unless it comes from the exit.
                    if (!ended(e)) throw e;
                    done = "the app ended its process";
                    controller = null;
                }
                System.out.println(command + ": " + done);
                // Drains, one by one, every start the command recorded on the activity; only those
                // with a non-negative request code get a cancelled result back.
                for (IntentForResult r; null != before && null != (r = shadowOf(before).getNextStartedActivityForResult()); ) {
                    System.out.println("  the app asks the device to open " + opened(r.intent));
                    // a screen started for a result (a leaderboard) is closed by its user at once
                    if (0 <= r.requestCode) shadowOf(before).receiveResult(r.intent, Activity.RESULT_CANCELED, null);
                }
                // Only notifications not printed before are listed, tracked in shownNotifications.
                for (Notification n : newNotifications())
                    System.out.println("  the device shows a notification: " + n.extras.getString(Notification.EXTRA_TITLE)
                            + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        } finally {
            System.setSecurityManager(null);
        }
    }

    /**
     * A SecurityException, so it is unchecked and can pass out of System.exit through the app's
     * code.
     */
    static class ProcessEnded extends SecurityException {
    }

    /**
     * Walks the whole cause chain, because the exit may reach the caller wrapped in another
     * exception.
     */
    static boolean ended(Throwable e) {
        for (Throwable t = e; null != t; t = t.getCause())
            if (t instanceof ProcessEnded) return true;
        return false;
    }

    String play(String[] c) throws IOException {
        // Null when the app is not running.
        MainActivity activity = null != controller ? controller.get() : null;
        // once the app has closed, the device's clock still runs
        if (null == activity && !"wait".equals(c[0])) return "the app is not running";
        switch (c[0]) {
            case "tap": {
                tap(activity, Float.parseFloat(c[1]), Float.parseFloat(c[2]));
                return "pressed and released at (" + c[1] + ", " + c[2] + "); scene " + scene();
            }
            case "back": {
                long now = SystemClock.uptimeMillis();
                // Down and up with the same time make one complete back press; run(500) then lets
                // the app react.
                activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
                activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
                run(500);
                return "back key pressed; scene " + scene();
            }
            case "menu": {
                // The options menu is built in a RoboMenu: onPrepareOptionsMenu fills it, then the
                // item with settingMenuId is selected as the options panel would select it.
                Menu menu = new RoboMenu(activity);
                activity.onPrepareOptionsMenu(menu);
                MenuItem item = menu.findItem(activity.settingMenuId);
                activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
                run(500);
                return "chose \"" + item.getTitle() + "\" in the options menu; scene " + scene();
            }
            case "wait": {
                // Wait works even with the app closed, so alarms and notifications can still come
                // due.
                long ms = Long.parseLong(c[1]);
                run(ms);
                return "ran " + ms + " ms; scene " + scene();
            }
            case "shot": {
                File out = new File(c[1]);
                // Creates missing parent folders, as for target/lobby.png.
                if (null != out.getParentFile()) out.getParentFile().mkdirs();
                View decor = activity.getWindow().getDecorView();
                // The bitmap takes the decor view's laid-out size, 1080 x 1920 in this screen
                // configuration.
                Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
                decor.draw(new Canvas(bitmap));
                try (FileOutputStream stream = new FileOutputStream(out)) {
                    // PNG is lossless, so the quality hint of 100 has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                }
                return "saved a " + bitmap.getWidth() + "x" + bitmap.getHeight() + " screenshot to " + out.getPath();
            }
            case "quit":
                // Runs the activity through pause, stop and destroy, as leaving the app would.
                controller.pause().stop().destroy();
                controller = null;
                return "activity closed";
            default:
                return "unknown command (tap X Y, back, menu, wait MS, shot FILE.png, quit)";
        }
    }

    /**
     * A finger's press and release; the pause after it keeps the next tap from counting as a
     * double tap.
     */
    static void tap(MainActivity activity, float x, float y) {
        // Both events share the down time, so the framework pairs them into one gesture held for
        // 100 ms.
        long down = SystemClock.uptimeMillis();
        touch(activity, down, MotionEvent.ACTION_DOWN, x, y);
        run(100);
        touch(activity, down, MotionEvent.ACTION_UP, x, y);
        run(500);
    }

    /** A finger on the middle of the view. */
    static void tap(MainActivity activity, View target) {
        int[] at = new int[2];
        target.getLocationInWindow(at);
        // Centre in window coordinates: a view at (100, 200) sized 300 x 90 is tapped at (250,
        // 245).
        tap(activity, at[0] + target.getWidth() / 2f, at[1] + target.getHeight() / 2f);
    }

    /** A finger on the topmost view showing the text. */
    static void tap(MainActivity activity, String text) {
        View target = null;
        // The last match is kept because shown() walks depth first, so views drawn later, above
        // earlier ones, come last.
        for (TextView v : shown(activity.getWindow().getDecorView(), new ArrayList<>()))
            if (text.equals(v.getText().toString())) target = v;
        // Fails with the list of every shown text.
        if (null == target) throw new AssertionError(text + " in " + texts(activity));
        tap(activity, target);
    }

    /** The text views the screen shows. */
    static List<TextView> shown(View v, List<TextView> out) {
        // isShown is false when the view or any ancestor is hidden, so text in closed panels is
        // skipped.
        if (v instanceof TextView && v.isShown()) out.add((TextView) v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) shown(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    /** Every text the screen shows. */
    static List<String> texts(MainActivity activity) {
        List<String> texts = new ArrayList<>();
        for (TextView v : shown(activity.getWindow().getDecorView(), new ArrayList<>())) texts.add(v.getText().toString());
        return texts;
    }

    static void touch(MainActivity activity, long downTime, int action, float x, float y) {
        // The event time is now while downTime stays that of the press; the event is recycled once
        // dispatched.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
    }

    static String screen() {
        DisplayMetrics m = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        return "a " + m.widthPixels + "x" + m.heightPixels + " px screen";
    }

    //---------------------------------------------------------------------------------------------
    // the host, shared with the tests
    //---------------------------------------------------------------------------------------------

    /**
     * Starts MainActivity as a new process on a device would: Robolectric keeps the static fields
     * of an earlier test in the same JVM, so the app's singletons are cleared first, and the
     * device has an ANDROID_ID (Robolectric's is unset).
     */
    static ActivityController<MainActivity> launch() {
        // Otherwise these statics would still hold the previous test's engine objects.
        clearStatics(Kernel.class, "instance", "device", "resourceManager", "sceneManager", "permissionManager",
                "externalLinks", "dataLoader");
        clearStatics(AppServices.class, "instance");
        clearStatics(SoundManagerHolder.class, "instance");
        // Every sound and notification counts as new again for this start.
        answeredSounds.clear();
        shownNotifications.clear();
        // the device's clock reads the time of day; its alarms fire when it passes them
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // With auto scheduling, alarms fire when the looper's clock reaches them.
        ShadowAlarmManager.setAutoSchedule(true);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                "3a5f0c9e7d21b648");
        // setup runs create, start and resume and makes the activity visible.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Runs the looper and the clock for ms, answering the sound pool on the way. */
    static void run(long ms) {
        // The last slice is whatever remains, so exactly ms is run.
        for (long t = 0; t < ms; t += STEP_MS) step(Math.min(STEP_MS, ms - t));
    }

    /** Runs until the named scene is the current one, for at most limitMs; true when it is. */
    static boolean runUntilScene(String name, long limitMs) {
        for (long t = 0; t < limitMs; t += STEP_MS) {
            // Checked before each step, so a scene that is already current costs no time.
            if (name.equals(scene())) return true;
            step(STEP_MS);
        }
        // One last check after the final step within the limit.
        return name.equals(scene());
    }

    static void step(long ms) {
        answerSoundLoads();
        // Advances the clock by ms and runs everything that comes due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        // background tasks (the preload, the data file) run on real threads
        try {
            // A real-time pause so that background threads can post their results back.
            Thread.sleep(2);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Runs what they posted without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The device's part of SoundPool.load: each requested file finishes loading. The engine loads
     * a sound asset from its copy under the cache folder.
     */
    static void answerSoundLoads() {
        // Reads soundPool on the sound manager, then the SoundPool and the soundIds map inside
        // that; until the first is set there is nothing to answer.
        Object poolManager = get(SoundManagerHolder.getSoundManager(), "soundPool");
        if (null == poolManager) return;
        SoundPool pool = (SoundPool) get(poolManager, "soundPool");
        Map<?, ?> ids = (Map<?, ?>) get(poolManager, "soundIds");
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        // The keys are copied so the map can change while loads are reported; the set answers each
        // asset only once per launch, by its path under the cache folder.
        for (Object asset : new ArrayList<>(ids.keySet())) {
            if (answeredSounds.add((String) asset))
                shadowOf(pool).notifyPathLoaded(new File(cache, (String) asset).getPath(), true);
        }
    }

    /** What an intent the app started opens; for a chooser, the intent it offers. */
    static String opened(Intent i) {
        // A chooser carries the real intent in EXTRA_INTENT, so that intent is unwrapped first.
        if (null != i.getParcelableExtra(Intent.EXTRA_INTENT)) i = i.getParcelableExtra(Intent.EXTRA_INTENT);
        String[] to = i.getStringArrayExtra(Intent.EXTRA_EMAIL);
        // An email shows recipients, subject and text; any other intent gets its extras appended,
        // such as a leaderboard id.
        return i.getAction() + (null != i.getData() ? " " + i.getData() : "") + (null == to ? "" : " to "
                + String.join(", ", to) + ", subject " + i.getStringExtra(Intent.EXTRA_SUBJECT) + ", text:\n"
                + i.getStringExtra(Intent.EXTRA_TEXT)) + (null == to && null != i.getExtras() ? " " + i.getExtras() : "");
    }

    /** The notifications the device shows that were not printed yet. */
    static List<Notification> newNotifications() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(
                Context.NOTIFICATION_SERVICE);
        List<Notification> posted = new ArrayList<>();
        // add is false for a notification already printed, so each is returned only once.
        for (Notification n : shadowOf(nm).getAllNotifications())
            if (shownNotifications.add(n)) posted.add(n);
        return posted;
    }

    /** The name of the current scene, or "" before the first. */
    static String scene() {
        // The scene manager keeps the current scene behind a WeakReference; a missing or cleared
        // reference counts as no scene.
        WeakReference<?> current = (WeakReference<?>) get(Kernel.getSceneManager(), "currentState");
        State state = null != current ? (State) current.get() : null;
        return null != state ? state.getName() : "";
    }

    /** The scene registered under name. */
    static State sceneNamed(String name) {
        // Null when no scene is registered under that name.
        return (State) ((Map<?, ?>) get(Kernel.getSceneManager(), "states")).get(name);
    }

    static Object get(Object target, String name) {
        try {
            // Searches superclasses too; reflection failures become IllegalStateException, so
            // callers need no checked exceptions.
            Field f = findField(target.getClass(), name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void clearStatics(Class<?> cls, String... names) {
        try {
            for (String name : names) {
                // Only fields declared on cls itself; each is set to null, which requires it to be
                // static.
                Field f = cls.getDeclaredField(name);
                f.setAccessible(true);
                f.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static Field findField(Class<?> cls, String name) throws NoSuchFieldException {
        for (Class<?> c = cls; null != c; c = c.getSuperclass()) {
            try {
                // The nearest declaration wins, so a subclass field hides one of the same name
                // further up.
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        // Reached only when no class in the chain declares the field.
        throw new NoSuchFieldException(name);
    }
}
