/*
 * Checks that ResourceManager loads an ImageAsset in the background and announces it once on the
 * Kernel with EVE_ASYNC_LOAD_DONE. Loads are reference counted: a second load of the same name
 * shares the asset and needs one more release to free it. The asset is keyed by its resource id
 * written as a string.
 */
package kr.pridero.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.pridero.core.events.Event;
import kr.pridero.core.events.EventMessage;

@RunWith(RobolectricTestRunner.class)
public class ResourceManagerTest {
    @Test
    public void anImageLoadsAnnouncesItselfAndIsSharedUntilTheLastRelease() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String name = String.valueOf(R.mipmap.ic_top);
        List<Object> announced = new ArrayList<>();
        Observer observer = (o, arg) -> {
            EventMessage m = (EventMessage) arg;
            if (Event.EVE_ASYNC_LOAD_DONE.getValue() == m.id) announced.add(m.data);
        };
        Kernel.getInstance().addObserver(observer);
        ResourceManager manager = Kernel.getResourceManager();

        manager.load(ImageAsset.class, context, name, true);
        // A second load of the same name: still one announcement, but two releases needed.
        manager.load(ImageAsset.class, context, name, true);
        ImageAsset image = (ImageAsset) manager.get(name);
        // Polls up to 200 times with 10 ms sleeps, idling the main looper each round, because the
        // load finishes on another thread and its announcement is posted back through the looper.
        for (int i = 0; i < 200 && announced.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Kernel.getInstance().deleteObserver(observer);

        assertEquals(List.of(image), announced);
        assertTrue(image.isEnabled());
        // The loaded ic_top reports a width of 48.
        assertEquals(48f, image.getSize().x, 0f);
        assertNotNull(image.getDrawable(context).getBitmap());

        // The first release leaves one hold, so the same asset stays registered. The second
        // removes it and disables it.
        manager.release(image);
        assertSame(image, manager.get(name));
        manager.release(image);
        assertNull(manager.get(name));
        assertFalse(image.isEnabled());
    }
}
