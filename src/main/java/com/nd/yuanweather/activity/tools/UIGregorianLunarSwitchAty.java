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
     * The 2099 passed here matches the upper year bound checked when the result text is built.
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
        
        // Only the gregorian date is set at start. lunarDate stays null until the first
        // conversion.
        gregorianDate = LunarCalendarUtil.today();

        slideAnim = AnimationUtils.loadAnimation(this,
                android.R.anim.slide_in_left);

        initViews();
        trackPage("trn_cal");
    }

    @Override
    protected void onDestroy() {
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
    
    /**
     * This callback already runs on the UI thread, so runOnUiThread runs the task at once.
     */
    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        
        runOnUiThread(new UIGregorianLunarSwitchAty$1(this));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Reloads the picker with the stored date of the chosen type. lunarDate can still be null
        // before the first conversion.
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
        dateExecutor.execute(new UIGregorianLunarSwitchAty$2(this, type, date));
    }

    /**
     * 根据日期，设置另外一个日期，并使这两个日期保持联动
     */
    final void updateDate(int type, DateInfo date) {
        // A null date leaves both stored dates as they were.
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

            gregorianDate.setYear(date.getYear());
            gregorianDate.setMonth(date.getMonth());
            gregorianDate.setDay(date.getDay());
            // Only year, month and day are copied; the hour is always 0.
            gregorianDate.setHour(0);

            // Gregorian input: gregorianDate is updated in place, and lunarDate is replaced by the
            // conversion result.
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
            // The IsRunYue flag is copied only for lunar input.
            lunarDate.setIsRunYue(date.getIsRunYue());
            lunarDate.setHour(0);
            gregorianDate = util.getSolarDate(lunarDate);
            break;
        default:
            break;
        }
    }

    /**
     * 显示结果
     */
    public void showResult(String first, String second) {
        // An empty first string means the years were outside 1900 to 2099. The message then
        // replaces the second line and the arrow is hidden. The slide animation replays on every
        // result.
        gregorianView.setText(first);
        lunarView.setText(second);
        if (TextUtils.isEmpty(first)) {
            lunarView.setText("暂不支持该日期转换！");
            arrowView.setVisibility(View.GONE);
        } else {
            arrowView.setVisibility(View.VISIBLE);
        }
        resultPanel.startAnimation(slideAnim);
    }

}
