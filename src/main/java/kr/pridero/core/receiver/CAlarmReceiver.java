/*
 * Handles two kinds of broadcast, each built around alarms stored as JSON with an "id", a "title",
 * a "msg", an optional "default" flag set and an "ms" trigger time. After a device boot it
 * schedules every alarm saved in AlarmStore again. For any other action it reads one alarm from
 * the intent's "json" extra, shows it as a notification that opens the app's MainActivity, and
 * then removes that alarm through AlarmScheduler.
 */
package kr.pridero.core.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kr.pridero.core.AlarmScheduler;
import kr.pridero.core.AlarmStore;
import kr.pridero.core.JsonStore;
import kr.pridero.core.Kernel;
import kr.pridero.core.NotificationHelper;
import kr.pridero.core.R;

/**
 * CAlarmReceiver는 AlarmManager를 사용하여, 앱이 죽어도 알람이 실행되도록 하는 기능을 제공한다.
 */
public class CAlarmReceiver extends BroadcastReceiver {
    public @Override void onReceive(Context context, Intent intent) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Alarms registered with the system do not survive a reboot, so each stored alarm is set
        // again from its saved JSON.
        if (true == intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            AlarmStore store = new AlarmStore(context);

            for (String strId : store.getAlarmIds()) {
                JsonStore alarm = new JsonStore( store.getAlarmJson(strId) );

                int id = (Integer) alarm.get("id");

                // The stored "ms" value is passed as the trigger time.
                AlarmScheduler.setAlarm(context, id, (Long) alarm.get("ms"), alarm, false);
            }
        }
        else {
            try {
                JsonStore alarm = null;

                String strAlarmJson = intent.getStringExtra("json");

                if (null != strAlarmJson) {
                    alarm = new JsonStore(strAlarmJson);

                    // All three keys are required; an alarm missing any of them is neither shown
                    // nor removed.
                    if ((false == alarm.isNull("id")) && (false == alarm.isNull("title")) && (false == alarm.isNull("msg"))) {

                        int id     = (int)    alarm.get("id");
                        String ttl = (String) alarm.get("title");
                        String msg = (String) alarm.get("msg");

                        // -1 means no "default" value was given, so the notification keeps its own
                        // defaults.
                        int defaults = -1;

                        if (false == alarm.isNull("default")) {
                            defaults = (int) alarm.get("default");
                        }

                        NotificationHelper notification = new NotificationHelper(context, R.mipmap.ic_top);

                        if (-1 != defaults) {
                            notification.setDefaults(defaults);
                        }

                        try {
                            // MainActivity is found by name in the app's own package. If no such
                            // class exists, no notification is shown, but the alarm is still
                            // removed below.
                            Class cls = Class.forName(context.getPackageName() + ".MainActivity");

                            Intent intent2 = new Intent(context, cls);
                            // These flags bring an existing MainActivity to the front instead of
                            // stacking a new copy on top of it.
                            intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                            // The request code is fixed, so with FLAG_UPDATE_CURRENT every alarm
                            // notification shares one PendingIntent and updates it.
                            PendingIntent pendingIntent = PendingIntent.getActivity(context, 1234, intent2, PendingIntent.FLAG_UPDATE_CURRENT);

                            notification.show(id, ttl, msg, null, pendingIntent);
                        }
                        catch (ClassNotFoundException e) {

                        }

                        AlarmScheduler.removeAlarm(context, id);
                    }
                }
            }
            catch (Exception e) {
                // Any failure here, such as a value of the wrong type in the JSON, is only logged,
                // so the broadcast still ends normally.
                Kernel.logError(e.getMessage());
            }
        }
    }
}
