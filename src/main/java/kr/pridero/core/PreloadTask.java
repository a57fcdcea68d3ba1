/*
 * Each execute call starts a fresh thread named "preload". The constructor takes a WeakReference,
 * so the task never keeps its listener alive.
 */
package kr.pridero.core;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * Runs its listener's work on a thread of its own and reports the end on the main looper. A
 * listener that is gone by then is skipped.
 */
public class PreloadTask
{
	protected WeakReference<PreloadListener> listener;

	public PreloadTask(WeakReference<PreloadListener> listener)
	{
		this.listener = listener;
	}

	public void execute()
	{
		final PreloadTask task = this;
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				PreloadListener l = listener.get();
				if (null != l)
					l.doInBackground(task);

				// Posted only after doInBackground returns, so onPostExecute always follows the
				// background work and runs on the main thread; the listener is looked up again
				// because it may have been collected meanwhile.
				new Handler(Looper.getMainLooper()).post(new Runnable()
				{
					@Override
					public void run()
					{
						PreloadListener l = listener.get();
						if (null != l)
							l.onPostExecute(task);
					}
				});
			}
		}, "preload").start();
	}
}
