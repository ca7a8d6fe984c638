/*
 * Seeds the tip-group store through CityAdStore.updatePopTipsGroups, then opens
 * UIPopTipsConfigAty. The test checks the list and that unticking a group's check box turns bShow
 * off in the store, read back through loadPopTipsGroups limited to shown groups. It then moves on
 * to UIPopTipsManagerAty from the screen's cancel button and checks that the bar's text menu
 * switches between the edit and edit-done labels.
 */
package com.nd.yuanweather.activity.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.CheckBox;
import android.widget.ListView;

import com.nd.yuanweather.R;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.CityAdStore;
import com.ralrazo.CommData.PopTipsGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The tip-group settings list the stored groups, and unticking one turns that group off in the store. */
@RunWith(RobolectricTestRunner.class)
public class UIPopTipsConfigAtyTest {
	/**
	 * Builds a group with the given id and name and bShow set, so both seeded groups start ticked.
	 */
	private static PopTipsGroup group(int id, String name) {
		PopTipsGroup g = new PopTipsGroup();
		g.iClsId = id;
		g.sClsName = name;
		g.bShow = true;
		return g;
	}

	@Test
	public void groupsAreListedAndUntickingTurnsOneOff() {
		Application app = RuntimeEnvironment.getApplication();
		CityAdStore store = WeatherBackgroundManager.getInstance(app).getCalendarSource();
		ArrayList<PopTipsGroup> fetched = new ArrayList<PopTipsGroup>();
		fetched.add(group(1, "吉日"));
		fetched.add(group(2, "生活"));
		// The seeding step must report success, or the test fails here before any screen is built.
		assertTrue(store.updatePopTipsGroups(app, fetched));

		UIPopTipsConfigAty screen = Robolectric.buildActivity(UIPopTipsConfigAty.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.lv_index);
		assertEquals(2, list.getAdapter().getCount());
		// getView with a null convertView builds row 1 fresh; its tag is a PopTipsGroupHolder
		// whose check box carries the group name.
		CheckBox second = ((PopTipsGroupHolder) list.getAdapter().getView(1, null, list).getTag()).checkBox;
		assertEquals("生活", second.getText().toString());
		assertTrue(second.isChecked());
		// Only setChecked(false) is called, with no save step, and the change is still expected to
		// reach the store.
		second.setChecked(false);

		// only the groups still shown are read back
		ArrayList<PopTipsGroup> shown = new ArrayList<PopTipsGroup>();
		store.loadPopTipsGroups(app, shown, true);
		assertEquals(1, shown.size());
		// One shown group is left, and it is not group 2.
		assertFalse(shown.get(0).iClsId == 2);

		// "All tips" opens the tips of the groups shown, where the bar's Edit button turns editing on and off
		screen.findViewById(R.id.btn_cancel).performClick();
		// btn_cancel on this screen starts UIPopTipsManagerAty.
		android.content.Intent all = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals(UIPopTipsManagerAty.class.getName(), all.getComponent().getClassName());
		UIPopTipsManagerAty tips = Robolectric.buildActivity(UIPopTipsManagerAty.class, all).setup().get();
		android.widget.TextView edit = tips.getTextMenuView();
		assertEquals(app.getString(R.string.tips_edit), edit.getText().toString());
		edit.performClick();
		assertEquals(app.getString(R.string.tips_editdone), edit.getText().toString());
	}
}
