/*
 * A news banner: a ViewPager with a circle indicator, plus a link to the full news list. loadNews
 * fetches items of a given type on a background scheduler and passes them to showNews on the main
 * thread. showNews fills the pager, or hides the view when the list is empty. Touch handling keeps
 * horizontal swipes inside the banner and lets vertical drags go to scrolling parents, while
 * clicks and drags are logged through EventLogger. When the view is attached, the pager height is
 * set to a quarter of the screen width.
 */
package com.nd.yuanweather.scenelib.customeview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import com.ralrazo.error.ParamException;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.info.InfoDetailActivity;
import com.nd.yuanweather.activity.info.InfosActivity;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.EventLogger;
import com.nd.yuanweather.business.data.NewsDataSource;
import com.nd.yuanweather.business.model.NewsItem;
import com.nd.yuanweather.config.AppConfig;
import com.nd.yuanweather.scenelib.state.SceneViewUtils;
import com.nd.yuanweather.task.TaskExecutor;
import com.nd.yuanweather.widget.CirclePageIndicator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class InfoIndexView extends RelativeLayout implements ViewPager.OnPageChangeListener, View.OnClickListener { 
	
	private final CirclePageIndicator pageIndicator;
	private final ViewPager viewPager;
	
	/**
	 * 事件统计.
	 */
	private EventLogger statistics;
	
	final Context context;

	DisplayImageOptions displayOptions;
    
    /**
     * Touch state for dispatchTouchEvent: the last pointer position, and the absolute distance
     * summed along each axis since the last press.
     */
    private float lastX = 0;
    private float lastY = 0;
    private float totalDeltaX = 0;
    private float totalDeltaY = 0;
    
    private NewsPagerAdapter bannerAdapter;
    private Subscription subscription;

    NewsDataSource newsDataSource;

	public InfoIndexView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.weather_info_index, this);
        this.pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        this.viewPager = (ViewPager) findViewById(R.id.carousel_viewpager);
        findViewById(R.id.tv_weather_info_nav).setOnClickListener(this);

		// Skipped in layout editors, so statistics and newsDataSource stay null there.
		if (!isInEditMode()) {
			newsDataSource = WeatherBackgroundManager.getInstance(context).getNewsDataSource();
			statistics = EventLogger.getInstance(context, AppConfig.getChannel());
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
    	switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			totalDeltaX = 0;
			totalDeltaY = 0;
			lastX = ev.getX();
			lastY = ev.getY();
			// Claims the gesture from parents at the first touch, before its direction is known.
			requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			requestDisallowInterceptTouchEvent(false);
			return super.dispatchTouchEvent(ev);
		case MotionEvent.ACTION_MOVE:
			final float moveX = ev.getX();
			final float moveY = ev.getY();
			final float deltaX = Math.abs(moveX - lastX);
			final float deltaY = Math.abs(moveY - lastY);
			
			// Sums absolute steps. Moves of (3, 5) then (4, 1) total 7 across and 6 down, so the
			// banner keeps the gesture.
			totalDeltaX += deltaX;
			totalDeltaY += deltaY;
			lastX = moveX;
			lastY = moveY;
			
			// 纵向滑动为主时交给父容器处理
			if (totalDeltaX < totalDeltaY) {
				requestDisallowInterceptTouchEvent(false);
				return false;
			}
			break;
		default:
			break;
		}
    	boolean superDispatch = super.dispatchTouchEvent(ev);
    	// Parents may intercept again only when no child took the event.
    	requestDisallowInterceptTouchEvent(superDispatch);
    	return superDispatch;
	}
	
	public void loadNews(final String type) {
		// Only the latest subscription is kept, and onDetachedFromWindow cancels it.
		subscription =  Observable.create(new Observable.OnSubscribe<NewsItem[]>() {

			@Override
			public void call(Subscriber<? super NewsItem[]> subscriber) {
				// Runs on the TaskExecutor scheduler because of subscribeOn. A null result ends in
				// onError, which does nothing, so the banner stays as it was.
				final NewsItem[] items = newsDataSource.getNewsItems(type);
				if (items != null) {
					subscriber.onNext(items);
				} else {
					subscriber.onError(new ParamException());
				}
			}
		}).observeOn(AndroidSchedulers.mainThread()).subscribeOn(TaskExecutor.getScheduler()).subscribe(new Subscriber<NewsItem[]>() {

			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {

			}

			@Override
			public void onNext(NewsItem[] items) {
				// Runs on the main thread because of observeOn, so views can be changed here.
				showNews(items);
			}
		});
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (subscription != null && !subscription.isUnsubscribed()) {
			subscription.unsubscribe();
		}
	}
	
	private void showNews(NewsItem[] newsList) {
		if (newsList != null && newsList.length > 0) {
            // The options are ready before the adapter is built, and the adapter is given this
            // view. An empty URI and a failed image both show the same placeholder drawable.
            displayOptions = SceneViewUtils.createDisplayOptionsBuilder(context)
                    .imageScaleType(ImageScaleType.EXACTLY).showImageForEmptyUri(R.drawable.cookie_shadowed)
                    .showImageOnFail(R.drawable.cookie_shadowed).build();
            bannerAdapter = new NewsPagerAdapter(this, newsList);
            viewPager.setAdapter(bannerAdapter);
            
            pageIndicator.setViewPager(viewPager);
            // Page-change callbacks are registered on the indicator, not on the pager.
            pageIndicator.setOnPageChangeListener(this);
            pageIndicator.notifyDataSetChanged();
            setVisibility(VISIBLE);
		} else {
			// 无数据时隐藏
			setVisibility(GONE);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Logs when the user starts dragging, not when the pager settles.
		if (state == ViewPager.SCROLL_STATE_DRAGGING)
			statistics.logEvent("n_sld");
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_weather_info_nav:
			InfosActivity.start(context);
			statistics.logEvent("a_wea");
			statistics.logEvent("t_n_all");
			break;
		default:
			// Other clicks come from views that carry their NewsItem as the tag. A click with no
			// tag is ignored.
			final NewsItem entry = (NewsItem) v.getTag();
			if (entry != null) {
				InfoDetailActivity.start(context, entry);
				statistics.logEvent("in_wea");
				statistics.logEvent("t_n_in");
			}
			break;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
		// The height is width × 160 / 640, a quarter of the screen width, so 1080 pixels wide
		// gives 270.
		layoutParams.height = Math.round(160 * context.getResources().getDisplayMetrics().widthPixels / 640f);
		viewPager.setLayoutParams(layoutParams);
	}
}
