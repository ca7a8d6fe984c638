package lib.codec.crypto.util;

/** MD5 digests: as bytes, or as 32 lowercase hex digits (the packet signature, cache file names). */
public class ByteEncoder {

	public static byte[] digest(byte[] data) {
		return KeyCipher.md5().digest(data);
	}

	public static String digestString(byte[] data) {
		return TextCodec.toText(digest(data));
	}
}
