/*
 * Walks from the app's account centre into the SDK's message and feedback screens, with "gina"
 * signed in through the settings. Each test signs in, taps the account centre, and opens the SDK
 * activity it starts. The result is read from the test server's AccountModule: what it was given
 * before the screen loaded (system messages, an app icon), and what it received (feedback texts).
 */
package com.nd.commplatform;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.r.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** From the app's account centre: system messages (an empty list) and feedback (kept by the server). */
@RunWith(RobolectricTestRunner.class)
public class MessagesAndFeedbackTest {
	@Rule
	public final SdkRun sdk = new SdkRun("gina", "pass44", false);

	@Test
	public void messagesAreEmptyFeedbackIsKept() throws Exception {
		Activity account = sdk.signedIn();
		SdkRun.tap(account, com.nd.yuanweather.R.id.accountCenter);
		// This runs the SDK activity that the account-centre tap started and makes it the current
		// screen.
		sdk.open(account);
		sdk.tap(R.id.nd_more_more_sys_msg);
		assertEquals(sdk.context.getString(R.string.nd_no_sys_message_tip), sdk.text(R.id.nd_empty_listview_no_data_txt));
		// The back button returns to the account centre, where the feedback item is tapped.
		sdk.tap(R.id.nd_message_back);

		sdk.tap(R.id.nd_more_more_feekback);
		sdk.type(R.id.nd_feedback_edit, "the forecast is late");
		sdk.type(R.id.nd_tel_number_edit, "13800000000");
		sdk.tap(R.id.nd_right_btn_id);
		// The server keeps feedback in arrival order, so index 0 is this test's only submission.
		assertEquals("the forecast is late", sdk.accounts.feedback.get(0));
	}

	/** A system message from an app: once the list has loaded the app's icon, the message still names the app (the title its row and detail show). */
	@Test
	public void aSystemMessageNamesItsApp() throws Exception {
		// The message is stored as the server's JSON row, with AppId tied to the app that sent it.
		sdk.accounts.sysMessages.add(new org.json.JSONObject().put("MsgId", "1").put("Sender", "Weather Club").put("AppId", 105)
				.put("CheckSum", "").put("Content", "rain tomorrow").put("SendTime", "2024-05-01 08:00").put("State", "0"));
		java.io.ByteArrayOutputStream icon = new java.io.ByteArrayOutputStream();
		android.graphics.Bitmap.createBitmap(2, 2, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, icon);
		// Real PNG bytes, so that loading the app icon succeeds before the title is checked.
		sdk.accounts.appIcon = icon.toByteArray();
		Activity account = sdk.signedIn();
		SdkRun.tap(account, com.nd.yuanweather.R.id.accountCenter);
		sdk.open(account);
		sdk.tap(R.id.nd_more_more_sys_msg);
		android.widget.ListView list = com.nd.yuanweather.activity.weather.StartTest.find(SdkRun.current().getWindow().getDecorView(), android.widget.ListView.class);
		// Row 0 is the single message that was stored on the server.
		com.nd.commplatform.message.model.NdSysMsgWrapper shown = (com.nd.commplatform.message.model.NdSysMsgWrapper) list.getAdapter().getItem(0);
		assertEquals("Weather Club", shown.getTitle());
	}
}
