/*
 * Turns an incoming Firebase message into a local alarm that fires one second later, so
 * CAlarmReceiver shows it as a notification. The notification title and body, default sound and
 * lights flags, and every data-payload entry are packed into one JsonStore.
 */
package kr.pridero.firebase;

import android.app.Notification;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import kr.pridero.core.AlarmScheduler;
import kr.pridero.core.JsonStore;
import kr.pridero.core.TimeUtil;

public class CFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * The same alarm id is used for every alarm scheduled from a push message.
     */
    final protected int alarmId = 100;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String title = "";
        String msg   = "";

        if (null != remoteMessage.getNotification()) {
            title = remoteMessage.getNotification().getTitle();
            msg   = remoteMessage.getNotification().getBody();
        }

        // A message without a notification body, such as a data-only message, leaves msg empty and
        // schedules nothing.
        if (null != msg && false == msg.isEmpty()) {
            long alarmTick = TimeUtil.now() + 1000;  // 1초뒤 시간을 알람 시간으로 설정
            JsonStore jsonAlarm = new JsonStore("");

            jsonAlarm.put("title", title);
            jsonAlarm.put("msg",   msg);
            // Read by CAlarmReceiver as the notification defaults.
            jsonAlarm.put("default", Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);

            // Data entries are written after the fixed keys, so a data key named title, msg or
            // default is put last.
            for (String key : remoteMessage.getData().keySet()) {
                jsonAlarm.put(key, remoteMessage.getData().get(key));
            }

            AlarmScheduler.setAlarm(this, alarmId, alarmTick, jsonAlarm);
        }
    }
}
