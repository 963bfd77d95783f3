package com.ixletro.library.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** The MD5 digest of some bytes as 32 lower-case hex digits, as the backend keeps passwords. */
public class MD5 {

	public static String getMD5(byte[] source) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(source)) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
