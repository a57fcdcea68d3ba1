/*
 * Plays a file through MediaPlayer with asynchronous preparation. setSource sets the data source
 * and calls prepareAsync, and the listener forwards preparation and completion back here. A play
 * request stored before preparation is replayed by onPrepared, followed by a seek to the stored
 * position.
 */
package kr.pridero.sound;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * MediaPlayer-backed player. prepared turns true only in onPrepared; before that, play only
 * records intent, and seek and duration do not touch the player.
 */
public class PlatformPlayer extends BasePlayer
{
	protected MediaPlayer mediaPlayer = null;
	protected PlatformPlayerListener listener = new PlatformPlayerListener(this);
	protected boolean paused = false;

	public PlatformPlayer()
	{
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnErrorListener(listener);
		mediaPlayer.setOnPreparedListener(listener);
		mediaPlayer.setOnCompletionListener(listener);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	}

	@Override
	public void setSource(String filePath)
	{
		loadSource(filePath);
	}

	@Override
	public void release()
	{
		if(null!=mediaPlayer)
			mediaPlayer.release();
	}

	protected void loadSource(String filePath)
	{
		try
		{
			mediaPlayer.setDataSource(filePath);
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		prepareIfNeeded();
	}

	public void seekToPosition(int millis)
	{
		position = millis;

		if(true==prepared)
		{
			// Positions past the end are clamped to the duration, e.g. 90000 ms on a 60000 ms file
			// seeks to 60000.
			if (position <= getDuration()) mediaPlayer.seekTo(position);
			else mediaPlayer.seekTo(getDuration());
		}
	}

	public int getDuration()
	{
		if(true==prepared)
			return mediaPlayer.getDuration();
		return 0;
	}

	/**
	 * Before preparation, playPending means "start when ready" and is acted on in onPrepared.
	 */
	public void play()
	{
		if(!prepared)
		{
			playPending = true;
			completed = false;
		}
		else
		{
			mediaPlayer.start();
		}
	}

	public void pause()
	{
		if(!prepared)	return;

		if(true==mediaPlayer.isPlaying())
			mediaPlayer.pause();
		paused = true;
	}

	public void resume()
	{
		if(!prepared)	return;

		if(!mediaPlayer.isPlaying())
			mediaPlayer.start();
		paused = false;
	}

	public void setMuted(boolean isMuted)
	{
		// Only a change of state touches the player; unmuting restores the left and right levels
		// from volumes.
		if(muted!=isMuted)
		{
			if(true==isMuted)
			{
				mediaPlayer.setVolume(0, 0);
			}
			else
			{
				mediaPlayer.setVolume(volumes[SoundConstants.VolumeType.ESVT_LEFT.getValue()], volumes[SoundConstants.VolumeType.ESVT_RIGHT.getValue()]);
			}
			muted	= isMuted;
		}
	}

	protected void prepareIfNeeded()
	{
		if(!prepared)
			try
			{
				mediaPlayer.prepareAsync();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
	}

	protected void onPrepared()
	{
		prepared = true;

		if(true==playPending)
		{
			play();
			setMuted(muted);

			if (position != 0)
			{
				// The seek is wrapped in pause and resume, so playback continues from the stored
				// position.
				pause();
				seekToPosition(position);
				resume();
			}

			playPending = false;
		}
	}

	/**
	 * Only this callback sets completed; play before preparation clears it.
	 */
	protected void onCompletion()
	{
		completed = true;
	}
}
