/*
 * Reads fields from one received byte buffer through two independent cursors: idx for the main
 * stream and childIdx for a nested stream over the same array. setSrc installs the buffer but
 * resets only idx, so childIdx must be set with setChildindex before child reads. Strings carry an
 * unsigned 2-byte length prefix and are decoded as UTF-8.
 */
package ims.utils;

import java.io.UnsupportedEncodingException;

public class ParseCmdUtil {
	private static ParseCmdUtil instance = null;
	private ParseCmdUtil(){}
	public static ParseCmdUtil getInstance() {
        // One shared instance is created lazily. The constructor is private, so every caller reads
        // through the same buffer and cursors.
        if (ParseCmdUtil.instance == null) {
        	ParseCmdUtil.instance = new ParseCmdUtil();
            return ParseCmdUtil.instance;
        } else {
            return ParseCmdUtil.instance;
        }
    }
	private byte[] buf;
	private int idx = 0;
	private int childIdx = 0;

	public long getLong() {
		long ret = ByteCodec.readLong(buf, idx);
		idx += 8;
		return ret;
	}

	public int getInt() {
		int ret = ByteCodec.readInt(buf, idx);
		idx += 4;
		return ret;
	}

	public int getShort() {
		int ret = ByteCodec.readUnsignedShort(buf, idx);
		idx += 2;
		return ret;
	}

	public int getByte() {
		int ret = ByteCodec.readUnsignedByte(buf, idx);
		idx++;
		return ret;
	}

	public String getString() {
		String ret = null;
		int len = getShort();
		try {
			// A length above 65536 is not decoded: the cursor still moves past it and an empty
			// string is returned.
			if(len>64*1024){
				idx+=len;
				ImLogger.error("IM" , "String out range exception");
				return "";
			}
			ret = new String(buf, idx, len, "utf-8");
			idx += len;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public String getString(int len) {
		String ret = null;
		try {
			if(len>64*1024){
				idx+=len;
				ImLogger.error("IM" , "String out range exception");
				return "";
			}
			ret = new String(buf, idx, len, "utf-8");
			idx += len;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public void setSrc(byte[] buf) {
		idx = 0;
		this.buf = buf;
	}

	public void moveIndex(int increment) {
		idx += increment;
	}

	public void moveChildIndex(int increment){
		childIdx+=increment;
	}
	
	public long getChildLong() {
		long ret = ByteCodec.readLong(buf, childIdx);
		childIdx += 8;
		return ret;
	}

	public int getChildInt() {
		int ret = ByteCodec.readInt(buf, childIdx);
		childIdx += 4;
		return ret;
	}

	public int getChildShort() {
		int ret = ByteCodec.readUnsignedShort(buf, childIdx);
		childIdx += 2;
		return ret;
	}

	public int getChildByte() {
		// Unlike getByte, this reads a signed byte, so 0xFF yields -1 rather than 255.
		int ret =  buf[childIdx];
		childIdx++;
		return ret;
	}

	public String getChildString() {
		String ret = null;
		int len = getChildShort();
		try {
			if(len>64*1024){
				childIdx+=len;
				ImLogger.error("IM" , "String out range exception");
				return "";
			}
			ret = new String(buf, childIdx, len, "utf-8");
			childIdx += len;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public String getChildString(int len) {
		String ret = null;
		try {
			if(len>64*1024){
				childIdx+=len;
				ImLogger.error("IM" , "String out range exception");
				return "";
			}
			ret = new String(buf, childIdx, len, "utf-8");
			childIdx += len;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * 设置子流的偏移
	 */
	public void setChildindex(int len){
		this.childIdx = len;
	}
	
	/**
	 * 重置子流的idx到当前idx
	 */
	public void setChildindex(){
		// Aligns the child cursor with the main one; right after setSrc, both start at 0.
		this.childIdx = idx;
	}
}
