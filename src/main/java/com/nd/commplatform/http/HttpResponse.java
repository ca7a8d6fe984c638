/*
 * Parses a response packet: the first 32 bytes are a header giving type, sequence, timestamp,
 * digest offset and a four-character digest fragment, and the rest is the body. Parsing and
 * verification run once in the constructor. The body is decrypted on demand each time it is read,
 * and the JSON object is parsed lazily and cached for later field lookups.
 */
package com.nd.commplatform.http;

import lib.codec.crypto.util.ByteCodec;
import lib.codec.crypto.util.ByteEncoder;
import lib.codec.crypto.util.KeyCipher;
import lib.codec.crypto.util.TextCodec;

import com.nd.commplatform.util.Util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpResponse {
	private byte type;
	private short sequence;
	private byte[] header = new byte[32];
	private byte[] body = null;
	private int timestamp;
	private byte offset;
	private boolean verified;
	private JSONObject json = null;

	/**
	 * All header fields and `verified` are settled here; a null or short packet leaves the body
	 * null and `verified` false.
	 */
	public HttpResponse(byte[] packet) {
		parseHeader(packet);
	}

	/**
	 * Type 0 returns the body as is. Type 1 decodes, 2 decrypts, and 3 decrypts then decodes, the
	 * reverse of the request's type 3 order. Unknown types and any exception return the raw body,
	 * and an empty or null body is returned as it is.
	 */
	public byte[] decryptBody() {
		if (body != null && body.length != 0) {
			if (type == 0) {
				return body;
			} else {
				try {
					KeyCipher cipher = new KeyCipher(Util.getCipherKey());
					if (type == 1) {
						return Util.decode(body);
					} else if (type == 2) {
						return cipher.decrypt(body);
					} else if (type == 3) {
						byte[] temp = cipher.decrypt(body);
						return Util.decode(temp);
					}

				} catch (InvalidKeyException e) {
					e.printStackTrace();
				} catch (NoSuchPaddingException e) {
					e.printStackTrace();
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				} catch (BadPaddingException e) {
					e.printStackTrace();
				} catch (IllegalBlockSizeException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return body;
	}

	/**
	 * Null when the decrypted body is null or empty; otherwise the bytes are read as UTF-8.
	 */
	public String getBodyString() {
		try {
			byte[] byteBody = decryptBody();
			if (byteBody == null || byteBody.length == 0) {
				return null;
			}

			return new String(byteBody, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * On a parse error the exception is caught and the previously cached `json` is returned, which
	 * is null when nothing parsed before.
	 */
	public JSONObject parseJson() {
		String body = getBodyString();
		if (body == null) {
			return null;
		}
		try {
			json = new JSONObject(body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Parses on first use; a missing key or a JSON null both give null. If parsing failed, `json`
	 * stays null and each later call tries again.
	 */
	public String getStringField(String key) {
		try {
			if (json == null) {
				parseJson();
			}

			if (json != null && !json.isNull(key)) {
				return json.getString(key);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public JSONArray getArrayField(String key) {
		try {
			if (json == null) {
				parseJson();
			}

			if (json != null && !json.isNull(key)) {
				return json.getJSONArray(key);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public int getTimestamp() {
		return timestamp;
	}

	public boolean isVerified() {
		return verified;
	}

	/**
	 * The packet is split into a 32-byte header copy and a body holding everything after it, and
	 * the read steps follow the header layout in order.
	 */
	private void parseHeader(byte[] packet) {
		if (packet == null || packet.length < 32) {
			body = null;
			verified = false;
			return;
		}
		body = new byte[packet.length - 32];
		System.arraycopy(packet, 0, header, 0, 32);
		System.arraycopy(packet, 32, body, 0,
				body.length);

		readType();
		readSequence();
		readTimestamp();
		readOffset();
		verify();
	}

	private void readType() {
		type = header[0];
	}

	private void readSequence() {
		byte[] seqId16 = new byte[2];
		System.arraycopy(header, 1, seqId16, 0, 2);
		sequence = ByteCodec.bytesToShort(seqId16);
	}

	private void readTimestamp() {
		byte[] time32 = new byte[4];
		System.arraycopy(header, 3, time32, 0, 4);
		timestamp = ByteCodec.bytesToInt(time32);
	}

	private void readOffset() {
		offset = header[7];
	}

	/**
	 * An empty body marks the packet verified at once. Otherwise the expected four characters must
	 * match header bytes 8 to 11, ignoring case. If the expected value is null, equalsIgnoreCase
	 * returns false and `verified` stays as it was.
	 */
	private void verify() {
		if (body == null || body.length == 0) {
			verified = true;
		}
		String key = computeExpectedDigest();
		byte[] keyByteMin = new byte[4];
		keyByteMin[0] = header[8];
		keyByteMin[1] = header[9];
		keyByteMin[2] = header[10];
		keyByteMin[3] = header[11];
		String digest = new String(keyByteMin);
		if (digest.equalsIgnoreCase(key)) {
			verified = true;
		}

	}

	/**
	 * Takes four characters of the body digest's text form starting at `offset`; for example,
	 * offset 3 gives characters 3 to 6. Any failure, such as a null body or a negative or
	 * too-large offset, is swallowed and yields null.
	 */
	private String computeExpectedDigest() {
		String checkResult = null;
		try {
			byte[] digestBytes = ByteEncoder.digest(body);
			String key = TextCodec.toText(digestBytes);
			checkResult = key.substring(offset, offset + 4);
		} catch (Exception e) {
		}
		return checkResult;
	}
}
