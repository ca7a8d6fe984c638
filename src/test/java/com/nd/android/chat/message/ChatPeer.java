package com.nd.android.chat.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import com.nd.yuanweather.config.ServerSetting;

import server.ChatModule;

/** The other user of a chat, speaking the message server's protocol over a plain socket. */
public class ChatPeer implements AutoCloseable {
	public final long uid;
	private final Socket socket;
	private final DataInputStream in;
	/** The status of the packet read last (200: done). */
	public int status;

	/** Signs in as uid: the LBS lookup, then 117 and 36864. */
	public ChatPeer(long uid) throws IOException {
		this.uid = uid;
		int port;
		try (Socket lbs = new Socket("127.0.0.1", ServerSetting.port(ChatModule.LBS_HOST, 4502))) {
			lbs.getOutputStream().write(ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN)
					.putInt(0x1d2d3d4d).putShort((short) 2).putInt(0).putShort((short) 7).array());
			DataInputStream lbsIn = new DataInputStream(lbs.getInputStream());
			lbsIn.readFully(new byte[20]);
			byte[] body = new byte[18];
			lbsIn.readFully(body);
			port = ByteBuffer.wrap(body, 4, 2).order(ByteOrder.LITTLE_ENDIAN).getShort() & 0xffff;
		}
		socket = new Socket("127.0.0.1", port);
		socket.setSoTimeout(20000);
		in = new DataInputStream(socket.getInputStream());
		byte[] sid = ("sid-" + uid).getBytes(StandardCharsets.UTF_8);
		write(117, ByteBuffer.allocate(2 + sid.length).putShort((short) sid.length).put(sid).array());
		read(117);
		if (status != 200) {
			throw new IOException("sign-in refused: " + status);
		}
		write(36864, new byte[0]);
		read(36864);
	}

	/** Sends one packet: the 28-byte header, then the body. */
	public void write(int cmd, byte[] body) throws IOException {
		DataOutputStream out = new DataOutputStream(socket.getOutputStream());
		out.writeInt(0xd438);
		out.writeShort(0);
		out.writeLong(uid);
		out.writeInt(0);
		out.writeShort(cmd);
		out.writeInt(1);
		out.writeInt(body.length);
		out.write(body);
		out.flush();
	}

	/** The body of the next packet of cmd, skipping others. */
	public byte[] read(int cmd) throws IOException {
		while (true) {
			in.readInt();
			status = in.readUnsignedShort();
			in.skipBytes(12);
			int c = in.readUnsignedShort();
			in.readInt();
			byte[] body = new byte[in.readInt()];
			in.readFully(body);
			if (c == cmd) {
				return body;
			}
		}
	}

	/** Sends a text (32) to the user. */
	public void sendText(long to, String text) throws IOException {
		byte[] t = text.getBytes(StandardCharsets.UTF_8);
		write(32, ByteBuffer.allocate(11 + t.length).put((byte) 0).putLong(to).putShort((short) t.length).put(t).array());
	}

	/** A u16-length UTF-8 string as the protocol writes it. */
	public static String string(ByteBuffer b) {
		byte[] s = new byte[b.getShort() & 0xffff];
		b.get(s);
		return new String(s, StandardCharsets.UTF_8);
	}

	@Override
	public void close() throws IOException {
		socket.close();
	}
}
