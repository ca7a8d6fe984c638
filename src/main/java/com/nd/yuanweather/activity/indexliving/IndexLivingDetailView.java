/*
 * Builds a vertical column of three texts for one living index: its name, its rank and its detail,
 * in that order. getView hands the column to the caller to place.
 */
package com.nd.yuanweather.activity.indexliving;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.CommData.IndexLivingInfo;

/**
 * 生活指数详情：指数名、等级和说明
 */
class IndexLivingDetailView {
	private final LinearLayout view;

	IndexLivingDetailView(Activity activity, IndexLivingInfo info) {
		view = new LinearLayout(activity);
		view.setOrientation(LinearLayout.VERTICAL);
		addText(activity, info.getIndexName());
		addText(activity, info.getIndexRank());
		addText(activity, info.getIndexDetail());
	}

	private void addText(Activity activity, String text) {
		TextView textView = new TextView(activity);
		textView.setText(text);
		view.addView(textView);
	}

	View getView() {
		return view;
	}
}
