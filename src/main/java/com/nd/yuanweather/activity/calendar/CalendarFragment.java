/*
 * Shows a month calendar on a two-page flipper above a list of the selected day's schedules, with
 * the day's lunar date and festivals. A horizontal fling changes month, or week while the header
 * is collapsed to week view; tapping a cell selects that day. All paths share one mutable
 * currentDate, and previousDate holds the last applied date so month changes can be detected. A
 * selected day is loaded on a background thread, and the result comes back to the main thread as
 * handler message 5. Numbered handler messages also schedule grid and header refreshes around the
 * flip animations.
 */
package com.nd.yuanweather.activity.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.CommData.CalDateInfo;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.FestivalInfo;
import com.ralrazo.CommData.LunarInfo;
import com.nd.calendar.common.CalendarConstants;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.util.CommonUtils;
import com.nd.calendar.util.DataUtil;
import com.nd.calendar.util.DateUtil;
import com.nd.calendar.util.LunarCalendarUtil;
import com.nd.todo.task.entity.Schedule;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.UpdateHelper;
import com.nd.yuanweather.activity.base.BaseMainThemeFragment;
import com.nd.yuanweather.activity.huangli.HuangliActivity;
import com.nd.yuanweather.activity.huangli.HuangliFragment;
import com.nd.yuanweather.adapter.CalendarAdapter;
import com.nd.yuanweather.business.ScheduleManager;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.scenelib.state.SceneViewUtils;
import com.nd.yuanweather.service.UpdateWeatherService;
import com.nd.yuanweather.view.DateWheelPopup;
import com.nd.yuanweather.widget.NDViewFlipper;
import com.nd.yuanweather.widget.NoScrollGridView;
import com.nd.yuanweather.widget.OnGridScrolledListener;
import com.nd.yuanweather.widget.OnTouchFilter;
import com.nd.yuanweather.widget.PatchLinearLayout;

import java.util.ArrayList;

/**
 * Registers itself as the gesture, click, scroll, item-click, animation, grid-size and
 * touch-filter listener, so most callbacks below come from views wired in initViews and
 * initGridViews.
 */
