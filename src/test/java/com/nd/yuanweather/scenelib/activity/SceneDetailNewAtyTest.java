package com.nd.yuanweather.scenelib.activity;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;

import com.nd.yuanweather.R;
import com.nd.yuanweather.scenelib.SceneRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Scene details: a hot scene tapped opens the detail pager over the hot list; a swipe shows the next scene. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class SceneDetailNewAtyTest {
	private SceneRun run;

	@Before
	public void setUp() throws Exception {
		run = SceneRun.start();
	}

	@After
	public void tearDown() {
		run.stop();
	}

	@Test
	public void aSwipeShowsTheNextHotScene() throws Exception {
		String author = run.token(7);
		run.post(author, "p1", "first snow");
		run.post(author, "p2", "second snow");
		run.signIn("dora");

		SceneDetailNewAty detail = run.open(run.hot(), 0).get();
		// the two scenes and the trailing page that asks the list for more
		assertEquals(3, detail.pagerAdapter.getCount());
		SceneRun.await(detail, detail.pagerAdapter.getFragment(0).getView(), R.id.title, "first snow");

		((ViewPager) detail.findViewById(R.id.viewpager)).setCurrentItem(1);
		SceneRun.await(detail, detail.pagerAdapter.getFragment(1).getView(), R.id.title, "second snow");
		assertEquals(1, detail.currentPosition);
	}
}
