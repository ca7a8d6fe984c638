/*
 * Uses WeatherDataServiceImpl against a ServerRun with WeatherModule, and talks to the server
 * directly through call, both to seed skins and to act as the server's side of feedback.
 * fetchSkins reads the posted skins a page at a time. submitOpinion puts an opinion into
 * SuggestDataStore and onto the server, and fetchOpinions later copies answers back into the
 * store. The opinion test depends on its order: submit, fetch with no answer yet, read the sent
 * opinion's questno, post the answer, then fetch again.
 */
package com.nd.yuanweather.business.almanac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.nd.calendar.cache.SuggestDataStore;
import com.nd.yuanweather.ServerRun;
import com.nd.yuanweather.appwidget.weather.skin.WidgetSkinList;
import com.ralrazo.CommData.SendSuggestInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import server.WeatherModule;

/**
 * The widget skin list a page at a time, and the feedback screen's opinions: sent, then answered
 * on the server and the answer fetched into the local store.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinPagesAndOpinionsTest {
	@Rule
	public final ServerRun servers = new ServerRun(WeatherModule::install);
	private WeatherDataServiceImpl service;
	private Context context;

	@Before
	public void start() throws Exception {
		context = RuntimeEnvironment.getApplication();
		service = new WeatherDataServiceImpl(context);
	}

	private String call(String method, String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + servers.server.port() + "/"
				+ WeatherModule.HOST + "/app/" + path).openConnection();
		c.setRequestMethod(method);
		if (body != null) {
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		// getInputStream throws on an error status, so a failed seed call fails the test at that
		// point.
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void skinsComeAPageAtATimeWithFullLinks() throws Exception {
		// Ten skins with ids 1 to 10 and a page size of 8 give a first page of 8 and a second of
		// 2, and page 3 lies past the end.
		for (int i = 1; i <= 10; i++) {
			call("POST", "skin", "{\"nSkinId\":" + i + ",\"sName\":\"skin" + i + "\",\"sDownUrl\":\"s" + i + ".zip\"}");
		}
		WidgetSkinList first = new WidgetSkinList();
		assertEquals(1, service.fetchSkins(first, 1, 8));
		assertEquals(8, first.size());
		assertEquals("skin1", first.get(0).getName());
		// The relative sDownUrl "s1.zip" comes back as a full link under the host's skin path.
		assertEquals("http://" + WeatherModule.HOST + "/skin/s1.zip", first.get(0).getDownloadUrl());

		WidgetSkinList second = new WidgetSkinList();
		assertEquals(1, service.fetchSkins(second, 2, 8));
		assertEquals(2, second.size());
		assertEquals(9, second.get(0).getId());

		// A page past the last one answers -4 instead of 1.
		assertEquals(-4, service.fetchSkins(new WidgetSkinList(), 3, 8));
	}

	@Test
	public void anOpinionWaitsForItsAnswerThenShowsIt() throws Exception {
		assertTrue(service.submitOpinion(context, 7, "widget is slow", "me@example.com"));
		ArrayList<SendSuggestInfo> stored = new ArrayList<SendSuggestInfo>();
		SuggestDataStore.getInstance().loadSuggestList(context, stored);
		assertEquals(1, stored.size());
		assertEquals("widget is slow", stored.get(0).getQuest());
		// Flag 0 marks the stored opinion as unanswered; once the answer is fetched, the flag
		// turns to 1 and the answer text is stored with it.
		assertEquals(0, stored.get(0).getFlag());

		// Nothing answered yet.
		assertFalse(service.fetchOpinions(context, 7));

		// The answer is posted with the questno read from the server's list of sent opinions.
		JSONObject sent = new JSONObject(call("GET", "opinion", null)).getJSONArray("list").getJSONObject(0);
		assertEquals("me@example.com", sent.getString("contact"));
		call("POST", "opinion_answers", new JSONObject().put("questno", sent.getString("questno"))
				.put("answer", "fixed in 1.5").put("answer_time", "2026-12-14 12:00:00").toString());
		assertTrue(service.fetchOpinions(context, 7));

		stored.clear();
		SuggestDataStore.getInstance().loadSuggestList(context, stored);
		assertEquals(1, stored.get(0).getFlag());
		assertEquals("fixed in 1.5", stored.get(0).getAnswer());
	}
}
