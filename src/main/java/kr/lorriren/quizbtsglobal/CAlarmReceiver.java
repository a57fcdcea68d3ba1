/*
 * Handles two kinds of broadcast. After boot, it re-registers every alarm stored in AlarmStore
 * from its saved JSON. Any other intent must carry a "json" extra, which is turned into a
 * notification that opens MainActivity; the alarm is then removed. Exceptions on the notification
 * path are logged and swallowed.
 */
package kr.lorriren.quizbtsglobal;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kr.pridero.core.AlarmScheduler;
import kr.pridero.core.AlarmStore;
import kr.pridero.core.JsonStore;
import kr.pridero.core.Kernel;
import kr.pridero.core.NotificationHelper;

public class CAlarmReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// 부팅이벤트일 경우 알람을 재등록
		if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED))
		{
			AlarmStore store = new AlarmStore(context);
			// Each stored JSON entry must hold an Integer "id" and a Long "ms" for the cast to
			// succeed.
			for(String json : store.getAlarmIds())
			{
				JsonStore jsonStore = new JsonStore(store.getAlarmJson(json));
				AlarmScheduler.setAlarm(context, (Integer)jsonStore.get("id"), (Long)jsonStore.get("ms"), jsonStore, false);
			}
			return;
		}

		try
		{
			String msg = intent.getStringExtra("json");
			if (null != msg)
			{
				JsonStore jsonStore = new JsonStore(msg);

				// A notification is built only when id, title and msg are all present. "default"
				// is optional, and -1 means the NotificationHelper defaults are left as they are.
				if (false == jsonStore.isNull("id") && false == jsonStore.isNull("title") && false == jsonStore.isNull("msg"))
				{
					int id = (Integer)jsonStore.get("id");
					String title = ""; if (false == jsonStore.isNull("title")) title = (String)jsonStore.get("title");
					String notiMsg = ""; if (false == jsonStore.isNull("msg")) notiMsg = (String)jsonStore.get("msg");
					int defaults = -1; if (false == jsonStore.isNull("default")) defaults = (Integer)jsonStore.get("default");

					Intent push = new Intent(context, MainActivity.class);
					// CLEAR_TOP means an already running MainActivity is brought forward instead
					// of a new copy being stacked on top.
					push.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					// FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent that
					// has the same request code.
					PendingIntent contentIntent = PendingIntent.getActivity(context, 1234, push, PendingIntent.FLAG_UPDATE_CURRENT);

					NotificationHelper noti = new NotificationHelper(context, R.mipmap.ic_top);
					if (-1 != defaults) noti.setDefaults(defaults);
					noti.show(id, title, notiMsg, null, contentIntent);

					// The alarm is removed after it fires, so it does not come back at the next
					// boot.
					AlarmScheduler.removeAlarm(context, id);
				}
			}
		}
		catch(Exception e)
		{
			Kernel.logError(e.getMessage());
		}
	}
}
