package ims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.nd.android.chat.message.ChatPeer;
import com.nd.yuanweather.im.launcher.ChatRun;

import ims.bean.NDMessage;
import ims.outInterface.ICommonNotify;
import ims.outInterface.IPersonMessageNotify;
import ims.outInterface.ISdkParaSupplier;
import ims.outInterface.MessageParserFactory;
import ims.utils.NetUtil;
import server.ChatModule;
import server.ReplacementServer;

/**
 * The SDK against the chat server stand-in: user 1001 signs in through the service (LBS lookup, 117,
 * 36864), user 2002 speaks the protocol over a plain socket (ChatPeer).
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
		ChatPeer peer = new ChatPeer(PEER);
		peer.sendText(SELF, "while you were away");
		peer.read(32);
		assertEquals(200, peer.status);

		ChatRun.runService();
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

		ByteBuffer relayed = ByteBuffer.wrap(peer.read(31));
		assertEquals(200, peer.status);
		relayed.get();
		assertEquals(SELF, relayed.getLong());
		relayed.position(29);
		byte[] body = new byte[relayed.getShort()];
		relayed.get(body);
		assertEquals("hello", new String(body, StandardCharsets.UTF_8));

		peer.sendText(SELF, "hi back");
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
}
