/*
 * Plays 16-bit PCM through a streaming AudioTrack on the music stream and counts the bytes written
 * so that the end of playback can be detected. Data arrives either raw through writeData or
 * drained from a Sonic processor. installEndListener places a marker at the last written frame,
 * and endReached turns true when the track reaches it. flush resets both the count and the flag.
 */
package kr.pridero.sound;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;

import org.vinuxproject.sonic.Sonic;

import kr.pridero.core.Kernel;

public class AudioOutput
{
	protected AudioTrack track = null;
	protected int pendingLength = 0;
	protected boolean endReached = false;
	protected boolean paused = false;

	public AudioOutput(int sampleRate, int channelCount)
	{
		final int channelConfig = channelConfig(channelCount);
		final int minBufferSize = AudioTrack.getMinBufferSize(sampleRate,
				channelConfig, AudioFormat.ENCODING_PCM_16BIT);
		
		// The buffer is four times the reported minimum, e.g. a 3528-byte minimum gives 14112
		// bytes.
		track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
				channelConfig, AudioFormat.ENCODING_PCM_16BIT,
				minBufferSize * 4, AudioTrack.MODE_STREAM);
	}

	public void flush()
	{
		track.flush();
		pendingLength = 0;
		endReached = false;
	}

	public void play()
	{
		track.play();
		paused = false;
	}

	public void release()
	{
		track.release();
	}
	
	public void pause()
	{
		track.pause();
		paused = true;
	}

	/**
	 * The bytes written since the last flush are summed; installEndListener turns them into frames
	 * for the marker.
	 */
	public void writeData(byte[] data, int length)
	{
		pendingLength += length;
		track.write(data, 0, length);
	}

	public void installEndListener()
	{
		// The last frame written, 2 bytes a sample per channel; clamped at 0, so no writes give
		// position 0. endReached is set from the track's callback.
		track.setNotificationMarkerPosition(Math.max(0, pendingLength / (2 * track.getChannelCount()) - 1));
		track.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener()
		{
			@Override
			public void onPeriodicNotification(AudioTrack track)
			{

			}

			@Override
			public void onMarkerReached(AudioTrack track)
			{
				endReached = true;
			}
		});
	}

	public void writeSonicOutput(final Sonic sonic)
	{
		// Only the bytes Sonic has ready are taken; with none, nothing is written.
		final int outputLength = sonic.availableBytes();
		if (outputLength > 0)
		{
			final byte[] modifiedOutput = new byte[outputLength];
			sonic.receiveBytes(modifiedOutput, outputLength);
			writeData(modifiedOutput, outputLength);
		}
	}

	@SuppressLint("NewApi")
	public void setVolume(float left, float right)
	{
		// From API 21 the single volume is the mean of both sides, e.g. 0.2 and 0.6 give 0.4.
		// Older devices keep separate left and right levels.
		if(true==Kernel.getDevice().isAtLeast(Build.VERSION_CODES.LOLLIPOP))	track.setVolume((left+right) / 2);
		else						track.setStereoVolume(left, right);
	}

	// Channel count를 채널 설정 값으로 변환.
	protected int channelConfig(int channelCount)
	{
		// Counts other than 1 and 2 fall back to stereo.
		switch (channelCount)
		{
		case 1:
			return AudioFormat.CHANNEL_OUT_MONO;
		case 2:
			return AudioFormat.CHANNEL_OUT_STEREO;
		default:
			return AudioFormat.CHANNEL_OUT_STEREO;
		}
	}
}
