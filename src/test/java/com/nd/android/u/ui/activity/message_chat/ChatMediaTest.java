package com.nd.android.u.ui.activity.message_chat;

import static com.nd.yuanweather.activity.weather.StartTest.find;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.common.audio.AudioPlayer;
import com.common.audio.AudioRecorder;
import com.nd.android.chat.message.ChatPeer;
import com.nd.android.chat.message.erp.FileMessage;
import com.nd.android.chat.message.model.ChatMessage;
import com.nd.android.chat.message.sync.RecentContactList;
import com.nd.android.chat.message.model.ProgressListener;
import com.nd.android.chat.ui.widge.ChatListItemView;
import com.nd.android.chat.ui.widge.ChatListItemView_Audio;
import com.nd.android.chat.ui.widge.ChatListItemView_Image;
import com.nd.android.u.ui.activity.chat_relative_image.ShowImagesActivity;
import com.nd.android.chat.util.FileUtils;
import com.nd.android.u.chat.R;
import com.nd.android.u.f.media.Converter;
import com.nd.android.u.transfer.ChunkUploader;
import com.nd.android.u.transfer.ImagePoster;
import com.nd.android.u.transfer.UploadRequest;
import com.nd.android.u.ui.widge.chatfragment.BottomFragment;
import com.nd.yuanweather.im.launcher.ChatRun;
import com.nd.yuanweather.scenelib.SceneRun;

