package com.tapjoy;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Tapjoy's placement. A request always finds content, which is ready at once; shown,
 * it opens and the user dismisses it at once. Its listener is told from the main looper.
 */
public class TJPlacement
{
	protected final String name;
	protected final TJPlacementListener listener;
	/**
	 * Kept but never told, unlike Tapjoy, which tells this listener when a placement's video
	 * starts, fails or completes.
	 */
	protected TJPlacementVideoListener videoListener = null;
	protected boolean contentAvailable = false;
	protected boolean contentReady = false;

	public TJPlacement(String name, TJPlacementListener listener)
	{
		this.name = name;
		this.listener = listener;
	}

	public String getName()
	{
		return name;
	}

	public void setVideoListener(TJPlacementVideoListener videoListener)
	{
		this.videoListener = videoListener;
	}

	public boolean isContentAvailable()
	{
		return contentAvailable;
	}

	public boolean isContentReady()
	{
		return contentReady;
	}

	public void requestContent()
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				contentAvailable = true;
				listener.onRequestSuccess(TJPlacement.this);
				contentReady = true;
				listener.onContentReady(TJPlacement.this);
			}
		});
	}

	/**
	 * Content that is not ready shows nothing.
	 */
	public void showContent()
	{
		if (false == contentReady)
			return;
		contentAvailable = contentReady = false;
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				listener.onContentShow(TJPlacement.this);
				listener.onContentDismiss(TJPlacement.this);
			}
		});
	}
}
