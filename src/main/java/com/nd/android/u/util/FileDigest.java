package com.nd.android.u.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hex digests of a file's content, sent when an upload is created.
 */
public class FileDigest {
	public static String md5(File file) throws IOException {
		return digest("MD5", file);
	}

	public static String sha1(File file) throws IOException {
		return digest("SHA-1", file);
	}

	private static String digest(String algorithm, File file) throws IOException {
		try (InputStream in = new FileInputStream(file)) {
			MessageDigest md = MessageDigest.getInstance(algorithm);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				md.update(buf, 0, n);
			}
			return HashUtils.hex(md.digest());
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
