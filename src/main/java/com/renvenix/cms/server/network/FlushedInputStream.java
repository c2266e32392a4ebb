package com.renvenix.cms.server.network;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An InputStream whose skip() skips all the bytes asked for, reading one byte where the wrapped
 * stream skips none, so that BitmapFactory.decodeStream does not stop early on a slow connection.
 */
public class FlushedInputStream extends FilterInputStream
{

	public FlushedInputStream(InputStream inputStream)
	{
		super(inputStream);
	}

	@Override
	public long skip(long n) throws IOException
	{
		long totalBytesSkipped = 0L;
		while (totalBytesSkipped < n)
		{
			long bytesSkipped = in.skip(n - totalBytesSkipped);
			if (bytesSkipped == 0L)
			{
				// End of stream: nothing more to skip
				if (read() < 0)
				{
					break;
				}
				bytesSkipped = 1;
			}
			totalBytesSkipped += bytesSkipped;
		}
		return totalBytesSkipped;
	}

}
