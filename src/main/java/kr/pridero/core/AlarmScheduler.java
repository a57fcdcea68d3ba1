/*
 * Schedules and cancels one-shot wake-up alarms through AlarmManager, each delivered as a
 * broadcast to CAlarmReceiver with the alarm's JSON in the "json" extra. setAlarm stamps the id
 * and time into the alarm, registers a PendingIntent keyed by that id and, unless told not to,
 * records the JSON in AlarmStore. removeAlarm cancels the matching PendingIntent and drops the
 * stored copy.
 */
package kr.pridero.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import kr.pridero.core.receiver.CAlarmReceiver;

/**
 * Schedules alarms that CAlarmReceiver turns into notifications. An alarm is a JsonStore with
 * "title", "msg" and optionally "default"; its "id" and "ms" are added here. Saved alarms are kept
 * in the AlarmStore, so the receiver can register them again after a boot.
 */
public class AlarmScheduler
{
	public static final String ACTION_ALARM = "kr.pridero.core.action.ALARM";

	/**
	 * The id becomes the PendingIntent's request code, so each id has its own pending broadcast,
	 * and FLAG_UPDATE_CURRENT puts the newest extras in when the same id is scheduled again.
	 */
	protected static PendingIntent createIntent(Context context, int id, String json)
	{
		Intent intent = new Intent(context, CAlarmReceiver.class);
		intent.setAction(ACTION_ALARM);
		if (null != json)
			intent.putExtra("json", json);

		return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	public static void setAlarm(Context context, int id, long ms, JsonStore alarm)
	{
		setAlarm(context, id, ms, alarm, true);
	}

	/**
	 * A later alarm under the same id replaces the earlier one.
	 */
	public static void setAlarm(Context context, int id, long ms, JsonStore alarm, boolean save)
	{
		alarm.put("id", id);
		alarm.put("ms", ms);

		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// ms is wall-clock time in milliseconds since the epoch, and RTC_WAKEUP wakes the device
		// when that time is reached.
		am.set(AlarmManager.RTC_WAKEUP, ms, createIntent(context, id, alarm.toJsonString()));

		if (true == save)
			new AlarmStore(context).save(id, alarm.toJsonString());
	}

	public static void removeAlarm(Context context, int id)
	{
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Extras are ignored when PendingIntents are matched, so an intent built without the JSON
		// still finds the one setAlarm made for this id.
		am.cancel(createIntent(context, id, null));

		new AlarmStore(context).remove(id);
	}
}
