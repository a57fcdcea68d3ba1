/*
 * Wraps a MediaCodec audio decoder in a step-by-step API for one caller loop. The loop configures
 * from an AudioExtractor and starts the codec, then repeats dequeueInput with queueInput and
 * dequeueOutput with releaseOutput. The indices from the latest dequeue calls are kept in fields,
 * so each queue or release acts on the buffer fetched just before it. Input and output
 * end-of-stream flags and the last output size tell the loop when to stop; flush clears them along
 * with the indices.
 */
package kr.pridero.sound;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;

import java.io.IOException;
import java.nio.ByteBuffer;

import kr.pridero.core.Kernel;

public class AudioDecoder
{
	protected MediaCodec codec = null;

	protected int timeoutUs = 2000;
	protected int inputIndex = 0;
	protected int outputIndex = 0;
	protected int outputSize = 0;
	
	protected boolean started = false;
	protected boolean inputEos = false;
	protected boolean outputEos = false;
	
	public AudioDecoder()
	{
		resetState();
	}
	
	protected void resetState()
	{
		inputIndex	= 0;
		outputIndex = 0;
		inputEos = false;
		outputEos = false;
	}

	public boolean configure(final AudioExtractor extractor)
	{
		MediaFormat mediaFormat = extractor.getFormat();

		// With no track selected yet, the first audio track is picked so that a format and mime
		// type exist.
		if(null==mediaFormat)
		{
			extractor.selectAudioTrack();
			mediaFormat = extractor.getFormat();
		}

		try
		{
			codec = MediaCodec.createDecoderByType(extractor.getMime());
			codec.configure(mediaFormat, null, null, 0);
		}
		catch (IOException e)
		{
			// Only an IOException from creating the decoder is caught; codec then stays null and
			// false is returned.
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	public void release()
	{
		if(null!=codec)
		{
			codec.release();
			codec	= null;
			started	= false;
		}
	}

	public void start()
	{
		// started keeps the codec from being started twice; release clears it.
		if(!started)
		{
			codec.start();
			started	= true;
		}
	}

	public void flush()
	{
		try
		{
			codec.flush();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		resetState();
	}

	public boolean isInputEos()
	{
		return inputEos;
	}

	public boolean isOutputEos()
	{
		return outputEos;
	}

	public boolean isOutputFormatChanged()
	{
		return outputIndex==MediaCodec.INFO_OUTPUT_FORMAT_CHANGED;
	}

	@SuppressLint("NewApi")
	public boolean isOutputPending()
	{
		boolean ret = false;

		// A true result tells the caller to dequeue output again at once; only negative info codes
		// count, never a real buffer index.
		if(outputIndex<0)
		{
			// 21레벨 미만에서는 INFO_OUTPUT_BUFFERS_CHANGED도 출력 대기로 처리함.
			if(false==Kernel.getDevice().isAtLeast(Build.VERSION_CODES.LOLLIPOP))	ret	= ((outputIndex==MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED)||(true==isOutputFormatChanged()));
			else						ret = isOutputFormatChanged();
		}

		return ret;
	}

	@SuppressLint("NewApi")
	public ByteBuffer dequeueInput()
	{
		inputIndex = codec.dequeueInputBuffer(timeoutUs);
		if (inputIndex >= 0)
		{
			if(true==Kernel.getDevice().isAtLeast(Build.VERSION_CODES.LOLLIPOP))	return codec.getInputBuffer(inputIndex);
			else						return codec.getInputBuffers()[inputIndex];
		}
		return null;
	}

	public void queueInput(int offset, int size, long presentationTimeUs)
	{
		// A negative size, as readSampleData gives when no samples remain, marks end of stream.
		// Example: size -1 gives inputEos true, and the buffer is queued with size 0, time 0 and
		// the end-of-stream flag.
		inputEos = size < 0;

		size = Math.max(0, size);
		presentationTimeUs = inputEos ? 0 : presentationTimeUs;

		codec.queueInputBuffer(inputIndex, offset, size, presentationTimeUs,
				inputEos ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
	}

	@SuppressLint("NewApi")
	public ByteBuffer dequeueOutput()
	{
		final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

		outputIndex = codec.dequeueOutputBuffer(bufferInfo, timeoutUs);
		outputSize = 0;
		if (outputIndex >= 0)
		{
			outputSize = bufferInfo.size;
			// Info codes leave outputEos unchanged, since it is only updated for real buffers.
			outputEos = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;


			if(true==Kernel.getDevice().isAtLeast(Build.VERSION_CODES.LOLLIPOP))	return codec.getOutputBuffer(outputIndex);
			else						return codec.getOutputBuffers()[outputIndex];
		}
		return null;
	}

	public void releaseOutput()
	{
		codec.releaseOutputBuffer(outputIndex, false);
	}
	
	public int getSampleRate()
	{
		final MediaFormat outputFormat = codec.getOutputFormat();
		return outputFormat != null ? outputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE) : 0;
	}

	public int getChannelCount()
	{
		final MediaFormat outputFormat = codec.getOutputFormat();
		return outputFormat != null ?  outputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT) : 0;
	}
	
	public int getOutputSize()
	{
		return outputSize;
	}
}
