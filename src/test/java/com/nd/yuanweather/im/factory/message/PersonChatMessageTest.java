/*
 * Feeds a peer's app message into the chat SDK's text receiver and sends a tip through the
 * launcher. It then opens the person chat and checks that each one renders as its own row view.
 * The card's title and result travel Base64-encoded inside the JSON body, and the view must show
 * them decoded. Rows are built by calling the adapter's getView directly, skipping header
 * positions and keeping the first NameMatchView and TipsView found.
 */
package com.nd.yuanweather.im.factory.message;

import static com.nd.yuanweather.activity.weather.StartTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.chat.message.factory.MessageSessionFactory;
import com.nd.android.u.ui.activity.message_chat.ChatActivity_Person;
import com.nd.yuanweather.R;
import com.nd.yuanweather.im.launcher.ChatRun;
import com.nd.yuanweather.im.launcher.ImLauncher;
import com.nd.yuanweather.im.model.DivineIMTips;
import com.nd.yuanweather.im.view.NameMatchView;
import com.nd.yuanweather.im.view.TipsView;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The fortune cards of a person chat: a name-match card the peer's app sends, and a tip the app puts in the chat. */
@RunWith(RobolectricTestRunner.class)
public class PersonChatMessageTest {
	private static final long SELF = 1001;
	private static final long PEER = 4114;

	/**
	 * Signs SELF in and follows PEER, whose messages the app accepts only once followed.
	 */
	@Rule
	public final ChatRun run = new ChatRun(SELF, PEER);

	/**
	 * Encodes the UTF-8 bytes of s, matching how the card's imtitle and imresult fields are sent.
	 */
	private static String base64(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void nameMatchCardAndTipShowInThePeersChat() throws Exception {
		// an app message (8001 "YUANSM") in a text packet, as the SDK hands it on
		ChatRun.received(PEER, SELF, 41141, 200, "<app business=\"YUANSM\"><body fmt=\"0\" type=\"1\" appid=\"8001\" permcode=\"" + PEER + "\">"
				+ "<msg>{\"imtype\":\"namepd\",\"imtitle\":\"" + base64("Name match") + "\",\"imresult\":\""
				+ base64("A fine pair") + "\",\"bussid\":\"77\"}</msg></body></app>");
		// Polls up to 250 × 20 ms = 5 s for the received message to be stored. The loop ends
		// without failing; a missing card is caught by the assertions below.
		for (int i = 0; i < 250 && MessageSessionFactory.INSTANCE.createSession(0, PEER, 0, null).listPage(0, 20).isEmpty(); i++) {
			Thread.sleep(20);
		}

		// the tip DivineTipsSender sends into the open chat when the pair can't be matched
		DivineIMTips tips = new DivineIMTips();
		// The tip fields mark a tip of type 2 going from SELF to PEER.
		tips.imtype = "namepdxg";
		tips.imTips = "Ask your friend to fill in a name";
		tips.tipsType = 2;
		tips.receuserid = PEER;
		tips.senduserid = SELF;

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity_Person.class);
		intent.putExtra("fid", PEER);
		intent.putExtra("name", "peer");
		ChatActivity_Person activity = Robolectric.buildActivity(ChatActivity_Person.class, intent).setup().get();
		// The tip is sent after the chat is set up so the open chat lists it; idling runs the
		// main-thread work that follows.
		ImLauncher.sendTips(tips, PEER);
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) activity.findViewById(com.nd.android.u.chat.R.id.lv_chat);
		NameMatchView cardView = null;
		TipsView tipView = null;
		// Starts after the header rows, since a ListView with headers counts them in its adapter's
		// positions.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Keeps the first match, so a later row without the view cannot reset it to null.
			cardView = cardView != null ? cardView : find(row, NameMatchView.class);
			tipView = tipView != null ? tipView : find(row, TipsView.class);
		}
		assertNotNull(cardView);
		assertEquals("Name match", ((TextView) cardView.findViewById(R.id.name_match)).getText().toString());
		assertEquals("A fine pair", ((TextView) cardView.findViewById(R.id.beautiful_girl)).getText().toString());
		assertNotNull(tipView);
		assertEquals(tips.imTips, ((TextView) tipView.findViewById(R.id.title)).getText().toString());
		TextView share = (TextView) tipView.findViewById(R.id.action_button);
		// The tip's action button shows, labelled with the tell_friend string.
		assertEquals(View.VISIBLE, share.getVisibility());
		assertEquals(activity.getString(R.string.tell_friend), share.getText().toString());
	}
}
