/*
 * Plays an audio file by decoding it with MediaCodec, passing the PCM through Sonic for tempo and
 * pitch, and writing the result to an AudioTrack. setSource opens the file, builds the output from
 * the track's rate and channels, and configures the decoder on a background thread that then calls
 * onPrepared. play starts a second thread that runs the extract, decode, Sonic and write loop
 * until both decoder sides reach end of stream or stopRequested is set. stopAndWait, reset and
 * release coordinate with that thread through lock and state, which returns to EDS_END when the
 * loop exits.
 */
package kr.pridero.sound;

import java.nio.ByteBuffer;

import org.vinuxproject.sonic.Sonic;

import kr.pridero.core.Kernel;

public class SonicPlayer extends BasePlayer
{
	protected AudioExtractor	extractor = null;
	protected AudioDecoder		decoder	= null;
	protected AudioOutput		output	= null;
	protected Sonic				sonic	= null;

	protected float tempo = 1.0f;
	protected float pitch = 1.0f;

	protected final Object lock = new Object();

	protected boolean loop = false;
	protected boolean paused = false;
	protected boolean playing = false;
	protected boolean seekRequested = false;

	/**
	 * EDS_END means no playback thread is running. startPlaybackThread sets EDS_BEGIN before the
	 * thread starts, so stopAndWait cannot see EDS_END in between.
	 */
	protected PlaybackState state = PlaybackState.EDS_END;
	protected boolean stopRequested = false;

	protected enum PlaybackState
	{
		EDS_BEGIN,
		EDS_RUN,
		EDS_END,
	}

	public SonicPlayer()
	{
		extractor = new AudioExtractor();
	}
	
	@Override
	public void setSource(String filePath)
	{
		extractor.setDataSource(filePath);
		extractor.selectAudioTrack();
		
		createOutput(extractor.getSampleRate(), extractor.getChannelCount());
		decoder = new AudioDecoder();
		
		startDecodeThread();
	}
	
	protected void createOutput(int sampleRate, int channelCount)
	{
		output = new AudioOutput(sampleRate, channelCount);
		sonic = new Sonic(sampleRate, channelCount);
	}
	
	protected void releaseResources()
	{
		if(null!=output)
		{
			output.release();
			output	= null;
		}
		
		if(null!=sonic)
		{
			sonic.close();
			sonic	= null;
		}
	}
	
	protected void stopAndWait()
	{
		stopRequested = true;
		
		// Loops until the playback thread sets EDS_END, notifying lock each round so that a thread
		// waiting while paused wakes up, sees stopRequested and exits.
		while(PlaybackState.EDS_END != state)
		{
			synchronized(lock)
			{
				try
				{
					lock.notify();
					if(PlaybackState.EDS_END != state)	lock.wait();
				}
				catch(InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void release()
	{
		stopAndWait();
		releaseResources();
		
		if(null!=decoder)
		{
			decoder.release();
			decoder	= null;
		}
		
		if(null!=extractor)
		{
			extractor.release();
			extractor	= null;
		}
	}
	
	protected void startDecodeThread()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				if(true==decoder.configure(extractor))	onPrepared();
			}
		}).start();
	}
	
	/**
	 * Runs on the configure thread. A play call made earlier only set playPending, so playback
	 * starts here unless a stop was requested meanwhile.
	 */
	protected void onPrepared()
	{
		prepared = true;
		
		if(false==stopRequested)
		{
			setVolume(volumes[SoundConstants.VolumeType.ESVT_LEFT.getValue()], volumes[SoundConstants.VolumeType.ESVT_RIGHT.getValue()]);
			if(true==playPending)	play();
		}
	}
	
	public void play()
	{
		if(!prepared)	playPending = true;
		else
		{
			// A second play restarts from the beginning: reset stops the thread, flushes output
			// and decoder, and queues a seek to 0.
			if(true==playing)	reset();

			stopRequested = false;
			playing	= true;
			output.play();
			decoder.start();
			startPlaybackThread();
			Kernel.getInstance().sendEvent(SoundEvent.ESND_MEDIA_PLAY.getValue(), 0, 0, null);
		}
	}
	
	public void reset()
	{
		playPending = false;
		if(true==playing)
		{
			stopAndWait();
			output.pause();
			output.flush();
			requestSeek(0);
			decoder.flush();
			
			playing = false;
			paused = false;
		}
	}
	
	public void requestSeek(int timeMs)
	{
		position = timeMs;
		seekRequested = true;
	}
	
	public void setVolume(float left, float right)
	{
		volumes[SoundConstants.VolumeType.ESVT_LEFT.getValue()] = left;
		volumes[SoundConstants.VolumeType.ESVT_RIGHT.getValue()] = right;
		
		if(null!=output)	output.setVolume(left, right);
	}

	protected void startPlaybackThread()
	{
		state = PlaybackState.EDS_BEGIN;
		
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				state	= PlaybackState.EDS_RUN;
				
				// Runs while either decoder side still has data. With loop set it never ends by
				// itself, because the seek-and-flush at the end clears both flags.
				while((!decoder.isInputEos() || !decoder.isOutputEos()) && !stopRequested)
				{
					if(true==paused)
					{
						try
						{
							synchronized(lock)
							{
								lock.wait();
								continue;
							}
						}
						catch(InterruptedException e)
						{
							e.printStackTrace();
							continue;
						}
					}
					
					if(true==seekRequested)
					{
						extractor.seekToMillis(position);
						decoder.flush();
						seekRequested = false;
					}
					
					sonic.setSpeed(tempo);
					sonic.setPitch(pitch);

					ByteBuffer buf = decoder.dequeueInput();
					if(null!=buf)
					{
						decoder.queueInput(0,extractor.readSampleData(buf, 0),extractor.getSampleTime());
						if(false==decoder.isInputEos())	extractor.advance();
					}
					
					ByteBuffer outputBuffer = null;
					do
					{
						// On a format change, the AudioTrack and Sonic are rebuilt with the
						// decoder's new rate and channel count, and the new track starts playing.
						if(true==decoder.isOutputFormatChanged())
						{
							synchronized(lock)
							{
								releaseResources();
								createOutput(decoder.getSampleRate(), decoder.getChannelCount());
								output.play();
							}
						}
						
						outputBuffer	= decoder.dequeueOutput();
						if(null!=outputBuffer)
						{
							byte[] decodedSamples = new byte[decoder.getOutputSize()];
							outputBuffer.get(decodedSamples);
							outputBuffer.clear();
							
							// An empty buffer, such as the end-of-stream one, flushes Sonic so its
							// remaining samples are written.
							if(decodedSamples.length>0)	sonic.putBytes(decodedSamples, decodedSamples.length);
							else						sonic.flush();
							
							output.writeSonicOutput(sonic);
							decoder.releaseOutput();
						}
						
					} while((true==decoder.isOutputPending()) && (false==stopRequested));
					
					// 디코딩, IO 작업이 완벽하게 종료되면 실행함
					if((true==decoder.isInputEos()) && (true==decoder.isOutputEos()))
					{
						// With loop set, playback seeks to 0 and continues; otherwise the end
						// marker is placed at the last written frame.
						if(true==loop)
						{
							requestSeek(0);
							decoder.flush();
						}
						else	output.installEndListener();
					}
				}

				state	= PlaybackState.EDS_END;
				synchronized(lock)
				{
					lock.notifyAll();
				}
			}
		}).start();
	}
}
