/*
 * Share sub-page that shows a grid of share targets, built by ShareMenuAdapter for a scene image
 * path and a download URL. Both values must be set, through newInstance or restoreState, before
 * createView, because setupGrid copies them into the adapter only once. updateText and shareNow
 * pass their work to that adapter and need createView to have run.
 */
package com.nd.yuanweather.scenelib.fragment.sceneview;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import cn.sharesdk.framework.ShareSDK;

import com.nd.yuanweather.R;
import com.nd.yuanweather.snsshare.ShareMenuAdapter;

//分享子页面
public class ShareFragment extends BaseFragment2 {
	private GridView gridView;// 分享按钮网格
	private ShareMenuAdapter shareAdapter;
	private Activity activity;//宿主
	private SceneCallback callback;//请求父类
	private String imagePath;//场景图片
	private String url;// 下载链接

	public static ShareFragment newInstance(String bitmap, String url) {
		ShareFragment fragment=new ShareFragment();
		fragment.setImagePath(bitmap);
		fragment.setUrl(url);
		return fragment;
	}

	public View createView(Activity activity) {
		this.activity = activity;
		view = LayoutInflater.from(activity).inflate(R.layout.scene_fragment_share, null);
		if (!(this.activity instanceof SceneCallback)) {
			throw new IllegalArgumentException("Callback error");
		}
		this.callback = (SceneCallback) this.activity;
		// ShareSDK is initialized with the host before the share grid is built.
		ShareSDK.initSDK(this.activity);
		 gridView = (GridView) view.findViewById(R.id.scene_share_gridview);// 分享按钮网格

		 setupGrid();
		 
		return view;
	}

	public void setupGrid() {
		shareAdapter = new ShareMenuAdapter(activity, null);
		gridView.setAdapter(shareAdapter);
		shareAdapter.setImagePath(imagePath);
		shareAdapter.setShareUrl(url);
		
	}
	
	public void updateText(String text){
		// The text must be non-null; whitespace around it is trimmed before it reaches the
		// adapter.
		shareAdapter.setShareText(text.trim());
	}
	
	public void shareNow(){
		shareAdapter.refreshItems();
	}

	public void setImagePath(String bitmapPath) {
		this.imagePath = bitmapPath;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	/**
	 * Saves under the keys bitmap and url, which restoreState reads back, so the two methods must
	 * agree on them.
	 */
	@Override
	public void saveState(Bundle icicle){
		icicle.putString("bitmap", imagePath);
		icicle.putString("url", url);
	}
	@Override
	public void restoreState(Bundle in) {
		imagePath=in.getString("bitmap");
		url=in.getString("url");
	}
}
