package com.nd.android.u.transfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nd.android.chat.message.ChatConfig;
import com.nd.android.chat.message.factory.ParserRegistry;
import com.nd.android.chat.message.model.ChatMessage;
import com.nd.android.chat.message.model.MediaFile;
import com.nd.android.chat.message.model.MessageStore;
import com.nd.android.chat.message.model.TextFormatter;
import com.nd.android.u.ui.datasource.ChatMessageFactory;
import com.nd.yuanweather.im.launcher.ChatRun;

import ims.IMSdkEntry;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Voice, image and file messages' transfers as the chat's MessageHandler runs them through the
 * formatters ChatSdk registers (0 upload, 1 download), against the chat file server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FileTransferTest {
	private static final long SELF = 1001;

	@Rule
	public final ChatRun run = new ChatRun(SELF);

	/** The message's side of a transfer: its paths by type and the result the task hands back. */
	private static class Media implements MediaFile {
		final String[] paths = new String[4];
		File target;
		String result;
		int error = -1;
		long progress;

		public void setPath(String path, int type) { result = path; }
		public void setPathWithSize(String path, int type, int size) { result = path; error = type; }
		public void onProgress(long progress, long totalSize, int type) { this.progress = progress; }
		public File getFile() { return target; }
		public String getPathForType(int type) { return paths[type]; }
		public boolean isAvailable() { return true; }
		public boolean isInSD() { return false; }
	}

	static File file(String name, int size) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		byte[] data = new byte[size];
		new Random(size).nextBytes(data);
		Files.write(f.toPath(), data);
		return f;
	}

	/** Uploads by the sender key's formatter, downloads by the receiver's URL, as sent and received. */
	private static byte[] roundTrip(int key, File local, String owner) throws Exception {
		Media sent = new Media();
		sent.paths[0] = local.getPath();
		ParserRegistry.INSTANCE.createParser(0, key).formatMedia(sent, 0);
		assertEquals(sent.result, -1, sent.error);
		assertNotNull(sent.result);

		TextFormatter download = ParserRegistry.INSTANCE.createParser(1, key);
		Media received = new Media();
		received.paths[1] = download.format(sent.result, owner, key);
		received.target = new File(local.getPath() + ".received");
		download.formatMedia(received, 1);
		assertEquals(received.target.getAbsolutePath(), received.result);
		return Files.readAllBytes(received.target.toPath());
	}

	@Test
	public void voiceAndFileGoUpInChunksAndComeBackWhole() throws Exception {
		File voice = file("voice.amr", 20000);
		assertArrayEquals(Files.readAllBytes(voice.toPath()), roundTrip(3, voice, String.valueOf(SELF)));
		File doc = file("notes.txt", 5);
		assertArrayEquals(Files.readAllBytes(doc.toPath()), roundTrip(80, doc, String.valueOf(SELF)));
	}

	/** A voice clip recorded in the chat goes to the chat's store, which uploads it and keeps the server's key. */
	@Test
	public void recordedVoiceIsUploadedFromTheChat() throws Exception {
		File voice = file("clip.amr", 9000);
		// as the SDK reports the network when its service starts
		IMSdkEntry.INSTANCE.commonNotify.setNetworkState(3);
		MessageStore store = new ChatMessageFactory().createStore(0, 4114, 0, null);
		store.save(3, null, voice, 2);
		String key = null;
		for (int i = 0; i < 250 && key == null; i++) {
			Thread.sleep(20);
			// the chat's page: the voice among what the peer's chat already holds
			for (ChatMessage m : store.listPage(0, 20)) {
				if (m.getSenderId() == 3) {
					key = m.getNDMessage().fKey;
				}
			}
		}
		assertNotNull(key);
		assertArrayEquals(Files.readAllBytes(voice.toPath()), run.chat.file(key));
	}

	@Test
	public void imageIsPostedWholeAndViewedByKey() throws Exception {
		File image = file("photo.jpg", 3000);
		assertArrayEquals(Files.readAllBytes(image.toPath()), roundTrip(2, image, ""));
	}

	/** A file server session from before (the server restarted) is refused once; the uploader signs in again. */
	@Test
	public void staleSessionSignsInAgain() throws Exception {
		ChatConfig.getInstance().lastKeyword = "expired";
		File voice = file("again.amr", 100);
		assertArrayEquals(Files.readAllBytes(voice.toPath()), roundTrip(3, voice, String.valueOf(SELF)));
		assertTrue(!"expired".equals(ChatConfig.getInstance().lastKeyword));
	}

	/**
	 * A forward has the file server copy what it holds (carry.php, by the query of the file's address):
	 * a picture comes back under a new key with the same bytes; a key the server does not hold fails with its reason.
	 */
	@Test
	public void forwardCopiesAPictureOnTheServerAndRefusesAnUnknownKey() throws Exception {
		File image = file("forwarded.jpg", 2500);
		Media posted = new Media();
		posted.paths[0] = image.getPath();
		ParserRegistry.INSTANCE.createParser(0, 2).formatMedia(posted, 0);
		String address = ParserRegistry.INSTANCE.createParser(1, 2).format(posted.result, "", 2);

		Media forwarded = new Media();
		forwarded.paths[2] = address.substring(address.indexOf('?'));
		ParserRegistry.INSTANCE.createParser(2, 2).formatMedia(forwarded, 2);
		assertEquals(-1, forwarded.error);
		assertTrue(!posted.result.equals(forwarded.result));
		assertArrayEquals(Files.readAllBytes(image.toPath()), run.chat.file(forwarded.result));

		Media unknown = new Media();
		unknown.paths[2] = "?uid=2002&k=nokey";
		ParserRegistry.INSTANCE.createParser(2, 80).formatMedia(unknown, 2);
		assertEquals(0, unknown.error);
		assertTrue(unknown.result, unknown.result.contains("no such file"));
	}

	@Test
	public void unknownKeyDownloadFails() throws Exception {
		TextFormatter download = ParserRegistry.INSTANCE.createParser(1, 3);
		Media received = new Media();
		received.paths[1] = download.format("nokey", String.valueOf(SELF), 3);
		received.target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "none.amr");
		download.formatMedia(received, 1);
		assertTrue(received.error >= 0);
		assertNull(run.chat.file("nokey"));
	}
}
