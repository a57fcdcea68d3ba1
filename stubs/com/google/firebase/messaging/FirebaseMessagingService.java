package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Firebase Cloud Messaging's service: a plain Service that a received push reaches
 * through onMessageReceived; whoever plays the messaging host calls it.
 */
public class FirebaseMessagingService extends Service
{
	public void onMessageReceived(RemoteMessage remoteMessage)
	{
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
