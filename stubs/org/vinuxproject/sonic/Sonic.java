package org.vinuxproject.sonic;

/**
 * Stand-in for the Sonic speed and pitch library, under the obfuscated member names its callers
 * use, over 16-bit PCM at the rate and channel count given to the constructor:
 * a(byte[], int) writes samples in, c() is the number of bytes ready, b(byte[], int) reads them
 * out, b() flushes, b(float) sets the speed, a(float) the pitch, a() closes.
 * The callers only ever set speed and pitch 1.0, where Sonic passes the samples through
 * unchanged; that is what this does, and other values are refused.
 */
public class Sonic
{
	protected byte[] output = new byte[0];
	protected int outputLength = 0;

	public Sonic(int sampleRate, int numChannels)
	{
	}

	/**
	 * Speed.
	 */
	public void b(float speed)
	{
		if (1.0f != speed)
			throw new UnsupportedOperationException("Sonic stand-in: speed " + speed);
	}

	/**
	 * Pitch.
	 */
	public void a(float pitch)
	{
		if (1.0f != pitch)
			throw new UnsupportedOperationException("Sonic stand-in: pitch " + pitch);
	}

	/**
	 * Writes lenBytes bytes of PCM into the stream.
	 */
	public synchronized void a(byte[] inBuffer, int lenBytes)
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
	public void b()
	{
	}

	/**
	 * Bytes ready to be read.
	 */
	public synchronized int c()
	{
		return outputLength;
	}

	/**
	 * Reads up to lenBytes bytes into outBuffer and returns how many were read.
	 */
	public synchronized int b(byte[] outBuffer, int lenBytes)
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
	public synchronized void a()
	{
		output = new byte[0];
		outputLength = 0;
	}
}
