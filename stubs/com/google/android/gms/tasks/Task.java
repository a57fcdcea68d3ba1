package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Stand-in for Play services' task: it completes once, through complete(), which the stand-in
 * that made the task calls on the main looper; its listeners are then told in the order they were
 * added. A listener added after completion is told from the main looper.
 */
public class Task<TResult>
{
	protected boolean complete = false;
	protected boolean successful = false;
	protected final ArrayList<OnCompleteListener<TResult>> listeners = new ArrayList<OnCompleteListener<TResult>>();

	public boolean isSuccessful()
	{
		return complete && successful;
	}

	public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener)
	{
		if (true == complete)
		{
			new Handler(Looper.getMainLooper()).post(new Runnable()
			{
				@Override
				public void run()
				{
					listener.onComplete(Task.this);
				}
			});
		}
		else
			listeners.add(listener);
		return this;
	}

	public void complete(boolean successful)
	{
		this.complete = true;
		this.successful = successful;
		for (OnCompleteListener<TResult> listener : listeners)
			listener.onComplete(this);
		listeners.clear();
	}
}
