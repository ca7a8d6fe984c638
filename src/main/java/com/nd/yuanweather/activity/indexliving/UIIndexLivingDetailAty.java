/*
 * Shows one living index, or a PM index when no living index was passed, in a detail screen whose
 * data arrives through the extras that start() packs. onCreate inflates the layout and finds the
 * views. onAttachedToWindow then runs loadIndexData, which reads the extras, adds the matching
 * content view, and fills in the date, city and sun times. For a living index it may also load an
 * ad page in an embedded WebView, whose helper classes hide the progress bar, hand links and
 * downloads to outside viewers, and hide the page on error. The share menu draws the screen into a
 * bitmap and passes it to ShareHelper.
 */
package com.nd.yuanweather.activity.indexliving;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.ralrazo.CommData.IndexLivingInfo;
import com.ralrazo.CommData.PMIndex;
import com.ralrazo.CommData.SunInfo;
import com.nd.calendar.util.DateUtil;
import com.nd.calendar.util.HttpUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.UpdateHelper;
import com.nd.yuanweather.activity.base.BaseActivity;
import com.nd.yuanweather.business.ShareHelper;
import com.nd.yuanweather.business.WeatherBackgroundManager;

import java.util.Calendar;
import java.util.Date;

// 指数Activity
public class UIIndexLivingDetailAty extends BaseActivity implements DownloadListener{
	private IndexLivingInfo indexInfo  = null;
	private PMIndex pmIndex = null;
	private int cityId;
	/**
	 * Page index handed to PmIndexPagerView. It is only read when a PMIndex is shown.
	 */
	private int indexPager;
	private String date = null;
	private IndexLivingDetailView indexView = null;
    private PmIndexPagerView pmIndexView = null;
    private SunInfo sunInfo = null;
    private LinearLayout contentLayout;
    private TextView cityNameView;
    private WebView webView;
    private View progressContainer;
    /**
     * Package-private so the static helper classes below can hide it.
     */
    ProgressBar progressBar;
	
