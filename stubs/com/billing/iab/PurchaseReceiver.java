package com.billing.iab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the in-app billing helper set's receiver of the store's "purchases updated"
 * broadcast: it tells its listener.
 */
public class PurchaseReceiver extends BroadcastReceiver
{
	public interface Listener
	{
		void onBroadcastReceived();
	}

	protected final Listener listener;

	public PurchaseReceiver(Listener listener)
	{
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (null != listener)
			listener.onBroadcastReceived();
	}
}
