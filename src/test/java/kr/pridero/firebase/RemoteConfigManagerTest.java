/*
 * Checks RemoteConfigManager against a FirebaseRemoteConfig whose server values and fetch outcome
 * the test sets. Each fetchConfig ends with FirebaseEvent.EEFB_FETCH_END, carrying 0 on failure
 * and 1 on success. Fetched values replace the applied defaults only after a successful fetch.
 */
package kr.pridero.firebase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.pridero.core.Kernel;
import kr.pridero.core.events.EventMessage;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigManagerTest {
    @Test
    public void aFetchEndsWithItsOutcomeAndActivatesOnlyOnSuccess() {
        List<Integer> ends = new ArrayList<>();
        Observer observer = (o, arg) -> {
            EventMessage m = (EventMessage) arg;
            if (FirebaseEvent.EEFB_FETCH_END.getValue() == m.id) ends.add(m.arg1);
        };
        Kernel.getInstance().addObserver(observer);
        RemoteConfigManager config = new RemoteConfigManager();
        HashMap<String, Object> defaults = new HashMap<>();
        defaults.put("star_max", 5L);
        // The defaults go in first, so star_max reads 5 until a fetch succeeds.
        config.applyConfig(defaults, true);
        FirebaseRemoteConfig server = FirebaseRemoteConfig.getInstance();
        server.putServerValue("star_max", 8L);

        server.setFetchSucceeds(false);
        config.fetchConfig();
        // The outcome is delivered through the looper; after the failed fetch the value stays at
        // 5.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5L, (long) config.getLongValue("star_max"));

        server.setFetchSucceeds(true);
        config.fetchConfig();
        shadowOf(Looper.getMainLooper()).idle();
        Kernel.getInstance().deleteObserver(observer);

        // One end event per fetch, in call order.
        assertEquals(List.of(0, 1), ends);
        assertEquals(8L, (long) config.getLongValue("star_max"));
    }
}
