package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Firebase's instance id service: a plain Service told through onTokenRefresh that
 * the token changed; whoever plays the host calls it.
 */
public class FirebaseInstanceIdService extends Service
{
	public void onTokenRefresh()
	{
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
