package com.lorriren.tnk;

import android.app.Activity;

import com.lorriren.tnk.event.TnkEvent;

import kr.pridero.core.Kernel;

/**
 * Stand-in for TNK's point account, in memory: the balance starts at 0 and only a test's own
 * addPoints raises it. A withdrawal takes the whole balance and posts it in arg1 of
 * EADT_POINT_WITHDRAW.
 */
public class TnkPointManager
{
	protected static int points = 0;

	public TnkPointManager(Activity activity)
	{
	}

	public static void addPoints(int amount)
	{
		points += amount;
	}

	public void withdraw()
	{
		int withdrawn = points;
		points = 0;
		Kernel.getInstance().postEvent(TnkEvent.EADT_POINT_WITHDRAW.getValue(), withdrawn);
	}
}
