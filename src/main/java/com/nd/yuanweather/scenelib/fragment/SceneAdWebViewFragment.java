/*
 * Ad page that shows a banner image and, when tapped, opens the ad in UIElecSupplierWebviewAty. It
 * follows the same order as the soft-download page: it loads the default scene image first, then
 * loads content only if this fragment is the current one.
 */
package com.nd.yuanweather.scenelib.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.tools.UIElecSupplierWebviewAty;

public class SceneAdWebViewFragment extends SceneBaseAdFragment implements OnClickListener{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so layout params from the XML root are not applied.
		View view = inflater.inflate(R.layout.scene_ad_webview, null);
		return view;
	}

	@Override
	protected void onAdClick() {
		// Passes null because onClick ignores the view and checks adData itself.
		onClick(null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		loadImage();
		if (getUserVisibleHint())
			loadContent();
	}

	@Override
	protected void bindContent() {
		if(adData.weatherInfo != null){
			loadBannerImage();
			imageView.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Both checks matter because onAdClick can run from the comment action view before the ad
		// data has arrived.
		if (adData != null && adData.weatherInfo != null) 
			UIElecSupplierWebviewAty.start(activity, adData.weatherInfo.humidity, adData.weatherInfo.weatherText);
	}
}