	/**
	 * NEW_TASK lets a non-Activity Context start this screen. Every extra key written here must
	 * match what loadIndexData reads.
	 */
	public static void start(Context context, int cityId, String cityCode, String cityName, IndexLivingInfo info,  PMIndex pmIndex, SunInfo sunInfo, int indexPager)	{
           Intent  intent = new Intent(context,  UIIndexLivingDetailAty.class);
           intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
           intent.putExtra("indexInfo", info);
           intent.putExtra("pmIndex", pmIndex);
           intent.putExtra("cityId", cityId);
           intent.putExtra("cityCode", cityCode);
           intent.putExtra("cityName", cityName);
           intent.putExtra("indexPager", indexPager);
           intent.putExtra("sun", sunInfo);
		   context.startActivity(intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UpdateHelper.enableHardwareAcceleration(this);
		setContentView(R.layout.index_living_detail);
		this.initViews();	     
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// onAttachedToWindow runs on the UI thread, so runOnUiThread executes the task at once.
		// Loading here relies on initViews having already found the views in onCreate.
		this.runOnUiThread(new LoadIndexDataTask(this));
	}

	private void initViews() {
		this.contentLayout = (LinearLayout)findViewById(R.id.contentLayout);
		this.cityNameView = (TextView)findViewById(R.id.cityNameView);
		this.webView = (WebView)findViewById(R.id.activity_indexliving_aty_content);
		this.progressBar = (ProgressBar)findViewById(R.id.progress_bar);
		this.progressContainer =  findViewById(R.id.indexliving_progress_container);
	}
	
	/**
	 * With no URL or no network, the WebView and its container are hidden, so only the index
	 * content remains. Otherwise JavaScript is turned on and the three client objects are attached
	 * before loadUrl.
	 */
	private void loadAdPage(String adUrl) {
		View adContainerView = findViewById(R.id.indexliving_ad_container);
		if (TextUtils.isEmpty(adUrl) || !HttpUtil.isNetworkAvailable(this)) {
			webView.setVisibility(View.GONE);
		    adContainerView.setVisibility(View.GONE);
		}
		else {
			try	{
				adContainerView.setVisibility(View.VISIBLE);
				progressContainer.setVisibility(View.VISIBLE);
				WebSettings settings = webView.getSettings();
				settings.setJavaScriptEnabled(true);
				webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
				webView.setWebChromeClient(webChromeClient);
				webView.setWebViewClient(webViewClient);
				webView.setDownloadListener(this.downloadListener);
				webView.setVisibility(View.VISIBLE);
				webView.loadUrl(adUrl);
              }
			catch (Exception e) {
			    e.printStackTrace();
			}
	   }
	}

    /**
     * Field initializers run when the Activity is constructed, so these three clients already
     * exist when loadAdPage attaches them.
     */
    private WebViewClient webViewClient = new AdPageClient(this);
	
	private DownloadListener downloadListener = new AdDownloadListener(this);
	
	private WebChromeClient webChromeClient = new AdProgressClient(this);
	
	final void  loadIndexData() {
		Intent intent = this.getIntent();
		indexInfo = (IndexLivingInfo)intent.getSerializableExtra("indexInfo");
		pmIndex = (PMIndex)intent.getSerializableExtra("pmIndex");
		cityId = intent.getIntExtra("cityId", 0);
		String cityName = intent.getStringExtra("cityName");
		indexPager = intent.getIntExtra("indexPager", 0);
		sunInfo = (SunInfo)intent.getSerializableExtra("sun");
		// GMT stays null when no SunInfo was passed. That null is handed on to the date
		// conversion.
		String GMT = null;
		if (sunInfo != null)
			GMT = sunInfo.getGMT();
		// A living index takes priority. A PMIndex is used only when no living index was passed.
		// With neither, date stays null, and only the city name and sun times are set.
		if (indexInfo != null) {
		    this.date = indexInfo.getIndexDate();
			indexView = new IndexLivingDetailView(this, indexInfo);
			this.contentLayout.addView(indexView.getView());
            this.loadAdPage(indexInfo.getAdUrl());
		}
		else if (pmIndex != null) {
			this.date = pmIndex.getSysDate();
			pmIndexView = new PmIndexPagerView(this,  pmIndex, indexPager);
			this.contentLayout.addView(pmIndexView.getView());
		}
		this.cityNameView.setText(cityName);
		updateDate(this.date, GMT);
		showSunTimes();
	}
	
	/**
	 * Converts the index date and "now" into the given GMT zone, then compares year, month and
	 * day. Any parse or conversion exception is caught, and the subtitle is left untouched.
	 */
	private void updateDate(String date, String GMT) {
		if ( this.indexInfo != null || this.pmIndex != null ) {
			try	{		
				 Date current = DateUtil.parseDate(date);
				 Date dateIndex = DateUtil.convertToTimeZone(current, GMT);
				 Date dateCurrent = DateUtil.now(GMT);
		         Resources resources = getResources();
		         Calendar 	cCurrent =  Calendar.getInstance();
		         cCurrent.setTime(dateCurrent);
		         int yearCurrent = cCurrent.get(Calendar.YEAR);
                 int monthCurrent = cCurrent.get(Calendar.MONTH);
		         int dayCurrent = cCurrent.get(Calendar.DATE);
                 Calendar 	cIndex =  Calendar.getInstance();
		         cIndex.setTime(dateIndex);
                 int year = cIndex.get(Calendar.YEAR);
                 int month = cIndex.get(Calendar.MONTH);
                 int day = cIndex.get(Calendar.DATE);
		         // highlight the date when the index is for today
		         int   colorId = (yearCurrent == year && monthCurrent == month && dayCurrent == day) ?
		        		               R.color.weather_btn_bkg : R.color.main_text;   
		         this.subtitleView.setTextColor(resources.getColor(colorId));
		         this.subtitleView.setVisibility(View.VISIBLE);
		         // Calendar months are zero-based, hence month+1. For example, March 5 prints as "
		         // 03.05".
		         this.subtitleView.setText(String.format(" %02d.%02d", (month+1), day));
			 }
			 catch (Exception e ) {
				 e.printStackTrace();
			 }
		}
	}
	
	/**
	 * Both sun containers become visible only when both strings are present. Otherwise they keep
	 * their layout visibility.
	 */
	private void showSunTimes() {
		if (sunInfo != null) {
	      String sunrise = sunInfo.getSunriseString();
	      String sunset  = sunInfo.getSunsetString();
		  if (sunrise != null && sunset != null)	{
			  TextView sunriseView = (TextView)findViewById(R.id.sunrise);
			  TextView sunsetView = (TextView)findViewById(R.id.sunset);
			  sunriseView.setText(sunrise);
			  sunsetView.setText(sunset);
			  View sunriseViewLayout = findViewById(R.id.sunrise_container);
			  sunriseViewLayout.setVisibility(View.VISIBLE);
			  View sunsetViewLayout = findViewById(R.id.sunset_container);
			  sunsetViewLayout.setVisibility(View.VISIBLE);
		   }
		}
	}

	@Override
	protected void onDestroy() {
		try {
			if (pmIndexView != null)
				pmIndexView.release();
			// The WebView is only torn down when it was shown, which happens only after loadAdPage
			// reached its loading branch.
			if (webView.getVisibility() == View.VISIBLE)	{
				webView.stopLoading();
				webView.freeMemory();
				webView.destroy();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
	
	@Override
	public void onDownloadStart(String url, String userAgent,String contentDisposition, String mimetype,long contentLength) {
		if (HttpUtil.isNetworkAvailable(this)) 	{
			try {
				final Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		else
			Toast.makeText(this, R.string.network_null, Toast.LENGTH_SHORT).show();
	}

    /**
     * The bitmap height is the larger of header plus scroll content plus action bar and the screen
     * height. Example: 200 + 1500 + 100 = 1800 against a 1280 screen gives 1800. The progress area
     * is hidden during the capture and shown again in finally.
     */
    private void captureScreenshot() {
        Bitmap bitmap = null;
        try {     	
            progressContainer.setVisibility(View.GONE);
            ActionBar actionBar = getSherlock().getActionBar();
            int actionBarHeight = actionBar.getHeight();
            View headerView = findViewById(R.id.top_layout);
            int top  = headerView.getMeasuredHeight();
            View scrollView = findViewById(R.id.detail_container);
            int  bottom = scrollView.getMeasuredHeight();
            int width = WeatherBackgroundManager.getInstance(this).getScreenWidth();
            int  heightContent =  top + bottom + actionBarHeight;
            int   dlgHeight = WeatherBackgroundManager.getInstance(this).getScreenHeight();
            int    height = (heightContent >= dlgHeight) ? heightContent : dlgHeight;
            System.gc();
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas();
            canvas.setBitmap(bitmap);
            canvas.save();
            // The background cast assumes a BitmapDrawable. Any other drawable type throws
            // ClassCastException, which the generic catch turns into a silent failure that
            // recycles the bitmap.
            Drawable drawable = contentView.getBackground();
            if (drawable != null) {
                BitmapDrawable bkgBitmap = (BitmapDrawable)drawable;
                Bitmap bmp = bkgBitmap.getBitmap();
                drawBitmapSection(canvas, bmp, 0, canvas.getHeight());
            }
            drawActionBarBackdrop(canvas);
            View view = this.getActionBarContainer();
            canvas.save();
            canvas.clipRect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
            view.draw(canvas);
            canvas.restore();
            // The action bar is drawn clipped to its own bounds. The scroll content is then
            // shifted down by the bar height, so it is drawn below the bar.
            canvas.translate(0, actionBarHeight);
            scrollView.computeScroll();
            scrollView.draw(canvas);
            canvas.restore();
            try {
                // Detaches the bitmap from the canvas before sharing. Failures here are only
                // logged, so sharing still goes ahead.
                canvas.setBitmap(null);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            ShareHelper.getInstance(this).shareLivingIndex(bitmap, this.cityId, this.indexInfo, this.pmIndex);
        }
        catch (OutOfMemoryError e) {
        	Toast.makeText(this, R.string.share_pic_failed, Toast.LENGTH_LONG).show();
        	if (bitmap != null)
        	    bitmap.recycle();
        	System.gc();
        }
        catch (Exception e) {
            if (bitmap != null)
                bitmap.recycle();
        }
        finally {
        	progressContainer.setVisibility(View.VISIBLE);
        	System.gc();
        }    
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSherlock().getMenuInflater().inflate(R.menu.options_menu_share, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bHandled = true;
		switch (item.getItemId()) {
			case R.id.menu_share:
				this.captureScreenshot();
   			break;	
		    default:
		    	bHandled = super.onOptionsItemSelected(item);
		    break;
		}
		return bHandled;
	}

	static class LoadIndexDataTask implements Runnable{
		final UIIndexLivingDetailAty activity;

		LoadIndexDataTask(UIIndexLivingDetailAty activity) {
	        this.activity = activity;
	    }

		@Override
	    public void run() {
			activity.loadIndexData();
	    }}

	static class AdPageClient extends WebViewClient {
		final UIIndexLivingDetailAty activity;
	
		AdPageClient(UIIndexLivingDetailAty activity) {
	        this.activity = activity;
	    }

		/**
		 * Starts false, so the first page loads inside the WebView. After onPageFinished it is
		 * never reset, so every later navigation goes to an external viewer.
		 */
		private boolean pageFinished = false;

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			this.pageFinished = true;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean bHandled = false;
			// after the first page has loaded, links open in an external viewer
			if (this.pageFinished)	{
				try {
					final Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					activity.startActivity(intent);
					bHandled = true;
				}
				catch (Exception e) {
					e.printStackTrace();
					// If the outside viewer can't be started, falls back to the default WebView
					// handling.
					bHandled = super.shouldOverrideUrlLoading(view, url);
				}
			}
			else
				bHandled = super.shouldOverrideUrlLoading(view, url);
			return bHandled;
		}
	
		@Override
		public void onReceivedError(final WebView view, int errorCode, String description, String failingUrl) {
		  // Hides the WebView and the progress bar through HideFailedPageTask.
		  activity.runOnUiThread(new HideFailedPageTask(this, view));
		}

	}

	static class HideFailedPageTask implements Runnable {
		final AdPageClient client;
		final WebView webView;

		HideFailedPageTask(AdPageClient client, WebView webView) {
	        this.client = client;
	        this.webView = webView;
	    }

		@Override
	  public void run() {	 	   
		  webView.setVisibility(View.GONE);
		  client.activity.progressBar.setVisibility(View.GONE);
	  }}

	static class AdDownloadListener implements DownloadListener {
		final UIIndexLivingDetailAty activity;
	
		AdDownloadListener(UIIndexLivingDetailAty activity) {
	        this.activity = activity;
	    }

		@Override
		public void onDownloadStart(String url, String userAgent,String contentDisposition, String mimetype,long contentLength) {
			// Same behaviour as the activity's own onDownloadStart, except the toast uses
			// R.string.no_network. This listener is the one attached to the WebView.
			if (HttpUtil.isNetworkAvailable(activity)) 	{
				try {
					final Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					activity.startActivity(intent);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			else
				Toast.makeText(activity, R.string.no_network, Toast.LENGTH_SHORT).show();
		}

	}

	static class AdProgressClient extends WebChromeClient	{
		final UIIndexLivingDetailAty activity;
	
		AdProgressClient(UIIndexLivingDetailAty activity) {
	        this.activity = activity;
	    }

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
		    // The bar is hidden once progress passes 60. Progress of 60 or less keeps it visible,
		    // so a reload that resets progress shows it again.
		    if (newProgress > 60)
		    	activity.progressBar.setVisibility(View.GONE);
		    else
		    	activity.progressBar.setVisibility(View.VISIBLE);
			super.onProgressChanged(view, newProgress);	
		}

	}
}