public class CalendarFragment extends BaseMainThemeFragment implements OnGestureListener, OnClickListener, OnTouchListener, AnimationListener,
        OnScrollListener, OnItemClickListener, OnGridScrolledListener, OnTouchFilter {

    /**
     * Indexed in parallel with CalendarConstants.zodiacAnimalNames; getZodiacIconRes matches a
     * name there and returns the drawable at the same index.
     */
    public static final int zodiacIcons[] = new int[] { R.drawable.img_shengxiao_10, R.drawable.img_shengxiao_1,
            R.drawable.img_shengxiao_11, R.drawable.img_shengxiao_9, R.drawable.img_shengxiao_4, R.drawable.img_shengxiao_12,
            R.drawable.img_shengxiao_5, R.drawable.img_shengxiao_0, R.drawable.img_shengxiao_2, R.drawable.img_shengxiao_6,
            R.drawable.img_shengxiao_3, R.drawable.img_shengxiao_8 };

    /**
     * Set from other screens through setPendingDate and read on the main thread, hence volatile;
     * initData and onResume consume it and then clear it, so a request is applied once.
     */
    private static volatile DateInfo pendingDate = null; // 外部设置的待显示日期

    PullShowListView pullListView; // 内容列表
    private ScheduleListView scheduleList;
    ScheduleAdapter scheduleAdapter;
    private GestureDetector gestureDetector; // 手势检查

    private DateInfo previousDate;
    DateInfo currentDate;

    private TextView titleText;
    private TextView lunarInfoText;

    private WeekHeader weekIndicator; // 周标题

    NDViewFlipper viewFlipper;
    ImageView zodiacImage; // 生肖图标
    TextView monthText; // 月份文本

    View emptyView;

    // 日程相关
    private TextView lunarDetailText;
    private TextView dateText;
    private View festivalLayout;
    private TextView festivalText;

    /**
     * Height in pixels of one calendar cell; used as the header offset when computing list scroll
     * positions and the collapsed minimum height.
     */
    int headerOffset;

    /**
     * Delay in milliseconds before handler messages 1 and 3 run; onAnimationStart uses half of it
     * (40 ms) for message 2.
     */
    private final int idleDelay = 80; // 触摸状态空闲延迟
    /**
     * Minimum horizontal fling speed in pixels per second, checked in onFling alongside the
     * 80-pixel distance rule.
     */
    private final int flingVelocity = 100; // 识别fling时x方向速度最小值
    /**
     * Filled from the cell height of CalendarStyle in initGridViews and used in the minimum header
     * height.
     */
    int gridPadding;

    /**
     * The two flipper pages, each with its own adapter at the same index; currentIndex selects the
     * page now shown, and a flip switches to the other page and reloads it for the new month.
     */
    private NoScrollGridView gridViews[] = new NoScrollGridView[2];
    CalendarAdapter gridAdapters[] = new CalendarAdapter[2];

    int currentIndex = 0;
    private View currentPage;

    /**
     * The four slide animations are loaded lazily on the first flip; only the two out animations
     * get this fragment as listener, so onAnimationStart and onAnimationEnd fire once per flip.
     */
    private Animation inNextAnim = null; // 切换下月动画
    private Animation outNextAnim = null;
    private Animation inPrevAnim = null; // 切换上月动画
    private Animation outPrevAnim = null;

    /**
     * Default color of the month number, captured in initData so setItemAlpha can fade it by
     * scaling only its alpha byte.
     */
    int defaultTextColor; // 日期text的颜色

    boolean zodiacMode = false; // 是否显示生肖
    private boolean weekStart = true; // 星期几开始
    private int jieriSingle; // 只显示单个节日
    private boolean jieriJq;// 节气优先
    private boolean jieriNl;// 农历节日优先
    private boolean jieriXl;// 公历节日优先
    private LunarInfo lunarInfo;
    private ConfigHelper settings = null;
    /**
     * Caches the last zodiac name and its resolved icon so updateZodiacView only scans the name
     * table when the lunar year changes.
     */
    private String lastZodiac = ""; // 避免重复设置生肖图标
    private int zodiacRes = -1;

    DateWheelPopup popupWindow = null;

    private int normalColor;
    private int weekendColor;
    private int todayColor;

    /**
     * True while the pull list has collapsed the calendar to a single week; set by
     * pageListener.refresh and cleared by notifyDataChanged, it turns flings into week moves and
     * hides the zodiac update.
     */
    boolean weekMode = false; // 是否为周视图
    /**
     * 0 for no movement, 1 or -1 for the direction derived in pageListener.setVisibleCount; only
     * -1 allows the main header to be pulled open again.
     */
    int scrollDirection = 0; // 当前滑动方向
    /**
     * Set in onScroll to true only when the schedule list shows all its items, meaning it cannot
     * scroll further.
     */
    boolean scrollingUp = false;

    private boolean firstResume = true;
    /**
     * Listens for two app actions: one jumps back to the current month, the other redraws the
     * current grid after holiday data changes.
     */
    private BroadcastReceiver dateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if (action.equals("nd.YuanWeather.action.CURRENT_MONTH")) { // 回到本月
                    DateInfo d = LunarCalendarUtil.today();
                    // Only jumps when the month differs, so a broadcast while already on today's
                    // month changes nothing; today is passed as both date and default so the day
                    // is selected too.
                    if (currentDate.getYear() != d.getYear() || currentDate.getMonth() != d.getMonth()) {
                        changeDate(d, d, false);
                        reportEventG("cal_td");
                    }
                } else if (action.equals("nd.YuanWeather.action.UPDATE_HOLIDAY_INFO")) {
                    // Exceptions while redrawing are printed and dropped so the receiver never
                    // throws.
                    try {// 更新用户假期信息
                        CalendarAdapter calendarAdapter = gridAdapters[currentIndex];
                        if (calendarAdapter != null) {
                            calendarAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Runs on the thread that created the fragment, so the background loader in loadFestivalAsync
     * posts its results here instead of touching views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1: // 刷新当前GridView的日历标识
                refreshCurrentGrid();
                break;
            case 2:
                refreshGrid();
                break;
            // Posted by onAnimationEnd: the flip has already moved currentDate to the new month,
            // so the header text is rebuilt and loadDate(null) selects today if it is in that
            // month, otherwise day 1.
            case 3: // 动画结束后
                updateLunarInfo();
                loadDate(null);
                refreshCurrentGrid();
                break;
            // Sent once from onCreateView 100 ms after the views are built, to select the initial
            // date and start the first day load.
            case 4:
                loadDate(currentDate);
                break;
            case 5: // 更新日程列表和当天详情
                // Results are dropped if the activity is gone or finishing; an empty schedule list
                // shows the empty view instead of the list.
                if (msg.obj instanceof CalDateInfoEx) {
                    CalDateInfoEx dayInfo = (CalDateInfoEx) msg.obj;
                    if (null != activity && !activity.isFinishing()) {
                        ArrayList<Schedule> schedules = dayInfo.getSchedules();
                        scheduleAdapter.setSchedules(schedules);
                        scheduleAdapter.notifyDataSetChanged();
                        if (schedules.size() > 0) {
                            emptyView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        updateDayDetail(dayInfo);
                    }
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * Stores a date for the calendar to show next; it takes effect at the next initData or
     * onResume.
     */
    public static void setPendingDate(DateInfo date) {
        pendingDate = date;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // backgroundManager is a field of the base class; it is set here with the settings helper
        // and the three theme colors used by updateDayDetail.
        backgroundManager = WeatherBackgroundManager.getInstance(activity);
        settings = ConfigHelper.getInstance(activity);
        normalColor = SceneViewUtils.getThemeColor(activity, R.attr.ndDefaultColor);
        weekendColor = SceneViewUtils.getThemeColor(activity, R.attr.ndWeekendColor);
        todayColor = SceneViewUtils.getThemeColor(activity, R.attr.ndTodayColor);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept across view recreation; the first time it is built, the data
        // is loaded, the holiday check is started and the receiver is registered, and on later
        // calls it is only detached from its old parent so it can be added again.
        if (null == rootView) {
            rootView = LayoutInflater.from(activity).inflate(R.layout.calendar_main, null);
            initViews();
            initData();
            handler.sendEmptyMessageDelayed(4, 100);
            startWeatherService();
            registerReceiver();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // A pending date that differs from the shown day by year, month or day is applied
            // through changeDate; otherwise settings are re-read on every resume but the first,
            // since initData has just read them.
            if (pendingDate != null
                    && (currentDate.year != pendingDate.year || currentDate.month != pendingDate.month || currentDate.day != pendingDate.day)) {
                changeDate(pendingDate, pendingDate, false);
            } else {
                if (!firstResume) {// 刚进入时不要刷新
                    refreshSettings();
                }
            }
            // Any exception in this block is dropped, so the view event below is still reported.
            firstResume = false;
            pendingDate = null;
            weekIndicator.refresh();
        } catch (Exception e) {
        }
        reportEventB("cal");
    }

    /**
     * Registers for the two actions handled by dateReceiver on the host activity.
     */
    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("nd.YuanWeather.action.CURRENT_MONTH");
        filter.addAction("nd.YuanWeather.action.UPDATE_HOLIDAY_INFO");
        activity.registerReceiver(dateReceiver, filter);
    }

    @Override
    public void refreshContent() {
        activity.unregisterReceiver(dateReceiver);
    }

    /**
     * Returns the top of the selected cell minus one cell height, or of position 7 when nothing is
     * selected, which setDate passes to the pull list as its header height; with no cell view
     * available the result is minus one cell height.
     */
    private int getFirstItemOffset() {
        CalendarAdapter calendarAdapter = gridAdapters[currentIndex];
        int selCell = calendarAdapter.getSelectedIndex();
        View selItem = (View) calendarAdapter.getItem(selCell == -1 ? 7 : selCell);
        return selItem != null ? selItem.getTop() - headerOffset : 0 - headerOffset;
    }

    /**
     * Builds the flipper, the week-day header, the pull list and the schedule list inside it, and
     * wires clicks, scrolling and the gesture detector.
     */
    private void initViews() {
        Resources res = getResources();
        headerOffset = res.getDimensionPixelSize(R.dimen.calendar_cell_height);

        viewFlipper = new NDViewFlipper(activity);

        titleText = titleView;
        // lunarInfoText is assigned only in setupCustomActionBar, so that method must have run
        // before this line.
        lunarInfoText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_neighbor_2, 0);
        weekIndicator = new WeekHeader(activity, findRootViewById(R.id.dowContainer));
        pullListView = (PullShowListView) findRootViewById(R.id.ui_contant);

        View contentView = View.inflate(activity, R.layout.scheduler_content_list, null);
        contentView.setClickable(false);
        pullListView.addListContent(contentView);

        scheduleList = (ScheduleListView) contentView.findViewById(R.id.calendar_list);
        scheduleList.setOnItemClickListener(this);
        scheduleList.setOnScrollListener(this);
        scheduleList.setListener(pageListener);

        scheduleAdapter = new ScheduleAdapter(activity);
        scheduleList.setAdapter(scheduleAdapter);

        lunarDetailText = (TextView) contentView.findViewById(R.id.lunar_detail);
        dateText = (TextView) contentView.findViewById(R.id.date);
        festivalLayout = contentView.findViewById(R.id.festival_layout);
        festivalText = (TextView) contentView.findViewById(R.id.festival);
        emptyView = contentView.findViewById(R.id.calendar_nodata);

        titleText.setOnClickListener(this);
        lunarInfoText.setOnClickListener(this);
        // The root layout passes every touch to onTouchFilter, which feeds this detector so flings
        // are caught before child views handle them.
        gestureDetector = new GestureDetector(activity, this);
        ((PatchLinearLayout) rootView).setTouchFilter(this);
    }

    /**
     * Example: 10 items with 6 visible makes scrollingUp false; 4 items with 4 visible makes it
     * true.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount > visibleItemCount) {
            scrollingUp = false;
        } else {
            scrollingUp = true;
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // When scrolling stops, the calendar header may be pulled open again only if the list is
        // at its first item and the last measured direction was -1.
        switch (scrollState) {
        case OnScrollListener.SCROLL_STATE_IDLE:
            // 当不滚动时

            // 判断滚动到顶部
            if (view.getFirstVisiblePosition() == 0 && scrollDirection == -1) {
                pullListView.setMainEnabled(true);
            } else {
                pullListView.setMainEnabled(false);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Picks the starting date, reads the week-start and festival options, builds both grid pages
     * and shows the first one, then sizes the pull list once the flipper has been laid out.
     */
    private void initData() {
        if (pendingDate != null) {
            currentDate = new DateInfo(pendingDate);
            pendingDate = null;
        } else {
            currentDate = LunarCalendarUtil.today();
        }
        // A separate copy, so later changes to currentDate can be compared with it to detect a
        // month change.
        previousDate = new DateInfo(currentDate);
        weekStart = settings.getBoolean("Week", false);
        jieriSingle = settings.getInt("jieriSingle", 1);
        jieriJq = settings.getBoolean("jieriYouXianJQ", true);
        jieriNl = settings.getBoolean("jieriYouXianNL", true);
        jieriXl = settings.getBoolean("jieriYouXianXL", true);

        monthText = (TextView) findRootViewById(R.id.display_date);
        zodiacImage = (ImageView) findRootViewById(R.id.zodiac_icon);

        defaultTextColor = monthText.getTextColors().getDefaultColor();
        UpdateHelper.setImageAlphaCompat(zodiacImage, 30);
        initGridViews();
        // switchPage reads the flipper child, so initGridViews must have added both pages first.
        switchPage(0);
        gridAdapters[0].setDisplayDate(currentDate);
        gridViews[0].setAdapter(gridAdapters[0]);

        updateLunarInfo(); // 农历信息
        pullListView.addHeaderView(viewFlipper, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        pullListView.setListener(pageListener);
        // Runs once, because the listener removes itself on its first call. Example: with a cell
        // height of 60 and gridPadding of 60, min = 60 + 60 + 60 = 180; the list layout is made
        // that much shorter than the pull list plus the full flipper height, so it fills the
        // screen when the calendar is collapsed to its minimum.
        viewFlipper.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                UpdateHelper.removeLayoutListener(viewFlipper, this);
                int min = gridPadding + headerOffset + headerOffset; // 最小高度 = 一个周 + weekHeader + 指示部分的高度
                pullListView.setMinHeight(min);
                pullListView.setFullHeight(viewFlipper.getMeasuredHeight());
                int h = pullListView.getMeasuredHeight();

                View listLayout = pullListView.getListLayout();
                LayoutParams params = listLayout.getLayoutParams();
                params.height = h + pullListView.getFullHeight() - min;
                listLayout.setLayoutParams(params);
            }
        });
        // Starts loading the current grid's data shortly after setup.
        handler.sendEmptyMessageDelayed(1, idleDelay);
    }

    private void startWeatherService() {
        UpdateWeatherService.startHolidayCheck(activity);
    }

    /**
     * Cancels the work of the page being left before switching; exceptions there, including on the
     * first call, are ignored.
     */
    private void switchPage(int index) {
        try {
            gridAdapters[currentIndex].cancel();
        } catch (Exception e) {
        }
        currentIndex = index;
        currentPage = viewFlipper.getChildAt(currentIndex);
    }

    /**
     * Only the day grid is handled; cells whose day is 0 are ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
        case R.id.day_grid: // 日历列表
            try {
                CalendarAdapter adapter = gridAdapters[currentIndex];
                CalDateInfo en = (CalDateInfo) adapter.getDate(position);
                if (en != null && en.day != 0) {
                    int selIdx = adapter.getSelectedIndex();
                    // A tap on the already-selected day opens the almanac screen for that date; a
                    // tap on another day just selects it.
                    if (position == selIdx) {
                        HuangliFragment.setPendingDate(en);
                        HuangliActivity.start(activity);
                        reportEventG("day_clk2");
                    } else {
                        setDate(en);
                        reportEventG("day_clk");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        }
    }

    /**
     * Both pages share one CalendarStyle and get the current week-start and festival options.
     */
    private void initGridViews() {
        LayoutInflater inflater = getLayoutInflater(null);
        Resources res = getResources();
        CalendarStyle style = new CalendarStyle();
        style.initSizes(res);
        style.loadTheme(activity);
        gridPadding = style.cellHeight;

        for (int i = 0; i < 2; ++i) {
            View root = inflater.inflate(R.layout.fragment_calendar, viewFlipper, false);
            NoScrollGridView gridView = (NoScrollGridView) root.findViewById(R.id.day_grid);
            gridView.setOnItemClickListener(this);
            gridView.setSizeListener(this);
            gridViews[i] = gridView;
            viewFlipper.addView(root);
            CalendarAdapter adapter = new CalendarAdapter(activity, style);
            adapter.setFestivalOptions(weekStart, jieriJq, jieriNl, jieriXl, jieriSingle);
            gridAdapters[i] = adapter;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.calendar:
        case R.id.calendar_name:
            showPopup(v);
            break;
        case R.id.calendar_addition: {
            Intent toCreateSchedule = new Intent(activity, AddScheduleAty.class);
            // The new schedule screen receives the selected day as a zero-padded year-month-day
            // string.
            toCreateSchedule.putExtra("date", currentDate.getDateTime("%04d-%02d-%02d"));
            activity.startActivity(toCreateSchedule);
            break;
        }
        case R.id.calendar_search: {
            Intent toCreateSchedule = new Intent(activity, SearchScheduleAty.class);
            activity.startActivity(toCreateSchedule);
            break;
        }
        }
    }

    /**
     * 更新月头的一些图标/标题。
     */
    final void updateLunarInfo() {
        // For the current month the lunar data comes from today; for other months it comes from
        // the 15th, a day inside the month.
        try {
            DateInfo today = LunarCalendarUtil.today();
            DateInfo note = new DateInfo(currentDate);
            if (note.year == today.year && note.month == today.month) {
                note.day = today.day;
            } else {
                note.day = 15;
            }
            lunarInfo = LunarCalendarUtil.getInstance().getLunarInfo(note);
            // 跨月处理
            LunarInfo leftLunar = null;
            // When the sample day falls in the first or last lunar month, the lunar data from 30
            // days later or earlier replaces the year stems, branches and zodiac, so the header
            // shows the lunar year that the other side of the new year belongs to.
            if (lunarInfo.monthname.equals("正")) {
                CommonUtils.shiftDays(30, note);
                leftLunar = LunarCalendarUtil.getInstance().getLunarInfo(note);
            } else if (lunarInfo.monthname.equals("腊")) {
                CommonUtils.shiftDays(-30, note);
                leftLunar = LunarCalendarUtil.getInstance().getLunarInfo(note);
            }
            if (leftLunar != null) {
                lunarInfo.tiangan = leftLunar.tiangan;
                lunarInfo.dizhi = leftLunar.dizhi;
                lunarInfo.shenxiao = leftLunar.shenxiao;
            }
            // The title is year and month joined by a dot, without zero padding.
            titleText.setText(currentDate.year + "." + currentDate.month);
            // 农历文本部分
            updateLunarText();
            updateZodiacView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds two lines: the stem and branch year, then the month, marked as leap when the lunar
     * month is a leap month.
     */
    private void updateLunarText() {
        StringBuilder sb = new StringBuilder(lunarInfo.tiangan);
        sb.append(lunarInfo.dizhi).append("年\n"); // 农历信息
        if (lunarInfo.isLeepMonth()) {
            sb.append("闰");
        }
        sb.append(lunarInfo.monthname).append("月");
        lunarInfoText.setText(sb.toString());
    }

    /**
     * Keeps today's date when the shown month is the current one and no date is given; otherwise
     * an explicit date wins, and for any other month the day becomes 1.
     */
    private void loadDate(DateInfo date) {
        DateInfo d = LunarCalendarUtil.today();
        if (date != null) {
            d.setYear(date.year);
            d.setMonth(date.month);
            d.setDay(date.day);
        } else if (currentDate.year != d.year || d.month != currentDate.month) {
            d.setYear(currentDate.year); // 非当前年月时重设为每月1号
            d.setMonth(currentDate.month);
            d.setDay(1);
        }
        setDate(d);
    }

    /**
     * Applies a date to the shared currentDate in place, since other code holds that instance,
     * then selects it in the grid, moves the header and starts the day load.
     */
    private void setDate(DateInfo d) {
        // Resets scrollDirection to 0 so a stale direction cannot reopen the header after the
        // selection moves.
        pageListener.invalidateLayout();
        currentDate.year = d.year;
        currentDate.month = d.month;
        currentDate.day = d.day;
        gridAdapters[currentIndex].selectDate(d);

        // Must run after selectDate so the offset is measured from the newly selected cell.
        int offset = getFirstItemOffset();
        pullListView.setHeaderHeight(offset);
        // In week view, moving to another month collapses the header back to the week containing
        // the new date.
        if (weekMode && (currentDate.year != previousDate.year || currentDate.month != previousDate.month)) {
            pullListView.resetHeader();
        }
        previousDate = new DateInfo(currentDate);
        loadFestivalAsync(d);
    }

    /**
     * Each call starts a new thread that computes festival and lunar data and reads schedules for
     * the date, then posts them as message 5; failures are printed and nothing is posted.
     */
    private void loadFestivalAsync(final DateInfo date) { // 加载节日、农历及日程信息

        new Thread() {
            @Override
            public void run() {
                try {
                    ArrayList<Schedule> schedules = new ArrayList<Schedule>();
                    LunarCalendarUtil util = LunarCalendarUtil.getInstance();
                    CalDateInfoEx dayInfo = new CalDateInfoEx();
                    dayInfo.year = date.year;
                    dayInfo.month = date.month;
                    dayInfo.day = date.day;
                    dayInfo.setFestival(util.getFestivalInfo(dayInfo));
                    dayInfo.setLunar(util.getLunarInfo(dayInfo));
                    schedules = ScheduleManager.getInstance().getSchedulesWithTasks(activity, date.getDateTime("%04d-%02d-%02d"));
                    dayInfo.setSchedules(schedules);
                    handler.sendMessage(handler.obtainMessage(5, dayInfo));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void updateDayDetail(CalDateInfoEx dayInfo) {
        // Example: month 3 and day 7 become "03.07".
        dateText.setText(String.format("%02d.%02d", dayInfo.getMonth(), dayInfo.getDay()));
        // Today uses the today color for both texts; other days use the normal color for the date
        // and the weekend color for the lunar line.
        if (dayInfo.isToday()) {
            dateText.setTextColor(todayColor);
            lunarDetailText.setTextColor(todayColor);
        } else {
            dateText.setTextColor(normalColor);
            lunarDetailText.setTextColor(weekendColor);
        }
        LunarInfo lunar = dayInfo.getLunar();
        if (lunar != null) {
            // Line of short weekday, three spaces, then lunar month and day, with the leap marker
            // when needed.
            lunarDetailText.setText(LunarCalendarUtil.getWeekDayShort(dayInfo) 
                    + "   " + (lunar.isLeepMonth() ? "闰" : "") + lunar.getMonthname()
                    + "月" + lunar.getDayname());
        }
        // An empty result hides the whole festival row.
        String festivalInfo = buildFestivalText(dayInfo);
        if (!TextUtils.isEmpty(festivalInfo)) {
            festivalText.setText(festivalInfo);
            festivalLayout.setVisibility(View.VISIBLE);
        } else {
            festivalLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 计算当前日期相关的节日，包括农历、公历和节气。
     */
    private String buildFestivalText(CalDateInfoEx dayInfo) {
        // Returns an empty string when there is no festival info; otherwise lunar, solar and
        // solar-term festivals are appended in that order, each followed by a space.
        StringBuilder sb = new StringBuilder();
        LunarCalendarUtil util = LunarCalendarUtil.getInstance();
        FestivalInfo fi = dayInfo.getFestival();
        if (fi != null) {
            if (!TextUtils.isEmpty(fi.strNlFtv)) {
                sb.append(fi.strNlFtv).append(' ');
            }
            if (!TextUtils.isEmpty(fi.strGlFtv)) {
                sb.append(fi.strGlFtv).append(' ');
            }
            if (!TextUtils.isEmpty(fi.strJqFtv)) {
                sb.append(fi.strJqFtv).append(' ');
            } else {
                // Without a solar term on this day, the nearby term is formatted relative to the
                // day and placed on its own line after any festivals.
                String jieqi = util.getSolarTermNearby(dayInfo);
                if (!TextUtils.isEmpty(jieqi)) {
                    jieqi = DataUtil.formatRelativeDate(jieqi, dayInfo, true);
                    if (sb.length() > 0) {
                        sb.append('\n');
                    }
                    sb.append(jieqi);
                }
            }

            // Commas inside festival names are turned into spaces so several names read as one
            // spaced list.
            int len = sb.length();
            for (int i = 0; i < len; ++i) { // 逗号替换为空格
                if (sb.charAt(i) == ',') {
                    sb.setCharAt(i, ' ');
                }
            }
        }
        return sb.toString();
    }

    /**
     * Does nothing before the first page exists or in week view; otherwise it re-reads the zodiac
     * setting and shows either the zodiac icon with an empty month text, or the month number with
     * no icon.
     */
    final void updateZodiacView() {
        try {
            if (currentPage == null) {
                return;
            }
            if (weekMode) {
                return;
            }
            zodiacMode = settings.getBoolean("ShengXiao", true);
            if (zodiacMode) {
                monthText.setText("");
                if (lunarInfo != null && lunarInfo.shenxiao != null && !lunarInfo.shenxiao.equals(lastZodiac)) {
                    zodiacRes = getZodiacIconRes(lunarInfo.shenxiao);
                    lastZodiac = lunarInfo.shenxiao;
                }
                zodiacImage.setImageResource(zodiacRes);
            } else {
                zodiacImage.setImageDrawable(null);
                monthText.setText(Integer.toString(currentDate.month));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear search over the 12 names; returns 0 when no name matches.
     */
    private static int getZodiacIconRes(String zodiac) {
        int iconRes = 0;
        for (int i = 0; i < 12; ++i) {
            if (CalendarConstants.zodiacAnimalNames[i].equals(zodiac)) {
                iconRes = zodiacIcons[i];
                break;
            }
        }
        return iconRes;
    }

    /**
     * The wheel popup is built once and reused; each time it opens it starts at the current date.
     */
    private void showPopup(View parent) {
        if (null == popupWindow) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popup = inflater.inflate(R.layout.fragment_calendar_wheel, null, false);
            popupWindow = new DateWheelPopup(popup, 1, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
            popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_popup_window));
            popupWindow.setFocusable(true);
            popupWindow.setAnimationStyle(R.style.CalendarWheelAnim);

            Button ok = (Button) popup.findViewById(R.id.btn_ok);
            ok.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both buttons pass null as the default date, so loadDate then selects today
                    // when the chosen month is the current one, and day 1 otherwise.
                    popupWindow.dismiss();
                    changeDate(popupWindow.getSelectedDate(), null, false);
                    reportEventG("chg_d");
                }
            });
            Button back = (Button) popup.findViewById(R.id.btn_back);
            back.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    // Resets the wheel to today before reading it, so this button jumps to today's
                    // month.
                    popupWindow.resetToToday();
                    changeDate(popupWindow.getSelectedDate(), null, false);
                    reportEventG("chg_d");
                }
            });
        }
        popupWindow.setSelectedDate(currentDate);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, CommonUtils.dpToPx(activity, 0f));

    }

    /**
     * Copies newDate into currentDate; within the same month, unless force is set, only the
     * selection moves. A month change or force also rebuilds the current grid and header and
     * queues a grid refresh. defaultDate is handed to loadDate, so null chooses today or day 1.
     */
    final void changeDate(DateInfo newDate, DateInfo defaultDate, boolean force) {
        currentDate.year = newDate.year;
        currentDate.month = newDate.month;
        currentDate.day = newDate.day;
        if (!force && currentDate.year == previousDate.year && currentDate.month == previousDate.month) {
            loadDate(defaultDate);
        } else {
            refreshGrid();
            updateLunarInfo();
            loadDate(defaultDate);
            handler.sendEmptyMessageDelayed(1, idleDelay);
        }
    }

    /**
     * The first time a page is used it gets its adapter; after that only the display month changes
     * and the grid is told to redraw.
     */
    final void refreshGrid() {
        CalendarAdapter gridAdapter = gridAdapters[currentIndex];
        gridAdapter.setDisplayDate(currentDate); // 改变日历月份
        if (gridViews[currentIndex].getAdapter() == null) {
            gridViews[currentIndex].setAdapter(gridAdapter);
        } else {
            gridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Callbacks from the pull list and schedule list: week or month mode changes, scroll
     * direction, and the fade of the month marker while the header collapses.
     */
    private WheelControl pageListener = new WheelControl() {
        private int lastPosition;
        private float lastAlpha;

        @Override
        public void refresh() {
            weekMode = true;
            updateZodiacView();
            reportEventG("cal_w");
        }

        @Override
        public void notifyDataChanged() {
            weekMode = false;
            updateZodiacView();
            reportEventG("cal_mon");
        }

        @Override
        public void invalidateLayout() {
            scrollDirection = 0;
        }

        // Compares the count reported now with the index from setCurrentIndex: a smaller count
        // gives 1, a larger one gives -1; -1 with a fully visible list lets the header be pulled
        // open.
        @Override
        public void setVisibleCount(int visibleCount) {
            if (weekMode) {
                int tmp = visibleCount - lastPosition;
                if (tmp == 0) {
                    scrollDirection = 0;
                } else if (tmp < 0) {
                    scrollDirection = 1;
                } else {
                    scrollDirection = -1;
                }

                if (weekMode && scrollDirection == -1 && scrollingUp) {
                    pullListView.setMainEnabled(true);
                } else {
                    pullListView.setMainEnabled(false);
                }
            }
        }

        @Override
        public void setCurrentIndex(int index) {
            lastPosition = index;
        }

        @Override
        public void setItemAlpha(float rate) {
            // Skips work when the rate is unchanged. Example for the text path: a color of
            // 0xFF333333 at rate 0.5 keeps 0x333333, scales alpha 255 to 127, and sets 0x7F333333;
            // the icon path scales its base alpha of 30 the same way.
            if (lastAlpha != rate) {
                lastAlpha = rate;
                if (zodiacMode) {
                    UpdateHelper.setImageAlphaCompat(zodiacImage, (int) (30 * rate));
                } else {
                    int color = defaultTextColor & 0xFFFFFF;
                    int alpha = (defaultTextColor & 0xFF000000) >>> 24;
                    color |= ((int) (alpha * rate)) << 24;
                    monthText.setTextColor(color);
                }
            }
        }
    };

    /**
     * The target page index is taken before the month changes so switchPage cancels the old page's
     * work; refreshGrid and message 3 then fill the new page.
     */
    private void animateToNext() {
        if (inNextAnim == null) {
            inNextAnim = AnimationUtils.loadAnimation(activity, R.anim.slide_in_next);
        }
        if (outNextAnim == null) {
            outNextAnim = AnimationUtils.loadAnimation(activity, R.anim.slide_out_next);
            outNextAnim.setAnimationListener(this);
        }

        viewFlipper.setInAnimation(inNextAnim);
        viewFlipper.setOutAnimation(outNextAnim);

        // Example: with child 1 displayed the next page is (1 + 1) % 2 = 0.
        switchPage((viewFlipper.getDisplayedChild() + 1) % 2);
        incrementMonth();
        viewFlipper.showNext();
    }

    private void animateToPrevious() {
        if (inPrevAnim == null) {
            inPrevAnim = AnimationUtils.loadAnimation(activity, R.anim.slide_in_prev);
        }
        if (outPrevAnim == null) {
            outPrevAnim = AnimationUtils.loadAnimation(activity, R.anim.slide_out_prev);
            outPrevAnim.setAnimationListener(this);
        }

        viewFlipper.setInAnimation(inPrevAnim);
        viewFlipper.setOutAnimation(outPrevAnim);

        // Adding 2 before the modulo keeps the result in range: with child 0 displayed, (0 - 1 +
        // 2) % 2 = 1.
        switchPage((viewFlipper.getDisplayedChild() - 1 + 2) % 2);
        decrementMonth();
        viewFlipper.showPrevious();

    }

    /**
     * Shifts the shared date by a week, then passes it as both new and default date so the same
     * weekday stays selected; crossing into another month rebuilds the grid.
     */
    private void moveToPrevWeek() {
        DateUtil.shiftDays(-7, currentDate);
        changeDate(currentDate, currentDate, false);
        pullListView.resetHeader();
        pageListener.invalidateLayout();
        reportEventG("sld_w");
    }

    private void moveToNextWeek() {
        DateUtil.shiftDays(7, currentDate);
        changeDate(currentDate, currentDate, false);
        pullListView.resetHeader();
        pageListener.invalidateLayout();
        reportEventG("sld_w");
    }

    /**
     * Decrements the current month by one
     */
    private void decrementMonth() {
        // Wraps the year back at the lower bound: month 1 of year 1901 becomes month 12 of year
        // 2049.
        if (currentDate.month == 1) {
            if (currentDate.year > 1901) {
                currentDate.year--;
            } else {
                currentDate.year = 2049;
            }
            currentDate.month = 12;
        } else {
            currentDate.month--;
        }

    }

    /**
     * Increments the current month by one
     */
    private void incrementMonth() {
        // Month 12 of any year below 2049 becomes month 1 of the next year; month 12 of 2049
        // becomes month 1 of year 1900.
        if (currentDate.month == 12) {
            if (currentDate.year < 2049) {
                currentDate.year++;
            } else {
                currentDate.year = 1900;
            }
            currentDate.month = 1;
        } else {
            currentDate.month++;
        }
    }

    /**
     * Waits idleDelay after the slide ends before updating the header, selecting the day and
     * loading grid data (message 3).
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        handler.sendEmptyMessageDelayed(3, idleDelay);
    }

    /**
     * Drops any pending refresh from an earlier flip so rapid flings do not stack work, then
     * rebuilds the incoming page's grid 40 ms into the animation.
     */
    @Override
    public void onAnimationStart(Animation animation) {
        handler.removeMessages(3);
        handler.removeMessages(2);
        handler.sendEmptyMessageDelayed(2, idleDelay / 2);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public boolean onDown(MotionEvent arg0) {
        return false;
    }

    /**
     * Counts only mostly horizontal flings faster than flingVelocity that moved more than 80
     * pixels; rightward goes back, leftward goes forward, by week in week view and by month
     * otherwise.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean handled = false;
        if (e1 == null || e2 == null) {
            return false;
        }
        float x = e2.getX() - e1.getX();
        float y = e2.getY() - e1.getY();
        // touchLocation[1] becomes the top of the schedule list on screen; in week view, flings
        // starting below it are left to the list.
        scheduleList.getLocationOnScreen(touchLocation);
        int height = touchLocation[1];
        if (e1.getY() > height && weekMode) { // 日程部分，由内部ScrollView自己处理
        } else {
            if (Math.abs(y) <= Math.abs(x) && Math.abs(velocityX) > flingVelocity) {
                if (x > 80) {
                    if (weekMode) {
                        moveToPrevWeek();
                    } else {
                        animateToPrevious();
                    }
                    handled = true;
                } else if (-x > 80) {
                    if (weekMode) {
                        moveToNextWeek();
                    } else {
                        animateToNext();
                    }
                    handled = true;
                }
            }
            if (handled) {
                reportEventG("sld_d");
            }
        }
        return handled;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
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
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 5 is handled as a settings change and re-reads all calendar options.
        switch (requestCode) {
        case 5:
            // 设置发生改变
            refreshSettings();
            break;
        default:
            break;
        }
    }

    /**
     * Reused buffer for getLocationOnScreen so each fling does not allocate.
     */
    int[] touchLocation = new int[2];

    /**
     * If week start or any festival option changed, both adapters get the new options and the
     * calendar is rebuilt with force; otherwise only the zodiac display, grid data and selected
     * day's details are refreshed.
     */
    private void refreshSettings() {
        boolean week = settings.getBoolean("Week", false);
        int singleShow = settings.getInt("jieriSingle", 1);
        boolean youxianjq = settings.getBoolean("jieriYouXianJQ", true);
        boolean youxiannl = settings.getBoolean("jieriYouXianNL", true);
        boolean youxianxl = settings.getBoolean("jieriYouXianXL", true);
        if (week != weekStart || singleShow != jieriSingle || jieriJq != youxianjq || jieriNl != youxiannl || jieriXl != youxianxl) {
            weekStart = week;
            jieriSingle = singleShow;
            jieriJq = youxianjq;
            jieriNl = youxiannl;
            jieriXl = youxianxl;
            gridAdapters[0].setFestivalOptions(weekStart, jieriJq, jieriNl, jieriXl, jieriSingle);
            gridAdapters[1].setFestivalOptions(weekStart, jieriJq, jieriNl, jieriXl, jieriSingle);
            changeDate(currentDate, pendingDate, true);
        } else {
            // updateZodiacView re-reads the zodiac setting itself, so the order of these two lines
            // does not change what is shown.
            boolean zodiac = settings.getBoolean("ShengXiao", true);
            if (zodiac != zodiacMode) {
                updateZodiacView();
                zodiacMode = zodiac;
            }
            refreshCurrentGrid();
            // A pending date moves the selection there; without one, only the current day's
            // details and schedules are reloaded.
            if (pendingDate != null) {
                loadDate(pendingDate);
            } else if (currentDate != null) {
                loadFestivalAsync(currentDate);
            }
        }
    }

    /**
     * Starts the current adapter's background load for the page view at the same index.
     */
    final void refreshCurrentGrid() {
        CalendarAdapter adapter = gridAdapters[currentIndex];
        adapter.startTaskLoad(viewFlipper.getChildAt(currentIndex));
    }

    /**
     * 宽度不能被7整除时，通过左右padding使格子居中
     */
    @Override
    public void onGridScrolled(GridView gridView, int width, int height, int oldWidth, int oldHeight) {
        // Splits the leftover width evenly: a width of 1000 leaves 1000 % 7 = 6 pixels, so 3
        // pixels of padding go on each side.
        int h = width % 7 / 2;
        gridView.setPadding(h, 0, h, 0);
    }

    /**
     * Shows the search and add buttons on the shared action bar and takes the lunar title view
     * used by initViews.
     */
    @Override
    protected void setupCustomActionBar() {
        super.setupCustomActionBar();

        TextView searchButton = (TextView) customActionBarView.findViewById(R.id.calendar_search);
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setOnClickListener(this);

        TextView addButton = (TextView) customActionBarView.findViewById(R.id.calendar_addition);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(this);

        searchButton.setText(R.string.cal_search);
        searchButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_action_search, 0, 0);

        lunarInfoText = (TextView) customActionBarView.findViewById(R.id.calendar_name);
    }

    /**
     * Returns true when the gesture detector did not consume the event, and false once a fling has
     * been handled.
     */
    @Override
    public boolean onTouchFilter(MotionEvent event) { // 将触摸事件交给手势检测
        return !gestureDetector.onTouchEvent(event);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_content_calendar;
    }

}
