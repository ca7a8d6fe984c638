/*
 * Builds request packets as a 64-byte header followed by a body. The body is the parameters as
 * UTF-8 JSON, transformed according to `type`. The header carries a session or device id, a fixed
 * command, the type, the command id, a random position, four characters of the body's digest taken
 * at that position, and the screen width. The header buffer is a single array reused by every
 * call, so bytes that a call does not write keep their earlier values.
 */
package com.nd.commplatform.http;

import lib.codec.crypto.util.ByteCodec;
import lib.codec.crypto.util.ByteEncoder;
import lib.codec.crypto.util.KeyCipher;

import android.content.Context;

import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.util.Util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest {

	private short commandId;
	private byte[] buffer;
	private byte type = 0;
	private Context context;

	/**
	 * `type` picks the body transform in encryptPayload, and `commandId` is written as the
	 * header's sequence field.
	 */
	public HttpRequest(byte type, short commandId, Context context) {
		this.buffer = new byte[64];
		this.type = type;
		this.commandId = commandId;
		this.context = context;
	}

	/**
	 * The body is made by JSON encoding and then encryptPayload. If it is non-empty, its digest
	 * string signs the header; otherwise the header has no key fragment. When a body exists the
	 * two are copied into a new array; with no body the shared buffer itself is returned.
	 */
	public byte[] buildPacket(HashMap<String, String> params) {
		byte[] text = this.toJsonBytes(params);
		if (text != null) {
			text = encryptPayload(text);
		}
		byte[] header = null;
		if (text != null && text.length > 0) {
			String signature = ByteEncoder.digestString(text);
			header = buildFrame(signature);
		} else {
			header = buildEmptyPacket();
		}
		if (text != null) {
			byte[] frame = new byte[header.length + text.length];
			System.arraycopy(header, 0, frame, 0, header.length);
			System.arraycopy(text, 0, frame, header.length, text.length);
			header = frame;
		}
		return header;
	}

	public byte[] buildEmptyPacket() {
		byte[] header = buildFrame(null);
		return header;
	}

    /**
     * Returns null for null or empty params, or when JSON building or UTF-8 encoding fails, so the
     * packet then has a header only.
     */
    private byte[] toJsonBytes(HashMap<String, String> params) {
        byte[] json = null;
        if (params != null && !params.isEmpty()) {
            try {
                JSONObject jobject = new JSONObject();
                Set<Map.Entry<String, String>> set = params.entrySet();
                for (Map.Entry<String, String> entry : set) {
                    jobject.put(entry.getKey(), entry.getValue());
                }
                String string = jobject.toString();
                if (string.length() > 0) {                   
                    try {
                        json = string.getBytes("utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

	/**
	 * Type 0 and unknown types pass through unchanged. Type 1 encodes, 2 encrypts, 3 encodes then
	 * encrypts, and 4 encodes with the context. The cipher is built before the type is checked, so
	 * any failure, including key setup for types 1 and 4, makes the result null.
	 */
	public byte[] encryptPayload(byte[] payload) {
		if (type == 0) {
			return payload;
		} else {
			try {
				KeyCipher cipher = new KeyCipher(Util.getCipherKey());
				if (type == 1) {
					byte[] encoded = Util.encode(payload);
					return encoded;
				} else if (type == 2) {
					byte[] key = cipher.encrypt(payload);
					return key;
				} else if (type == 3) {
				    byte[] encoded = Util.encode(payload);
					return cipher.encrypt(encoded);
				} else if (type == 4) {
					return Util.encodeWithContext(payload, context);
				} else {
					return payload;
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
		return null;
	}

	/**
	 * Header layout: bytes 0 to 31 hold the host id, 32 to 33 command 1, 34 the type, 35 to 36 the
	 * command id, 37 the random position, 38 to 41 the key fragment, and 42 to 45 the screen
	 * width. Bytes 46 to 63 are never written.
	 */
	public byte[] buildFrame(String body) {
	    final String host = selectHost();
	    writeHost(host);
	    writeCommand((short) 1);
	    writeType(type);
        writeSequence(commandId);

        int pos = writeRandomSalt();
        writeKeyFragment(body, pos);
        writeVersion();
        return buffer;
	}

    /**
     * With a valid session the user sid identifies the caller; otherwise the device id does.
     */
    private String selectHost() {
        return ConstantParam.sessionValid ? ConstantParam.userSid : ConstantParam.deviceId;
    }
    
    private void writeHost(String host) {
        if (host != null) {
            // Uses the platform default charset; a shorter id leaves the old bytes after it in the
            // 0 to 31 range.
            byte[] hostByte = host.getBytes();
            System.arraycopy(hostByte, 0, buffer, 0, hostByte.length);
        }
    }
    
    private void writeCommand(short command) {
        byte[] command16 = ByteCodec.shortToBytes(command);
        buffer[32] = command16[0];
        buffer[33] = command16[1];
    }
    
    private void writeType(byte type) {
        if (type != -1) {
            buffer[34] = type;
        }
    }
    
    private void writeSequence(short seqId) {
        byte[] seqId16 = ByteCodec.shortToBytes(seqId);
        buffer[35] = seqId16[0];
        buffer[36] = seqId16[1];
    }
    
    /**
     * @return the position to write key fragment
     */
    private int writeRandomSalt() {
        // Math.random() is below 1, so `pos` ranges from 0 to 28; it is stored in byte 37 so the
        // receiver knows where the fragment came from.
        final Double d = Math.random() * 29;
        final int pos = d.intValue();
        buffer[37] = (byte) pos;
        return pos;
    }
    
    /**
     * @param body sign source
     * @param pos offset of the four characters taken from body
     */
    private void writeKeyFragment(String body, int pos) {
        if (body != null) {
            // The fragment is copied only if the body has four characters from `pos`. For example,
            // with pos 5 it takes characters 5 to 8; otherwise bytes 38 to 41 keep whatever they
            // held before.
            if (body.length() >= pos + 4) {
                byte[] key = body.substring(pos, pos + 4).getBytes();
                System.arraycopy(key, 0, buffer, 38, 4);
            }
        }
    }
    
    private void writeVersion() {
        // Despite the method name, the value written is ConstantParam.screenWidth as four bytes.
        byte[] screenSize = ByteCodec.intToBytes(ConstantParam.screenWidth);
        buffer[42] = screenSize[0];
        buffer[43] = screenSize[1];
        buffer[44] = screenSize[2];
        buffer[45] = screenSize[3];
    }
}
