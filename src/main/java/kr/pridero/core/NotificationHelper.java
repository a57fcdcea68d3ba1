/*
 * Builds and posts local notifications with preset defaults and flags, creating a notification
 * channel on Android O and later. On those versions, ensureChannelId makes the channel once and
 * saves its id in SharedPreferences, and each builder is tied to it. buildNotification then
 * applies the stored flags, and show posts the result under the given id.
 */
package kr.pridero.core;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

public class NotificationHelper
{
	protected Context context = null;

	protected int defaults = 0;
	protected int flags = 0;
	protected int smallIcon = 0;
	
	public NotificationHelper(Context context, int smallIcon)
	{
		this.context = context;
		this.smallIcon = smallIcon;
		
		// Sound, vibration and lights come from system defaults unless setDefaults replaces them
		// before a notification is built.
		setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
		// Auto-cancel removes the notification when it is tapped; only-alert-once keeps sound and
		// vibration from repeating when the same id is updated.
		setFlags(Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_AUTO_CANCEL);
	}
	
	public void setDefaults(int defaults)
	{
		this.defaults = defaults;
	}
	
	public void setFlags(int flags)
	{
		this.flags = flags;
	}
	
	@SuppressLint("NewApi")
	public NotificationCompat.Builder createBuilder(String title, String text, RemoteViews remoteViews, PendingIntent pendingIntent)
	{
		// From Android O, the builder must name a channel; the older constructor is used only
		// below that level.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			return new NotificationCompat.Builder(context, ensureChannelId(context))
					.setContentTitle(title)
					.setContentText(text)
					.setSmallIcon(smallIcon)
					.setDefaults(defaults)
					.setContent(remoteViews)
					.setWhen(System.currentTimeMillis())
					.setStyle(new NotificationCompat.BigTextStyle().bigText(text))
					.setContentIntent(pendingIntent);
		}
		else
		{
			return new NotificationCompat.Builder(context)
				.setContentTitle(title)
				.setContentText(text)
				.setSmallIcon(smallIcon)
				.setDefaults(defaults)
				.setContent(remoteViews)
				.setWhen(System.currentTimeMillis())
				.setContentIntent(pendingIntent);
		}
	}
	
	/**
	 * Below Android O, this returns "" and creates nothing.
	 */
	public static String ensureChannelId(Context context)
	{
		String channelId = "";
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			SharedPreferences prefs = context.getSharedPreferences("LocalNotificationChannel", Context.MODE_PRIVATE);
			channelId = prefs.getString("id", "");
			
			// An empty stored id means no channel has been recorded yet; after the first creation,
			// the id read here skips this block on later calls.
			if(true == channelId.isEmpty())
			{
				channelId = context.getPackageName() + "miscellaneous";
				String channelName = "Alarm";
				String channelDescription = "Game Alarm";
				
				NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

				NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
				channel.setDescription(channelDescription);
				channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), null);
				channel.setShowBadge(true);
				channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

				nm.createNotificationChannel(channel);
				
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("id", channelId);
				// commit writes synchronously, so the id is saved before the method returns.
				editor.commit();
			}
		}

		return channelId;
	}
	
	protected Notification buildNotification(String title, String text, RemoteViews remoteViews, PendingIntent pendingIntent)
	{
		Notification notification = createBuilder(title, text, remoteViews, pendingIntent).build();
		// This replaces, rather than adds to, any flags the builder put on the notification.
		notification.flags = flags;

		return notification;
	}
	
	public void show(int id, String title, String text, RemoteViews remoteViews, PendingIntent pendingIntent)
	{
		NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posting with an id that is already shown updates that notification.
		nm.notify(id, buildNotification(title, text, remoteViews, pendingIntent));
	}
}
