/*
 * Bound to the main looper, so handleMessage always runs on the main thread, whatever thread sent
 * the message; Kernel uses it to defer events.
 */
package kr.pridero.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

import kr.pridero.core.callback.MessageCallback;

/**
 * A Handler on the main looper that hands each message to its MessageCallback. The callback is
 * held weakly, so a handler never keeps its owner alive.
 */
public class MessageHandler extends Handler
{
	protected WeakReference<MessageCallback> callback;

	public MessageHandler(MessageCallback callback)
	{
		super(Looper.getMainLooper());
		this.callback = new WeakReference<MessageCallback>(callback);
	}

	@Override
	public void handleMessage(Message msg)
	{
		// Read once into a local so the callback can't be collected between the null check and the
		// call.
		MessageCallback target = callback.get();
		if (null != target)
			target.handleMessage(msg);
	}
}
