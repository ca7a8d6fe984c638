package com.nd.android.u.transfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.nd.android.chat.message.ChatPeer;
import com.nd.android.chat.message.model.ChatMessage;
import com.nd.android.chat.message.model.MessageStore;
import com.nd.android.u.ui.datasource.ChatMessageFactory;
import com.nd.yuanweather.im.launcher.ChatRun;

import ims.IMSdkEntry;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The file server forgot the user's sign-in: its check refuses the uid (406), and the uploaders check in again with
 * the sid the chat signed in with, which the app hands them (request 9/91002, ChatSdk's CommonCallHandler).
 */
@RunWith(RobolectricTestRunner.class)
public class ExpiredSignInTest {
	private static final long SELF = 1001;
	private static final long PEER = 2002;

	@Rule
	public final ChatRun run = new ChatRun(SELF);

	@Before
	public void setUp() throws Exception {
		assertTrue(run.connect());
		// as the SDK reports the network when its service starts
		IMSdkEntry.INSTANCE.commonNotify.setNetworkState(3);
		run.chat.expire(SELF);
	}

	/** A voice clip saved in a chat goes up by chunks (ChunkUploader) and the message keeps the server's key. */
	@Test
	public void voiceGoesUpWithTheChatsSid() throws Exception {
		File voice = FileTransferTest.file("expired.amr", 9000);
		MessageStore store = new ChatMessageFactory().createStore(0, PEER, 0, null);
		store.save(3, null, voice, 2);
		String[] key = new String[1];
		assertTrue(ChatRun.await(() -> {
			for (ChatMessage m : store.listPage(0, 20)) {
				// this clip: the chat's store outlives a test
				if (m.getSenderId() == 3 && voice.getName().equals(m.getNote())) {
					key[0] = m.getNDMessage().fKey;
				}
			}
			return key[0] != null && !key[0].isEmpty();
		}));
		assertArrayEquals(Files.readAllBytes(voice.toPath()), run.chat.file(key[0]));
	}

	/** A picture saved in a chat is posted whole (ImagePoster) and reaches the peer with its key in the image markup. */
	@Test
	public void pictureGoesUpWithTheChatsSid() throws Exception {
		File photo = FileTransferTest.file("expired.jpg", 3000);
		try (ChatPeer peer = new ChatPeer(PEER)) {
			FutureTask<byte[]> read = new FutureTask<>(() -> peer.read(31));
			new Thread(read).start();
			new ChatMessageFactory().createStore(0, PEER, 0, null).save(2, null, photo, 0);
			assertTrue(ChatRun.await(read::isDone));
			Matcher markup = Pattern.compile("&<img>\\*\\d+:\\d+:([^<*]+)<img>&").matcher(new String(read.get(), StandardCharsets.ISO_8859_1));
			assertTrue(markup.find());
			assertArrayEquals(Files.readAllBytes(photo.toPath()), run.chat.file(markup.group(1)));
		}
	}
}
