/*
 * Schedules or cancels one notification alarm, id 1000, for when stars will be full again. Both
 * methods do nothing when notifications are turned off in the data store.
 */
package kr.lorriren.quizbtsglobal;

import android.app.Notification;
import android.content.Context;

import kr.pridero.core.AlarmScheduler;
import kr.pridero.core.JsonStore;
import kr.pridero.core.Kernel;
import kr.pridero.core.TimeUtil;

public class RefillStarAlarm
{
	//-----------------------------------------
	// 스타충전시 알림을 보낸다.
	//-----------------------------------------
	public static void register(Context context)
	{
		Kernel.log("RegRefillStar");

		if(true == AppServices.getDataStore().isNotificationEnabled())
		{
			// Any existing alarm is removed first, so at most one refill reminder is ever pending.
			AlarmScheduler.removeAlarm(context, 1000);

			int stars = AppServices.getGameData().getStars();

			// At or above star_max, no alarm is set, and the one removed above stays removed.
			if(GameConfig.getConfigValue(GameConfig.ConfigKey.star_max) > stars)
			{
				long alarmTime = AppServices.getGameData().getStarRefillTime();
				// starSpace counts the stars still missing after the next one. For example,
				// star_max 5, 2 stars and 600 refill seconds give starSpace 2, so the alarm time
				// is the refill time + 1,200,000 ms + 60,000 ms.
				int starSpace = GameConfig.getConfigValue(GameConfig.ConfigKey.star_max) -  (stars + 1);
				starSpace  = Math.max(0, starSpace);

				if(starSpace > 0)
				{
					alarmTime += (GameConfig.getStarRefillSeconds() * 1000L) * starSpace;
				}

				// 1분 여유를 더한다.
				alarmTime += 1000 * 60;

				Kernel.log("RefillDate :" + TimeUtil.format(alarmTime, "yyyy/MM/dd hh:mm:ss.SSS"));

				JsonStore json = new JsonStore("");
				json.put("title", context.getString(R.string.app_name));
				json.put("msg", context.getString(R.string.full_fill_star));
				json.put("default", Notification.DEFAULT_LIGHTS);

				// The JSON has no "id" key of its own; the id is passed to setAlarm separately.
				AlarmScheduler.setAlarm(context, 1000, alarmTime, json);
			}
		}
	}


	public static void unregister(Context context)
	{
		Kernel.log("UnRegRefillStar");

		if(true == AppServices.getDataStore().isNotificationEnabled())
		{
			// This removes the same id 1000 that register uses.
			AlarmScheduler.removeAlarm(context, 1000);
		}
	}

}
