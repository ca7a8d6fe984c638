/*
 * Writes a packet sequentially into a fixed-size buffer. writeHeader or writeHeaderWithFlag must
 * run first: they allocate 28 + len bytes, reset the cursor and fill the 28-byte header. Every
 * later write appends at the cursor, so the body must fill exactly len bytes. writeBytes and
 * writeByte throw past the end, and writing less leaves zero bytes at the tail.
 */
package ims.utils;

import ims.SessionState;

public class PacketWriter {

	private byte[] buf;
	private int idx = 0;

	public void writeLong(long aL) {
		ByteCodec.writeLong(aL, buf, idx);
		idx += 8;
	}

	public void writeInt(int i) {
		ByteCodec.writeInt(i, buf, idx);
		idx += 4;
	}

	public void writeShort(int i) {
		ByteCodec.writeShort(i, buf, idx);
		idx += 2;
	}

	public void writeBytes(byte[] b) {
		final int length = b.length;
		System.arraycopy(b, 0, buf, idx, length);
		idx += length;
	}

	public void writeByte(int i) {
		buf[idx] = (byte) i;
		idx += 1;
	}

	public void writeHeader(int cmd, int seq, int len) {
		idx = 0;
		buf = new byte[28 + len];
		int flag = 0;
		// The heartbeat is read from SessionState each time a header is written.
		long heartbeat = SessionState.getInstance().getHeartbeatTime();
		int proto = 0;
		writeInt(magic);
		writeShort(flag);
		writeLong(heartbeat);
		writeInt(proto);
		writeShort(cmd);
		writeInt(seq);
		writeInt(len);
	}

	public void writeHeaderWithFlag(int cmd, int flag, int seq, int len) {
		idx = 0;
		buf = new byte[28 + len];
		long heartbeat = SessionState.getInstance().getHeartbeatTime();
		int proto = 0;
		writeInt(magic);
		writeShort(flag);
		writeLong(heartbeat);
		writeInt(proto);
		writeShort(cmd);
		writeInt(seq);
		writeInt(len);
	}

	// Magic number at the start of every packet header
	private static final int magic = 0x0000d438;

	public byte[] toByteArray() {
		// Returns the internal array itself, not a copy.
		return buf;
	}

}
