// Stand-in for the common utility library's HashEncrypt: message digests as lower-case hex.
package com.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

public class HashEncrypt {

	/** Each named as its MessageDigest algorithm. */
	public enum CryptType {
		MD5
	}

	/**
	 * The digest of the UTF-8 bytes of text, as lower-case hex.
	 */
	public static String encode(CryptType type, String text) {
		try {
			return HexFormat.of().formatHex(MessageDigest.getInstance(type.name()).digest(text.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
