package com.norrilio.core.utils;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import jvc.util.LogUtils;

/**
 * Virtual printer: another till (or the kitchen app) that shows the slip instead of printing it.
 * The slip is the PrintVirtualEntity as JSON, posted to that device's HTTP server
 * (http://ip:8181/?action=KitchenManager&cmd=printVirtual, form field "data"). isOk is 1 once
 * that server has answered 200.
 */
public class PrinterVirtual extends Printer {
	public static final String ACTION = "KitchenManager";
	public static final String CMD = "printVirtual";
	private static final int TIMEOUT = 5000;

	@Override
	public void init(String ip, int port) {
		if (isPrintFile()) {
			super.init(ip, port);
			return;
		}
		this.ip = ip;
		this.port = port;
		// No connection is made here; it is ready whenever an address is given.
		isOk = ip == null || ip.trim().length() == 0 ? 0 : 1;
	}

	/** b is the slip JSON; null means the entity given with setPrintVirtualEntity. */
	@Override
	public void writeData(byte[] b, boolean isFlush) {
		if (b == null) {
			if (printVirtualEntity == null) {
				return;
			}
			// The entity is sent as Gson JSON encoded in UTF-8.
			b = new Gson().toJson(printVirtualEntity).getBytes(StandardCharsets.UTF_8);
		}
		if (isPrintFile()) {
			super.writeData(b, isFlush);
			return;
		}
		if (isOk != 1) {
			return;
		}
		HttpURLConnection conn = null;
		try {
			// Each writeData call is one POST, so one call carries one whole slip.
			conn = (HttpURLConnection) new URL("http://" + ip.trim() + ":" + port + "/?action=" + ACTION + "&cmd=" + CMD).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// The JSON is URL-encoded as the form field "data".
			byte[] body = ("data=" + URLEncoder.encode(new String(b, StandardCharsets.UTF_8), "UTF-8")).getBytes(StandardCharsets.UTF_8);
			try (OutputStream o = conn.getOutputStream()) {
				o.write(body);
			}
			int code = conn.getResponseCode();
			try (InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream()) {
				// The body is read to the end before disconnect, including an error body.
				while (in != null && in.read() != -1) {
				}
			}
			// Only 200 counts as delivered; any other status sets isOk 0.
			isOk = code == 200 ? 1 : 0;
		} catch (IOException e) {
			LogUtils.error("虚拟打印机发送失败：" + ip + ":" + port + " " + e.getMessage());
			isOk = 0;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	public void close() {
		// Direct mode has nothing to close; in file mode this spools the job.
		if (isPrintFile()) {
			super.close();
		}
	}
}
