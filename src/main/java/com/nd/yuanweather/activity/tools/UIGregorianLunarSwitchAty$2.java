package com.nd.yuanweather.activity.tools;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.LunarInfo;
import com.nd.calendar.util.LunarCalendarUtil;

/**
 * Background conversion. Updates both dates, builds the two result texts and posts them to the UI
 * thread.
 */
class UIGregorianLunarSwitchAty$2 implements Runnable {
    final UIGregorianLunarSwitchAty activity;
    final int type;
    final DateInfo date;

    UIGregorianLunarSwitchAty$2(final UIGregorianLunarSwitchAty aty, final int dateType, final DateInfo dateInfo) {
        this.activity = aty;
        this.type = dateType;
        this.date = dateInfo;
    }

    @Override
    public void run() {
        this.activity.updateDate(this.type, this.date);
        // If either date is still null, nothing is posted and the previous result stays.
        if(this.activity.gregorianDate != null && this.activity.lunarDate != null) {
            StringBuilder builderY = new StringBuilder();
            StringBuilder builderN = new StringBuilder();
            // Both years must lie in 1900 to 2099, otherwise both builders stay empty and
            // showResult reports an unsupported date. toLunarInfo runs before the lunar year is
            // checked.
            if(this.activity.gregorianDate.getYear() <= 2099 && this.activity.gregorianDate.getYear() >= 1900) {
                LunarInfo ln = this.activity.datePicker.toLunarInfo(this.activity.lunarDate);
                if(this.activity.lunarDate.getYear() <= 2099 && this.activity.lunarDate.getYear() >= 1900) {
                    // Gregorian text has three lines: year, month and day, and the short weekday.
                    // Lunar text has two lines: the year, then the month and day names.
                    builderY.append("公元").append(this.activity.gregorianDate.getYear()).append("年").append("\n");
                    builderY.append(this.activity.gregorianDate.getMonth()).append("月").append(this.activity.gregorianDate.getDay()).append("日").append("\n");
                    builderY.append(LunarCalendarUtil.getWeekDayShort(this.activity.gregorianDate));
                    builderN.append("农历");
                    builderN.append(this.activity.lunarDate.getYear()).append("年").append("\n");
                    builderN.append(ln.getMonthname()).append("月");
                    builderN.append(ln.getDayname());
                }
            }

            this.activity.runOnUiThread(new UIGregorianLunarSwitchAty$2$1(this, builderY, builderN));
        }
    }
}
