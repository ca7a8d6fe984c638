/*
 * Holds one page of home items and the earliest timestamp of that refresh. It marks which items
 * should show a date.
 */
package com.nd.yuanweather.business.model;

import com.nd.calendar.util.DateUtil;

import java.util.List;

public class HomeDataInfoList {
    
    /** 单次刷新按时间排倒序的最早的时间*/
    public long pre_timestamp;
    
    public HomeDataInfo[] data;
    
    
    /**
     * Sets is_first on each item by comparing it with the item before it, so the list is expected
     * in time order. create_time is seconds and is scaled to milliseconds. Items from today are
     * never marked. A non-today item is marked when it is first, or when its day differs from the
     * previous item. Example: today, yesterday 10:00, yesterday 09:00, last week gives false,
     * true, false, true.
     */
    public static void handleHomeDataList(List<HomeDataInfo> result){
        int size = result.size();
        for (int i = 0; i < size; i++) {
            HomeDataInfo info = result.get(i);
            if (DateUtil.isToday(info.create_time * 1000)) {
                info.is_first = false;
                continue;
            }
            if (i==0) {
                info.is_first = true;
                continue;
            }
            HomeDataInfo beforeInfo = result.get(i-1);
            if (DateUtil.isSameDay(beforeInfo.create_time * 1000, info.create_time * 1000)) {
                info.is_first = false;
                continue;
            }
            info.is_first = true;
        }
    }
}
