/*
 * Ad page that shows a downloadable app: an icon, three text fields and a download button, all
 * filled from adData.weatherInfo once the base class has the ad data. onActivityCreated finds the
 * views before it calls loadImage and the optional loadContent, so bindContent can rely on them. A
 * tap on the download button, or on the whole ad through onAdClick, launches or downloads the app
 * through UpdateHelper. When the network is up, it also starts an AdSoftDownloadTask.
 */
package com.nd.yuanweather.scenelib.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nd.calendar.util.HttpUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.UpdateHelper;
import com.nd.yuanweather.scenelib.api.SceneApiClient;
import com.nd.yuanweather.scenelib.state.SceneViewUtils;

public class SceneAdSoftDownloadFragment extends SceneBaseAdFragment implements OnClickListener {
	private View rootView;
	private TextView titleView;
	private TextView priceView;
	private TextView descView;
	private ImageView iconView;
	private TextView downloadButton;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.scene_ad_soft_download, container, false);
	}

	@Override
	protected void onAdClick() {
		// performClick reaches onClick only after bindContent has set the listener, which it does
		// only when weatherInfo is present; before that the click does nothing.
		downloadButton.performClick();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The views must be found before any later bindContent call writes to them.
		initViews();
		loadImage();
		
		// The base class overrides getUserVisibleHint to ask SceneDetailNewAty whether this
		// fragment is the current one, so only the visible page loads here.
		if(getUserVisibleHint()){
			loadContent();
		}
	}
	
	private void initViews() {
		rootView = getView();
		titleView = (TextView) rootView.findViewById(R.id.title);
		priceView = (TextView) rootView.findViewById(R.id.price);
		descView = (TextView) rootView.findViewById(R.id.desc);
		iconView = (ImageView)rootView.findViewById(R.id.icon);
		downloadButton = (TextView) rootView.findViewById(R.id.download);
	}
	
	@Override
	protected void bindContent() {
		// Hides the loading indicator and stops its animation even when weatherInfo turns out to
		// be null.
		setLoading(false);
		
		DisplayImageOptions options = SceneViewUtils.createDefaultDisplayOptions();
		
		if(adData.weatherInfo != null){
            loadBannerImage();
			
			imageLoader.displayImage(SceneApiClient.getInstance(activity).getPhotoUrl(adData.weatherInfo.temperature, 200), iconView, options);
			titleView.setText(adData.weatherInfo.windDirection);
			descView.setText(adData.weatherInfo.humidity);
			priceView.setText(adData.weatherInfo.cityName);
			
			downloadButton.setOnClickListener(this);
			rootView.findViewById(R.id.info_container).setOnClickListener(this);
			downloadButton.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.download:
			// Reads the same weatherInfo fields as bindContent, which sets this listener only when
			// weatherInfo is present.
			UpdateHelper.launchOrDownloadApp(activity,adData.weatherInfo.humidity, adData.weatherInfo.icon, adData.weatherInfo.weatherText);

			// launchOrDownloadApp runs in either case; the download task is started only when a
			// network connection exists.
			if (HttpUtil.isNetworkAvailable(activity))
				new AdSoftDownloadTask(this).execute();
			break;

		}
	}
}
