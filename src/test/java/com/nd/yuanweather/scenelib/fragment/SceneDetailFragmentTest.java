package com.nd.yuanweather.scenelib.fragment;

import com.nd.yuanweather.scenelib.SceneRun;

import org.junit.Rule;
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
	@Rule
	public final SceneRun run = new SceneRun();

	@Test
	public void aTappedHotSceneOpensWithItsText() throws Exception {
		run.post(run.token(7), "d1", "first snow");
		run.signIn("dan");
		run.openFirst("first snow");
	}
}
