/*
 * Drives the game's repeating update. start schedules run on the main looper, and each run sends
 * EEV_UPDATE and then schedules itself again, so ticks repeat every interval ms from then on.
 */
package kr.lorriren.quizbtsglobal;

import android.os.Handler;
import android.os.Looper;

import kr.pridero.core.Kernel;
import kr.pridero.core.events.Event;

/**
 * The game timer: once started, sends EEV_UPDATE on the main looper every interval ms.
 */
public class TimerManager implements Runnable
{
	protected long interval = 1000;
	protected boolean started = false;
	protected Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * A new interval applies from the next time run reschedules itself.
	 */
	public void setInterval(long interval)
	{
		this.interval = interval;
	}

	/**
	 * A second start does not add a second tick.
	 */
	public void start()
	{
		if(true == started) return;

		started = true;
		handler.postDelayed(this, interval);
	}

	@Override
	public void run()
	{
		Kernel.getInstance().sendEvent(Event.EEV_UPDATE.getValue());
		handler.postDelayed(this, interval);
	}
}
