// Stand-in for the common utility library's HashEncrypt: message digests as lower-case hex.
package com.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashEncrypt {

	public enum CryptType {
		MD5("MD5");

		private final String algorithm;

		CryptType(String algorithm) {
			this.algorithm = algorithm;
		}
	}

	/**
	 * The digest of the UTF-8 bytes of text, as lower-case hex.
	 */
	public static String encode(CryptType type, String text) {
		try {
			MessageDigest md = MessageDigest.getInstance(type.algorithm);
			StringBuilder sb = new StringBuilder();
			for (byte b : md.digest(text.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
