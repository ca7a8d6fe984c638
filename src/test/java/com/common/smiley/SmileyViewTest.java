/*
 * Builds the smiley panel bound to an EditText and taps the first smiley on page 0 of tab 1. It
 * then checks three things: the listener receives exactly that id, the text field stays empty, and
 * the smiley ends up at the head of the type-0 list read from Smileyhelper.
 */
package com.common.smiley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.common.AppSession;
import com.nd.android.u.allcommon.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The smiley panel of the chat's bottom bar: a tapped smiley is handed to the bar to be sent and goes into the history tab. */
@RunWith(RobolectricTestRunner.class)
public class SmileyViewTest {

	@Test
	public void tappedSmileyIsSelectedAndRecordedInTheHistory() throws Exception {
		// Set first, so anything that reaches AppSession while the panel is being built already
		// finds the application.
		AppSession.INSTANCE.context = RuntimeEnvironment.getApplication();
		// as BottomFragment.initEditor sets the panel up
		SmileyView panel = new SmileyView(RuntimeEnvironment.getApplication());
		EditText edit = new EditText(RuntimeEnvironment.getApplication());
		panel.bindEditTextWithFlags(edit, 0, 500);
		// Tab 1 is selected before the pager is read, so the grid fetched below shows that tab's
		// first page.
		panel.selectTab(1);
		final List<Integer> selected = new ArrayList<Integer>();
		panel.setSelectListener(new OnSmileySelectedListener() {
			@Override
			public void onSmileySelected(Smiley smiley) {
				// BottomFragment sends it: messageSender.save(2, id, null, 0)
				selected.add(smiley.smileyId);
			}
		});
		ViewPager pager = (ViewPager) panel.findViewById(R.id.viewpager);
		// instantiateItem builds page 0 directly, which lets the test reach its grid without any
		// layout pass.
		View page = (View) pager.getAdapter().instantiateItem(pager, 0);
		GridView grid = (GridView) page.findViewById(R.id.gridview);
		Smiley first = (Smiley) grid.getAdapter().getItem(0);

		// A null view, with position 0 and id 0, drives the grid's item-click handling the way a
		// tap on the first cell would.
		grid.performItemClick(null, 0, 0);

		assertEquals(1, selected.size());
		assertEquals(first.smileyId, (int) selected.get(0));
		// The tap must not insert anything into the text field; the smiley goes only to the
		// listener.
		assertEquals("", edit.getText().toString());
		List<Smiley> history = Smileyhelper.getInstance().getSmileysByType(0);
		// The history may update asynchronously, so it is re-read every 20 ms, up to 250 times
		// (about 5 s). The loop stops as soon as the id appears.
		for (int i = 0; i < 250 && !contains(history, first.smileyId); i++) {
			Thread.sleep(20);
			history = Smileyhelper.getInstance().getSmileysByType(0);
		}
		assertTrue(contains(history, first.smileyId));
		// Being present is not enough: the tapped smiley must be at index 0 of the list.
		assertEquals(first.smileyId, history.get(0).smileyId);
	}

	/**
	 * Linear search by id; an empty list gives false.
	 */
	private static boolean contains(List<Smiley> list, int id) {
		for (Smiley s : list) {
			if (s.smileyId == id) {
				return true;
			}
		}
		return false;
	}
}
