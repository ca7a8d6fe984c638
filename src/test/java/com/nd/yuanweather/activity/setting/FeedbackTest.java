/*
 * Checks the feedback screen, UISubmitOpinionAty, against a weather-server replacement. Submitting
 * a typed opinion sends it to the server and lists it, and received reads back what the server
 * stored. Once an answer is published for that opinion's questno, a newly opened screen lists the
 * opinion with its answer.
 */
package com.nd.yuanweather.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.nd.yuanweather.R;
import com.nd.yuanweather.ServerRun;
import com.nd.yuanweather.activity.UISubmitOpinionAty;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import server.WeatherModule;

/**
 * Feedback from the settings: the opinion typed in reaches the server replacement and is listed as sent;
 * once the server answers it, the screen opened again lists it with the answer.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
	@Rule
	public final ServerRun servers = new ServerRun(WeatherModule::install);

	/**
	 * Fetches the stored opinions straight from the replacement's port, with the host as the first
	 * path segment; the "\\A" delimiter makes Scanner read the whole body as one token, and the
	 * "list" array is returned.
	 */
	private JSONArray received() throws Exception {
		try (InputStream in = new URL("http://127.0.0.1:" + servers.server.port() + "/" + WeatherModule.HOST + "/app/opinion").openStream()) {
			return new JSONObject(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next()).getJSONArray("list");
		}
	}

	@Test
	public void anOpinionIsSentToTheServerAndListed() throws Exception {
		UISubmitOpinionAty activity = Robolectric.buildActivity(UISubmitOpinionAty.class).setup().get();
		((EditText) activity.findViewById(R.id.opinion_content)).setText(" 希望增加空气质量提醒 ");
		((EditText) activity.findViewById(R.id.opinion_contact)).setText("qq 12345");
		activity.findViewById(R.id.opinion_submit).performClick();

		ListView list = (ListView) activity.findViewById(R.id.opinion_list);
		// Polls until the submitted opinion shows in the list.
		ServerRun.until(() -> list.getAdapter().getCount() > 0);
		assertEquals(1, list.getAdapter().getCount());
		// The content field is emptied after a send.
		assertEquals("", ((EditText) activity.findViewById(R.id.opinion_content)).getText().toString());

		JSONArray sent = received();
		assertEquals(1, sent.length());
		// The content reaches the server without the spaces typed around it.
		assertEquals("希望增加空气质量提醒", sent.getJSONObject(0).getString("content"));
		assertTrue(sent.getJSONObject(0).getString("contact").contains("12345"));
	}

	@Test
	public void anAnsweredOpinionIsListedWithItsAnswer() throws Exception {
		UISubmitOpinionAty activity = Robolectric.buildActivity(UISubmitOpinionAty.class).setup().get();
		((EditText) activity.findViewById(R.id.opinion_content)).setText("希望增加空气质量提醒");
		activity.findViewById(R.id.opinion_submit).performClick();
		ListView sentList = (ListView) activity.findViewById(R.id.opinion_list);
		ServerRun.until(() -> sentList.getAdapter().getCount() > 0);
		// The answer is matched to the opinion through the questno the server gave it.
		servers.publish(WeatherModule.HOST, "/app/opinion_answers", new JSONObject().put("questno", received().getJSONObject(0)
				.getString("questno")).put("answer", "下个版本加入").put("answer_time", "2026-12-14 12:00:00").toString());

		UISubmitOpinionAty again = Robolectric.buildActivity(UISubmitOpinionAty.class).setup().get();
		// The spinner going away marks the end of the list load.
		ServerRun.until(() -> again.findViewById(R.id.common_progress_spinner).getVisibility() == View.GONE);
		ListView list = (ListView) again.findViewById(R.id.opinion_list);
		assertEquals(1, list.getAdapter().getCount());
		// The list item is the opinion and its answer joined by a newline.
		assertEquals("希望增加空气质量提醒\n下个版本加入", list.getAdapter().getItem(0));
	}
}
