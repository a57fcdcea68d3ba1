package com.lorriren.tnk;

import android.app.Activity;

import com.lorriren.tnk.event.TnkEvent;

import kr.pridero.core.Kernel;

/**
 * Stand-in for the TNK offerwall: shown, the wall opens and the user closes it at once, which is
 * posted as EADT_REWARD_CLOSE.
 */
public class TnkOfferwall
{
	public void init(Activity activity)
	{
	}

	public void show(Activity activity)
	{
		Kernel.getInstance().postEvent(TnkEvent.EADT_REWARD_CLOSE.getValue());
	}

	public void release()
	{
	}
}
