package com.core.rpc.upload;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 of a byte array or a file as 40 lowercase hex digits, e.g. "abc" gives
 * "a9993e364706816aba3e25717850c26c9cd0d89d".
 */
public class FileSafeCode {

	public static String getSha1(byte[] bytes) throws NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("SHA-1");
		digest.update(bytes);
		return toHex(digest.digest());
	}

	/**
	 * The file is read in blocks, so large files are not loaded whole.
	 */
	public static String getSha1(File file) throws NoSuchAlgorithmException, IOException {
		MessageDigest digest = MessageDigest.getInstance("SHA-1");
		InputStream in = new FileInputStream(file);
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				digest.update(buf, 0, n);
			}
		} finally {
			in.close();
		}
		return toHex(digest.digest());
	}

	private static String toHex(byte[] bytes) {
		String HEX_TAB = "0123456789abcdef";
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(HEX_TAB.charAt((b >> 4) & 0xf));
			sb.append(HEX_TAB.charAt(b & 0xf));
		}
		return sb.toString();
	}
}
