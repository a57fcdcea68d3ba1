/*
 * Checks which store link StoreLauncher opens for each payment provider, by reading the intent the
 * activity would start. opened fills in the platform, package and product id, calls openStore and
 * returns the intent's data string, or null when nothing started.
 */
package kr.pridero.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import kr.pridero.core.events.Constants;

@RunWith(RobolectricTestRunner.class)
public class StoreLauncherTest {
    private final Activity app = Robolectric.buildActivity(Activity.class).setup().get();

    private String opened(StoreLauncher links, int platform) {
        JsonStore info = new JsonStore("");
        info.put("platform", platform);
        info.put("package", "kr.lorriren.quizbtsglobal");
        info.put("pid", "0000123");
        links.setData(info);
        links.openStore(app);
        android.content.Intent intent = shadowOf(app).getNextStartedActivity();
        return null == intent ? null : intent.getDataString();
    }

    @Test
    public void storeLinksFollowThePlatform() {
        StoreLauncher links = new StoreLauncher();
        // The Google link is built from the package name and the SK link from the product id; the
        // unknown platform 99 starts nothing.
        assertEquals("market://details?id=kr.lorriren.quizbtsglobal", opened(links, Constants.PaymentProvider.EPT_GOOGLE.getValue()));
        assertEquals("onestore://common/product/0000123?view_type=1", opened(links, Constants.PaymentProvider.EPT_SK.getValue()));
        assertNull(opened(links, 99));

        // Even with store data set, openDeveloperPage starts nothing.
        links.openDeveloperPage(app);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theDeveloperPageWithoutDataOpensNothing() {
        // A fresh launcher with no data set also starts nothing.
        new StoreLauncher().openDeveloperPage(app);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
