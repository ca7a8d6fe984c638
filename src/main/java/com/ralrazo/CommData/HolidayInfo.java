/*
 * Holds a holiday or working-day entry in one of three shapes, chosen by constructor: a day alone,
 * a date string, or a full year, month and day. Fields that a constructor does not set keep 0 or
 * null, so callers must know which shape they hold.
 */
package com.ralrazo.CommData;

/**
 * @Title: HolidayInfo
 * @Package com.ralrazo.CommData
 */
public class HolidayInfo {
    public int mYear;           //年
    public int mMonth;          //月
    public int mDay;            //日
    public String mDate;        //日期
    public String mHoliday;     //节日名称
    public int mRest;           //假日 & 工作日

    public HolidayInfo(int day,String holiday,int rest){
        mDay = day;
        mHoliday = holiday;
        mRest = rest;
    }

    public HolidayInfo(String date,String holiday,int rest){
        mDate = date;
        mHoliday = holiday;
        mRest = rest;
    }

    public HolidayInfo(int year, int month, int day, String holiday, int rest) {
        mYear = year;
        mMonth = month;
        mDay = day;
        mHoliday = holiday;
        mRest = rest;
    }

    public int getRest() {
        return mRest;
    }
}
