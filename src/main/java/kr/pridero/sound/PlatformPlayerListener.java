/*
 * Forwards MediaPlayer preparation and completion callbacks to the owning PlatformPlayer, and logs
 * errors with their what and extra codes.
 */
package kr.pridero.sound;

import android.media.MediaPlayer;

import kr.pridero.core.Kernel;

public class PlatformPlayerListener implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener
{
	protected PlatformPlayer player = null;
	
	public PlatformPlayerListener(PlatformPlayer player)
	{
		this.player = player;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		Kernel.logError("MediaPlayListner ErrCode : " + String.valueOf(what) + " Extra : " + String.valueOf(extra));

		// Returning false leaves the error unhandled, so MediaPlayer then calls the completion
		// listener.
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp)
	{
		player.onPrepared();	
	}

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		player.onCompletion();
	}
}
