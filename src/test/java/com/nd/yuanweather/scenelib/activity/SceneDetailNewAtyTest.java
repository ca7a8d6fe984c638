package com.nd.yuanweather.scenelib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.weather.StartTest;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.almanac.SocialRepository;
import com.nd.yuanweather.business.model.HomeDataPost;
import com.nd.yuanweather.scenelib.SceneRun;
import com.nd.yuanweather.scenelib.activity.user.UserHomeActivity;
import com.nd.yuanweather.scenelib.adapter.FeedAdapter;
import com.nd.yuanweather.scenelib.customeview.TimeScrollListView;
import com.nd.yuanweather.scenelib.fragment.SceneDetailFragment;
import com.ralrazo.CommData.CityInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Scene details: a hot scene tapped opens the detail pager over the hot list, which asks for the scene off the main
 * thread; a swipe shows the next scene.
 * Swiped past its last scene, the pager asks the list it came from for the next page; a text post that begins it shows alone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class SceneDetailNewAtyTest {
	@Rule
	public final SceneRun run = new SceneRun();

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
		// the page counts views and comments in words
		SceneRun.await(detail, detail.pagerAdapter.getFragment(0).getView(), R.id.view_count, "\u6d4f\u89c8 0");
		SceneRun.await(detail, detail.pagerAdapter.getFragment(0).getView(), R.id.comment_tab, "\u8bc4\u8bba 0");

		((ViewPager) detail.findViewById(R.id.viewpager)).setCurrentItem(1);
		SceneRun.await(detail, detail.pagerAdapter.getFragment(1).getView(), R.id.title, "second snow");
		assertEquals(1, detail.currentPosition);
	}

	@Test
	public void aScenesDetailIsAskedOffTheMainThread() throws Exception {
		run.post(run.token(7), "p1", "first snow");
		run.signIn("dora");
		List<Object> onMain = SceneRun.mainThreadRequestsOf(SceneDetailFragment.class);
		SceneDetailNewAty detail = run.open(run.hot(), 0).get();
		SceneRun.await(detail, detail.pagerAdapter.getFragment(0).getView(), R.id.view_count, "\u6d4f\u89c8 0");
		assertEquals("[]", onMain.toString());
	}

	@Test
	public void pastTheLastSceneTheCityFeedLoadsItsNextPage() throws Exception {
		CityInfo city = new CityInfo();
		city.setName("\u5317\u4eac");
		city.setCode("101010100");
		// the city store and the weather cache are process-wide: the feed's city is this one alone
		com.nd.yuanweather.activity.CityManagerRefreshTest.clearCities(run.context);
		WeatherBackgroundManager.getInstance(run.context).getCalendarSource().saveCity(run.context, city, true);
		WeatherBackgroundManager.getInstance(run.context).refreshCityWeather(run.context, true);
		String author = run.token(7);
		// one more than the feed's page of 30
		for (int i = 0; i < 31; i++) {
			run.post(author, "c" + i, "scene " + i);
		}
		run.signIn("dora");

		SceneActivity feedScreen = Robolectric.buildActivity(SceneActivity.class).setup().get();
		TimeScrollListView list = (TimeScrollListView) feedScreen.findViewById(R.id.timelist);
		ListAdapter adapter = list.getAdapter();
		final FeedAdapter feed = (FeedAdapter) (adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter);
		SceneRun.until(() -> feed.getItemCount() == 30);
		list.layout(0, 0, 480, 800);
		// the city feed shows three scenes a row
		((android.view.ViewGroup) feed.getView(0, null, list)).getChildAt(0).performClick();
		// the list travels in the intent as a copy, as between two activities
		Parcel parcel = Parcel.obtain();
		shadowOf(feedScreen).getNextStartedActivity().writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		final SceneDetailNewAty detail = Robolectric.buildActivity(SceneDetailNewAty.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
		SceneRun.idle(detail);
		assertEquals(31, detail.pagerAdapter.getCount());

		// the trailing page asks the feed for more: the 31st scene joins the pager, which stays on it
		ViewPager pager = (ViewPager) detail.findViewById(R.id.viewpager);
		pager.setCurrentItem(30);
		SceneRun.until(() -> detail.sceneList.size() == 31);
		SceneRun.idle(detail);
		assertEquals(30, pager.getCurrentItem());
		assertEquals(31, feed.getItemCount());
		SceneRun.await(detail, detail.pagerAdapter.getFragment(30).getView(), R.id.title, "scene 0");
	}

	@Test
	public void aTextPostPastTheLastSceneOfAHomeShowsAlone() throws Throwable {
		String author = run.token(7);
		HomeDataPost text = new HomeDataPost();
		text.app_id = HomeDataPost.TYPE_TEXT;
		text.desc = "windy evening";
		new SocialRepository(run.context).postHomeData(author, text);
		// a home shows ten posts a page, paged by the second: the text post, a second older, is the first of the second page
		Thread.sleep(1100);
		for (int i = 0; i < 10; i++) {
			run.post(author, "u" + i, "scene " + i);
		}
		run.signIn("dora");

		// the author's avatar on his scene opens his home, a tap on its first scene the pager
		SceneDetailNewAty hot = run.openFirst("scene 0");
		SceneRun.tap(hot.pagerAdapter.getFragment(0).getView().findViewById(R.id.avatar));
		UserHomeActivity home = Robolectric.buildActivity(UserHomeActivity.class, shadowOf(hot).getNextStartedActivity()).setup().get();
		ListView rows = (ListView) home.findViewById(R.id.custom_listView);
		SceneRun.until(() -> rows.getAdapter().getCount() > 10);
		SceneRun.idle(home);
		rows.performItemClick(rows.getChildAt(1), 1, rows.getItemIdAtPosition(1));
		SceneDetailNewAty detail = Robolectric.buildActivity(SceneDetailNewAty.class, shadowOf(home).getNextStartedActivity()).setup().get();
		SceneRun.idle(detail);

		// past the last scene the home's next page brings the text post: the page shows it alone, inside the window
		((ViewPager) detail.findViewById(R.id.viewpager)).setCurrentItem(10, false);
		View page = detail.pagerAdapter.getFragment(10).getView();
		TextView shown = SceneRun.await(detail, page, R.id.desc_text_view, "windy evening");
		assertTrue(shown.getHeight() > 0 && shown.getGlobalVisibleRect(new Rect()));
		assertEquals(StartTest.visibleTexts(page.findViewById(R.id.scene_content_container)), StartTest.visibleTexts(page));
	}
}
