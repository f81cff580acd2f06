package com.norrilio.core.proxy.httpserver;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET helper.
 */
public class NetTool {

	/**
	 * GETs url and returns the body decoded with charset; throws on a failed connection or an
	 * error status.
	 */
	public static String sendTxt(String url, String charset) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10 * 1000);
		conn.setReadTimeout(30 * 1000);
		// getInputStream throws for a 4xx or 5xx status, so an error body is never returned as
		// text.
		try (InputStream in = conn.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			// With a non-empty buffer, read returns at least one byte or -1 at end, so > 0 only
			// stops at the end.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			// Decoding once after all bytes are in keeps a multi-byte character split across two
			// reads intact.
			return new String(out.toByteArray(), charset);
		} finally {
			conn.disconnect();
		}
	}
}
