package com.nd.android.chat.notify;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.nd.android.chat.message.ChatPeer;
import com.nd.android.chat.message.dispatch.AsyncDispatcher;
import com.nd.android.chat.message.model.ChatMessage;
import com.nd.android.chat.message.model.MessageListener;
import com.nd.android.chat.message.sync.RecentContactList;
import com.nd.android.chat.util.HeadImageLoader;
import com.nd.android.u.chat.R;
import com.nd.android.u.ui.widge.chatfragment.NotifyPopupHeadFragment;
import com.nd.calendar.cache.UserInfoDao;
import com.nd.yuanweather.business.LoginBridge;
import com.nd.yuanweather.business.model.SimpleUserInfo;
import com.nd.yuanweather.im.launcher.ChatRun;
import com.nd.yuanweather.scenelib.state.SceneManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import ims.IMSdk;
import ims.SessionState;
import ims.bean.NDMessage;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Presence, signature and avatar between the app's user and a contact, with the app's own handler of the chat's
 * user requests (AppRequestHandler, handed in by ChatSdk.init): the sign-in and sign-out reach the contact as 51;
 * the contact's going and coming back reach the listeners of channel 0 (what 24); the contact's new signature
 * (30010) goes through ChatServiceImpl.setSignature (10003) into the app's record of him, which the popup chat head
 * shows (getUserSign, 10007); the user's own avatar change (30011, which only the host sends) has the app drop its
 * cached pictures of the user (10004).
 */
@RunWith(RobolectricTestRunner.class)
public class PresenceTest {
	private static final long SELF = 1601;
	private static final long PEER = 1602;

	@Rule
	public final ChatRun run = new ChatRun(SELF);

	/** what 24 on channel 0: uid, status. */
	private final List<long[]> presence = new CopyOnWriteArrayList<long[]>();
	private final MessageListener channel = new MessageListener() {
		public void onMessage(Message msg) {
			if (msg.what == 24) {
				presence.add(new long[] { (Long) msg.obj, msg.arg1 });
			}
		}
		public void onChanged(ChatMessage message) { }
		public void onChangedWithType(ChatMessage message, int arg1) { }
		public void onRemoved(ChatMessage message) { }
	};
	private ChatPeer peer;

	@Before
	public void setUp() throws Exception {
		// no sign-in left under way by an earlier run
		SessionState.getInstance().setConnected(false);
		RecentContactList.INSTANCE.clearAll();
		AsyncDispatcher.getInstance().addListener(0, channel);
		// the peer writes to the user while the user is away: from now on the two are contacts
		peer = new ChatPeer(PEER);
		byte[] text = "hello".getBytes(StandardCharsets.UTF_8);
		peer.write(32, ByteBuffer.allocate(11 + text.length).put((byte) 0).putLong(SELF).putShort((short) text.length).put(text).array());
		peer.read(32);
		assertTrue(run.connect());
		assertArrayEquals(new long[] { SELF, 1 }, status(peer.read(51)));
	}

	@After
	public void tearDown() throws Exception {
		AsyncDispatcher.getInstance().removeListener(0, channel);
		peer.close();
	}

	/** The 51 body: uid and status. */
	private static long[] status(byte[] body) {
		ByteBuffer b = ByteBuffer.wrap(body);
		return new long[] { b.getLong(), b.getShort() };
	}

	@Test
	public void eachSeesTheOtherComeAndGo() throws Exception {
		peer.close();
		assertTrue(ChatRun.await(() -> presence.size() == 1));
		assertArrayEquals(new long[] { PEER, 0 }, presence.get(0));
		peer = new ChatPeer(PEER);
		assertTrue(ChatRun.await(() -> presence.size() == 2));
		assertArrayEquals(new long[] { PEER, 1 }, presence.get(1));

		// the app signs out: the peer sees the user leave
		LoginBridge.disconnectIm();
		assertArrayEquals(new long[] { SELF, 0 }, status(peer.read(51)));
	}

	@Test
	public void theContactsNewSignatureShowsInTheChatHead() throws Exception {
		// the app has the peer's profile (as after looking him up)
		SimpleUserInfo known = new SimpleUserInfo();
		known.uid = PEER;
		known.nickname = "walker";
		known.sign = "at work";
		new UserInfoDao().insert(RuntimeEnvironment.getApplication(), known);

		byte[] sign = "out for a walk".getBytes(StandardCharsets.UTF_8);
		peer.write(30010, ByteBuffer.allocate(2 + sign.length).putShort((short) sign.length).put(sign).array());
		assertTrue(ChatRun.await(() -> "out for a walk".equals(storedSign())));

		Intent intent = new Intent().putExtra("generalid", PEER).putExtra("MESSAGE_TYPE", 0).putExtra("name", "walker");
		FragmentActivity popup = Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
		popup.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NotifyPopupHeadFragment()).commit();
		popup.getSupportFragmentManager().executePendingTransactions();
		assertEquals("out for a walk", ((TextView) popup.findViewById(R.id.chat_single_header_tx_sign)).getText().toString());
		assertEquals("walker", ((TextView) popup.findViewById(R.id.chat_single_header_tx_nickname)).getText().toString());
	}

	@Test
	public void theUsersOwnAvatarChangeDropsTheAppsCachedPicture() throws Exception {
		String avatar = SceneManager.buildAvatarUrl(SELF, "middle");
		ImageLoader.getInstance().getMemoryCache().put(avatar + "_80x80", Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
		assertNotNull(HeadImageLoader.cachedBitmap(avatar));

		// the host sends the user's new avatar through the SDK; the server answers it to the user alone
		NDMessage own = new NDMessage();
		own.IMSCmd = 30011;
		own.iPara = 7;
		IMSdk.sendMessage(own);
		assertTrue(ChatRun.await(() -> HeadImageLoader.cachedBitmap(avatar) == null));
	}

	private static String storedSign() {
		SimpleUserInfo user = new SimpleUserInfo();
		user.uid = PEER;
		return new UserInfoDao().load(RuntimeEnvironment.getApplication(), user) ? user.sign : null;
	}
}
