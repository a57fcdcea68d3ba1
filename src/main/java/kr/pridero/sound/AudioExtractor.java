/*
 * Thin wrapper over MediaExtractor that opens a file, picks the first audio track and caches its
 * format, sample rate and channel count. setDataSource must come before selectAudioTrack; the
 * read, time, advance and seek calls pass straight through.
 */
package kr.pridero.sound;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

import kr.pridero.core.Kernel;

public class AudioExtractor
{
	protected MediaExtractor extractor = null;
	protected MediaFormat format = null;
	protected int sampleRate = 0;
	protected int channelCount = 0;

	public void setDataSource(String filePath)
	{
		extractor = new MediaExtractor();
		try
		{
			// A null path leaves a fresh extractor with no source. An IOException is only printed,
			// so later calls run on an extractor without data.
			if(null!=filePath)		extractor.setDataSource(filePath);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public void release()
	{
		if(null!=extractor)
		{
			extractor.release();
			extractor	= null;
		}
	}

	public void selectAudioTrack()
	{
		int numTracks = extractor.getTrackCount();

		// Only the first track whose mime starts with audio/ is selected. With none, format stays
		// null and the rate and channel count stay 0.
		for (int i = 0; i < numTracks; ++i)
		{
			MediaFormat format = extractor.getTrackFormat(i);

			String mime = format.getString(MediaFormat.KEY_MIME);
			
			if (mime.startsWith("audio/"))
			{
				extractor.selectTrack(i);

				Kernel.log("Extract Format :" +format);
				
				ByteBuffer bb = format.getByteBuffer("csd-0");
				if(null!=bb)
				{
				for(int k=0; k<bb.capacity(); k++)
					Kernel.log("csd : " + bb.array()[k]);
				}
					

				sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
				channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
				this.format	= format;
				break;
			}
		}
	}
	
	public int getSampleRate() { return sampleRate; }
	public int getChannelCount() { return channelCount; }
	public String getMime()
	{
		String ret = "";

		// Without a selected track, an empty mime string is returned.
		if(null!=format)	ret = format.getString(MediaFormat.KEY_MIME);

		return ret;
	}
	public int readSampleData(ByteBuffer byteBuf, int offset) { return extractor.readSampleData(byteBuf, offset); }
	public long getSampleTime() { return extractor.getSampleTime(); }
	public boolean advance() { return extractor.advance(); }
	public void seekToMillis(int timeMs) { extractor.seekTo((long) timeMs * 1000, MediaExtractor.SEEK_TO_CLOSEST_SYNC); }
	public MediaFormat getFormat() { return format; }
}
