package org.vinuxproject.sonic;

/**
 * Stand-in for the Sonic speed and pitch library, over 16-bit PCM at the rate and channel count
 * given to the constructor.
 * The callers only ever set speed and pitch 1.0, where Sonic passes the samples through
 * unchanged; that is what this does, and other values are refused.
 */
public class Sonic
{
	protected byte[] output = new byte[0];
	protected int outputLength = 0;

	/**
	 * Rate and channel count go unused, since a pass-through needs neither, whereas Sonic sizes
	 * its buffers and pitch search by them.
	 */
	public Sonic(int sampleRate, int numChannels)
	{
	}

	public void setSpeed(float speed)
	{
		if (1.0f != speed)
			throw new UnsupportedOperationException("Sonic stand-in: speed " + speed);
	}

	public void setPitch(float pitch)
	{
		if (1.0f != pitch)
			throw new UnsupportedOperationException("Sonic stand-in: pitch " + pitch);
	}

	/**
	 * Writes lenBytes bytes of PCM into the stream.
	 */
	public synchronized void putBytes(byte[] inBuffer, int lenBytes)
	{
		if (outputLength + lenBytes > output.length)
		{
			byte[] grown = new byte[Math.max(output.length * 2, outputLength + lenBytes)];
			System.arraycopy(output, 0, grown, 0, outputLength);
			output = grown;
		}
		System.arraycopy(inBuffer, 0, output, outputLength, lenBytes);
		outputLength += lenBytes;
	}

	/**
	 * Flushes the stream; a pass-through holds nothing back, so all is already readable.
	 */
	public void flush()
	{
	}

	/**
	 * Bytes ready to be read.
	 */
	public synchronized int availableBytes()
	{
		return outputLength;
	}

	/**
	 * Reads up to lenBytes bytes into outBuffer and returns how many were read.
	 */
	public synchronized int receiveBytes(byte[] outBuffer, int lenBytes)
	{
		int n = Math.min(lenBytes, outputLength);
		System.arraycopy(output, 0, outBuffer, 0, n);
		System.arraycopy(output, n, output, 0, outputLength - n);
		outputLength -= n;
		return n;
	}

	/**
	 * Closes the stream, dropping what was not read.
	 */
	public synchronized void close()
	{
		output = new byte[0];
		outputLength = 0;
	}
}
