/*
 * Turns a lunar-year fortune stream into a bar chart of its months. Each bar's height is that
 * month's fortune value and its label is the month title. The bar whose label matches the lunar
 * month of the stream's date is selected.
 */
package com.nd.yuanweather.activity.fortune;

import android.content.Context;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.LunarInfo;
import com.ralrazo.CommData.fortune.DZYS_EVERY_JX_VALUE;
import com.ralrazo.CommData.fortune.FortuneStreamInfo;
import com.nd.calendar.util.LunarCalendarUtil;
import com.nd.yuanweather.util.TextHelper;

public class FortuneMonthBarView extends FortuneBarView {
    
    public FortuneMonthBarView(Context context) {
        super(context);
    }
    
    @Override
    public void bindInfo(Object objInfo) {
        FortuneStreamInfo info = (FortuneStreamInfo) objInfo;
        int size = info.vecChildJxValue.size();
        int[] values = new int[size];
        String[] labels = new String[size];
        LunarCalendarUtil mLunarCal = LunarCalendarUtil.getInstance();
        DateInfo lunarDate = mLunarCal.getLunar(info.dateInfo);
        // Builds the label of the current month in the same form as the bar labels. A leap fourth
        // month gives "闰4月", which must equal a label exactly for a match.
        String selectMonth = (lunarDate.isRunYue ? "闰" : "") + lunarDate.month + "月";
        int selectedIndex = -1;
        for (int i = 0; i < size; i++) {
            DZYS_EVERY_JX_VALUE subItem = info.vecChildJxValue.get(i);
            values[i] = subItem.iJxValue;
            labels[i] = subItem.sDateTile;
            // Titles that lack the month character get it appended, so "闰4" becomes "闰4月" and can
            // be compared with selectMonth.
            if (labels[i].lastIndexOf("月") == -1) {
                labels[i] = labels[i] + "月";
            }
            if (selectMonth.equals(labels[i])) {
                // If several labels match, the last one wins. With no match the index stays -1 and
                // no bar is highlighted.
                selectedIndex = i;
            }
        }
        setSelectedIndex(selectedIndex);
        setBarData(values, labels);
        LunarInfo titleInfo = mLunarCal.getLunarInfo(info.dateInfo);
        // The main title shows only the lunar year here, while the lunar bar view also shows the
        // month.
        setTitles("农历 " + titleInfo.tiangan + titleInfo.dizhi + "年",
                "公历 " + TextHelper.formatDateRange(info.sTimeTitle));
    }
    
}
