// Stand-in for the jvc framework's StringUtils: blank test and the DES text encoding used for the
// "d" parameter (DES/CBC/PKCS5Padding, the first 8 UTF-8 bytes of key and iv, Base64 text).
package jvc.util;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class StringUtils {

	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	private static Cipher cipher(int mode, String key, String iv) throws Exception {
		byte[] k = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8);
		byte[] v = Arrays.copyOf(iv.getBytes(StandardCharsets.UTF_8), 8);
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(k, "DES"), new IvParameterSpec(v));
		return cipher;
	}

	/**
	 * @return the Base64 text of the DES-encrypted UTF-8 bytes of text, or null when text is null
	 */
	public static String des64(String text, String key, String iv) {
		if (text == null) {
			return null;
		}
		try {
			byte[] out = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(text.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(out);
		} catch (Exception e) {
			LogUtils.error("加密失败", e);
			return null;
		}
	}

	/**
	 * The reverse of des64. A space is read as the '+' that an unencoded query string turns into
	 * one, and line breaks are skipped. Returns null on any failure.
	 */
	public static String unDes64(String text, String key, String iv) {
		if (text == null) {
			return null;
		}
		try {
			byte[] in = Base64.getDecoder().decode(text.trim().replace(' ', '+').replace("\r", "").replace("\n", ""));
			return new String(cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(in), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}
}
