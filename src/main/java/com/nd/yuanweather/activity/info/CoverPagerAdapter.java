/*
 * Pages through the cover image addresses of one news item inside its header view, building one
 * centre-cropped ImageView per page and letting the header handle taps on it. Each page loads its
 * image through the shared image loader, sized to the screen width and drawn with the header's
 * display options, while an empty address shows a plain colour instead.
 */
package com.nd.yuanweather.activity.info;

import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nd.yuanweather.R;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.model.NewsItem;
import com.nd.yuanweather.scenelib.api.SceneApiClient;

class CoverPagerAdapter extends PagerAdapter {
	final InfoHeaderView header;
	private final NewsItem news;

	CoverPagerAdapter(InfoHeaderView header, NewsItem news) {
		this.header = header;
		this.news = news;
	}

	@Override
	public int getCount() {
		// Zero pages when there is no news item or it has no cover array, so the pager then shows
		// nothing.
		return news != null && news.cover != null ? news.cover.length : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return news != null ? news.title : null;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView cover = new ImageView(header.context);
		cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
		cover.setOnClickListener(header);

		loadCover(cover, getCoverUrl(position));

		container.addView(cover);

		return cover;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public String getCoverUrl(int position) {
		// Callers must pass a position below getCount(), and news and its cover array must be set.
		return news.cover[position];
	}

	private void loadCover(ImageView cover , String coverUrl) {
		// The address last loaded is kept in the view's tag so that a repeat call with the same
		// address skips reloading; clearing the tag on the empty branch lets the next real address
		// load.
		Object tagCoverUrl = cover.getTag();

		if (!TextUtils.isEmpty(coverUrl)) {
			if (tagCoverUrl == null
					|| !tagCoverUrl.equals(coverUrl)) {
				ImageLoader.getInstance().displayImage(SceneApiClient.getPhotoUrl(coverUrl, WeatherBackgroundManager.getInstance(header.context).getScreenWidth()),
						cover,
						header.imageOptions);
				cover.setTag(coverUrl);
			}
		} else {
			cover.setImageResource(R.color.scene_no_pic_dark);
			cover.setTag(null);
		}
	}
}
