/*
 * Checks PermissionHelper against a bare Robolectric activity. Asking for a permission not yet
 * granted returns false and passes the request on to the system. A denial shows a dialog with the
 * retry_permission message. A grant is announced on the Kernel as EVE_PERMISSION_ALLOW, with the
 * request code in arg1. The test feeds onRequestPermissionsResult directly, as the system would,
 * and listens on the Kernel only around the grant calls.
 */
package kr.pridero.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import kr.pridero.core.events.Event;
import kr.pridero.core.events.EventMessage;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {
    @Test
    public void aDeniedPermissionOffersTheSettingsAndAGrantedOneIsAnnounced() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionHelper helper = new PermissionHelper();
        String[] asked = { Manifest.permission.CAMERA };

        // False because the camera permission is not granted in the fresh test app.
        assertFalse(helper.requestPermissions(activity, asked));
        assertArrayEquals(asked, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // Only request code '2' is treated as the helper's own; the later grant under '9' is not
        // announced.
        helper.onRequestPermissionsResult('2', asked, new int[] { PackageManager.PERMISSION_DENIED });
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.retry_permission), shadowOf(dialog).getMessage().toString());

        List<Integer> allowed = new ArrayList<>();
        Observer observer = (o, arg) -> {
            EventMessage m = (EventMessage) arg;
            if (Event.EVE_PERMISSION_ALLOW.getValue() == m.id) allowed.add(m.arg1);
        };
        Kernel.getInstance().addObserver(observer);
        helper.onRequestPermissionsResult('2', asked, new int[] { PackageManager.PERMISSION_GRANTED });
        helper.onRequestPermissionsResult('9', asked, new int[] { PackageManager.PERMISSION_GRANTED });
        // The announcement is delivered through the looper, so it is seen only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        Kernel.getInstance().deleteObserver(observer);
        // One entry: the char '2' widened to int.
        assertEquals(List.of((int) '2'), allowed);
    }
}
