package android.support.v4.app.x;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

/**
 * Stand-in for the support library's notification builder, under the obfuscated names its callers
 * use, building a real android.app.Notification through Notification.Builder:
 * a(CharSequence) title, b(CharSequence) text, a(int) small icon, b(int) priority,
 * a(RemoteViews) custom content view, a(long) time, a(b_2) style, a(PendingIntent) content
 * intent, a() build.
 */
public class c_2
{
	protected final Notification.Builder builder;

	@SuppressLint("NewApi")
	public c_2(Context context, String channelId)
	{
		builder = new Notification.Builder(context, channelId);
	}

	@SuppressWarnings("deprecation")
	public c_2(Context context)
	{
		builder = new Notification.Builder(context);
	}

	public c_2 a(CharSequence title)
	{
		builder.setContentTitle(title);
		return this;
	}

	public c_2 b(CharSequence text)
	{
		builder.setContentText(text);
		return this;
	}

	public c_2 a(int smallIcon)
	{
		builder.setSmallIcon(smallIcon);
		return this;
	}

	@SuppressWarnings("deprecation")
	public c_2 b(int priority)
	{
		builder.setPriority(priority);
		return this;
	}

	@SuppressWarnings("deprecation")
	public c_2 a(RemoteViews remoteViews)
	{
		builder.setContent(remoteViews);
		return this;
	}

	public c_2 a(long when)
	{
		builder.setWhen(when);
		return this;
	}

	public c_2 a(b_2 style)
	{
		builder.setStyle(style.style);
		return this;
	}

	public c_2 a(PendingIntent contentIntent)
	{
		builder.setContentIntent(contentIntent);
		return this;
	}

	public Notification a()
	{
		return builder.build();
	}
}
