// Stand-in for the jvc framework's FileUtils: file names, versions and digests.
package jvc.util;

import com.google.common.primitives.Bytes;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HexFormat;

public class FileUtils {

	/**
	 * The FileVersion string from a Windows program's version resource, e.g. "1.2.3.4"; "" when
	 * the file is missing or has none.
	 */
	public static String getVersion(String path) {
		File f = new File(path);
		if (!f.isFile()) {
			return "";
		}
		try {
			byte[] data = Files.readAllBytes(f.toPath());
			byte[] key = "FileVersion\0".getBytes(StandardCharsets.UTF_16LE);
			int pos = Bytes.indexOf(data, key);
			if (pos < 0) {
				return "";
			}
			int i = pos + key.length;
			// the value starts after the padding that aligns it to 32 bits
			while (i + 1 < data.length && data[i] == 0 && data[i + 1] == 0) {
				i += 2;
			}
			StringBuilder sb = new StringBuilder();
			while (i + 1 < data.length && (data[i] != 0 || data[i + 1] != 0)) {
				sb.append((char) ((data[i] & 0xff) | ((data[i + 1] & 0xff) << 8)));
				i += 2;
			}
			return sb.toString().trim();
		} catch (Exception e) {
			LogUtils.error("读取版本失败:" + path, e);
			return "";
		}
	}

	/**
	 * The lower-cased extension without the dot, e.g. "png" for "/images/a.PNG"; "" when the
	 * name has none.
	 */
	public static String getExtName(String path) {
		String name = getFileName(path);
		int pos = name.lastIndexOf('.');
		return pos < 0 ? "" : name.substring(pos + 1).toLowerCase();
	}

	/**
	 * The last part of a path or URI, e.g. "1001.jpg" for "/menuimages/1001.jpg".
	 */
	public static String getFileName(String path) {
		int pos = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		return path.substring(pos + 1);
	}

	/**
	 * The lower-case hex MD5 of the file's content, or null when it cannot be read.
	 */
	public static String md5(File file) {
		try {
			return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath())));
		} catch (Exception e) {
			return null;
		}
	}
}
