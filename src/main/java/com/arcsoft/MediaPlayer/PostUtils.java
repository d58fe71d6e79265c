/*
 * Sends one JSON document as a UTF-8 POST body and turns any answer other than 200 into an
 * IOException, so callers catch one exception type for both transport and server failures.
 */
package com.arcsoft.MediaPlayer;

import com.jalvoza.campus.utils.HttpUrl;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts the player's data collection (a JSON document) to the player maker's collection server.
 */
class PostUtils
{
	private static final String COLLECT_URL = "http://203.0.113.40/ammf/datacollection";

	/** Throws when the post fails or the server does not answer 200. */
	static void Post(String json) throws IOException
	{
		HttpURLConnection conn = (HttpURLConnection) new URL(HttpUrl.route(COLLECT_URL)).openConnection();
		try
		{
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			// Connecting and reading may each take up to 15 seconds, so a dead server can block
			// the calling thread for about 30 seconds; Android does not allow this call on the
			// main thread.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			// The body is encoded as UTF-8, which matches the charset declared in the header.
			out.write(json.getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK)
			{
				throw new IOException("data collection post answered " + code);
			}
		}
		finally
		{
			// The connection is released on every path, including the exception thrown for a
			// non-200 answer.
			conn.disconnect();
		}
	}
}
