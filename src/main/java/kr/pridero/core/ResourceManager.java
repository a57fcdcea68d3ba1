/*
 * Keeps a name-to-task map guarded by this object's lock. load either counts up an existing entry
 * or creates the task by reflection, stores it and starts it, while release counts it down and
 * stops it at zero. A repeated load of a name that is already loaded returns at once and posts no
 * event.
 */
package kr.pridero.core;

import android.content.Context;

import java.util.HashMap;

import kr.pridero.core.events.Event;

/**
 * Loads tasks by class and name and shares them: a name loaded twice is one task counted twice, and
 * it is stopped when the last holder releases it. A finished load is announced with
 * EVE_ASYNC_LOAD_DONE carrying the task, from the main looper.
 */
public class ResourceManager
{
	protected HashMap<String, BaseTask> tasks = new HashMap<String, BaseTask>();

	/**
	 * With async the task starts on a thread of its own; otherwise on the caller's thread. A task
	 * whose class can't be made is logged and not kept.
	 */
	public void load(Class<? extends BaseTask> cls, Context context, final String name, boolean async)
	{
		final BaseTask task;
		synchronized (this)
		{
			// The lookup and the insert share one lock, so two callers loading the same name
			// together end up with one task.
			BaseTask found = tasks.get(name);
			if (null != found)
			{
				found.increment();
				return;
			}

			try
			{
				// newInstance needs a public no-argument constructor, and any failure is logged
				// here.
				task = cls.newInstance();
			}
			catch (Exception e)
			{
				Kernel.logError("ResourceManager::load " + name + " " + e);
				return;
			}
			task.setName(name);
			task.increment();
			tasks.put(name, task);
		}

		Runnable work = new Runnable()
		{
			@Override
			public void run()
			{
				// Runs outside the lock, so a slow start doesn't block get or release; the event
				// is posted even when start returns false.
				task.start(context, name);
				Kernel.getInstance().postEvent(Event.EVE_ASYNC_LOAD_DONE.getValue(), 0, 0, task);
			}
		};

		if (true == async)
			new Thread(work, "load " + name).start();
		else
			work.run();
	}

	/**
	 * null when nothing is loaded under this name.
	 */
	public synchronized BaseTask get(String name)
	{
		return tasks.get(name);
	}

	/**
	 * A null task is ignored.
	 */
	public synchronized void release(BaseTask task)
	{
		if (null == task)
			return;

		task.decrement();
		if (0 >= task.getCount())
		{
			tasks.remove(task.getName());
			task.stop();
		}
	}
}
