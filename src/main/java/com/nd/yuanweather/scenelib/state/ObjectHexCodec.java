/*
 * Turns Serializable objects into strings and back, using Java serialization plus a letter
 * encoding in which each half-byte becomes one of 'a' to 'p'. serializeToHex returns an empty
 * string for null and null on failure. deserializeFromHex returns null for null, empty or
 * unreadable input.
 */
package com.nd.yuanweather.scenelib.state;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 对象和字符串互转的编码算法
 */
public class ObjectHexCodec {
	public static String serializeToHex(Serializable obj) throws IOException {
		if (obj == null)
			return "";
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(out);
			oos.writeObject(obj);
			oos.close();
			return bytesToHex(out.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}



	public static Object deserializeFromHex(String hex) throws IOException {
		if (hex == null || hex.length() == 0)
			return null;
		Object obj = null;
		try {
			ByteArrayInputStream in = new ByteArrayInputStream(hexToBytes(hex));
			ObjectInputStream ois = new ObjectInputStream(in);
			obj = ois.readObject();
		} catch (Exception e) {
		}
		return obj;
	}

	// 每个半字节编码为 'a'~'p' 之间的一个字符
	public static String bytesToHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			// Example: byte 0x3C gives 'd' (3) and then 'm' (12); the & 0xF drops the sign
			// extension of negative bytes.
			sb.append((char) (((bytes[i] >> 4) & 0xF) + ('a')));
			sb.append((char) (((bytes[i]) & 0xF) + ('a')));
		}
		return sb.toString();
	}

	public static byte[] hexToBytes(String text) {
		byte[] bytes = new byte[text.length() / 2];

		for (int i = 0; i < text.length(); i += 2) {
			// Expects an even number of letters from 'a' to 'p'; "dm" gives 0x30 + 0x0C = 0x3C.
			bytes[i / 2] = (byte) ((text.charAt(i) - 'a') << 4);
			bytes[i / 2] += (byte) (text.charAt(i + 1) - 'a');
		}
		return bytes;
	}
}
