package com.renvenix.cms.server.network;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URI;

public class HttpUtil
{

	public static InputStream getInputStreamFromURL(String urlStr)
	{
		InputStream in = null;
		if (urlStr != null)
		{
			final String s = urlStr.trim();
			// Try up to five times before giving up
			for (int j = 0; j < 5; j++)
			{
				in = null;
				try
				{

					// Without any slash, substring below throws; the empty catch swallows it, so
					// all five attempts fail and null is returned.
					int lastIndexOf = s.lastIndexOf("/");
					String preUrlStr = s.substring(0, lastIndexOf);
					// Only the last path segment is encoded, as a URI path and query: spaces and other
					// characters become UTF-8 escapes, while escapes already there stay as they are.
					String[] postUrlParts = s.substring(lastIndexOf + 1).split("\\?", 2);
					String postUrlStr = new URI(null, null, postUrlParts[0], postUrlParts.length > 1 ? postUrlParts[1] : null, null).toASCIIString().replaceAll("%25([0-9A-Fa-f]{2})", "%$1");
					URL url = new URL(preUrlStr + "/" + postUrlStr);
					URLConnection urlConnection = url.openConnection();
					urlConnection.setRequestProperty("Connection", "close");
					urlConnection.setConnectTimeout(3000);
					urlConnection.setReadTimeout(10000);
					in = new FlushedInputStream(urlConnection.getInputStream());
				}
				catch (Exception e)
				{
				}
				if (in != null)
				{
					break;
				}
			}
		}
		// Null when urlStr is null or every attempt failed, so callers must check.
		return in;
	}

}
