package com.nd.yuanweather.activity.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.nd.yuanweather.R;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.DivinePersonInfo;
import com.ralrazo.CommData.NameTestInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.CalendarModule;
import server.ReplacementServer;

/** Job 15: a name test is computed by the server from the name, opens as a saved result, and its paid part stays locked. */
@RunWith(RobolectricTestRunner.class)
public class NameTestFlowTest {

	@Test
	public void nameTestResultOpensWithTheServersScoreAndStaysUnpaid() throws Exception {
		ReplacementServer server = ReplacementServer.start();
		try {
			CalendarModule.install(server);
			Intent opened = result("王", "晓雨", "女", new DateInfo(1988, 1, 1));
			NameTestInfo saved = NameTestInfo.deserializeFromJson(opened.getStringExtra("intent_history"));
			assertEquals(4, saved.pepKxname.familyName[0].iWordCount);

			NameTestAty result = Robolectric.buildActivity(NameTestAty.class, opened).setup().get();
			TextView score = (TextView) result.pages[0].findViewById(R.id.tv_score);
			assertEquals(String.format("%.1f", (float) saved.dNameScore), score.getText().toString());
			assertEquals(0, saved.isPay);
			assertEquals(View.VISIBLE, result.findViewById(R.id.view_pay).getVisibility());
		} finally {
			server.stop();
		}
	}

	/** The name test of the person as its form starts it, run until it opens its result page: that page's intent. */
	static Intent result(String xing, String ming, String sex, DateInfo born) throws Exception {
		final NameTestAty first = Robolectric.buildActivity(NameTestAty.class).setup().get();
		DivinePersonInfo person = new DivinePersonInfo();
		person.xing = xing;
		person.ming = ming;
		person.sex = sex;
		person.dateInfo = born;
		NameTestAty.createDivineTask(first, null, person, null);
		final Intent[] opened = new Intent[1];
		ConverterAndHolidayTest.waitUntil(() -> (opened[0] = shadowOf(first).getNextStartedActivity()) != null);
		assertNotNull(opened[0]);
		return opened[0];
	}
}
