/*
 * Converts between Gregorian and lunar dates. A CalendarPickerHelper reports each pick through
 * onDateChanged, and each pick becomes a ConvertDateTask on a single-thread executor. That task
 * updates gregorianDate and lunarDate through LunarCalendarUtil, formats both, and hands a
 * ShowResultTask back to the UI thread, which puts the text for the checked type in the first
 * view. Both date fields are written on the executor thread and read on the UI thread by
 * onCheckedChanged and ShowTodayTask. Years outside 1900 to 2099 give empty text, which showResult
 * replaces with a fixed not-supported message.
 */
package com.nd.yuanweather.activity.tools;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.LunarInfo;
import com.nd.calendar.util.LunarCalendarUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.base.BaseSettingActivity;
import com.nd.yuanweather.view.CalendarPickerHelper;
import com.nd.yuanweather.view.DateChangeListener;

/**
 * 公历和农历互转的Activity。
 */
public class UIGregorianLunarSwitchAty extends BaseSettingActivity implements
        RadioGroup.OnCheckedChangeListener, DateChangeListener {

    // 切换日期类型的Group，包括公历和农历
    RadioGroup switchGroup;
    
    /**
     * Type codes 0 and 1 mean Gregorian and lunar, both in its setDate calls and in updateDate. It
     * is built with 2099, the same upper year that the conversion checks.
     */
    CalendarPickerHelper datePicker;

    // 当前公历
    DateInfo gregorianDate;
    // 当前农历
    DateInfo lunarDate;
    // 显示公历的TextView
    private TextView gregorianView;
    // 显示农历的TextView
    private TextView lunarView;
    
    // 表示转换的图标
    private ImageView arrowView;
    
    // 显示结果的面板
    private View resultPanel;

    // 从左向右滑入动画
    private Animation slideAnim;

    // 按顺序逐个处理日期变化
    private final ExecutorService dateExecutor = Executors.newSingleThreadExecutor();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_gregorian_lunar_switch);
        
        // Only the Gregorian date starts set; lunarDate stays null until the first conversion
        // runs.
        gregorianDate = LunarCalendarUtil.today();

        slideAnim = AnimationUtils.loadAnimation(this,
                android.R.anim.slide_in_left);

        initViews();
        trackPage("trn_cal");
    }

    @Override
    protected void onDestroy() {
        // After shutdown, conversions already queued still run, but any new execute call is
        // rejected.
        dateExecutor.shutdown();
        super.onDestroy();
    }

    private void initViews() {
        switchGroup = (RadioGroup) findViewById(R.id.switch_group);
        
        resultPanel = findViewById(R.id.result_panel);

        gregorianView = (TextView) findViewById(R.id.gregorian_date);
        lunarView = (TextView) findViewById(R.id.lunar_date);
        arrowView = (ImageView) findViewById(R.id.arrow);

        switchGroup.setOnCheckedChangeListener(this);
        datePicker = new CalendarPickerHelper(this, findViewById(R.id.calendar_date_panel), this, 2099);
    }
    
    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        
        // This runs on the UI thread, so runOnUiThread runs the task at once, loading
        // gregorianDate into the picker as type 0.
        runOnUiThread(new ShowTodayTask(this));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Switching type reloads the picker with the stored date of that type. lunarDate is still
        // null if no conversion has run yet.
        switch (checkedId) {
        case R.id.type_gregorian:
            datePicker.setDate(0, gregorianDate);
            break;
        case R.id.type_lunar:
            datePicker.setDate(1, lunarDate);
            break;
        default:
            break;
        }
    }

    /**
     * Changes run one at a time, in order, on a background thread. Results come back to the UI
     * thread through runOnUiThread.
     */
    @Override
    public void onDateChanged(int type, DateInfo date) {
        dateExecutor.execute(new ConvertDateTask(this, type, date));
    }

    /**
     * 根据日期，设置另外一个日期，并使这两个日期保持联动
     */
    final void updateDate(int type, DateInfo date) {
        // A null date leaves both fields unchanged; the calling task still shows the existing pair
        // if both fields are set.
        if (date == null) {
            return;
        }

        LunarCalendarUtil util = LunarCalendarUtil.getInstance();
        
        switch (type) {
        case 0:
            // 刷新农历
            if (gregorianDate == null) {
                gregorianDate = new DateInfo();
            }

            // Fields are copied into the held object instead of keeping the caller's instance, and
            // the hour is zeroed before converting.
            gregorianDate.setYear(date.getYear());
            gregorianDate.setMonth(date.getMonth());
            gregorianDate.setDay(date.getDay());
            gregorianDate.setHour(0);

            lunarDate = util.getLunar(gregorianDate);
            break;
        case 1:
            // 刷新公历
            if (lunarDate == null) {
                lunarDate = new DateInfo();
            }

            lunarDate.setYear(date.getYear());
            lunarDate.setMonth(date.getMonth());
            lunarDate.setDay(date.getDay());
            // Only the lunar branch copies the getIsRunYue flag, because the lunar input needs it
            // for the conversion.
            lunarDate.setIsRunYue(date.getIsRunYue());
            lunarDate.setHour(0);
            gregorianDate = util.getSolarDate(lunarDate);
            break;
        // Type values other than 0 and 1 leave both dates as they were.
        default:
            break;
        }
    }

    /**
     * 显示结果
     */
    public void showResult(String first, String second) {
        gregorianView.setText(first);
        lunarView.setText(second);
        // An empty first string means the conversion task left its text empty. The second view
        // then shows the fixed message, and the arrow is hidden.
        if (TextUtils.isEmpty(first)) {
            lunarView.setText("暂不支持该日期转换！");
            arrowView.setVisibility(View.GONE);
        } else {
            arrowView.setVisibility(View.VISIBLE);
        }
        // The slide animation replays on every result, including the message case.
        resultPanel.startAnimation(slideAnim);
    }

    static class ShowTodayTask implements Runnable {
        final UIGregorianLunarSwitchAty activity;

        ShowTodayTask(final UIGregorianLunarSwitchAty aty) {
            this.activity = aty;
        }

        @Override
        public void run() {
            this.activity.datePicker.setDate(0, this.activity.gregorianDate);
        }
    }

    /**
     * Runs on the executor thread, so conversions run one at a time in the order the picks
     * arrived.
     */
    static class ConvertDateTask implements Runnable {
        final UIGregorianLunarSwitchAty activity;
        final int type;
        final DateInfo date;

        ConvertDateTask(final UIGregorianLunarSwitchAty aty, final int dateType, final DateInfo dateInfo) {
            this.activity = aty;
            this.type = dateType;
            this.date = dateInfo;
        }

        @Override
        public void run() {
            this.activity.updateDate(this.type, this.date);
            // Nothing is shown until both dates exist; after that a result is always posted, even
            // when its text is empty.
            if(this.activity.gregorianDate != null && this.activity.lunarDate != null) {
                StringBuilder builderY = new StringBuilder();
                StringBuilder builderN = new StringBuilder();
                // Both years must lie within 1900 to 2099 inclusive, or both builders stay empty.
                // For example, a Gregorian year above 2099 gives two empty strings and then the
                // not-supported message.
                if(this.activity.gregorianDate.getYear() <= 2099 && this.activity.gregorianDate.getYear() >= 1900) {
                    // ln is computed as soon as the Gregorian year passes the check, before the
                    // lunar year is checked.
                    LunarInfo ln = this.activity.datePicker.toLunarInfo(this.activity.lunarDate);
                    if(this.activity.lunarDate.getYear() <= 2099 && this.activity.lunarDate.getYear() >= 1900) {
                        // The Gregorian text has three lines: prefix and year, month and day, and
                        // the short weekday. The lunar text has two lines: prefix and year, then
                        // the month and day names from ln.
                        builderY.append("公元").append(this.activity.gregorianDate.getYear()).append("年").append("\n");
                        builderY.append(this.activity.gregorianDate.getMonth()).append("月").append(this.activity.gregorianDate.getDay()).append("日").append("\n");
                        builderY.append(LunarCalendarUtil.getWeekDayShort(this.activity.gregorianDate));
                        builderN.append("农历");
                        builderN.append(this.activity.lunarDate.getYear()).append("年").append("\n");
                        builderN.append(ln.getMonthname()).append("月");
                        builderN.append(ln.getDayname());
                    }
                }

                // Views are changed only on the UI thread, so the display step goes through
                // runOnUiThread.
                this.activity.runOnUiThread(new ShowResultTask(this, builderY, builderN));
            }
        }
    }

    static class ShowResultTask implements Runnable {
        final ConvertDateTask task;
        final StringBuilder builderY;
        final StringBuilder builderN;

        ShowResultTask(final ConvertDateTask outerTask, final StringBuilder gregorianBuilder, final StringBuilder lunarBuilder) {
            this.task = outerTask;
            this.builderY = gregorianBuilder;
            this.builderN = lunarBuilder;
        }

        @Override
        public void run() {
            // The checked type's text is passed first so that it lands in gregorianView. When no
            // radio is checked, nothing matches and nothing is shown.
            switch(this.task.activity.switchGroup.getCheckedRadioButtonId()) {
                case R.id.type_gregorian: {
                    this.task.activity.showResult(this.builderY.toString(), this.builderN.toString());
                    break;
                }
                case R.id.type_lunar: {
                    this.task.activity.showResult(this.builderN.toString(), this.builderY.toString());
                    break;
                }
            }
        }
    }
}
