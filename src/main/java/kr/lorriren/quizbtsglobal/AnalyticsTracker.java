/*
 * Sends user properties and events through a FirebaseLogger that exists only between initialize
 * and release; outside that window every call does nothing. Each event is named by its category
 * and carries the action and label in a bundle.
 */
package kr.lorriren.quizbtsglobal;

import android.content.Context;
import android.os.Bundle;

import kr.pridero.core.Kernel;
import kr.pridero.firebase.FirebaseLogger;

public class AnalyticsTracker
{
	//-----------------------------------------------------------------------------------------------------------------
	protected FirebaseLogger firebase = null;


	//-----------------------------------------------------------------------------------------------------------------
	// control analytics
	//-----------------------------------------------------------------------------------------------------------------
	public AnalyticsTracker()
	{
	}

    public void initialize(Context context)
    {
        // Calling initialize again keeps the existing logger, but the Platform property is set
        // again each time.
        if(null == firebase) firebase = new FirebaseLogger(context);
		setProperty("Platform", Kernel.getDevice().getPlatform());
    }

    public void release()
    {
		this.firebase = null;
    }

	public void setProperty(String key, String value)
	{
		if(null != firebase) firebase.setUserProperty(key, value);
	}

	public void onPause()
	{

	}

	public void onResume()
	{

	}

	public void logEvent(String category, String action)
	{
		// The label defaults to the empty string.
		logEventWithLabel(category, action, "");
	}

	public void logEventWithLabel(String category, String action, String label)
	{
		if(null != firebase)
		{
			// The category becomes the event name, and the action and label are stored under the
			// keys "action" and "label".
			Bundle bundle = new Bundle();
			bundle.putString("action", action);
			bundle.putString("label", label);
			firebase.logEvent(category, bundle);
		}
	}

	public void logTransaction(String id, String affiliation, String revenue, String shipping, float tax, int quantity)
	{
        if(null != firebase)
		{
            // Sends an event named "transaction" whose bundle holds only the id, under "pid".
            Bundle bundle = new Bundle();
            bundle.putString("pid", id);
            firebase.logEvent("transaction", bundle);
        }
	}
}
