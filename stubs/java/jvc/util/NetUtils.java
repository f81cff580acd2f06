// Stand-in for the jvc framework's NetUtils: the machine's LAN address and plain java.net HTTP
// calls (text pages, file downloads, DES-wrapped service requests).
package jvc.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HexFormat;
import java.util.Map;
import java.util.stream.Collectors;

public class NetUtils {

	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;

	/**
	 * The first IPv4 address of an interface that is up and not loopback, preferring LAN
	 * (site-local) addresses; "127.0.0.1" when there is none.
	 */
	public static String getLocalIp() {
		String other = null;
		try {
			Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
			while (nis != null && nis.hasMoreElements()) {
				NetworkInterface ni = nis.nextElement();
				if (!ni.isUp() || ni.isLoopback()) {
					continue;
				}
				for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
					if (addr instanceof Inet4Address && !addr.isLoopbackAddress()) {
						if (addr.isSiteLocalAddress()) {
							return addr.getHostAddress();
						}
						if (other == null) {
							other = addr.getHostAddress();
						}
					}
				}
			}
		} catch (IOException e) {
			LogUtils.error("获取本机IP失败", e);
		}
		return other != null ? other : "127.0.0.1";
	}

	/**
	 * GET url and return the body as UTF-8 text; null on any failure.
	 */
	public static String getHtmlSource2(String url) {
		try {
			HttpURLConnection conn = open(url);
			return new String(read(conn), StandardCharsets.UTF_8);
		} catch (Exception e) {
			LogUtils.error("请求失败:" + url + " " + e);
			return null;
		}
	}

	/**
	 * GET url and save it in folder dir under the name the server gives (Content-Disposition),
	 * else the last part of the URL. The file is replaced only once fully received.
	 */
	public static boolean downFile(String url, String dir) {
		try {
			HttpURLConnection conn = open(url);
			byte[] data = read(conn);
			String name = null;
			String cd = conn.getHeaderField("Content-Disposition");
			if (cd != null && cd.contains("filename=")) {
				name = cd.substring(cd.indexOf("filename=") + 9).replace("\"", "").trim();
			}
			if (name == null || name.isEmpty()) {
				name = url.substring(url.lastIndexOf('/') + 1);
				name = name.substring(name.lastIndexOf('=') + 1);
			}
			name = FileUtils.getFileName(name);
			File folder = new File(dir);
			folder.mkdirs();
			File tmp = new File(folder, name + ".part");
			Files.write(tmp.toPath(), data);
			File file = new File(folder, name);
			file.delete();
			return tmp.renameTo(file);
		} catch (Exception e) {
			LogUtils.error("下载失败:" + url + " " + e);
			return false;
		}
	}

	/**
	 * POSTs params to url as one DES-encrypted "d" parameter (see queryDataServerDesUrl) and
	 * returns the answer as text; an answer that is not JSON is DES-decrypted with the same key.
	 * Returns null when the request fails.
	 */
	public static String queryDataServerDes(String url, Map<String, String> params, String apiKey, String desKey, String desIv) {
		try {
			String d = desParam(params, apiKey, desKey, desIv);
			HttpURLConnection conn = open(url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(("d=" + URLEncoder.encode(d, "UTF-8")).getBytes(StandardCharsets.UTF_8));
			}
			String text = new String(read(conn), StandardCharsets.UTF_8).trim();
			if (text.startsWith("{") || text.startsWith("[")) {
				return text;
			}
			String plain = StringUtils.unDes64(text, desKey, desIv);
			return plain != null ? plain : text;
		} catch (Exception e) {
			LogUtils.error("请求失败:" + url + " " + e);
			return null;
		}
	}

	/**
	 * The address that carries params to url as one "d" parameter: the "key=value" pairs sorted
	 * and joined with "&", then "&checkCode=" plus the lower-case hex MD5 of that joined text
	 * followed by apiKey, the whole DES-encrypted with desKey/desIv (StringUtils.des64) and
	 * URL-encoded.
	 */
	public static String queryDataServerDesUrl(String url, Map<String, Object> params, String apiKey, String desKey, String desIv) {
		try {
			String d = desParam(params, apiKey, desKey, desIv);
			return url + (url.contains("?") ? "&" : "?") + "d=" + URLEncoder.encode(d, "UTF-8");
		} catch (Exception e) {
			LogUtils.error("生成地址失败:" + url, e);
			return null;
		}
	}

	private static String desParam(Map<String, ?> params, String apiKey, String desKey, String desIv) throws Exception {
		String text = params.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).sorted().collect(Collectors.joining("&"));
		String sign = HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest((text + apiKey).getBytes(StandardCharsets.UTF_8)));
		return StringUtils.des64(text + "&checkCode=" + sign, desKey, desIv);
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		return conn;
	}

	private static byte[] read(HttpURLConnection conn) throws IOException {
		try (InputStream in = conn.getInputStream()) {
			return in.readAllBytes();
		} finally {
			conn.disconnect();
		}
	}
}
