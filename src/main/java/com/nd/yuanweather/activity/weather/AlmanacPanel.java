/*
 * Shows the lunar date, a label for the nearby solar term, and the yi and ji texts for a date
 * string in four text views, and passes its refresh and detail button clicks to a
 * WeatherViewListener. The constructor finds the views and binds the clicks, so updateDate can be
 * called any time after that. updateDate keeps the last date string and its parsed DateInfo so it
 * can skip repeated work.
 */
package com.nd.yuanweather.activity.weather;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.LunarInfo;
import com.ralrazo.CommData.YjcInfo;
import com.nd.calendar.util.CommonUtils;
import com.nd.calendar.util.DataUtil;
import com.nd.calendar.util.LunarCalendarUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.business.WeatherBackgroundManager;

public class AlmanacPanel implements View.OnClickListener {
    private Context context;
    private View rootView;
    private TextView lunarDateText;
    private TextView festivalText;
    private TextView yiText;
    private TextView jiText;
    private WeatherViewListener listener;
    private WeatherBackgroundManager dataBusiness;

    private String lastDate;
    private DateInfo dateInfo;

    public AlmanacPanel(Context context, View view, WeatherViewListener listener) {
        this.context = context;
        this.rootView = view;
        this.listener = listener;
        this.dataBusiness = WeatherBackgroundManager.getInstance(this.context.getApplicationContext());

        initViews();
    }

    private void initViews() {
        lunarDateText = (TextView) rootView.findViewById(R.id.almanac_display_lunar_date);
        festivalText = (TextView) rootView.findViewById(R.id.almanac_display_festival_name);
        yiText = (TextView) rootView.findViewById(R.id.almanac_display_yi_desc);
        jiText = (TextView) rootView.findViewById(R.id.almanac_display_ji_desc);
        rootView.findViewById(R.id.btn_refresh).setOnClickListener(this);
        rootView.findViewById(R.id.almanac_detail_button).setOnClickListener(this);
    }

    /**
     * Runs the lunar and almanac calculations only when needed, then writes all four text views
     * together.
     */
    public void updateDate(String dateStr, boolean forcibly) {
        try {
            // 日期一样就不用耗时计算啦
            if (!forcibly && !TextUtils.isEmpty(lastDate) && !TextUtils.isEmpty(dateStr) && lastDate.equals(dateStr)) return;

            DateInfo newDate = LunarCalendarUtil.parseDateInfo(dateStr);

            // This check applies even when forcibly is true. On the same day it recomputes only
            // when the hour moves across 23: a previous 22:00 and a new 23:10 recompute, while
            // 23:10 then 23:40 returns.
            if (null != dateInfo) {
                if (CommonUtils.isSameDay(newDate, dateInfo)) { // 同一天
                    // 只有前一次计算的时间在23点前、本次在23点及以后时,才更新
                    if (dateInfo.getHour() >= 23 || newDate.getHour() < 23) return;
                }
            }
            // The cache is updated before the calculations run. If a later step throws, a repeat
            // call with the same string still returns early.
            lastDate = dateStr;
            dateInfo = newDate;

            LunarCalendarUtil agent = LunarCalendarUtil.getInstance();
            YjcInfo yjcInfo = new YjcInfo();
            // fillDayInfo writes its results into the empty yjcInfo that is passed in.
            dataBusiness.getAlmanacService().fillDayInfo(dateInfo, yjcInfo);
            LunarInfo lunarInfo = agent.getLunarInfo(dateInfo);

            // For month 3, day 5, this builds "3/5  " followed by "闰" for a leap month, then the
            // lunar month name, "月" and the lunar day name.
            String dateLabel = String.format("%d/%d  ", dateInfo.getMonth(), dateInfo.getDay())
                               + (lunarInfo.isLeepMonth() ? "闰" : "") + lunarInfo.getMonthname() + "月" + lunarInfo.getDayname();

            String solarTermName = agent.getSolarTermNearby(dateInfo);
            String festivalDesc = DataUtil.formatRelativeDate(solarTermName, dateInfo, true);

            yiText.setText(yjcInfo.getStrYi());
            jiText.setText(yjcInfo.getStrJi());
            lunarDateText.setText(dateLabel);
            festivalText.setText(festivalDesc);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.almanac_detail_button:
                listener.onPageSelected();
                break;
            case R.id.btn_refresh:
                listener.onWeatherRefresh();
                break;
            default:
                break;
        }
    }
}
