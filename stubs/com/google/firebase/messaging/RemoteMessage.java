package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Cloud Messaging's received message: its data pairs and, for a message
 * sent with a notification part, that part's title and body (null for a data-only message).
 */
public class RemoteMessage
{
	protected final Map<String, String> data;
	protected final Notification notification;

	public RemoteMessage(Map<String, String> data, Notification notification)
	{
		this.data = (null != data) ? data : new HashMap<String, String>();
		this.notification = notification;
	}

	public Map<String, String> getData()
	{
		return data;
	}

	public Notification getNotification()
	{
		return notification;
	}

	public static class Notification
	{
		protected final String title;
		protected final String body;

		public Notification(String title, String body)
		{
			this.title = title;
			this.body = body;
		}

		public String getTitle()
		{
			return title;
		}

		public String getBody()
		{
			return body;
		}
	}
}
