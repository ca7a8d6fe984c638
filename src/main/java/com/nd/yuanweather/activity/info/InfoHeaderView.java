/*
 * Holds the cover pager and the title over it. setNews fills both with a new cover adapter each
 * time, and a tap on the header opens the current item's detail url in the in-app web page; before
 * setNews a tap does nothing.
 */
package com.nd.yuanweather.activity.info;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.tools.UIElecSupplierWebviewAty;
import com.nd.yuanweather.business.model.NewsItem;
import com.nd.yuanweather.scenelib.state.SceneViewUtils;

/**
 * List header of a news page: the first item's covers in a pager with its title over them; a tap
 * opens the item.
 */
class InfoHeaderView extends FrameLayout implements View.OnClickListener {
	final Context context;
	final DisplayImageOptions imageOptions;
	private final ViewPager coverPager;
	private final TextView titleView;
	private NewsItem news;

	InfoHeaderView(Context context) {
		super(context);
		this.context = context;
		// Covers with no uri or a failed load show the loading image.
		imageOptions = SceneViewUtils.createDisplayOptionsBuilder(context)
				.showImageForEmptyUri(R.drawable.bg_loading)
				.showImageOnFail(R.drawable.bg_loading)
				.build();
		coverPager = new ViewPager(context);
		// The pager is half as tall as the screen is wide, so a 1080 px wide screen gives 540 px.
		addView(coverPager, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				context.getResources().getDisplayMetrics().widthPixels / 2));
		titleView = new TextView(context);
		titleView.setId(R.id.p5_id_7f0a03ff);
		// Added after the pager, so the title is drawn over the covers at their bottom edge.
		addView(titleView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM));
		setOnClickListener(this);
	}

	void setNews(NewsItem news) {
		this.news = news;
		titleView.setText(news.title);
		coverPager.setAdapter(new CoverPagerAdapter(this, news));
	}

	@Override
	public void onClick(View v) {
		if (news != null) {
			UIElecSupplierWebviewAty.start(context, news.title, news.detail_url);
		}
	}
}
