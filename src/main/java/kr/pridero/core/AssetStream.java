/*
 * Wraps at most one open InputStream for a path, opened from the assets or from the file system.
 * open replaces any earlier stream, readAll drains it into a string, and close releases it, with
 * failures logged through Kernel rather than thrown.
 */
package kr.pridero.core;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads one file: from the app's assets, or, with fromFile, from the file system.
 */
public class AssetStream
{
	protected String path;
	protected boolean fromFile;
	protected InputStream stream = null;

	public AssetStream(String path, boolean fromFile)
	{
		this.path = path;
		this.fromFile = fromFile;
	}

	/**
	 * false, and logged, when the file can't be opened.
	 */
	public boolean open(Context context)
	{
		// Closing first makes a reopen start from the beginning of the file without leaking the
		// earlier stream.
		close();
		try
		{
			stream = (true == fromFile) ? new FileInputStream(path) : context.getAssets().open(path);
			return true;
		}
		catch (IOException e)
		{
			Kernel.logError("AssetStream::open " + path + " " + e.getMessage());
			return false;
		}
	}

	public InputStream getStream()
	{
		return stream;
	}

	/**
	 * The rest of the stream as UTF-8 text; "" when it isn't open or can't be read.
	 */
	public String readAll()
	{
		if (null == stream)
			return "";

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		try
		{
			// Copies in 4096-byte chunks until read returns -1 at the end of the stream; the
			// stream stays open, so the caller still has to close it.
			for (int n; -1 != (n = stream.read(buffer)); )
				out.write(buffer, 0, n);
			return out.toString("UTF-8");
		}
		catch (IOException e)
		{
			Kernel.logError("AssetStream::readAll " + path + " " + e.getMessage());
			return "";
		}
	}

	public void close()
	{
		if (null != stream)
		{
			try
			{
				stream.close();
			}
			catch (IOException e)
			{
				Kernel.logError(e.getMessage());
			}
		}
		// Cleared even when close fails, so afterwards getStream returns null and readAll returns
		// "".
		stream = null;
	}
}
