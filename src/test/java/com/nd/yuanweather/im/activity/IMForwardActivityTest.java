package com.nd.yuanweather.im.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.nd.android.chat.message.ChatPeer;
import com.nd.android.chat.message.erp.FileMessage;
import com.nd.android.chat.message.factory.MessageSessionFactory;
import com.nd.android.chat.message.model.ChatMessage;
import com.nd.android.chat.message.model.MessageStore;
import com.nd.android.chat.message.sync.RecentContactList;
import com.nd.android.chat.notify.CommonNotifyImpl;
import com.nd.android.im.message.dialog.item.ItemActionDialog;
import com.nd.android.u.chat.R;
import com.nd.android.u.transfer.ChunkUploader;
import com.nd.android.u.transfer.UploadRequest;
import com.nd.android.u.ui.activity.message_chat.ChatActivity_Person;
import com.nd.yuanweather.activity.weather.StartTest;
import com.nd.yuanweather.config.ServerSetting;
import com.nd.yuanweather.im.launcher.ChatRun;

import ims.utils.ConnectionManager;
import ims.utils.PacketBuilder;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import server.ChatModule;

/** The message menu of a chat: Forward picks a recent contact on the forward screen and the text or file lands in that chat. */
@RunWith(RobolectricTestRunner.class)
public class IMForwardActivityTest {
	private static final long SELF = 1001;
	private static final long FROM = 5115;
	private static final long TO = 5226;

	@Rule
	public ChatRun run = new ChatRun(SELF, FROM);

	@Before
	public void setUp() throws Exception {
		RecentContactList.INSTANCE.clearAll();
		// the chat store outlives a test: start without these chats' history
		for (long peer : new long[] { FROM, TO }) {
			FileMessage history = new FileMessage();
			history.uidFrom = SELF;
			history.uidTo = peer;
			history.getHolder().updateDelivered();
		}
	}

	private static MessageStore chatWith(long peer) {
		return MessageSessionFactory.INSTANCE.createSession(0, peer, 0, null);
	}

	/** A text sent to the peer and acked by the server, as the chat screen's send and MessageACKManager leave it. */
	private static void sendAcked(long peer, String text, long msgId) {
		chatWith(peer).save(0, text, null, 0);
		ChatMessage sent = chatWith(peer).listPage(0, 20).get(0);
		sent.getNDMessage().isSuccess = true;
		sent.getNDMessage().msgId = msgId;
		new CommonNotifyImpl().notifyMessageSendResult(sent.getNDMessage());
	}

