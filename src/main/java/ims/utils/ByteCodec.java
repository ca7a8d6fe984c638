/*
 * Packs and unpacks 16-, 32- and 64-bit integers in big-endian (network) order at a caller-given
 * offset, and frames UTF-8 strings with a two-byte length. The readers turn each signed byte into
 * 0–255 before shifting. No method checks bounds, so the caller must leave 2, 4 or 8 bytes from
 * the offset.
 */
package ims.utils;

import java.io.UnsupportedEncodingException;

public class ByteCodec {
	public static void writeInt(int val, byte[] buf, int offset) {
		buf[offset + 3] = (byte) (val & 0xff);
		buf[offset + 2] = (byte) ((val >> 8) & 0xff);
		buf[offset + 1] = (byte) ((val >> 16) & 0xff);
		buf[offset + 0] = (byte) ((val >> 24) & 0xff);
	}

	public static int readInt(byte[] buf, int offset) {
		// Adding 256 to a negative byte gives its unsigned value. Example: bytes 01 02 03 04 read
		// as 16909060, and a first byte of 0x80 or more yields a negative int.
		int val = (((buf[offset + 0] >= 0) ? buf[offset + 0]
				: buf[offset + 0] + 256) << 24); // network order
		val += (((buf[offset + 1] >= 0) ? buf[offset + 1]
				: buf[offset + 1] + 256) << 16);
		val += (((buf[offset + 2] >= 0) ? buf[offset + 2] : buf[offset + 2] + 256) << 8);
		val += (((buf[offset + 3] >= 0) ? buf[offset + 3] : buf[offset + 3] + 256));
		return val;
	}

	public static void writeLong(long val, byte[] buf, int offset) {
		buf[offset + 7] = (byte) (val & 0xff);
		buf[offset + 6] = (byte) ((val >> 8) & 0xff);
		buf[offset + 5] = (byte) ((val >> 16) & 0xff);
		buf[offset + 4] = (byte) ((val >> 24) & 0xff);

		buf[offset + 3] = (byte) ((val >> 32) & 0xff);
		buf[offset + 2] = (byte) ((val >> 40) & 0xff);
		buf[offset + 1] = (byte) ((val >> 48) & 0xff);
		buf[offset + 0] = (byte) ((val >> 56) & 0xff);
	}

	public static long readLong(byte[] buf, int offset) {
		long val = 0;
		// Casting to long before the shift keeps high bits from overflowing an int. Byte 7 needs
		// no cast since it is not shifted.
		val += ((long) ((buf[offset + 0] >= 0) ? buf[offset + 0]
				: buf[offset + 0] + 256) << 56);
		val += ((long) ((buf[offset + 1] >= 0) ? buf[offset + 1]
				: buf[offset + 1] + 256) << 48);
		val += ((long) ((buf[offset + 2] >= 0) ? buf[offset + 2]
				: buf[offset + 2] + 256) << 40);
		val += ((long) ((buf[offset + 3] >= 0) ? buf[offset + 3]
				: buf[offset + 3] + 256) << 32);

		val += ((long) ((buf[offset + 4] >= 0) ? buf[offset + 4]
				: buf[offset + 4] + 256) << 24);
		val += ((long) ((buf[offset + 5] >= 0) ? buf[offset + 5]
				: buf[offset + 5] + 256) << 16);
		val += ((long) ((buf[offset + 6] >= 0) ? buf[offset + 6]
				: buf[offset + 6] + 256) << 8);
		val += (((buf[offset + 7] >= 0) ? buf[offset + 7] : buf[offset + 7] + 256));
		return val;
	}

	public static void writeShort(int val, byte[] buf, int offset) {
		buf[offset + 1] = (byte) (val & 0xff);
		buf[offset + 0] = (byte) ((val >> 8) & 0xff);
	}

	public static int readUnsignedShort(byte[] buf, int offset) {
		// Example: bytes FF 10 give 0xFF00 + 0x10 = 65296.
		int val1 = ((buf[offset + 0] >= 0) ? buf[offset + 0]
				: buf[offset + 0] + 256) << 8;
		int val2 = ((buf[offset + 1] >= 0) ? buf[offset + 1]
				: buf[offset + 1] + 256) & 0xff;
		return val1 + val2;
	}

	public static int readUnsignedByte(byte[] buf, int offset) {
		int val = ((buf[offset + 0] >= 0) ? buf[offset + 0]
				: buf[offset + 0] + 256);
		return val;
	}

	public static byte[] encodeString(String str) {
		byte[] bufBack = null;
		byte[] buf = null;
		try {
			// A null string is encoded as empty, giving just the two length bytes 00 00.
			if (str == null) {

				str = "";
			}
			buf = str.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			// Returns null if the runtime lacks UTF-8.
			return bufBack;
		}
		short len = (short) buf.length;
		bufBack = new byte[2 + len];
		// The prefix counts encoded bytes, not characters. Example: "é" is two UTF-8 bytes, giving
		// 00 02 C3 A9.
		writeShort(len, bufBack, 0);
		System.arraycopy(buf, 0, bufBack, 2, len);
		return bufBack;
	}

}
