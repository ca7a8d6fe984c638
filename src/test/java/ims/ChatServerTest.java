package ims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Proxy;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ims.bean.NDMessage;
import ims.outInterface.ICommonNotify;
import ims.outInterface.IPersonMessageNotify;
import ims.outInterface.ISdkParaSupplier;
import ims.outInterface.MessageParserFactory;
import ims.service.ReceiveMessageService;
import ims.utils.NetUtil;
import server.ChatModule;
import server.ReplacementServer;

/**
 * The SDK against the chat server stand-in: user 1001 signs in through the service (LBS lookup, 117,
 * 36864), user 2002 speaks the protocol over a plain socket.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatServerTest {
	private static final long SELF = 1001;
	private static final long PEER = 2002;

	private ReplacementServer server;
	private ChatModule chat;
	private final BlockingQueue<Object[]> calls = new LinkedBlockingQueue<>();

	@Before
	public void setUp() throws Exception {
		server = ReplacementServer.start();
		chat = ChatModule.install(server);
		// a fresh process: no message server address kept from an earlier run's server
		if (ims.service.ReceiveMessageServiceBase.sendThreadTask != null) {
			ims.service.ReceiveMessageServiceBase.sendThreadTask.resetLbsState();
		}
		IMSdkEntry.INSTANCE.context = RuntimeEnvironment.getApplication();
		Object recorder = Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ICommonNotify.class, IPersonMessageNotify.class, ISdkParaSupplier.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "getSid": return "sid-" + SELF;
					case "getOapUid": return SELF;
					case "getLBS_Url": return ChatModule.LBS_HOST;
					case "getLBS_Port": return 4502;
					case "isNeedStartService": return true;
					case "isInner": return false;
					case "getSDKInfo": return "";
					case "getOapAppId": case "getOapUnitId": return 0;
					case "getLastMessageId": return 0L;
					default:
						calls.add(new Object[] { method.getName(), args == null ? null : args[0] });
						return null;
					}
				});
		IMSdkEntry.INSTANCE.commonNotify = (ICommonNotify) recorder;
		IMSdkEntry.INSTANCE.personMsgNotify = (IPersonMessageNotify) recorder;
		IMSdkEntry.INSTANCE.sdkDataSupplier = (ISdkParaSupplier) recorder;
		MessageParserFactory.INSTANCE.registDefault();
	}

	@After
	public void tearDown() throws Exception {
		IMSdk.logoutIMS();
		chat.stop();
		server.stop();
	}

	/**
	 * The SDK keeps its connection in static state, so one run covers the whole session: the offline
	 * batch at sign-in, a text acked and relayed, the peer's reply, and the kick.
	 */
	@Test
	public void signsInReceivesOfflineBatchSendsAckedTextAndIsKicked() throws Exception {
		Socket peer = signIn(PEER);
		DataInputStream peerIn = new DataInputStream(peer.getInputStream());
		sendText(peer, SELF, "while you were away");
		readPacket(peerIn, 32);

		// the service runs once a process: its send thread outlives a test
		if (ims.service.ReceiveMessageServiceBase.sendThread == null || !ims.service.ReceiveMessageServiceBase.sendThread.isAlive()) {
			Robolectric.buildService(ReceiveMessageService.class).create();
		}
		IMSdk.loginIMS();
		assertEquals(ChatModule.SFS_URL, await("setSFSFromLBS")[1]);
		NDMessage offline = (NDMessage) await("receiveTextMessage")[1];
		assertEquals("while you were away", offline.oriMessage);
		assertEquals(-2, offline.ackType);
		assertTrue(chat.isOnline(SELF));

		NDMessage text = new NDMessage();
		text.IMSCmd = 32;
		text.uidTo = PEER;
		text.wseq = IMSdk.getWseq();
		text.generateId = NetUtil.generateId();
		text.oriMessage = "hello";
		IMSdk.sendMessage(text);
		NDMessage result = (NDMessage) await("notifyMessageSendResult")[1];
		assertTrue(result.isSuccess);
		assertTrue(result.msgId > 0);

		ByteBuffer relayed = ByteBuffer.wrap(readPacket(peerIn, 31));
		relayed.get();
		assertEquals(SELF, relayed.getLong());
		relayed.position(29);
		byte[] body = new byte[relayed.getShort()];
		relayed.get(body);
		assertEquals("hello", new String(body, StandardCharsets.UTF_8));

		sendText(peer, SELF, "hi back");
		NDMessage received = (NDMessage) await("receiveTextMessage")[1];
		assertEquals("hi back", received.oriMessage);
		assertEquals(PEER, received.uidFrom);
		assertEquals(0, received.ackType);

		chat.kick(SELF);
		assertEquals(Boolean.TRUE, await("notifyOffline")[1]);
		peer.close();
	}

	private Object[] await(String name) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			Object[] call = calls.poll(200, TimeUnit.MILLISECONDS);
			if (call != null && call[0].equals(name)) {
				return call;
			}
		}
		throw new AssertionError("no " + name);
	}

	/** The protocol spoken by hand: LBS lookup, 117 and 36864. */
	private Socket signIn(long uid) throws Exception {
		int lbsPort = com.nd.yuanweather.config.ServerSetting.port(ChatModule.LBS_HOST, 4502);
		int port;
		try (Socket lbs = new Socket("127.0.0.1", lbsPort)) {
			lbs.getOutputStream().write(ByteBuffer.allocate(20).order(java.nio.ByteOrder.LITTLE_ENDIAN)
					.putInt(0x1d2d3d4d).putShort((short) 2).putInt(0).putShort((short) 7).array());
			DataInputStream in = new DataInputStream(lbs.getInputStream());
			byte[] head = new byte[20];
			in.readFully(head);
			byte[] body = new byte[18];
			in.readFully(body);
			port = ByteBuffer.wrap(body, 4, 2).order(java.nio.ByteOrder.LITTLE_ENDIAN).getShort() & 0xffff;
		}
		Socket s = new Socket("127.0.0.1", port);
		byte[] sid = ("sid-" + uid).getBytes(StandardCharsets.UTF_8);
		write(s, 117, uid, ByteBuffer.allocate(2 + sid.length).putShort((short) sid.length).put(sid).array());
		DataInputStream in = new DataInputStream(s.getInputStream());
		readPacket(in, 117);
		write(s, 36864, uid, new byte[0]);
		readPacket(in, 36864);
		return s;
	}

	private static void sendText(Socket s, long to, String text) throws Exception {
		byte[] t = text.getBytes(StandardCharsets.UTF_8);
		write(s, 32, 0, ByteBuffer.allocate(11 + t.length).put((byte) 0).putLong(to).putShort((short) t.length).put(t).array());
	}

	private static void write(Socket s, int cmd, long uid, byte[] body) throws Exception {
		DataOutputStream out = new DataOutputStream(s.getOutputStream());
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

	private static byte[] readPacket(DataInputStream in, int cmd) throws Exception {
		while (true) {
			in.readInt();
			int status = in.readUnsignedShort();
			in.skipBytes(12);
			int c = in.readUnsignedShort();
			in.readInt();
			byte[] body = new byte[in.readInt()];
			in.readFully(body);
			if (c == cmd) {
				assertEquals(200, status);
				assertNotNull(body);
				return body;
			}
		}
	}
}
