/*
 * Checks the Kernel singleton's event delivery and StateManager's scene switching. The Robolectric
 * main looper runs posted work only when idled. Everything is recorded into seen: the recorder
 * writes each EventMessage as id:arg1:arg2:data, and Scene writes its enter and exit calls. The
 * recorder is added to the shared Kernel inside the test and removed in tearDown, so it does not
 * linger into other tests.
 */
package kr.pridero.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.pridero.core.events.EventMessage;
import kr.pridero.core.state.State;
import kr.pridero.core.state.StateManager;

@RunWith(RobolectricTestRunner.class)
public class KernelTest {
    private final List<String> seen = new ArrayList<>();
    private final Observer recorder = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            EventMessage m = (EventMessage) arg;
            seen.add(m.id + ":" + m.arg1 + ":" + m.arg2 + ":" + m.data);
        }
    };

    @After
    public void tearDown() {
        Kernel.getInstance().deleteObserver(recorder);
    }

    @Test
    public void sendEventDeliversAtOnceAndPostEventThroughTheLooper() {
        Kernel.getInstance().addObserver(recorder);

        Kernel.getInstance().sendEvent(7, 1, 2, "now");
        Kernel.getInstance().postEvent(8, 3);
        // Only the synchronous sendEvent is seen here; postEvent runs once the looper idles.
        assertEquals(List.of("7:1:2:now"), seen);

        shadowOf(Looper.getMainLooper()).idle();
        // postEvent with two arguments leaves arg2 at 0 and data null, which records as
        // "8:3:0:null".
        assertEquals(List.of("7:1:2:now", "8:3:0:null"), seen);
    }

    class Scene extends State {
        Scene(String name) { super(name); }
        @Override public void onEnter() { seen.add("enter " + name); }
        @Override public void onExit() { seen.add("exit " + name); }
        @Override public void update(Observable o, Object arg) { }
    }

    @Test
    public void sceneChangeExitsTheOldSceneBeforeEnteringTheNew() {
        StateManager scenes = new StateManager();
        scenes.addState(new Scene("Load"));
        scenes.addState(new Scene("Lobby"));

        scenes.requestState("Load");
        // An unknown name leaves no trace: Load is not exited until Lobby is requested.
        scenes.requestState("Nowhere");
        shadowOf(Looper.getMainLooper()).idle();
        scenes.requestState("Lobby");
        shadowOf(Looper.getMainLooper()).idle();

        // Load is entered once and exited before Lobby is entered.
        assertEquals(List.of("enter Load", "exit Load", "enter Lobby"), seen);
    }
}
