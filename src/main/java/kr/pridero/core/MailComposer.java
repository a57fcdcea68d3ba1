/*
 * Builds an ACTION_SENDTO intent with a mailto: URI, so only mail apps can answer it, fills in the
 * recipient, subject and body from params, and starts it. setParams must come before send, because
 * send does nothing without params, and addTarget ORs ShareTarget flags into a mask that send
 * compares as a whole.
 */
package kr.pridero.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import kr.pridero.core.events.Constants;

/**
 * Opens a mail app with a prepared mail. params holds "mail" (the address), "subject" and "msg".
 * With EAF_GMAIL as the only target, Gmail is asked for; otherwise the user picks a mail app.
 */
public class MailComposer
{
	protected Context context;
	protected Constants.ShareType type;
	protected int targets = Constants.ShareTarget.EAF_NONE.getFlag();
	protected JsonStore params = null;

	public MailComposer(Context context, Constants.ShareType type)
	{
		this.context = context;
		this.type = type;
	}

	public void addTarget(int flag)
	{
		targets |= flag;
	}

	public void setParams(JsonStore params)
	{
		this.params = params;
	}

	public void send()
	{
		if (null == params)
			return;

		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { params.getString("mail") });
		intent.putExtra(Intent.EXTRA_SUBJECT, params.getString("subject"));
		intent.putExtra(Intent.EXTRA_TEXT, params.getString("msg"));

		// The whole mask is compared, so EAF_GMAIL combined with any other flag falls through to
		// the chooser.
		if (Constants.ShareTarget.EAF_GMAIL.getFlag() == targets)
		{
			intent.setPackage("com.google.android.gm");
			context.startActivity(intent);
		}
		else
		{
			// The chooser's title is the mail's subject.
			context.startActivity(Intent.createChooser(intent, params.getString("subject")));
		}
	}
}
