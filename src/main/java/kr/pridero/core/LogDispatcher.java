/*
 * Writes messages to the Android log and forwards them, and enable toggles, to at most one
 * EventListener, which gets onStart and onStop as it is swapped.
 */
package kr.pridero.core;

import android.util.Log;

import kr.pridero.core.callback.EventListener;

public class LogDispatcher
{
	protected EventListener listener = null;
	
	public void setListener(EventListener l)
	{
		// The old listener is stopped before the new one is stored; passing null detaches and
		// stops the current one.
		if(listener != null)
		{
			listener.onStop();
			listener = null;
		}
		
		listener = l;
		
		if(listener != null)
		{
			listener.onStart();
		}
	}
	
	public void logInfo(String msg)
	{
		Log.i("[gsp INFO]", msg);
		
		if(listener != null) listener.onMessage(msg);
	}

	public void logError(String msg)
	{
		// Log.e needs a non-null message, so a placeholder is logged, but the listener still
		// receives the original null.
		if(msg == null)
		{
			Log.e("[gsp ERROR]", "null message");
		}
		else
		{
			Log.e("[gsp ERROR]", msg);
		}

		if(listener != null) listener.onError(msg);
	}

	public void setEnabled(boolean enabled)
	{
		if(listener != null) listener.onToggle(enabled);
	}
}
