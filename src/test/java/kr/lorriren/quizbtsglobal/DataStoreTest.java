/*
 * Checks the app's storage and its timer through the events the Kernel sends to its observers. A
 * recorder observer collects the id of every EventMessage the Kernel sends. Each test attaches it,
 * and tearDown detaches it so the static Kernel does not keep adding to a finished test's list.
 * The first test saves through one AppCore, reads the file back through a fresh one, then reloads
 * the first so that an unsaved change is dropped. The second test drives TimerManager only by
 * running the main looper's clock.
 */
package kr.lorriren.quizbtsglobal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.lorriren.common.AppEvent;
import kr.lorriren.common.GameModes;
import kr.lorriren.core.AppCore;
import kr.pridero.core.Kernel;
import kr.pridero.core.events.Event;
import kr.pridero.core.events.EventMessage;

@RunWith(RobolectricTestRunner.class)
public class DataStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Integer> seen = new ArrayList<>();
    private final Observer recorder = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            // Every notification is expected to carry an EventMessage; any other argument fails
            // this cast and with it the test.
            seen.add(((EventMessage) arg).id);
        }
    };

    @After
    public void tearDown() {
        Kernel.getInstance().deleteObserver(recorder);
    }

    @Test
    public void savedRecordsAreReadBackAndUnsavedChangesAreNot() {
        Kernel.getInstance().addObserver(recorder);
        AppCore store = AppServices.getAppCore();
        OptionStore options = AppServices.getDataStore();
        store.load(context);
        store.init();
        // load and init post their completion on the main looper, so it must run before the list
        // is checked; exactly one EAPP_DBLOAD_DONE is expected.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(AppEvent.EAPP_DBLOAD_DONE.getValue()), seen);

        options.setLaunchCount(3);
        options.setSoundEnabled(false);
        AppServices.getGameData().setCoin(1234);
        store.save();
        // Set after save, so this 4 must not survive the reload below, which expects 3.
        options.setLaunchCount(4);

        AppCore fresh = new AppCore();
        fresh.load(context);
        assertEquals(1234, fresh.getJson(GameModes.DataType.EDT_USERINFO.getValue()).get("coin"));

        store.load(context);
        store.init();
        assertEquals(3, options.getLaunchCount());
        assertFalse(options.isSoundEnabled());
        assertEquals(1234, AppServices.getGameData().getCoin());
    }

    @Test
    public void theTimerSendsUpdatesAtItsIntervalOnceStarted() {
        Kernel.getInstance().addObserver(recorder);
        TimerManager timer = new TimerManager();
        timer.setInterval(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(seen.isEmpty());

        timer.start();
        timer.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Two 500 ms intervals in 1000 ms give two updates, so the second start must not add a
        // second schedule.
        assertEquals(List.of(Event.EEV_UPDATE.getValue(), Event.EEV_UPDATE.getValue()), seen);
    }
}
