/*
 * Hashes bytes with MD5 and returns 32 lowercase hex characters. The & 0xff keeps negative bytes
 * from sign-extending, and a missing algorithm is rethrown as an unchecked exception.
 */
package com.video.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MwcqMD5 {
	/* 十六进制(小写)MD5 */
	public static String toMd5(byte[] bytes) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
			StringBuilder sb = new StringBuilder();
			for (byte b : digest)
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}
}
