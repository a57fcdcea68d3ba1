package android.support.v4.app.x;

import android.app.Notification;

/**
 * Stand-in for the support library's big text notification style, under the obfuscated names its
 * callers use: a(CharSequence) is the big text. c_2.a(b_2) puts it on the notification.
 */
public class b_2
{
	protected final Notification.BigTextStyle style = new Notification.BigTextStyle();

	public b_2 a(CharSequence bigText)
	{
		style.bigText(bigText);
		return this;
	}
}
