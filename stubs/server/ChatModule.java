/*
 * Stand-in: the chat servers (the LBS lookup and the TCP message server) as the client in ims/ writes and
 * parses their packets: the LBS answers the message server's address; the message server signs users in
 * (117, 36864), answers the work time (66) and keep-alive (17), acks a text (32) or file/voice (20480) with
 * the message id it gives it and relays it to the recipient as 31 / 20481, or keeps it until the recipient
 * signs in and asks for its offline batch (119). Both listen on their own free loopback ports; the LBS
 * port is published for ServerSetting.port under the LBS host the app names. The file server (HTTP, under
 * the SFS host the LBS answers) signs a user in (check.php), takes files by chunks (ofs/upload_c, upload_u,
 * upload_e: created with size and MD5, written by byte range, closed when size and MD5 match) or whole
 * (ops/upload_rest.php), and serves them back by key (ofs/down.php, ops/down.php).
 * Groups: the members signed in to a group (65025) and receiving it (65027) get the texts and voices the other members
 * send to it (65088, acked with its message id and relayed as 65360); a member leaves a group with 65026 and answers
 * the server's alive check of it (65281) with 65281. The file server lists a signed-in user's groups with their type
 * and name (group/list.php), the groups a member created under a name.
 */
package server;

import com.nd.yuanweather.config.ServerSetting;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class ChatModule {
	public static final String LBS_HOST = "lbs.chat.example";
	public static final String SFS_URL = "http://sfs.chat.example/";
	private static final int MAGIC = 0xd438;
	private static final int LBS_MAGIC = 0x1d2d3d4d;

	private final ServerSocket lbs;
	private final ServerSocket messages;
	private final Map<Long, Connection> online = new ConcurrentHashMap<>();
	private final Map<Long, List<byte[]>> offline = new ConcurrentHashMap<>();
	private final AtomicLong nextMsgId = new AtomicLong(1000);
	/** Keep-alive packets answered, by user. */
	private final Map<Long, Integer> keepAlives = new ConcurrentHashMap<>();
	/** File server: sid -> uid, key -> file. */
	private final Map<String, Long> sids = new ConcurrentHashMap<>();
	private final Map<String, StoredFile> files = new ConcurrentHashMap<>();
	/** Groups: gid -> the uids of its members; gid -> the type and name it was created with. */
	private final Map<String, Set<Long>> groupMembers = new ConcurrentHashMap<>();
	private final Map<String, String> groupInfo = new ConcurrentHashMap<>();

	private ChatModule() throws IOException {
		InetAddress loopback = InetAddress.getLoopbackAddress();
		lbs = new ServerSocket(0, 50, loopback);
		messages = new ServerSocket(0, 50, loopback);
	}

	public static ChatModule install(ReplacementServer server) throws IOException {
		ChatModule module = new ChatModule();
		System.setProperty(ServerSetting.PROPERTY + ".port." + LBS_HOST, String.valueOf(module.lbs.getLocalPort()));
		module.accept(module.lbs, true);
		module.accept(module.messages, false);
		server.route(java.net.URI.create(SFS_URL).getHost(), module::serveFile);
		return module;
	}

	public void stop() throws IOException {
		System.clearProperty(ServerSetting.PROPERTY + ".port." + LBS_HOST);
		lbs.close();
		messages.close();
		for (Connection c : online.values()) {
			c.socket.close();
		}
	}

	/** The users signed in now. */
	public boolean isOnline(long uid) {
		return online.containsKey(uid);
	}

	/** Kicks a user off (33), as when the account signs in elsewhere. */
	public void kick(long uid) throws IOException {
		Connection c = online.remove(uid);
		if (c != null) {
			c.send(33, 200, 0, new byte[0]);
		}
	}

	/** Drops a user's connection without a word, as when the network or the server goes away. */
	public void drop(long uid) throws IOException {
		Connection c = online.remove(uid);
		if (c != null) {
			c.socket.close();
		}
	}

	/** The keep-alive packets a user has sent and had answered. */
	public int keepAlives(long uid) {
		return keepAlives.getOrDefault(uid, 0);
	}

	/** Makes uid a member of the group gid (the group stands from its first member on). */
	public void addGroupMember(String gid, long uid) {
		groupMembers.computeIfAbsent(gid, k -> ConcurrentHashMap.newKeySet()).add(uid);
	}

	/** A group of the type (2: a group, as the client's group types go) and name, as a member's app creates it, with its creator. */
	public void createGroup(String gid, int type, String name, long creator) {
		groupInfo.put(gid, "{\"gid\":" + quote(gid) + ",\"type\":" + type + ",\"name\":" + quote(name) + "}");
		addGroupMember(gid, creator);
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	/** Whether uid is signed in to the group gid now and receives its messages. */
	public boolean receivesGroup(String gid, long uid) {
		Connection c = online.get(uid);
		return c != null && c.receiving.contains(gid);
	}

	/** Asks each member receiving the group gid whether it is still there (65281 with the gid and group type). */
	public void checkGroupAlive(String gid, int type) throws IOException {
		byte[] key = gid.getBytes(StandardCharsets.UTF_8);
		for (Connection c : online.values()) {
			if (c.receiving.contains(gid)) {
				c.send(65281, 200, 0, ByteBuffer.allocate(4 + key.length).putShort((short) key.length).put(key).putShort((short) type).array());
			}
		}
	}

	/** The alive checks of the group gid that uid has answered on its connection now. */
	public int groupAliveAnswers(String gid, long uid) {
		Connection c = online.get(uid);
		return c == null ? 0 : c.aliveAnswers.getOrDefault(gid, 0);
	}

	private void accept(ServerSocket socket, boolean isLbs) {
		Thread t = new Thread(() -> {
			while (!socket.isClosed()) {
				try {
					Socket s = socket.accept();
					Thread worker = new Thread(() -> {
						try {
							if (isLbs) {
								answerLbs(s);
							} else {
								new Connection(s).serve();
							}
						} catch (IOException e) {
							// the client went away
						}
					});
					worker.setDaemon(true);
					worker.start();
				} catch (IOException e) {
					return;
				}
			}
		}, "chat-" + (isLbs ? "lbs" : "ims"));
		t.setDaemon(true);
		t.start();
	}

	/** 20-byte little-endian request; the answer: header, then IPv4, port, 12 spare bytes and "SFS|url". */
	private void answerLbs(Socket s) throws IOException {
		try (s) {
			new DataInputStream(s.getInputStream()).readFully(new byte[20]);
			byte[] sfs = ("SFS|" + SFS_URL).getBytes(StandardCharsets.UTF_8);
			ByteBuffer body = ByteBuffer.allocate(18 + sfs.length).order(java.nio.ByteOrder.LITTLE_ENDIAN);
			byte[] ip = messages.getInetAddress().getAddress();
			body.putInt(((ip[0] & 0xff) << 24) | ((ip[1] & 0xff) << 16) | ((ip[2] & 0xff) << 8) | (ip[3] & 0xff));
			body.putShort((short) messages.getLocalPort());
			body.position(18);
			body.put(sfs);
			ByteBuffer head = ByteBuffer.allocate(20).order(java.nio.ByteOrder.LITTLE_ENDIAN);
			head.putInt(LBS_MAGIC).putShort((short) 2).putInt(0).putShort((short) 7).putInt(0).putInt(body.capacity());
			OutputStream out = s.getOutputStream();
			out.write(head.array());
			out.write(body.array());
			out.flush();
		}
	}

	private class Connection {
		final Socket socket;
		final DataInputStream in;
		final OutputStream out;
		long uid;
		String sid;
		/** The groups this connection signed in to, and those of them it receives. */
		final Set<String> groups = ConcurrentHashMap.newKeySet();
		final Set<String> receiving = ConcurrentHashMap.newKeySet();
		final Map<String, Integer> aliveAnswers = new ConcurrentHashMap<>();

		Connection(Socket socket) throws IOException {
			this.socket = socket;
			this.in = new DataInputStream(socket.getInputStream());
			this.out = socket.getOutputStream();
		}

		void serve() throws IOException {
			try {
				while (true) {
					int magic = in.readInt();
					if (Integer.reverseBytes(magic) == LBS_MAGIC) {
						// the 20-byte keep-alive: short, seq, cmd (little-endian), version, 0
						byte[] rest = new byte[16];
						in.readFully(rest);
						int cmd = (rest[6] & 0xff) | ((rest[7] & 0xff) << 8);
						keepAlives.merge(uid, 1, Integer::sum);
						send(cmd == 7 ? 17 : cmd, 200, 0, new byte[0]);
						continue;
					}
					if (magic != MAGIC) {
						return;
					}
					in.readShort();
					long headerUid = in.readLong();
					in.readInt();
					int cmd = in.readUnsignedShort();
					int seq = in.readInt();
					int len = in.readInt();
					byte[] body = new byte[len];
					in.readFully(body);
					handle(cmd, seq, headerUid, ByteBuffer.wrap(body), body);
				}
			} catch (IOException e) {
				// closed
			} finally {
				if (uid != 0 && online.remove(uid, this)) {
					announcePresence(uid, 0, "");
				}
				socket.close();
			}
		}

		void handle(int cmd, int seq, long headerUid, ByteBuffer body, byte[] raw) throws IOException {
			switch (cmd) {
			case 117: // sign-in with the account's sid; the header carries the uid
				sid = string(body);
				if (sid.isEmpty() || headerUid == 0) {
					send(117, 401, seq, new byte[0]);
				} else {
					uid = headerUid;
					send(117, 200, seq, new byte[0]);
				}
				break;
			case 36864: // online: the reply ends with the uid
				if (uid == 0) {
					send(36864, 401, seq, new byte[0]);
					break;
				}
				Connection old = online.put(uid, this);
				if (old != null && old != this) {
					old.send(33, 200, 0, new byte[0]);
				}
				send(36864, 200, seq, ByteBuffer.allocate(10).putShort((short) 0).putLong(uid).array());
				announcePresence(uid, body.remaining() >= 4 ? body.getShort() & 0xffff : 1, body.remaining() >= 2 ? string(body) : "");
				break;
			case 66: // work time
				send(66, 200, seq, ByteBuffer.allocate(4).putInt(now()).array());
				break;
			case 30010: // the user's new signature (a string): to the contacts as uid + signature
				tellContacts(uid, 30010, raw);
				break;
			case 30011: // the user's own avatar (two ints): the command table says it goes to the user alone
				if (uid != 0) {
					send(30011, 200, 0, ByteBuffer.allocate(8 + raw.length).putLong(uid).put(raw).array());
				}
				break;
			case 119: // the last message id the client holds: answer the offline batch
				sendOfflineBatch(seq);
				break;
			case 32:
				relayText(seq, body);
				break;
			case 20480:
				relayFile(seq, raw);
				break;
			case 65025:
			case 65027:
			case 65088:
				handleGroup(cmd, seq, body);
				break;
			case 65026:
			case 65281:
				leaveOrAnswerGroup(cmd, body);
				break;
			default:
				// acks and requests that need no answer here
				break;
			}
		}

		void relayText(int seq, ByteBuffer body) throws IOException {
			if (uid == 0) {
				send(32, 401, seq, new byte[0]);
				return;
			}
			int type = body.get() & 0xff;
			long to = body.getLong();
			meet(uid, to);
			byte[] text = new byte[body.getShort() & 0xffff];
			body.get(text);
			long msgId = nextMsgId.incrementAndGet();
			int date = now();
			ByteBuffer m = ByteBuffer.allocate(1 + 8 + 8 + 4 + 8 + 2 + text.length);
			m.put((byte) type).putLong(uid).putLong(0).putInt(date).putLong(msgId).putShort((short) text.length).put(text);
			deliver(to, 31, msgId, m.array());
			send(32, 200, seq, ByteBuffer.allocate(12).putInt(date).putLong(msgId).array());
		}

		/** The client's 20480 body after "long to, long 0" is the 1007 record that 20481 carries on. */
		void relayFile(int seq, byte[] raw) throws IOException {
			if (uid == 0) {
				send(20480, 401, seq, new byte[0]);
				return;
			}
			long to = ByteBuffer.wrap(raw).getLong();
			meet(uid, to);
			long msgId = nextMsgId.incrementAndGet();
			int date = now();
			ByteBuffer m = ByteBuffer.allocate(8 + 4 + 8 + 8 + 2 + raw.length - 16);
			m.putLong(msgId).putInt(date).putLong(uid).putLong(0).putShort((short) 0).put(raw, 16, raw.length - 16);
			deliver(to, 20481, msgId, m.array());
			send(20480, 200, seq, ByteBuffer.allocate(12).putInt(date).putLong(msgId).array());
		}

		/**
		 * A group command, its body starting with the gid and group type: sign-in to the group (65025), start
		 * receiving it (65027), or a text to it (65088, acked with its message id and relayed as 65360 to the other
		 * members who receive the group). 404: no such group; 403: not a member; 401: not signed in to the group.
		 */
		void handleGroup(int cmd, int seq, ByteBuffer body) throws IOException {
			String gid = string(body);
			int type = body.getShort() & 0xffff;
			byte[] key = gid.getBytes(StandardCharsets.UTF_8);
			ByteBuffer reply = ByteBuffer.allocate(2 + key.length + 2 + 8).putShort((short) key.length).put(key)
					.putShort((short) type);
			Set<Long> members = groupMembers.get(gid);
			int status = members == null ? 404 : !members.contains(uid) ? 403 : 200;
			if (status == 200 && cmd == 65025) {
				groups.add(gid);
			} else if (status == 200 && !groups.contains(gid)) {
				status = 401;
			}
			if (status == 200 && cmd == 65027) {
				receiving.add(gid);
			}
			if (status != 200 || cmd != 65088) {
				send(cmd, status, seq, Arrays.copyOf(reply.array(), reply.position()));
				return;
			}
			// the short form is a text (flag 0); the long one a voice
			if (body.getShort() != 0) {
				relayGroupVoice(seq, gid, type, members, reply, body);
				return;
			}
			byte[] text = string(body).getBytes(StandardCharsets.UTF_8);
			long msgId = nextMsgId.incrementAndGet();
			int date = now();
			ByteBuffer child = ByteBuffer.allocate(8 + 8 + 2 + 2 + text.length);
			child.putLong(uid).putLong(0).putShort((short) 0).putShort((short) text.length).put(text);
			ByteBuffer m = ByteBuffer.allocate(2 + key.length + 2 + 8 + 8 + 8 + 2 + 4 + 2 + child.capacity());
			m.putShort((short) key.length).put(key).putShort((short) type).putLong(uid).putLong(0).putLong(msgId)
					.putShort((short) 0).putInt(date).putShort((short) child.capacity()).put(child.array());
			for (long member : members) {
				Connection c = online.get(member);
				if (member != uid && c != null && c.receiving.contains(gid)) {
					c.send(65360, 200, 0, m.array());
				}
			}
			send(cmd, 200, seq, reply.putLong(msgId).array());
		}

		/**
		 * The long 65088 form (flag 1) after its flag: an id, the file type (3: a voice, else 415), the file count, name,
		 * size, an empty string, owner, key and duration. Relayed as content type 1, whose child is "uid, 0, empty
		 * string" and those fields as the client wrote them; acked with its message id.
		 */
		void relayGroupVoice(int seq, String gid, int type, Set<Long> members, ByteBuffer reply, ByteBuffer body) throws IOException {
			byte[] rest = new byte[body.remaining()];
			body.get(rest);
			ByteBuffer fields = ByteBuffer.wrap(rest);
			string(fields);
			if (fields.get() != 3) {
				send(65088, 415, seq, new byte[0]);
				return;
			}
			long msgId = nextMsgId.incrementAndGet();
			byte[] key = gid.getBytes(StandardCharsets.UTF_8);
			ByteBuffer m = ByteBuffer.allocate(2 + key.length + 2 + 8 + 8 + 8 + 2 + 4 + 2 + 18 + rest.length);
			m.putShort((short) key.length).put(key).putShort((short) type).putLong(uid).putLong(0).putLong(msgId)
					.putShort((short) 1).putInt(now()).putShort((short) (18 + rest.length)).putLong(uid).putLong(0)
					.putShort((short) 0).put(rest);
			for (long member : members) {
				Connection c = online.get(member);
				if (member != uid && c != null && c.receiving.contains(gid)) {
					c.send(65360, 200, 0, m.array());
				}
			}
			send(65088, 200, seq, reply.putLong(msgId).array());
		}

		/** Leaving a group (65026: gid, type) ends this connection's part in it; an answer to an alive check (65281) is counted. */
		void leaveOrAnswerGroup(int cmd, ByteBuffer body) {
			String gid = string(body);
			if (cmd == 65026) {
				groups.remove(gid);
				receiving.remove(gid);
			} else {
				aliveAnswers.merge(gid, 1, Integer::sum);
			}
		}

		void sendOfflineBatch(int seq) throws IOException {
			List<byte[]> records = offline.remove(uid);
			ByteArrayOutputStream batch = new ByteArrayOutputStream();
			int count = records == null ? 0 : records.size();
			batch.write(count >> 8);
			batch.write(count);
			if (records != null) {
				for (byte[] r : records) {
					batch.write(r);
				}
			}
			send(119, 200, seq, batch.toByteArray());
		}

		void send(int cmd, int status, int seq, byte[] body) throws IOException {
			// one write a packet: the client reads a header and its body that come apart only once
			ByteBuffer packet = ByteBuffer.allocate(28 + body.length);
			packet.putInt(MAGIC).putShort((short) status).putLong(0).putInt(0).putShort((short) cmd).putInt(seq)
					.putInt(body.length).put(body);
			synchronized (this) {
				out.write(packet.array());
				out.flush();
			}
		}
	}

	/** Users who have written to each other are each other's contacts: their presence and signature reach each other. */
	private final Map<Long, Set<Long>> contacts = new ConcurrentHashMap<>();

	private void meet(long a, long b) {
		contacts.computeIfAbsent(a, k -> ConcurrentHashMap.newKeySet()).add(b);
		contacts.computeIfAbsent(b, k -> ConcurrentHashMap.newKeySet()).add(a);
	}

	/** cmd with the body "uid, rest" to each contact of uid who is online (presence and signature are not kept). */
	private void tellContacts(long uid, int cmd, byte[] rest) {
		byte[] body = ByteBuffer.allocate(8 + rest.length).putLong(uid).put(rest).array();
		for (long contact : contacts.getOrDefault(uid, Set.of())) {
			Connection c = online.get(contact);
			if (c != null) {
				try {
					c.send(cmd, 200, 0, body);
				} catch (IOException e) {
					// that contact went away
				}
			}
		}
	}

	/** 51 (status changed): uid, status (the type the client signs in with, 0 when it leaves), the status text. */
	private void announcePresence(long uid, int status, String text) {
		byte[] t = text.getBytes(StandardCharsets.UTF_8);
		tellContacts(uid, 51, ByteBuffer.allocate(4 + t.length).putShort((short) status).putShort((short) t.length).put(t).array());
	}

	/** Online: sent now; else kept as a 119 record (id, cmd, length, body) for the recipient's next sign-in. */
	private void deliver(long to, int cmd, long msgId, byte[] body) throws IOException {
		Connection c = online.get(to);
		if (c != null) {
			c.send(cmd, 200, 0, body);
			return;
		}
		ByteBuffer r = ByteBuffer.allocate(12 + body.length);
		r.putLong(msgId).putShort((short) cmd).putShort((short) body.length).put(body);
		offline.computeIfAbsent(to, k -> new ArrayList<>()).add(r.array());
	}

	private static class StoredFile {
		final long owner;
		final long size;
		final String md5;
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		boolean complete;

		StoredFile(long owner, long size, String md5) {
			this.owner = owner;
			this.size = size;
			this.md5 = md5;
		}
	}

	/** The bytes of a file the server holds complete, or null. */
	public byte[] file(String key) {
		StoredFile f = files.get(key);
		return f == null || !f.complete ? null : f.data.toByteArray();
	}

	private void serveFile(HttpExchange ex) throws IOException {
		byte[] body = ReplacementServer.body(ex);
		Map<String, String> params = ReplacementServer.params(ex, body);
		String path = ReplacementServer.path(ex);
		if (path.endsWith("/down.php")) {
			byte[] data = file(params.getOrDefault("k", ""));
			if (data == null) {
				ReplacementServer.send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
			} else {
				ReplacementServer.send(ex, 200, "application/octet-stream", data);
			}
			return;
		}
		if (path.equals("/check.php")) {
			Long checked = checkIn(params.getOrDefault("s", ""));
			if (checked == null) {
				ReplacementServer.json(ex, "{\"result\":406,\"errorinfo\":\"unknown user\"}");
				return;
			}
			String sid = UUID.randomUUID().toString().replace("-", "");
			sids.put(sid, checked);
			ReplacementServer.json(ex, "{\"result\":200,\"sid\":\"" + sid + "\"}");
			return;
		}
		Long uid = sids.get(cookie(ex, "PHPSESSID"));
		if (uid == null) {
			ReplacementServer.json(ex, "{\"result\":403,\"errorinfo\":\"not signed in\"}");
			return;
		}
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		Map<String, byte[]> parts = type != null && type.startsWith("multipart/") ? multipart(type, body) : Map.of();
		switch (path) {
		case "/group/list.php": { // the created groups uid is a member of
			StringBuilder list = new StringBuilder();
			for (Map.Entry<String, String> g : groupInfo.entrySet()) {
				if (groupMembers.getOrDefault(g.getKey(), Set.of()).contains(uid)) {
					list.append(list.length() == 0 ? "" : ",").append(g.getValue());
				}
			}
			ReplacementServer.json(ex, "{\"result\":200,\"groups\":[" + list + "]}");
			return;
		}
		case "/ofs/upload_c_rest.php": {
			String key = UUID.randomUUID().toString().replace("-", "");
			files.put(key, new StoredFile(uid, Long.parseLong(params.getOrDefault("sz", "0")), params.getOrDefault("m", "")));
			ReplacementServer.json(ex, "{\"result\":200,\"fkey\":\"" + key + "\"}");
			return;
		}
		case "/ofs/upload_u_rest.php": {
			StoredFile f = files.get(text(parts.get("k")));
			byte[] chunk = parts.get("chunk");
			if (f == null || f.owner != uid || f.complete || chunk == null
					|| !text(parts.get("rs")).equals(String.valueOf(f.data.size()))
					|| !text(parts.get("re")).equals(String.valueOf(f.data.size() + chunk.length - 1))) {
				ReplacementServer.send(ex, 400, "text/plain", "bad chunk".getBytes(StandardCharsets.UTF_8));
				return;
			}
			f.data.write(chunk);
			ReplacementServer.json(ex, "{\"result\":200}");
			return;
		}
		case "/ofs/upload_e_rest.php": {
			StoredFile f = files.get(params.getOrDefault("k", ""));
			if (f == null || f.owner != uid || f.data.size() != f.size || !md5(f.data.toByteArray()).equalsIgnoreCase(f.md5)) {
				ReplacementServer.json(ex, "{\"result\":400,\"errorinfo\":\"size or digest differs\"}");
				return;
			}
			f.complete = true;
			ReplacementServer.json(ex, "{\"result\":200}");
			return;
		}
		case "/ops/upload_rest.php": {
			byte[] data = parts.get("upfile");
			if (data == null || data.length == 0) {
				ReplacementServer.json(ex, "{\"result\":400,\"errorinfo\":\"no file\"}");
				return;
			}
			String key = UUID.randomUUID().toString().replace("-", "");
			StoredFile f = new StoredFile(uid, data.length, md5(data));
			f.data.write(data);
			f.complete = true;
			files.put(key, f);
			ReplacementServer.json(ex, "{\"result\":200,\"fkey\":\"" + key + "\"}");
			return;
		}
		case "/ofs/carry.php":
			carry(ex, uid, params);
			return;
		default:
			ReplacementServer.send(ex, 404, "text/plain", new byte[0]);
		}
	}

	/** ofs/carry.php?uid=owner&k=key (or ?k=key&mUid=): a copy of a stored file under a new key, owned by the caller. */
	private void carry(HttpExchange ex, long uid, Map<String, String> params) throws IOException {
		byte[] data = file(params.getOrDefault("k", ""));
		if (data == null) {
			ReplacementServer.json(ex, "{\"result\":404,\"errorinfo\":\"no such file\"}");
			return;
		}
		StoredFile copy = new StoredFile(uid, data.length, md5(data));
		copy.data.write(data);
		copy.complete = true;
		String key = UUID.randomUUID().toString().replace("-", "");
		files.put(key, copy);
		ReplacementServer.json(ex, "{\"result\":200,\"fkey\":\"" + key + "\"}");
	}

	/** Users whose file server sign-in expired: check.php takes their uid again once they check in with their sign-in sid. */
	private final Set<Long> expired = ConcurrentHashMap.newKeySet();

	/** A user's file server sign-in expires, as after a while or a restart: its sessions end and its bare uid is refused (406). */
	public void expire(long uid) {
		expired.add(uid);
		sids.values().removeIf(u -> u == uid);
	}

	/** The user check.php's s names: the sid a user is signed in to the message server with, or a uid whose sign-in holds; null if none. */
	private Long checkIn(String s) {
		for (Connection c : online.values()) {
			if (s.equals(c.sid)) {
				expired.remove(c.uid);
				return c.uid;
			}
		}
		return s.matches("[1-9][0-9]*") && !expired.contains(Long.parseLong(s)) ? Long.parseLong(s) : null;
	}

	private static String cookie(HttpExchange ex, String name) {
		for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
			for (String pair : header.split(";")) {
				String[] kv = pair.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals(name)) {
					return kv[1];
				}
			}
		}
		return "";
	}

	/** The parts of a multipart/form-data body by their names. */
	private static Map<String, byte[]> multipart(String type, byte[] body) {
		Map<String, byte[]> parts = new java.util.HashMap<>();
		String b = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
		byte[] delimiter = ("--" + b).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, delimiter, 0);
		while (at >= 0) {
			int start = at + delimiter.length;
			if (start + 2 > body.length || (body[start] == '-' && body[start + 1] == '-')) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, ("\r\n--" + b).getBytes(StandardCharsets.ISO_8859_1), headEnd);
			if (headEnd < 0 || next < 0) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int n = head.indexOf("name=\"");
			if (n >= 0) {
				parts.put(head.substring(n + 6, head.indexOf('"', n + 6)), Arrays.copyOfRange(body, headEnd + 4, next));
			}
			at = next + 2;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
			int j = 0;
			while (j < what.length && data[i + j] == what[j]) {
				j++;
			}
			if (j == what.length) {
				return i;
			}
		}
		return -1;
	}

	private static String text(byte[] b) {
		return b == null ? "" : new String(b, StandardCharsets.UTF_8).trim();
	}

	private static String md5(byte[] data) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(data)) {
				hex.append(String.format("%02x", x));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String string(ByteBuffer b) {
		byte[] s = new byte[b.getShort() & 0xffff];
		b.get(s);
		return new String(s, StandardCharsets.UTF_8);
	}

	private static int now() {
		return (int) (System.currentTimeMillis() / 1000);
	}
}
