/*
 * Shows one almanac day inside a two-page flipper and keeps it in step with the clock, swipes, a
 * date picker and dates passed in from outside. Every date change goes through loadData, which
 * cancels the previous loads and fills yjcInfo for the shared date on a background thread. Back on
 * the main thread it binds the result to the page at currentPage and sets the title, while a
 * second load fetches the fortune note for that page. Swipes reach a GestureDetector through the
 * root layout's touch interceptor, and each swipe first sets currentPage to the page about to be
 * shown and then shifts date by one day. Static fields let other screens queue a date, a fortune
 * popup or a forced reload before the next onResume, which consumes and clears them.
 */
package com.nd.yuanweather.activity.huangli;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

import com.actionbarsherlock.app.ActionBar;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.YjcInfo;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.util.CommonUtils;
import com.nd.calendar.util.LunarCalendarUtil;
import com.nd.yuanweather.CalendarApp;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.base.BaseMainThemeFragment;
import com.nd.yuanweather.business.FortuneHelper;
import com.nd.yuanweather.business.FortuneInfo;
import com.nd.yuanweather.business.ShareHelper;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.almanac.AlmanacService;
import com.nd.yuanweather.task.TaskExecutor;
import com.nd.yuanweather.view.DatePickerPopup;
import com.nd.yuanweather.widget.NDViewFlipper;
import com.nd.yuanweather.widget.OnInterceptTouchListener;
import com.nd.yuanweather.widget.PatchFrameLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 黄历页面
 */
