/*
 * Holds the push-notification setting and a do-not-disturb window as begin and end hour and
 * minute. canNofify decides from the device clock whether a message may be shown now.
 */
package com.nd.yuanweather.business.model;

import java.util.Calendar;

public class UserMessageSet {

    /** 是否推送消息并发出声音 */
    public boolean nofify;
    
    /** 免打扰开始时点小时 */
    public int beginHour;
    
    /** 免打扰开始时点分钟  */
    public int beginMinute;
    
    /** 免打扰结束时点小时  */
    public int endHour;
    
    /** 免打扰结束时点分钟  */
    public int endMinute;
    
    /**
     * By default notifications are on and the quiet window runs from 22:00 to 08:00.
     */
    public UserMessageSet()
    {
        nofify = true;
        beginHour = 22;
        beginMinute = 0;
        endHour = 8;
        endMinute = 0;
    }
    
    /** 在此时间段内是否可以推送消息 */
    public boolean canNofify(){
        // Stays false when notifications are off or the current time is inside the quiet window.
        boolean result = false;
        do {
            if(nofify){
                do {
                    // An all-zero window means no quiet time, so any moment is allowed.
                    if (beginHour == 0 && beginMinute == 0 && endHour == 0 && endMinute == 0) {
                        result = true;
                        break;
                    }
                    //如果当前时间在免打扰范围内，则不提示消息，否则提示消息
                    Calendar calendar = Calendar.getInstance();
                    int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                    int currentMinute = calendar.get(Calendar.MINUTE);
                    // Times are packed as hour*100+minute, so 22:00 becomes 2200 and 08:00 becomes
                    // 800, and ordering is kept.
                    int startValue = beginHour * 100 + beginMinute;
                    int endValue = endHour * 100 + endMinute;
                    int currentValue = currentHour * 100 + currentMinute;
                    // With the window wrapping midnight, only times strictly between end and start
                    // are allowed. For 2200 to 800, 12:00 (1200) gives true, and 23:30 (2330) or
                    // exactly 08:00 gives false.
                    if (startValue > endValue) { // 跨0点
                        if (currentValue < startValue && currentValue > endValue) {
                            result = true;
                            break;
                        }
                    }else {
                        // For a window within one day, only times strictly before start or after
                        // end are allowed, so both edges count as quiet.
                        if (currentValue < startValue || currentValue > endValue) {
                            result = true;
                            break;
                        }
                    }
                } while (false);
            }
        } while (false);
        return result;
    }
}