import ims.utils.PacketBuilder;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Random;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Voice, image and file messages in the person chat screen between the app's signed-in user and a
 * peer who speaks the message server's protocol by hand, against the chat server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaTest {
	private static final long SELF = 1001;
	private static final long PEER = 2002;

	@Rule
	public final ChatRun run = new ChatRun(SELF, PEER);
	private ChatPeer peer;
	private ChatActivity_Person activity;
	private org.robolectric.android.controller.ActivityController<ChatActivity_Person> chat;

	@Before
	public void setUp() throws Exception {
		// the chat store and recent contacts outlive a test: start without this peer's history
		FileMessage history = new FileMessage();
		history.uidFrom = SELF;
		history.uidTo = PEER;
		history.getHolder().updateDelivered();
		RecentContactList.INSTANCE.clearAll();
		assertTrue(run.connect());
		// the system's sticky network broadcast, as the service's connectivity receiver hands it on
		ims.utils.ConnectionManager.onNetworkChanged(RuntimeEnvironment.getApplication(), null);
		shadowOf(Looper.getMainLooper()).idle();
		peer = new ChatPeer(PEER);

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity_Person.class);
		intent.putExtra("fid", PEER);
		intent.putExtra("name", "peer");
		chat = Robolectric.buildActivity(ChatActivity_Person.class, intent).setup();
		activity = chat.get();
	}

	@After
	public void tearDown() throws Exception {
		peer.close();
		// the user leaves the chat: an open one would take the next test's messages (each test's server counts ids from the start)
		chat.pause().stop().destroy();
	}

	public static <T> T await(Supplier<T> value) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			// the main thread's messages and frames (the list lays out its rows)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			T v = value.get();
			if (v != null && !Boolean.FALSE.equals(v)) {
				return v;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	private static byte[] bytes(int size) {
		byte[] data = new byte[size];
		new Random(size).nextBytes(data);
		return data;
	}

	/** The row the chat list shows for a message, as its adapter makes it. */
	public static View row(android.app.Activity activity, ChatMessage message) {
		ListView list = (ListView) activity.findViewById(R.id.lv_chat);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) == message) {
				return list.getAdapter().getView(i, null, list);
			}
		}
		throw new AssertionError("not listed");
	}

	/** The view of the type in the chat list's last row, as the list lays it out on the screen. */
	private <T extends View> T lastRow(Class<T> type) throws InterruptedException {
		ListView list = (ListView) activity.findViewById(R.id.lv_chat);
		return await(() -> {
			View last = list.getChildAt(list.getChildCount() - 1);
			return last instanceof ChatListItemView ? find(last, type) : null;
		});
	}

	/** The listed message from the peer that matches. */
	private ChatMessage received(java.util.function.Predicate<ChatMessage> test) throws InterruptedException {
		ListView list = (ListView) activity.findViewById(R.id.lv_chat);
		return await(() -> {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				Object item = list.getAdapter().getItem(i);
				if (item instanceof ChatMessage && ((ChatMessage) item).getNDMessage().uidFrom == PEER
						&& test.test((ChatMessage) item)) {
					return (ChatMessage) item;
				}
			}
			return null;
		});
	}

	/** The body of the next packet of cmd that reaches the peer, while the app's main thread runs. */
	public static byte[] peerReads(ChatPeer peer, int cmd) throws Exception {
		java.util.concurrent.FutureTask<byte[]> read = new java.util.concurrent.FutureTask<>(() -> peer.read(cmd));
		new Thread(read).start();
		await(read::isDone);
		return read.get();
	}

	/**
	 * A clip recorded on the talk button goes up to the file server and to the peer (20480 relayed as
	 * 20481 with its key); the peer sends it back, the chat downloads it and plays it on a tap.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void voiceIsRecordedSentReceivedDownloadedAndPlayed() throws Exception {
		byte[] sound = recordVoice(activity);
		ByteBuffer relayed = ByteBuffer.wrap(peerReads(peer, 20481));
		relayed.position(12);
		assertEquals(SELF, relayed.getLong());
		relayed.position(30);
		assertEquals(1007, relayed.getShort());
		relayed.get();
		ChatPeer.string(relayed);
		assertEquals(3, relayed.get());
		relayed.get();
		ChatPeer.string(relayed);
		assertEquals(sound.length, relayed.getLong());
		ChatPeer.string(relayed);
		ChatPeer.string(relayed);
		String key = ChatPeer.string(relayed);
		assertArrayEquals(sound, run.chat.file(key));
		// the chats list names what the user sent
		assertEquals(activity.getString(R.string.chat_audio), lastMessage());

		// the peer sends the clip back
		byte[] back = relayed.array();
		peer.write(20480, ByteBuffer.allocate(16 + back.length - 30).putLong(SELF).putLong(0).put(back, 30, back.length - 30).array());
		// listed in the open chat; its row, as the list makes it, fetches the clip; a tap plays it
		ChatMessage voice = received(m -> m.getSenderId() == 3);
		row(activity, voice);
		await(() -> voice.getStatus() == 7);
		assertArrayEquals(sound, Files.readAllBytes(new File(voice.getBody()).toPath()));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.fromFile(new File(voice.getBody()))),
				new ShadowMediaPlayer.MediaInfo(2000, 0));
		// tapped once it shows
		View clip = lastRow(ChatListItemView_Audio.class);
		await(() -> clip.getHeight() > 0);
		SceneRun.tap(clip);
		Field player = AudioPlayer.class.getDeclaredField("player");
		player.setAccessible(true);
		ShadowMediaPlayer playing = Shadow.extract((MediaPlayer) player.get(AudioPlayer.getInstance()));
		assertNotNull(playing);
		assertEquals(ShadowMediaPlayer.State.STARTED, playing.getState());
	}

	/** The text of the chats list's first row, as the list shows it after the chat. */
	private static String lastMessage() {
		android.support.v4.app.Fragment list = com.nd.android.u.ui.activity.recent_contact.RecentContactListFragmentTest.open(
				Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get());
		ListView rows = (ListView) list.getView().findViewById(android.R.id.list);
		View row = rows.getAdapter().getView(0, null, rows);
		return ((android.widget.TextView) row.findViewById(R.id.msg_content)).getText().toString();
	}

	/** A clip of 1.1 s held on the chat's talk button (Robolectric's MediaRecorder; the test writes its sound): its bytes. */
	public static byte[] recordVoice(android.app.Activity activity) throws Exception {
		// the device has its storage for the clip
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity.findViewById(R.id.chat_img_audio).performClick();
		Button talk = (Button) activity.findViewById(R.id.chat_foot_layout_talk_btn);
		assertEquals(View.VISIBLE, talk.getVisibility());
		long t = SystemClock.uptimeMillis();
		talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// the microphone's sound, which Robolectric's MediaRecorder does not write
		File[] clips = FileUtils.getOrCreateDir("audio").listFiles((dir, name) -> name.startsWith("androidVoice"));
		assertEquals(String.valueOf(ShadowToast.getTextOfLatestToast()), 1, clips.length);
		byte[] sound = bytes(6000);
		Files.write(clips[0].toPath(), sound);
		Thread.sleep(1100);
		talk.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
		return sound;
	}

	/** A chat opened while the clip folder could not be made records on a press once it can. */
	@Test
	public void voiceIsRecordedOnceItsFolderCanBeMade() throws Exception {
		// the storage not ready as the chat opens: no app folder on it, a file where the cache's clip folder goes
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNKNOWN);
		File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "yuan/audio");
		folder.delete();
		folder.getParentFile().mkdirs();
		assertTrue(folder.createNewFile());
		chat.pause().stop().destroy();
		chat = Robolectric.buildActivity(ChatActivity_Person.class, chat.getIntent()).setup();
		folder.delete();
		recordVoice(chat.get());
	}

	/** A recording stopped while its level monitor sleeps between polls ends the monitor; the next one starts. */
	@Test
	public void recordingStoppedBetweenPollsEndsItsMonitor() throws Exception {
		AudioRecorder recorder = new AudioRecorder(null);
		recorder.setOutputPath(new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.amr").getPath());
		assertTrue(recorder.start());
		Field field = AudioRecorder.class.getDeclaredField("amplitudeThread");
		field.setAccessible(true);
		Thread monitor = (Thread) field.get(recorder);
		await(() -> monitor.getState() == Thread.State.TIMED_WAITING);
		recorder.stopRecording();
		monitor.join(2000);
		assertFalse(monitor.isAlive());
		// past the one second that start keeps against double taps
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(recorder.start());
		recorder.stopRecording();
	}

	/** An app item's message 23 in voice mode brings the text row back with its voice button and opens the smileys, no keyboard over them. */
	@Test
	public void appItemOpensTheSmileysFromVoiceMode() throws Exception {
		activity.findViewById(R.id.chat_img_audio).performClick();
		Field callback = BottomFragment.class.getDeclaredField("resultCallback");
		callback.setAccessible(true);
		((Converter) callback.get(activity.bottomFragment)).convert(Message.obtain(null, 23));
		shadowOf(Looper.getMainLooper()).idle();
		ImageView voice = (ImageView) activity.findViewById(R.id.chat_img_audio);
		assertEquals(R.drawable.chat_audio_btn, shadowOf(voice.getDrawable()).getCreatedFromResId());
		assertFalse(shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.chat_more_layout).getVisibility());
	}

	/** A file the peer's app put on the file server and sent (20480, file type 2) is listed by its name, then fetched whole on a tap. */
	@Test
	public void fileFromThePeerIsListedAndDownloaded() throws Exception {
		File doc = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
		byte[] content = bytes(20000);
		Files.write(doc.toPath(), content);
		// the peer's app: the file by chunks, then the message with its key
		UploadRequest upload = new UploadRequest();
		upload.userId = String.valueOf(PEER);
		upload.file = doc;
		assertTrue(new ChunkUploader(upload.userId).uploadFile(upload));
		byte[] packet = PacketBuilder.buildFileTransfer(SELF, doc.getName(), content.length, upload.fileKey,
				upload.userId, "0", 2, 1);
		peer.write(20480, Arrays.copyOfRange(packet, 28, packet.length));

		ChatMessage file = received(m -> m.getSenderId() == 80);
		assertEquals(doc.getName(), file.getNote());
		// its row shows the name and a tap fetches it
		com.nd.android.chat.ui.widge.ChatListItemView_Text shown = find(row(activity, file), com.nd.android.chat.ui.widge.ChatListItemView_Text.class);
		assertTrue(shown.getText().toString().contains(doc.getName()));
		// (the row's message: the list may hold a copy of the stored one)
		ChatMessage fetched = shown.getMessage();
		shown.performClick();
		await(() -> fetched.getStatus() == 7);
		assertArrayEquals(content, Files.readAllBytes(new File(fetched.getBody()).toPath()));
	}

	/** A picture (30×20 px) the peer's app posted and sent in a text (its key in the image markup), as the chat lists it. */
	private ChatMessage receivedPicture() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(30, 20, android.graphics.Bitmap.Config.ARGB_8888);
		picture.eraseColor(android.graphics.Color.BLUE);
		try (java.io.OutputStream out = new java.io.FileOutputStream(photo)) {
			picture.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		String[] key = new String[1];
		ImagePoster poster = new ImagePoster();
		poster.setListener(new ProgressListener() {
			public void onUpdate(long current, long total) { }
			public void onComplete(String url) { key[0] = url; }
			public void onError(String errMsg, int errCode) { }
		});
		poster.postImage(photo);
		assertNotNull(key[0]);
		byte[] text = ("&<img>*1:0:" + key[0] + "<img>&").getBytes(StandardCharsets.UTF_8);
		peer.write(32, ByteBuffer.allocate(11 + text.length).put((byte) 0).putLong(SELF).putShort((short) text.length).put(text).array());
		ChatMessage image = received(m -> m.getSenderId() == 2);
		assertTrue(image.getFileName().contains(key[0]));
		return image;
	}

	/** A picture from the peer shows in its bubble, fetched from the file server. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void imageFromThePeerShowsInItsBubble() throws Exception {
		receivedPicture();
		android.widget.ImageView bubble = (android.widget.ImageView) lastRow(ChatListItemView_Image.class).findViewById(R.id.norpic);
		assertEquals(30, await(bubble::getDrawable).getIntrinsicWidth());
	}

	/** A tap on a picture from the peer opens the viewer on it. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void imageFromThePeerOpensInTheViewer() throws Exception {
		receivedPicture();
		View bubble = lastRow(ChatListItemView_Image.class);
		await(() -> bubble.getHeight() > 0);
		SceneRun.tap(bubble);
		Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ShowImagesActivity.class.getName(), viewer.getComponent().getClassName());
		ShowImagesActivity shown = Robolectric.buildActivity(ShowImagesActivity.class, viewer).setup().get();
		android.widget.ImageView picture = (android.widget.ImageView) shown.findViewById(R.id.ivPicture);
		assertEquals(30, await(picture::getDrawable).getIntrinsicWidth());
	}

	/**
	 * A picture picked in the chat's more panel (the photo item, the picker, the send screen and its Send) goes up to the
	 * file server and reaches the peer (32 relayed as 31) with its key in the image markup.
	 */
	@Test
	public void pickedPictureIsUploadedAndSentWithItsKey() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.gif");
		// a 1x1 GIF, which the send screen shows and sends as it is
		byte[] content = java.util.Base64.getDecoder().decode("R0lGODlhAQABAIAAAP///wAAACH5BAEAAAAALAAAAAABAAEAAAICRAEAOw==");
		Files.write(photo.toPath(), content);
		// the gallery answers with the picture, then the send screen with the same address
		Intent send = pickPicture(Uri.fromFile(photo));
		assertEquals(com.nd.android.u.ui.activity.chat_relative_image.SendImageActivity.class.getName(), send.getComponent().getClassName());
		// the send screen shows the picture; its header's Send hands it back
		com.nd.android.u.ui.activity.chat_relative_image.SendImageActivity confirm = Robolectric.buildActivity(
				com.nd.android.u.ui.activity.chat_relative_image.SendImageActivity.class, send).setup().get();
		confirm.findViewById(R.id.header_btn_right).performClick();
		await(confirm::isFinishing);
		assertEquals(android.app.Activity.RESULT_OK, shadowOf(confirm).getResultCode());
		shadowOf(activity).receiveResult(send, android.app.Activity.RESULT_OK, shadowOf(confirm).getResultIntent());

		String text = new String(peerReads(peer, 31), StandardCharsets.ISO_8859_1);
		java.util.regex.Matcher markup = java.util.regex.Pattern.compile("&<img>\\*\\d+:\\d+:([^<*]+)<img>&").matcher(text);
		assertTrue(text, markup.find());
		assertArrayEquals(content, run.chat.file(markup.group(1)));
		assertEquals(activity.getString(R.string.chat_img), lastMessage());
	}

	/** Picks a picture in the chat's more panel (its photo item, then the gallery's answer); gives the send screen's start. */
	private Intent pickPicture(Uri picture) {
		activity.findViewById(R.id.chat_img_type_selected).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		android.widget.GridView grid = (android.widget.GridView) activity.findViewById(R.id.chat_grid_app);
		int photoItem = 0;
		while (!(grid.getAdapter().getItem(photoItem) instanceof com.nd.android.u.ui.action.PhotoAction)) {
			photoItem++;
		}
		grid.performItemClick(null, photoItem, photoItem);
		Intent picker = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		shadowOf(activity).receiveResult(picker, android.app.Activity.RESULT_OK, new Intent().setData(picture));
		return shadowOf(activity).getNextStartedActivity();
	}

	/** A gallery app's pictures, as its provider answers for them: their name only, no file path (no data column). */
	public static class NamesOnlyGallery extends android.content.ContentProvider {
		public boolean onCreate() { return true; }
		public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			android.database.MatrixCursor names = new android.database.MatrixCursor(new String[] { android.provider.OpenableColumns.DISPLAY_NAME });
			names.addRow(new Object[] { "picked.jpg" });
			return names;
		}
		public String getType(Uri uri) { return "image/jpeg"; }
		public Uri insert(Uri uri, android.content.ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
	}

	/** A picture picked from a gallery whose address has no file path: the send screen says it cannot send it and closes, the chat stays. */
	@Test
	public void pickedPictureWithoutAFilePathIsRefusedAndTheChatStays() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.buildContentProvider(NamesOnlyGallery.class).create("gallery.example");
		Intent send = pickPicture(Uri.parse("content://gallery.example/images/1"));
		com.nd.android.u.ui.activity.chat_relative_image.SendImageActivity confirm = Robolectric.buildActivity(
				com.nd.android.u.ui.activity.chat_relative_image.SendImageActivity.class, send).setup().get();
		assertTrue(confirm.isFinishing());
		assertEquals(activity.getString(R.string.image_sendimageactivity), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	/** A smiley tapped in the chat's smiley panel goes to the peer as a smiley message (257 markup) and its row shows the smiley's picture. */
	@Test
	public void tappedSmileyIsSentAndShownAsItsPicture() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity.findViewById(R.id.chat_img_smiley).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) activity.findViewById(R.id.viewpager);
		android.widget.GridView grid = (android.widget.GridView) pager.getChildAt(0).findViewById(R.id.gridview);
		com.common.smiley.Smiley smiley = (com.common.smiley.Smiley) grid.getAdapter().getItem(5);
		grid.performItemClick(null, 5, 5);

		String text = new String(peerReads(peer, 31), StandardCharsets.UTF_8);
		assertTrue(text, text.contains("&<img>*257:0:" + smiley.smileyId + "<img>&"));
		// the sent row, as the list lays it out, shows the picture whole
		View picture = lastRow(pl.droidsonroids.gif.GifImageView.class);
		android.graphics.Rect shown = new android.graphics.Rect();
		assertTrue(picture.getGlobalVisibleRect(shown));
		assertTrue(picture.getBackground() instanceof pl.droidsonroids.gif.GifDrawable);
		assertEquals(picture.getBackground().getIntrinsicWidth(), shown.width());
	}
}