	private static Intent chatIntent(long fid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity_Person.class);
		intent.putExtra("fid", fid);
		intent.putExtra("name", "peer");
		return intent;
	}

	/**
	 * As the user does it: a long press on the message opens its menu, Forward opens the forward screen,
	 * the recent contact to is picked there and the chat with it opens. Returns the menu's labels.
	 */
	private static List<String> forward(long from, ChatMessage shown, long to) throws Exception {
		ActivityController<ChatActivity_Person> opened = Robolectric.buildActivity(ChatActivity_Person.class, chatIntent(from)).setup();
		ChatActivity_Person chat = opened.get();
		ItemActionDialog.getInstance().showDialog(chat, shown);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter items = menu.getListView().getAdapter();
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < items.getCount(); i++) {
			labels.add(items.getItem(i).toString());
		}
		shadowOf(menu).clickOnItem(labels.indexOf(chat.getString(R.string.context_menu_item_forward)));

		Intent forward = StartTest.nextStarted(shadowOf(chat));
		assertEquals(IMForwardActivity.class.getName(), forward.getComponent().getClassName());
		IMForwardActivity screen = Robolectric.buildActivity(IMForwardActivity.class, forward).setup().get();
		ListView list = (ListView) screen.findViewById(android.R.id.list);
		for (int i = 0; i < 100 && list.getAdapter().getCount() == 0; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		int row = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItemId(i) == to) {
				row = i;
			}
		}
		assertTrue(row >= 0);
		shadowOf(list).performItemClick(row);
		assertTrue(screen.isFinishing());

		Intent repost = StartTest.nextStarted(shadowOf(screen));
		assertEquals(ChatActivity_Person.class.getName(), repost.getComponent().getClassName());
		assertEquals(to, repost.getLongExtra("fid", 0));
		ActivityController<ChatActivity_Person> reposted = Robolectric.buildActivity(ChatActivity_Person.class, repost).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// the user leaves both chats (their lists would otherwise keep listening in later tests)
		reposted.pause().stop().destroy();
		opened.pause().stop().destroy();
		return labels;
	}

	@Test
	public void forwardFromTheMessageMenuLandsInTheChosenChat() throws Exception {
		sendAcked(TO, "an earlier chat", 52261);
		sendAcked(FROM, "see you at six", 51151);

		List<String> labels = forward(FROM, chatWith(FROM).listPage(0, 20).get(0), TO);
		assertEquals(java.util.Arrays.asList(RuntimeEnvironment.getApplication().getString(R.string.context_menu_item_forward),
				RuntimeEnvironment.getApplication().getString(R.string.context_menu_item_delete)), labels);
		List<ChatMessage> toChat = chatWith(TO).listPage(0, 20);
		assertEquals(2, toChat.size());
		assertTrue(toChat.get(0).getTitle().equals("see you at six") || toChat.get(1).getTitle().equals("see you at six"));
	}

	/** The first file message of the chat with peer, or null. */
	private static ChatMessage fileIn(long peer) {
		for (ChatMessage m : chatWith(peer).listPage(0, 20)) {
			if (m.getSenderId() == 80) {
				return m;
			}
		}
		return null;
	}

	/**
	 * A file that FROM put on the file server and sent is forwarded to TO: the file server copies it under
	 * a key of this user (ofs/carry.php), TO gets the file message with that key and downloads the file.
	 */
	@Test
	public void forwardedFileIsCopiedOnTheServerAndReachesTheChosenContact() throws Exception {
		assertTrue(run.connect());
		// the system's sticky network broadcast, as the service's connectivity receiver hands it on
		ConnectionManager.onNetworkChanged(RuntimeEnvironment.getApplication(), null);
		sendAcked(TO, "an earlier chat", 52262);
		try (ChatPeer from = new ChatPeer(FROM); ChatPeer to = new ChatPeer(TO)) {
			// FROM's app: the file by chunks, then the file message with its key
			File doc = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plan.txt");
			byte[] content = new byte[12000];
			new java.util.Random(12000).nextBytes(content);
			Files.write(doc.toPath(), content);
			UploadRequest upload = new UploadRequest();
			upload.userId = String.valueOf(FROM);
			upload.file = doc;
			assertTrue(new ChunkUploader(upload.userId).uploadFile(upload));
			byte[] packet = PacketBuilder.buildFileTransfer(SELF, doc.getName(), content.length, upload.fileKey,
					upload.userId, "0", 2, 1);
			from.write(20480, Arrays.copyOfRange(packet, 28, packet.length));
			assertTrue(ChatRun.await(() -> fileIn(FROM) != null));

			forward(FROM, fileIn(FROM), TO);
			FutureTask<byte[]> read = new FutureTask<>(() -> to.read(20481));
			new Thread(read).start();
			assertTrue(ChatRun.await(read::isDone));
			ByteBuffer relayed = ByteBuffer.wrap(read.get());
			relayed.position(12);
			assertEquals(SELF, relayed.getLong());
			relayed.position(33);
			ChatPeer.string(relayed);
			relayed.position(relayed.position() + 2);
			assertEquals(doc.getName(), ChatPeer.string(relayed));
			assertEquals(content.length, relayed.getLong());
			ChatPeer.string(relayed);
			String owner = ChatPeer.string(relayed);
			String key = ChatPeer.string(relayed);
			assertEquals(String.valueOf(SELF), owner);
			assertTrue(!key.equals(upload.fileKey));
			// TO's download, by the address its app builds from owner and key
			try (InputStream in = new URL(ServerSetting.url(ChatModule.SFS_URL + "ofs/down.php?uid=" + owner + "&k=" + key)).openStream()) {
				assertArrayEquals(content, in.readAllBytes());
			}
		}
	}
}
