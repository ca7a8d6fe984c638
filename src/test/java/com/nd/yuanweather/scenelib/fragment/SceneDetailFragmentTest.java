package com.nd.yuanweather.scenelib.fragment;

import com.nd.yuanweather.R;
import com.nd.yuanweather.scenelib.SceneRun;
import com.nd.yuanweather.scenelib.activity.SceneDetailNewAty;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A scene's details: a tap on a hot scene opens the detail pager, whose page loads the scene from the
 * scene server and shows its text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class SceneDetailFragmentTest {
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
	public void aTappedHotSceneOpensWithItsText() throws Exception {
		run.post(run.token(7), "d1", "first snow");
		run.signIn("dan");
		SceneDetailNewAty detail = run.open(run.hot(), 0).get();
		SceneRun.await(detail, detail.getWindow().getDecorView(), R.id.title, "first snow");
	}
}
