/*
 * Opens one news item in the in-app web page by filling the title and url extras that the parent
 * screen reads.
 */
package com.nd.yuanweather.activity.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nd.yuanweather.activity.tools.UIElecSupplierWebviewAty;
import com.nd.yuanweather.business.model.NewsItem;

/**
 * 资讯详情：用应用内网页打开资讯（extra "info"）的详情页
 */
public class InfoDetailActivity extends UIElecSupplierWebviewAty {
	public static void start(Context context, NewsItem item) {
		Intent intent = new Intent(context, InfoDetailActivity.class);
		// The new-task flag lets a context that is not an activity start this screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("info", item);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The extras are added before super.onCreate, so they are in the intent when the parent's
		// onCreate runs; without an item the intent stays as it came.
		NewsItem item = getIntent().getParcelableExtra("info");
		if (item != null) {
			getIntent().putExtra("title", item.title);
			getIntent().putExtra("url", item.detail_url);
		}
		super.onCreate(savedInstanceState);
	}
}