public class HuangliFragment extends BaseMainThemeFragment implements
		GestureDetector.OnGestureListener, View.OnClickListener,
		OnInterceptTouchListener {

    /**
     * Date queued by setPendingDate; onResume loads it when it differs from the shown date and
     * then clears it in its finally block.
     */
    private static DateInfo pendingDate = null;
	private GestureDetector gestureDetector;
	private NDViewFlipper viewFlipper;

	private TextView dateTitle;

	/**
	 * Minimum horizontal travel in pixels for a fling to change the day.
	 */
	private final int swipeThreshold = 80;

	private final int flingVelocity = 200; // 上一页下一页触发快速滑动需要达到的速度

	private DatePickerPopup dateDialog = null;
	
	ConfigHelper preferences;

	/**
	 * The two pages alternate in the flipper; currentPage indexes the one shown or about to be
	 * shown, and loadData results land on that one.
	 */
	HuangliLauncher[] pages = new HuangliLauncher[2];

	/**
	 * Day being shown; the background load in loadData writes its hour, and every date change
	 * replaces the object.
	 */
	DateInfo date;
	YjcInfo yjcInfo;
	/**
	 * Reference time for the per-minute check in timeReceiver, which reloads when the hour index
	 * of now and of the current time differ.
	 */
	Date now; // 每次启动或恢复界面该时间变量都会更新

	private Animation prevInAnim = null;
	private Animation prevOutAnim = null;
	private Animation nextInAnim = null;
	private Animation nextOutAnim = null;

	int currentPage = 0;

	// 周数显示的模式
	boolean weekMode = true;

	private boolean firstResume = true;

	/**
	 * Handles for the two loads started by loadData; each new call unsubscribes the previous ones,
	 * so a result for an older date is not delivered after a newer request.
	 */
	private Subscription infoSubscription;
	private Subscription calendarSubscription;
	
	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		preferences = ConfigHelper.getInstance(CalendarApp.appContext);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built once and kept across view recreation; later calls detach it from its
		// old parent first, because a View that already has a parent cannot be added to another.
		if (rootView == null) {
			rootView = LayoutInflater.from(activity).inflate(
					R.layout.almanac_fragment, null);
			initViews();
			initData();
		}
		else 
		{
			if (rootView.getParent() != null) {
				((ViewGroup) rootView.getParent()).removeView(rootView);
			}
		}

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		try {
			// 每次显示会更新时间
			now = new Date();

			registerTimeReceiver();

			HuangliLauncher page = pages[currentPage];

			// 有可能存在外部传递进来的时间，必须更新到此时间
			if (skipDateCheck || pendingDate != null
					&& !isSameDate(date, pendingDate)) {
				// Reached when skipDateCheck is set, or when a pending date differs from the shown
				// one (&& binds tighter than ||); with skipDateCheck alone the current date is
				// simply reloaded.
				if (pendingDate != null) {
					date = new DateInfo(pendingDate);
				}
				loadData();
			} else if (!firstResume) {
				// On later resumes a today page or a page with an hour ring is reloaded so
				// hour-dependent content is current; other days only pick up a changed week
				// setting.
				if (isShowingToday() || page.hasHourRing()) {
					loadData();
				} 
				else {
					updateWeekMode();
				}
			}

			if (isShowingToday()) {
				showDayFortune();
			}
            
			// Set by markAlarmPending; opens the fortune view with the page's note state, or -1
			// when no note has loaded yet.
			if (alarmPending) {
                FortuneInfo note = page.getNote();
                HuangliLauncher.openFortune(activity, note != null ? note.state : -1);
            }

		} catch (Exception e) {
		}finally{
			//清除状态
			pendingDate = null;
			// The one-shot flags are cleared here even when the block above throws, so a queued
			// date or alarm is acted on at most once.
			alarmPending = false;
			
			firstResume = false;
			skipDateCheck = false;
		}
		
		reportEventB("alm");
	}

	/**
	 * Compares year, month and day only; a null argument raises an exception that is caught and
	 * reported as not the same.
	 */
	private boolean isSameDate(DateInfo lDate, DateInfo rDate) {
		boolean result = false;
		try {
			if (lDate.year == rDate.year && lDate.month == rDate.month
					&& lDate.day == rDate.day) {
				result = true;
			}
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	// 如果进入该界面首先是今天的话，那么如果用户滑到明天、昨天，那么时间的走动也不会影响显示；
	// 如果进入该界面时不是今天，那么时间走动也不会影响界面的显示
	final boolean isShowingToday() {
		return date != null ? date.isToday() : false;
	}

	/**
	 * The stored "Week" flag is inverted, so false or absent means weekMode true. Only the current
	 * page's week text is rewritten, and only when the mode has changed.
	 */
	private void updateWeekMode() {
		boolean now = !preferences.getBoolean("Week", false);
		if (weekMode != now) {
			weekMode = now;
			String text = AlmanacService.getWeekTitle(
					weekMode, date, activity);
			pages[currentPage].setWeekText(text);
		}
	}

	/**
	 * Builds both flipper pages once; each uses this fragment as its detail click listener.
	 */
	void createPages() {
		for (int i = 0; i < 2; i++) {
			pages[i] = new HuangliLauncher(activity);
			viewFlipper.addView(pages[i].asView());
			pages[i].setDetailClickListener(this);
		}
		viewFlipper.setClickable(true);
	}

	void initViews() {
		viewFlipper = (NDViewFlipper) findRootViewById(R.id.map);
		createPages();
		
		dateTitle = titleView;
		dateTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.downarrow_white, 0);
		dateTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    showDatePicker(v);
			}
		});
	
		PatchFrameLayout mainLayout = (PatchFrameLayout) rootView;
		// Touches on the root layout are passed to onInterceptTouch, which feeds the gesture
		// detector.
		mainLayout.setTouchInterceptor(this);

		gestureDetector = new GestureDetector(activity, this);
	}

	/**
	 * Renders the action bar and the current page over the background into one bitmap and hands it
	 * to ShareHelper. The width is the screen width and the height is the page content plus the
	 * action bar; RGB_565 uses half the memory of ARGB_8888.
	 */
	@Override
    public void onSetupFinished() {
        Bitmap bm = null;
        try {
            View infoView = viewFlipper.getCurrentView();
            int infoHeight = pages[currentPage].getContentHeight();
            int screenWidth = WeatherBackgroundManager.getInstance(activity).getScreenWidth();

            ActionBar actionBar = getSherlockActivity().getSupportActionBar();
            int totalHeight = infoHeight + actionBar.getHeight();
            System.gc();
            bm = Bitmap.createBitmap(screenWidth, totalHeight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bm);
            canvas.save();

            Bitmap background = backgroundManager.getBackgroundOrBlurred(true);
            // 按画布的宽高比从背景图左侧截取区域，缩放绘制到整个画布
            Rect targetRect = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
            // The source rectangle keeps the canvas aspect ratio and is taken from the
            // background's left edge at full height. For example, a 720x1280 canvas gives a ratio
            // of 0.5625, so a background 1920 high yields a source 1080 wide.
            float ratio1 = (float)canvas.getWidth() / (float)canvas.getHeight();
            int finalHeight = (int) (ratio1 * (float)(background.getHeight()));
            Rect sourceRect = new Rect(0, 0, finalHeight, background.getHeight());
            canvas.drawBitmap(background, sourceRect, targetRect, new Paint());
            drawTopBar(canvas);
            getActionBarContainer().draw(canvas);
            // The page is drawn below the action bar by moving the origin down by the bar's
            // height.
            canvas.translate(0f, actionBar.getHeight());
            infoView.draw(canvas);
            canvas.restore();
            try {
                // Detaches the bitmap from the canvas before sharing; a failure here is ignored.
                canvas.setBitmap(null);
            } catch (Exception e) {
            }

            ShareHelper.getInstance(activity).shareAlmanac(backgroundManager, bm, date);

        } catch (Exception e) {
            // On any failure the bitmap is released; running out of memory also shows a toast.
            if (bm != null) {
                bm.recycle();
            }
        } catch (OutOfMemoryError e) {
            Toast.makeText(activity, R.string.create_bitmap_oom_toast,
                    Toast.LENGTH_LONG).show();
            if (bm != null) {
                bm.recycle();
            }
            System.gc();
        } finally {
            System.gc();
        }
    }
	
	private void initData() {
		// 初始化时间对象
		now = new Date(System.currentTimeMillis());
		// Starts on today with an empty YjcInfo that loadData fills in place.
		date = LunarCalendarUtil.today();
		yjcInfo = new YjcInfo();

		loadData();
	}

    final void loadData() {
        if (calendarSubscription != null) calendarSubscription.unsubscribe();
        calendarSubscription = Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> t) {
                try {
                    // 数据重新加载时将时间更新
                    final int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

                    // The current hour of day is stored on date so hour-based almanac data
                    // reflects the time of loading.
                    date.setHour(hour);
                    backgroundManager.getAlmanacService().fillDayInfo(date, yjcInfo);

                    weekMode = !preferences.getBoolean("Week", false);
                    yjcInfo.setWeekOfYear(AlmanacService.getWeekTitle(weekMode, date, activity));
                    // On an exception nothing is emitted, so refreshPage does not run and the page
                    // keeps its previous content.
                    t.onNext(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).subscribeOn(TaskExecutor.background()).observeOn(TaskExecutor.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                refreshPage();
            }
        });


        if (infoSubscription != null) infoSubscription.unsubscribe();

        // Fortune note for the same date; it goes to whichever page currentPage names when the
        // result arrives on the main thread.
        infoSubscription =  com.nd.yuanweather.business.FortuneHelper.getFortuneObservable(activity, date).
                subscribeOn(TaskExecutor.background()).
                observeOn(TaskExecutor.mainThread()).
                subscribe(new Action1<FortuneInfo>() {
            @Override
            public void call(FortuneInfo info) {
                pages[currentPage].setNote(info);
            }
        });
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both today buttons jump back to today; updateDate does nothing when today is already
		// shown.
		case R.id.header_today_btn:
		case R.id.today_btn://回今天
            updateDate(LunarCalendarUtil.today());
            reportEventF("today");
            break;
		default:
			break;
		}
	}
	
	private void moveByDays(int days) {
		try {
			date = CommonUtils.shiftDays(days, date);
			// Out-of-range years wrap around: stepping back before 1900 lands on the last day of
			// 2049, and stepping past 2049 lands on the first day of 1900.
			if(date.getYear() < 1900)
			{
				date.setYear(2049);
				date.setMonth(12);
				date.setDay(31);
			}
			if(date.getYear() > 2049)
			{
				date.setYear(1900);
				date.setMonth(1);
				date.setDay(1);
			}
			
			loadData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onInterceptTouch(MotionEvent ev) {
		// Returns the inverse of whether the gesture detector consumed the event, so a handled
		// fling yields false.
		return !gestureDetector.onTouchEvent(ev);
	}

	/**
	 * Binds date and yjcInfo to the current page and sets the title to year and month joined by a
	 * dot, with no zero padding.
	 */
	final void refreshPage() {
		HuangliLauncher page = pages[currentPage];
		page.bindDetails(date, yjcInfo);

		String year = Integer.toString(date.year);
		String month = Integer.toString(date.month);

		dateTitle.setText(year + "." + month);

	}

	/**
	 * 弹出日期选择对话框
	 */
	private void showDatePicker(View parent) {
		// The popup and its two button handlers are created once and reused on later calls.
		if (dateDialog == null) {
			dateDialog = DatePickerPopup.create(activity,
                    R.layout.date_picker,2049);
			View content = dateDialog.getContentView();
			View view = content.findViewById(R.id.point_ok);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DateInfo infoDate = dateDialog.getSelectedDate();

					// Years outside 1900–2049 are refused with a toast and the popup stays open. A
					// null selection falls through to updateDate, which ignores it, and the popup
					// still closes.
					if (infoDate != null
							&& (infoDate.getYear() > 2049 || infoDate.getYear() < 1900)) {
						Toast.makeText(activity, "对不起，不支持该日期查询！", Toast.LENGTH_SHORT).show();
					} else {
						updateDate(infoDate);
						dateDialog.dismiss();
						reportEventF("day_chg");
					}
				}
			});
			
			View btn = content.findViewById(R.id.point_today);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DateInfo infoDate = LunarCalendarUtil.today();
					updateDate(infoDate);
					dateDialog.dismiss();
					reportEventF("day_chg");
				}
			});
		}

		// The popup gets a copy of the shown day, so changing its selection leaves date untouched.
		DateInfo infoDate = new DateInfo();
		infoDate.year = date.year;
		infoDate.month = date.month;
		infoDate.day = date.day;
		dateDialog.setSelectedDate(infoDate);
		dateDialog.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Reloads only for a non-null date whose year, month or day differs; the argument object
	 * itself becomes the shown date.
	 */
	private final void updateDate(DateInfo winDate) {
		if (winDate != null
				&& (date.getYear() != winDate.getYear()
						|| date.getMonth() != winDate.getMonth() 
				|| date.getDay() != winDate.getDay())) {
			date = winDate;
			loadData();
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// 左右滑动的时候始终不点击切换时的上一页下一页
		viewFlipper.getCurrentView().setClickable(false);
		
		boolean result = true;
		// Only mostly horizontal flings count. Example: a start at x 100 and an end at x 250 at
		// speed 500 travels 150 > 80 to the right, so showNextPage runs and the date moves one day
		// back. The same move to the left calls showPreviousPage and moves the date one day
		// forward.
		if (e1 != null && e2 != null
				&& Math.abs(e1.getY() - e2.getY()) <= Math.abs(e1.getX()
						- e2.getX())) {
			if (e2.getX() - e1.getX() > swipeThreshold
					&& Math.abs(velocityX) > flingVelocity) {
                showNextPage();
			} 
			else if (e1.getX() - e2.getX() > swipeThreshold
					&& Math.abs(velocityX) > flingVelocity) {
                showPreviousPage();
			} 
			else {
				result = false;
			}
		} 
		else {
			result = false;
		}
		
		if(result){
			reportEventF("day_slide");
		}
		return result;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	final void showPreviousPage()
	{
        // currentPage is set to the page the flipper will show before the date shifts, so loadData
        // results bind to it. Adding 2 keeps the index non-negative, turning child 0 into 1. The
        // date then moves one day forward.
        currentPage = (viewFlipper.getDisplayedChild() - 1 + 2) % 2;
        moveByDays(1);

        // Animations are loaded on first use and cached.
        if (prevInAnim == null) {
            prevInAnim = AnimationUtils.loadAnimation(activity,
                    R.anim.slide_in_left_nd);
        }
        if (prevOutAnim == null) {
            prevOutAnim = AnimationUtils.loadAnimation(activity,
                    R.anim.slide_out_right_nd);
        }

        viewFlipper.setInAnimation(prevInAnim);
        viewFlipper.setOutAnimation(prevOutAnim);

        viewFlipper.showPrevious();
	}
	
	private void showNextPage() {
        // Mirror of showPreviousPage: the other page becomes current and the date moves one day
        // back.
        currentPage = (viewFlipper.getDisplayedChild() + 1) % 2;
        moveByDays(-1);

        if (nextInAnim == null) {
            nextInAnim = AnimationUtils.loadAnimation(activity,
                    R.anim.slide_in_right_nd);
        }

        if (nextOutAnim == null) {
            nextOutAnim = AnimationUtils.loadAnimation(activity,
                    R.anim.slide_out_left_nd);
        }

        viewFlipper.setInAnimation(nextInAnim);
        viewFlipper.setOutAnimation(nextOutAnim);

        viewFlipper.showNext();
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the fortune load so its result is no longer delivered.
		if (infoSubscription != null) {
			infoSubscription.unsubscribe();
		}
	}

	/**
	 * Handles the three actions registered in registerTimeReceiver: the app's today action, the
	 * per-minute tick and a time change.
	 */
	private BroadcastReceiver timeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
		    final String action = intent.getAction();
		    // The today action jumps to today unless today is already shown.
		    if (action.equals("nd.YuanWeather.action.HUANGLI_TODAY")) {
		        DateInfo updateDate = LunarCalendarUtil.today();
                if (date.getYear() != updateDate.getYear()
                        || date.getMonth() != updateDate.getMonth()
                        || date.getDay() != updateDate.day) {
                  updateDate(updateDate);
                }
            } else if (isShowingToday()) {
				// 今日界面提供实时更新的界面，转到其他日界面后不再更新
				// 当前时辰与上次记录的时辰不同时重新加载
				Calendar nowCalendar = Calendar.getInstance();
				// On a today page, the hour index of the current time is compared with that of
				// now. When they differ the day is reloaded and now is advanced, so a reload
				// happens once per index change rather than every minute.
				int hour = nowCalendar.get(Calendar.HOUR_OF_DAY);

				LunarCalendarUtil calendarUtil = LunarCalendarUtil
						.getInstance();
				int currentHour = calendarUtil.getHourIndex(hour);

				nowCalendar.setTime(now);
				int hour1 = nowCalendar.get(Calendar.HOUR_OF_DAY);
				int lastHour = calendarUtil.getHourIndex(hour1);

				if (lastHour != currentHour) {
					loadData();

					nowCalendar.setTimeInMillis(System.currentTimeMillis());
					now = nowCalendar.getTime();
				}
			} else {
				// On any other day, a page reporting isMidnightBoundary is moved one day forward
				// through showPreviousPage.
				HuangliLauncher page = pages[currentPage];
				if (page.isMidnightBoundary()) {
					showPreviousPage();
				}
			}
		}
	};
	
	/**
	 * Called from every onResume; refreshContent unregisters the receiver.
	 */
	public void registerTimeReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		filter.addAction("nd.YuanWeather.action.HUANGLI_TODAY");
		activity.registerReceiver(timeReceiver, filter);
	}

    /** 计算明天的吉凶信息，显示在当前页 */
	private void showDayFortune() {
        try {
            // Tomorrow is counted from today, not from the shown date. The note reads 吉 when the
            // first entry contains that character anywhere, and 凶 otherwise.
            DateInfo tommorrow = CommonUtils.shiftDays(1, LunarCalendarUtil.today());
            ArrayList<String> s = backgroundManager.getAlmanacService().getJiXiong(tommorrow);
            if (s != null && s.size() > 0) {
                String js = s.get(0);
                if (js.lastIndexOf("吉")!=-1) {
                    pages[currentPage].setNoteText("吉");
                } else {
                    pages[currentPage].setNoteText("凶");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 外部跳转
    private static boolean alarmPending = false;
    /**
     * Queues a date for the next onResume.
     */
    public static void setPendingDate(DateInfo date){
        pendingDate = date;
    }

    /**
     * Asks the next onResume to open the fortune view.
     */
    public static void markAlarmPending(){
        alarmPending = true;
    }

    private static boolean skipDateCheck = false;
    /**
     * When set, the next onResume reloads the current date even if no differing date is queued.
     */
    public static void setSkipDateCheck(boolean skip) {
        skipDateCheck = skip;
    }

	@Override
	protected void refreshContent() {
		activity.unregisterReceiver(timeReceiver);
	}
	
}
