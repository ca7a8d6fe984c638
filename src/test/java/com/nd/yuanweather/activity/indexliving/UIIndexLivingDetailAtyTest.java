package com.nd.yuanweather.activity.indexliving;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.yuanweather.R;
import com.ralrazo.CommData.PMIndex;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** PM2.5 detail: a page per source, opened on the asked one; swiping shows the other source's hint. */
@RunWith(RobolectricTestRunner.class)
public class UIIndexLivingDetailAtyTest {

	@Before
	public void online() {
		com.nd.yuanweather.activity.weather.StartTest.online();
	}

	@Test
	public void swipingBetweenSourcesShowsEachHint() {
		PMIndex pm = new PMIndex();
		pm.setJsonString("{\"sysdate\":\"2030-05-20 08:00\",\"us\":{\"source\":\"美领馆\",\"aqi\":\"120\",\"level\":3,\"color\":\"FFFF9900\",\"hint\":\"轻度污染\",\"pm25\":\"88\"},"
				+ "\"gov\":{\"source\":\"国控点\",\"aqi\":\"80\",\"level\":2,\"color\":\"FFFFFF00\",\"hint\":\"良\",\"pm25\":\"55\"}}");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UIIndexLivingDetailAty.class)
				.putExtra("pmIndex", pm).putExtra("cityName", "厦门").putExtra("indexPager", 1);
		UIIndexLivingDetailAty activity = Robolectric.buildActivity(UIIndexLivingDetailAty.class, intent).setup().get();

		LinearLayout pmView = (LinearLayout) ((LinearLayout) activity.findViewById(R.id.contentLayout)).getChildAt(0);
		ViewPager pager = (ViewPager) pmView.getChildAt(1);
		TextView hint = (TextView) pmView.getChildAt(2);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("良", hint.getText().toString());

		pager.setCurrentItem(0);
		assertEquals("轻度污染", hint.getText().toString());
	}
}
