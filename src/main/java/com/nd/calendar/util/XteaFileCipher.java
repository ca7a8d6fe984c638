/*
 * Decrypts XXTEA-encrypted data, either from a file into another file or into a String, using a
 * key given as a string. Both file methods read the whole file, then call decrypt. decrypt packs
 * the bytes into little-endian ints, runs decodeInts on them, then unpacks the ints back to bytes.
 * The last decrypted int holds the plaintext length, so toByteArray trims the padding with it.
 * decrypt returns null when that length is impossible or any step throws.
 */
package com.nd.calendar.util;

import java.io.File;

public final class XteaFileCipher {

	// XXTEA round function
	private static final int mix(int sum, int y, int z, int p, int e, int k[]) {
		return (((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4)) ^ ((sum ^ y) + (k[p & 3 ^ e] ^ z)));
	}

	public static final boolean decryptFile(File xteaFile, File targetFile, String key) {
		boolean flag = false;
		if (xteaFile.exists() && xteaFile.isFile()) {
			byte[] b = RawResourceUtil.readBytes(xteaFile);
			if (b != null) {
				// The old target is deleted before decryption, so a failed decryption leaves no
				// target file at all.
				if (targetFile.exists())
					targetFile.delete();
				byte[] xteaBuff = decrypt(b, key.getBytes());
				if (xteaBuff != null)
					flag = RawResourceUtil.writeBytes(xteaBuff, targetFile);
			}
		}
		return flag;
	}

	public static final String decryptFileToString(File xteaFile, String key) {
		String str = null;
		if (xteaFile.exists() && xteaFile.isFile()) {
			byte[] b = RawResourceUtil.readBytes(xteaFile);
			if (b != null) {
				byte[] xteaBuff = decrypt(b, key.getBytes());
				if (xteaBuff != null)
					str = new String(xteaBuff);
			}
		}
		return str;
	}

	public static final byte[] decrypt(byte[] block, byte[] key) {
		try {
			// An empty array is returned unchanged, with no length check.
			if (block.length != 0)
				block = toByteArray(decodeInts(toIntArray(block, false), toIntArray(key, false)), true);
		} catch (Exception e) {
			e.printStackTrace();
			block = null;
		}
		return block;
	}

	// XXTEA block decryption, in place
	private static final int[] decodeInts(int block[], int key[]) {
		int lastIdx = block.length - 1;
		if (lastIdx >= 1) {
			// A key shorter than 16 bytes is zero-padded to four ints. mix only indexes k[0..3],
			// so bytes past the sixteenth are ignored.
			if (key.length < 4) {
				int k[] = new int[4];
				System.arraycopy(key, 0, k, 0, key.length);
				key = k;
			}
			int z = block[lastIdx];
			int y = block[0];
			// The round count is 6 + 52/n for n ints. For example, 3 ints give 6 + 17 = 23 rounds,
			// and sum counts down from 23 deltas to 0 with int wraparound.
			for (int sum = (52 / (lastIdx + 1) + 6) * 0x9e3779b9; sum != 0; sum -= 0x9e3779b9) {
				int e = sum >>> 2 & 3;
				int p;
				for (p = lastIdx; p > 0; p--) {
					z = block[p - 1];
					y = block[p] - mix(sum, y, z, p, e, key);
					block[p] = y;
				}
				z = block[lastIdx];
				y = block[0] - mix(sum, y, z, p, e, key);
				block[0] = y;
			}
		}
		return block;
	}

	private static final int[] toIntArray(byte block[], boolean flag) {
		// Rounds up to whole ints, so 10 bytes give 3 ints. Byte k goes into int k/4 at bit
		// 8*(k%4).
		int len = !((block.length & 3) != 0) ? block.length >>> 2 : (block.length >>> 2) + 1;
		int out[];
		if (flag) {
			out = new int[len + 1];
			out[len] = block.length;
		} else {
			out = new int[len];
		}
		int len1 = block.length;
		for (int k = 0; k < len1; k++)
			out[k >>> 2] |= (block[k] & 0xff) << ((k & 3) << 3);

		return out;
	}

	private static final byte[] toByteArray(int enc[], boolean flag) {
		int n = enc.length << 2;
		if (flag) {
			int m = enc[enc.length - 1];
			// For example, a 3-int buffer holds at most 12 bytes, so a stored length of 20 returns
			// null.
			if (m > n) {
				return null;
			} else {
				n = m;
			}
		}
		byte out[] = new byte[n];
		for (int i = 0; i < n; i++)
			out[i] = (byte) (enc[i >>> 2] >>> ((i & 3) << 3) & 0xff);

		return out;
	}
}
