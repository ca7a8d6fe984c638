/*
 * Opens a web page, named by the intent's URL extra, in a CordovaWebView that it creates inside
 * the web_div container, and shows the title extra in tv_title. It serves as its own minimal
 * CordovaInterface. The back key, the refresh button and the touch listener share currentUrl,
 * initialUrl, savedUrl and urlSaved. When the main view is hidden, back compares the second view's
 * URL with the saved one to choose between going back there and returning through showMainView.
 */
package com.nd.yuanweather.activity.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.base.BaseSettingActivity;
import com.nd.yuanweather.config.IntentKeys;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.IPlugin;

public class UIHLiMallAty extends BaseSettingActivity implements
		View.OnClickListener ,CordovaInterface {

	private String pageTitle;
	CordovaWebView mainWebView ;
	CordovaWebView subWebView ;
	String currentUrl ;
	String savedUrl ;
	String initialUrl;
	private ViewGroup webContainer;
	private boolean subViewShown = false;
	
	/**
	 * Calls detachOverlay(null) on every progress update above 70 and attachOverlay(null) at 70 or
	 * below, so the overlay follows each page load of the view this client is set on.
	 */
	private WebChromeClient chromeClient = new WebChromeClient(){

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if(newProgress > 70)
			{
				detachOverlay(null);
			}
			else
			{
				attachOverlay(null);
			}
			super.onProgressChanged(view, newProgress);
		}
		
	};
	boolean urlSaved = false ;
	/**
	 * Stores the sub view's URL in savedUrl on the first touch while mainWebView is hidden.
	 * urlSaved stops later touches from overwriting it until showMainView clears the flag.
	 * Returning false lets the touch still reach the view.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(!urlSaved )
			{
				if(mainWebView.getVisibility() == View.GONE)
				{
					savedUrl = subWebView.getUrl() ;
					urlSaved = true ;
				}
			}
			return false;
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tools_mall);

		// A non-empty URL extra is required: with no extras or an empty URL, the activity finishes
		// and returns before any view is set up.
		Bundle bundle = getIntent().getExtras();

		if (bundle != null)
			currentUrl = bundle.getString(IntentKeys.urlKey);
		else {
			Log.d("", "NO url");
			finish();
			return;
		}

		pageTitle = bundle.getString(IntentKeys.titleKey);
		if (TextUtils.isEmpty(currentUrl)) {
			Log.d("", "empty url");
			finish();
			return;
		}

		if (!TextUtils.isEmpty(pageTitle)) {
			TextView titleText = (TextView) findViewById(R.id.tv_title);
			titleText.setText(pageTitle);
		}
		initialUrl = currentUrl;
		webContainer = (ViewGroup) findViewById(R.id.web_div);

		findViewById(R.id.btn_close).setOnClickListener(this);
		findViewById(R.id.btn_refresh).setOnClickListener(this);

		initWebView(currentUrl);
	}
	private void initWebView(String initUrl)
	{
		mainWebView = new CordovaWebView(this);
		webContainer.addView(mainWebView);
		mainWebView.getSettings().setJavaScriptEnabled(true);
		// Scripts in the page reach the MallActivityHolder object under the name android.
		mainWebView.addJavascriptInterface(new MallActivityHolder(this), "android");
		mainWebView.loadUrl(initUrl);
		mainWebView.setWebViewClient(new MallWebViewClient(this));
		mainWebView.setWebChromeClient(chromeClient);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While the main view is visible, back walks its history and finishes the activity at
			// the first page; either way the key is consumed.
			if(mainWebView.getVisibility() != View.GONE )
			{
				if (mainWebView.canGoBack()) {
					mainWebView.backHistory();
				} else {
					this.finish();
				}
				return true;
			}
			if(subWebView == null)
			{
			}
			else
			{
				String newUrl = subWebView.getUrl()  ;
				if (TextUtils.isEmpty(newUrl) || TextUtils.isEmpty(savedUrl)) {
					this.showMainView() ;
					return true ;
				}
				// compare only the part before the first "="
				int ifIndex = newUrl.indexOf("=");
				String oldUrl = savedUrl;
				if(ifIndex > 0)
				{
					newUrl = newUrl.substring(0,ifIndex) ;
					oldUrl = oldUrl.substring(0,Math.min(ifIndex, oldUrl.length())) ;
				}
				if(newUrl.equals(oldUrl))
				{
					showMainView() ;
				}
				else if(subWebView.canGoBack())
				{
					subWebView.goBack() ;
				}
				else
					showMainView() ;
				return true ;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Removes the sub view and shows the main one again. It resets currentUrl to the starting
	 * address so refresh reloads it, and clears urlSaved so the next touch records a fresh URL.
	 */
	private void showMainView()
	{
		currentUrl = initialUrl ;
		webContainer.removeView(subWebView) ;
		mainWebView.setVisibility(View.VISIBLE);
		subWebView.freeMemory() ;
		subViewShown = false ;
		urlSaved = false ;
	}
	@Override
	public void cancelLoadUrl() {
		
	}
	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public Object onMessage(String id, Object data) {
		return null;
	}
	@Override
	public void setActivityResultCallback(IPlugin plugin) {
		
	}
	@Override
	public void startActivityForResult(IPlugin command, Intent intent,
			int requestCode) {
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy() ;
		// Each view's release sits in its own try, so a failure on one still lets the other run.
		try {
			if(mainWebView!=null)
				mainWebView.freeMemory() ;
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if(subWebView!=null)
			subWebView.freeMemory() ;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public Context getContext() {
		return this;
	}


	@Override
	public void onStart() {
		super.onStart();
		trackPage("shengxiao_mall");
	}

	@Override
	public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.btn_close:
                this.finish();
                break ;
            case R.id.btn_refresh:
                try {
                	// Reloads currentUrl into the main view when it is on screen, otherwise into
                	// the sub view if one exists; any exception is ignored.
                	if(mainWebView!=null && mainWebView.isShown())
                	{
                		mainWebView.loadUrl(currentUrl) ;
                	}
                	else if(subWebView != null)
                		subWebView.loadUrl(currentUrl) ;
            		
                } catch (Exception e) {
                }
                break ;
            default:
                break ;
        }
	}
}
