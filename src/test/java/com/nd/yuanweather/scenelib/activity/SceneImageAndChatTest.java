package com.nd.yuanweather.scenelib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.nd.android.u.ui.activity.message_chat.ChatActivity_Person;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.weather.StartTest;
import com.nd.yuanweather.business.ShareHelper;
import com.nd.yuanweather.scenelib.SceneRun;
import com.nd.yuanweather.snsshare.SNSEditWeiBo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * A scene's picture shared from the More menu (the share editor opens with the snapshot of the picture) or saved (a picture file
 * on the SD card), and a chat with its author (the chat screen opens on the author, titled with his name).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class SceneImageAndChatTest {
	@Rule
	public final SceneRun run = new SceneRun();
	private SceneDetailNewAty detail;
	private View page;

	@Before
	public void setUp() throws Exception {
		run.post(run.token(7), "s1", "harbour fog");
		run.signIn("jon");
		detail = run.open(run.hot(), 0).get();
		page = detail.findViewById(R.id.list);
		SceneRun.await(detail, page, R.id.nickname, "user7");
		SceneRun.until(() -> page.findViewById(R.id.share_button).isEnabled());
	}

	/** The next started activity of the class, past what the app's background start launches. */
	private Intent started(String name) {
		Intent intent = shadowOf(detail).getNextStartedActivity();
		while (intent != null && !name.equals(intent.getComponent().getClassName())) {
			intent = shadowOf(detail).getNextStartedActivity();
		}
		assertNotNull(name + " not started", intent);
		return intent;
	}

	@Test
	public void sharedPictureOpensTheShareEditorWithItsSnapshot() throws Exception {
		SceneReportDeleteTest.menu(detail, R.id.menu_share);
		Intent editor = started(SNSEditWeiBo.class.getName());
		assertTrue(editor.getStringExtra("SNS_CONTENT"), editor.getStringExtra("SNS_CONTENT").contains("user7"));
		View picture = page.findViewById(R.id.image_container);
		assertEquals(picture.getWidth(), ShareHelper.getInstance(detail).getPendingBitmap().getWidth());
	}

	@Test
	public void savedPictureLandsOnTheSdCard() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SceneReportDeleteTest.menu(detail, R.id.menu_save);
		File[] saved = new File(Environment.getExternalStorageDirectory(), "CalendarScene").listFiles();
		assertNotNull(saved);
		assertEquals(1, saved.length);
		assertTrue(saved[0].length() > 0);
	}

	@Test
	public void chatWithTheAuthorOpensTheChatScreenOnHim() throws Exception {
		View chat = page.findViewById(R.id.login_button);
		assertTrue(StartTest.visibleTexts(page).toString(), chat.isShown());
		SceneRun.tap(chat);
		Intent opened = started(ChatActivity_Person.class.getName());
		assertEquals(7L, opened.getLongExtra("fid", 0));
		assertEquals("user7", opened.getStringExtra("name"));
		// the chat screen's title names him, not his number
		ChatActivity_Person chatScreen = Robolectric.buildActivity(ChatActivity_Person.class, opened).setup().get();
		SceneRun.idle(chatScreen);
		assertEquals("user7", ((TextView) chatScreen.findViewById(R.id.header_text_title)).getText().toString());
	}
}
