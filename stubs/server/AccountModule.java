/*
 * Stand-in: the account and pay server of the platform SDK (com.nd.commplatform), host platform-a.example
 * (sign-in UP.aspx, messages mp.aspx, pay, store and records pages) and its statistics host. A plain sign-in
 * and billing stand-in: it keeps the accounts a run registers and signs them in with their password (or the
 * auto-login sign it gave them); guests get a device-bound uin. Billing answers unpaid: balance 0, no
 * purchase, no payment. Lists answer empty (system messages and purchase records: those a test gives); a
 * product query is refused unless a test gives the product; the version check answers no new version. It
 * speaks the SDK's packet protocol: a 64-byte request header (sid, command, body type), a 32-byte reply
 * header (status, digest fragment), JSON bodies.
 */
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import lib.codec.crypto.util.ByteCodec;
import lib.codec.crypto.util.ByteEncoder;
import lib.codec.crypto.util.KeyCipher;
import lib.codec.crypto.util.TextCodec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountModule {
	/** The key of encrypted bodies, the SDK's (Util.getCipherKey). */
	private static final String CIPHER_KEY = "<TRANSPORT_CIPHER_KEY>";
	/** Reply field names as the SDK's login acts read them (the code keeps them hidden). */
	private static final String UIN = "AA9691";
	private static final String USER_NAME = "AA8C9A8DB19E929A";
	private static final String ACCOUNT_NAME = "B1969C94B19E929A";
	private static final String NICK_NAME = "AF9790919AB18A92";
	private static final String SIGN = "BE8A8B90B390989691AC969891";
	private static final String SESSION_ID = "AC9A8C8C969091B69B";

	/** Result codes the SDK turns into its own (-103 no such account, -104 wrong password, -107 taken). */
	static final int NO_ACCOUNT = 103;
	static final int WRONG_PASSWORD = 104;
	static final int ACCOUNT_EXISTS = 107;
	/** The profile fields a user sets and the profile screen shows. */
	private static final String[] PROFILE = { "NickName", "TrueName", "Sex", "BornYear", "BornMonth", "BornDay",
			"Province", "City", "Emotion", "Point", "CheckSum" };
	/** Status of a request that needs a session and has none. */
	static final int SESSION_INVALID = 2;
	/** Status the stand-in gives what it does not serve (-10 on the SDK side). */
	static final int REFUSED = 10;

	static class Account {
		final String name;
		String password;
		String nickName;
		final String uin;
		final boolean guest;
		String sign;
		Map<String, String> info = new ConcurrentHashMap<String, String>();

		Account(String name, String password, String nickName, String uin, boolean guest) {
			this.name = name;
			this.password = password;
			this.nickName = nickName;
			this.uin = uin;
			this.guest = guest;
		}
	}

	private final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
	private final Map<String, Account> guests = new ConcurrentHashMap<String, Account>();
	private final Map<String, Account> sessions = new ConcurrentHashMap<String, Account>();
	/** What clients sent as feedback. */
	public final CopyOnWriteArrayList<String> feedback = new CopyOnWriteArrayList<String>();
	/** System messages the test gives (items as the list's reply holds them), and the icon of their apps. */
	public final CopyOnWriteArrayList<JSONObject> sysMessages = new CopyOnWriteArrayList<JSONObject>();
	public byte[] appIcon;
	/** Purchase records the test gives, as the reply's Data holds them (records split by ";", fields by ","). */
	public final CopyOnWriteArrayList<String> consumeRecords = new CopyOnWriteArrayList<String>();
	/** The fields of the product that the product query answers with (none given: refused). */
	public final Map<String, String> product = new ConcurrentHashMap<String, String>();
	private final AtomicInteger uins = new AtomicInteger(10000);

	/** The module last installed: the app's own server asks it whether an SDK session is live. */
	private static volatile AccountModule current;

	public static AccountModule install(ReplacementServer server) {
		AccountModule module = new AccountModule();
		current = module;
		server.route("platform-a.example", module::handle);
		server.route("stats-a.example", exchange -> ReplacementServer.send(exchange, 200, "text/plain", new byte[0]));
		return module;
	}

	/** Whether sid is a live SDK session of the account with this uin. */
	static boolean signedIn(String sid, long uin) {
		AccountModule module = current;
		Account account = module == null || sid == null ? null : module.sessions.get(sid);
		return account != null && account.uin.equals(String.valueOf(uin));
	}

	/** The nickname of the account with this uin, or null. */
	static String nickName(long uin) {
		AccountModule module = current;
		if (module != null) for (Account a : module.accounts.values()) if (a.uin.equals(String.valueOf(uin))) return a.nickName;
		return null;
	}

	/** A test's own call: an account that exists before the run signs in. */
	public void addAccount(String name, String password) {
		addAccount(name, password, uins.incrementAndGet());
	}

	/** The same, under the uin the test names. */
	public void addAccount(String name, String password, long uin) {
		accounts.put(name, new Account(name, password, name, String.valueOf(uin), false));
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = ReplacementServer.path(exchange);
		byte[] packet = ReplacementServer.body(exchange);
		if (packet.length < 64 && path.contains("Update.ashx")) {
			// address discovery: version 1 of the address table
			ReplacementServer.json(exchange, "{\"Ver\":\"1\",\"Data\":\"\"}");
			return;
		}
		if (packet.length < 64 && path.endsWith("UP.aspx")) {
			// the address table: no host is replaced
			ReplacementServer.json(exchange, "{\"List\":[]}");
			return;
		}
		if (packet.length < 64) {
			// the recharge and intro pages, and any plain GET
			ReplacementServer.send(exchange, 200, "text/html; charset=utf-8",
					("<html><body>" + path + ": no recharge here</body></html>").getBytes(StandardCharsets.UTF_8));
			return;
		}
		String sid = new String(packet, 0, 32, StandardCharsets.UTF_8).trim().replace("\0", "");
		byte type = packet[34];
		short command = ByteCodec.bytesToShort(new byte[] { packet[35], packet[36] });
		byte[] body = new byte[packet.length - 64];
		System.arraycopy(packet, 64, body, 0, body.length);
		JSONObject request;
		JSONObject reply = new JSONObject();
		int status;
		try {
			request = body.length == 0 ? new JSONObject() : new JSONObject(new String(decode(type, body), StandardCharsets.UTF_8));
			status = answer(command, sid, request, reply);
		} catch (JSONException | GeneralSecurityException e) {
			status = REFUSED;
		}
		ReplacementServer.send(exchange, 200, "application/octet-stream", frame(command, status, reply));
	}

	private static byte[] decode(byte type, byte[] body) throws GeneralSecurityException {
		KeyCipher cipher = new KeyCipher(CIPHER_KEY);
		switch (type) {
		case 1:
			return TextCodec.decode(new String(body, StandardCharsets.US_ASCII));
		case 2:
			return cipher.decrypt(body);
		case 3:
			return TextCodec.decode(new String(cipher.decrypt(body), StandardCharsets.US_ASCII));
		default:
			return body;
		}
	}

	/** The reply: type 0 (plain JSON), the command, the status, and four digits of the body's MD5. */
	static byte[] frame(short command, int status, JSONObject reply) {
		byte[] body = reply.length() == 0 ? new byte[0] : reply.toString().getBytes(StandardCharsets.UTF_8);
		byte[] packet = new byte[32 + body.length];
		byte[] seq = ByteCodec.shortToBytes(command);
		packet[1] = seq[0];
		packet[2] = seq[1];
		System.arraycopy(ByteCodec.intToBytes(status), 0, packet, 3, 4);
		if (body.length > 0) {
			int offset = Math.abs(command) % 29;
			packet[7] = (byte) offset;
			byte[] digest = ByteEncoder.digestString(body).substring(offset, offset + 4).getBytes(StandardCharsets.US_ASCII);
			System.arraycopy(digest, 0, packet, 8, 4);
		}
		System.arraycopy(body, 0, packet, 32, body.length);
		return packet;
	}

	private int answer(short command, String sid, JSONObject in, JSONObject out) throws JSONException {
		Account session = sessions.get(sid);
		switch (command) {
		case 1: // transport handshake: a transport id; the reply's length must stay between 200 and 400
			out.put("SessionId", "T" + UUID.randomUUID().toString().replace("-", "").substring(0, 20));
			out.put("ServerTime", String.valueOf(System.currentTimeMillis() / 1000));
			out.put("ServicePhone", "0000000");
			out.put("AppName", "platform");
			out.put("PubKey", "<TRANSPORT_PUBLIC_KEY>");
			out.put("Notice", "transport ready; sign in with an account, or as a guest bound to this device");
			return 0;
		case 2: // login with the password or the auto-login sign
			return login(in.optString("UserName"), in.optString("Password"), out);
		case 3: { // register
			String name = in.optString("UserName");
			if (name.isEmpty() || in.optString("Password").isEmpty()) {
				out.put("ResultCode", "109");
				return 0;
			}
			Account account = new Account(name, in.optString("Password"),
					in.optString("NickName", name), String.valueOf(uins.incrementAndGet()), false);
			if (accounts.putIfAbsent(name, account) != null) {
				out.put("ResultCode", String.valueOf(ACCOUNT_EXISTS));
				return 0;
			}
			return login(name, account.password, out);
		}
		case 90: { // guest login with the uin this device had, or a new one
			String uin = in.optString(UIN);
			Account guest = guests.get(uin);
			if (guest == null) {
				uin = String.valueOf(uins.incrementAndGet());
				guest = new Account("guest" + uin, "", "", uin, true);
				guests.put(uin, guest);
			}
			openSession(guest, out);
			// a guest's later requests carry the transport id
			sessions.put(sid, guest);
			return 0;
		}
		case 0x5B: { // a guest becomes an account
			if (session == null || !session.guest) {
				return SESSION_INVALID;
			}
			String name = in.optString("UserName");
			if (accounts.containsKey(name)) {
				out.put("ResultCode", String.valueOf(ACCOUNT_EXISTS));
				return 0;
			}
			Account account = new Account(name, in.optString("Password"), name, session.uin, false);
			accounts.put(name, account);
			guests.remove(session.uin);
			sessions.remove(sid);
			openSession(account, out);
			out.put("ResultCode", "0");
			return 0;
		}
		case 0x5C: // accounts this device used
			out.put("AccountList", "");
			return 0;
		}
		if (session == null) {
			return SESSION_INVALID;
		}
		switch (command) {
		case 100: // logout
			sessions.remove(sid);
			return 0;
		case 5: // change the password
			if (!session.password.equals(in.optString("OldPassword"))) {
				out.put("ResultCode", "303");
				return 0;
			}
			session.password = in.optString("NewPassword");
			session.sign = null;
			out.put("ResultCode", "0");
			return 0;
		case 8: // change the profile
			for (String key : PROFILE) {
				if (in.has(key)) {
					session.info.put(key, in.optString(key));
				}
			}
			if (in.has("NickName")) {
				session.nickName = in.optString("NickName");
			}
			return 0;
		case 0x0B: { // a user's profile
			Account who = session;
			for (Account a : accounts.values()) {
				if (a.uin.equals(in.optString("Uin"))) {
					who = a;
				}
			}
			out.put("Uin", who.uin);
			for (String key : PROFILE) {
				String value = who.info.get(key);
				out.put(key, value == null ? "" : value);
			}
			out.put("NickName", who.nickName);
			return 0;
		}
		case 0x0C: // avatar upload: kept as the profile's photo
			session.info.put("PhotoData", in.optString("PhotoData"));
			out.put("CheckSum", ByteEncoder.digestString(in.optString("PhotoData").getBytes(StandardCharsets.UTF_8)));
			return 0;
		case 0x0F: // version check: no new version
			out.put("MustUpdate", "0");
			return 0;
		case 421: // system messages
			out.put("TotalCount", String.valueOf(sysMessages.size()));
			out.put("MsgList", new JSONArray(sysMessages));
			return 0;
		case 14: // an app's icon: the one the test gives, named by its digest
			if (appIcon == null) {
				return REFUSED;
			}
			out.put("IconData", TextCodec.encode(appIcon));
			out.put("CheckSum", ByteEncoder.digestString(appIcon));
			return 0;
		case 461: // who serves the app
			out.put("Merchant", "");
			out.put("ServicePhone", "");
			return 0;
		case 462: // feedback: kept
			feedback.add(in.optString("Content"));
			return 0;
		case 105: // consumption records: those a test gives
			out.put("TotalCount", String.valueOf(consumeRecords.size()));
			out.put("Data", String.join(";", consumeRecords));
			return 0;
		case 209: // recharge records
			out.put("TotalCount", "0");
			out.put("Data", "");
			return 0;
		case 0x26: // bound third-party accounts
			out.put("AccountList", new JSONArray());
			return 0;
		case 0x27: // third-party platforms
			out.put("ThirdPlatformList", new JSONArray());
			return 0;
		case 101: // the pay password is always asked for
			out.put("NeedCheckPayPassword", "1");
			return 0;
		case 610: // a product: the one the test gives
			if (product.isEmpty()) {
				return REFUSED;
			}
			for (Map.Entry<String, String> field : product.entrySet()) {
				out.put(field.getKey(), field.getValue());
			}
			return 0;
		case 620: // balance in the app's currency: none
			out.put("Balance", "0.0");
			out.put("CurrencyType", "1");
			return 0;
		case 104: // platform-bean pay: unpaid
		case 621: // purchase: no order
		case 622: // pay with the balance: unpaid
			out.put("ResultCode", String.valueOf(REFUSED));
			out.put("Balance", "0");
			return 0;
		default:
			return REFUSED;
		}
	}

	private int login(String name, String password, JSONObject out) throws JSONException {
		Account account = accounts.get(name);
		if (account == null) {
			out.put("ResultCode", String.valueOf(NO_ACCOUNT));
			return 0;
		}
		if (password.isEmpty() || !(password.equals(account.password) || password.equals(account.sign))) {
			out.put("ResultCode", String.valueOf(WRONG_PASSWORD));
			return 0;
		}
		account.sign = UUID.randomUUID().toString();
		openSession(account, out);
		out.put("ResultCode", "0");
		return 0;
	}

	private void openSession(Account account, JSONObject out) throws JSONException {
		String sid = "S" + UUID.randomUUID().toString().replace("-", "").substring(0, 24);
		sessions.put(sid, account);
		out.put(UIN, account.uin);
		out.put(USER_NAME, account.name);
		out.put(ACCOUNT_NAME, account.nickName);
		out.put(NICK_NAME, account.nickName);
		out.put(SESSION_ID, sid);
		out.put(SIGN, account.sign == null ? "" : account.sign);
		out.put("Uin", account.uin);
		out.put("UserName", account.name);
		out.put("NickName", account.nickName);
		out.put("AutoLoginSign", account.sign == null ? "" : account.sign);
		out.put("IsOwner", "0");
		out.put("IsDebug", "0");
	}
}
