/*
 * Checks alarms against Robolectric's shadow alarm manager, which exposes the scheduled list and
 * the pending intent of each alarm. AlarmScheduler sets system alarms and, unless told not to,
 * also keeps them in AlarmStore. CAlarmReceiver restores stored alarms on boot and handles an
 * alarm when it fires. alarm() builds the title and message payload every alarm carries.
 */
package kr.pridero.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import kr.pridero.core.receiver.CAlarmReceiver;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

    private static JsonStore alarm() {
        JsonStore json = new JsonStore("");
        json.put("title", "Stars");
        json.put("msg", "Your stars are full");
        return json;
    }

    @Test
    public void aStoredAlarmIsRestoredAfterBoot() {
        long at = TimeUtil.now() + 60_000L;
        AlarmScheduler.setAlarm(context, 5, at, alarm());
        // The trailing false keeps alarm 6 out of the store, so only "5" is listed and only that
        // alarm comes back after boot.
        AlarmScheduler.setAlarm(context, 6, at, alarm(), false);
        assertEquals(2, alarms.getScheduledAlarms().size());
        assertEquals(java.util.List.of("5"), new AlarmStore(context).getAlarmIds());

        // Cancels every system alarm, as a reboot would, leaving the store as the only record.
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms())
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(a.operation);
        new CAlarmReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));

        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(at, alarms.getNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void aFiredAlarmShowsItsNotificationAndIsRemoved() {
        AlarmScheduler.setAlarm(context, 7, TimeUtil.now() + 1000L, alarm());
        // Takes the exact intent the alarm would deliver, so the receiver gets what the system
        // would send when the alarm fires.
        Intent fired = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();

        new CAlarmReceiver().onReceive(context, fired);

        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertTrue(new AlarmStore(context).getAlarmIds().isEmpty());
        // The notification is looked up under the alarm id 7.
        Notification shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
        assertEquals("Stars", shown.extras.getString(Notification.EXTRA_TITLE));
    }
}
