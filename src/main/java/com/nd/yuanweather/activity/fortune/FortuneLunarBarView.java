/*
 * Turns a lunar-month fortune stream into a bar chart with one bar per lunar day. Each bar's
 * height is that day's fortune value, and the current lunar day is the selected bar.
 */
package com.nd.yuanweather.activity.fortune;

import android.content.Context;

import com.ralrazo.CommData.LunarInfo;
import com.ralrazo.CommData.fortune.FortuneStreamInfo;
import com.nd.calendar.util.LunarCalendarUtil;
import com.nd.yuanweather.util.TextHelper;

public class FortuneLunarBarView extends FortuneBarView {
    
    public FortuneLunarBarView(Context context) {
        super(context);
    }
    
    @Override
    public void bindInfo(Object objInfo) {
        try {
            FortuneStreamInfo info = (FortuneStreamInfo) objInfo;
            // An empty or missing list returns before any setter is called, so the chart keeps its
            // earlier content.
            if (info.vecChildJxValue == null || info.vecChildJxValue.isEmpty()) {
                return;
            }
            int size = info.vecChildJxValue.size();
            int[] values = new int[size];
            String[] labels = new String[size];
            for (int i = 0; i < size; i++) {
                values[i] = info.vecChildJxValue.get(i).iJxValue;
                // Labels are day numbers starting at 1, and the first is replaced with "初1" just
                // after the loop. Only the labels of odd-numbered days are ever drawn.
                labels[i] = String.valueOf(i + 1);
            }
            labels[0] = "初1";
            LunarCalendarUtil mLunarCal = LunarCalendarUtil.getInstance();
            // The lunar day is 1-based and bar indexes are 0-based, so lunar day 15 selects index
            // 14.
            setSelectedIndex(mLunarCal.getLunar(info.dateInfo).day - 1);
            setBarData(values, labels);
            LunarInfo titleInfo = mLunarCal.getLunarInfo(info.dateInfo);
            setTitles("农历 " + titleInfo.tiangan + titleInfo.dizhi + "年 " +
                            (titleInfo.isLeepMonth() ? "闰" : "") + titleInfo.monthname + "月",
                    "公历 " + TextHelper.formatDateRange(info.sTimeTitle));
        } catch (Exception e) {
        }
    }
}
