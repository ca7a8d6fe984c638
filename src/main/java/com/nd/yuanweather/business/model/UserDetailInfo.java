/*
 * Extends the basic profile with test and match counts, login position and time, and follow
 * totals. The constants give codes for sex, on/off switches and five relation kinds.
 * getLoginTimeDValue turns a login time in seconds into a localized elapsed-time string.
 */
package com.nd.yuanweather.business.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.nd.calendar.R;

import java.io.Serializable;

public class UserDetailInfo extends SimpleUserInfo implements Serializable
{
    /** 性别隐私 */
    public static final int PRIVACY = 0;
    
    /** 性别男 */
    public static final int MALE = 1;
    
    /** 性别女 */
    public static final int FEMALE = 2;
    
    /** 开关设置打开 */
    public static final int SWITCH_ON = 1;
    
    /** 开关设置关闭 */
    public static final int SWITCH_OFF = 2;
    
    /** 用户与Publisher的关系:正在关注 */
    public static final int RELATION_ATTENTION = 1;
    
    /** 用户与Publisher的关系:朋友(互相关注) */
    public static final int RELATION_FRIEND = 2;
    
    /** 用户与Publisher的关系:关注我 */
    public static final int RELATION_FOLLOWER = 3;
    
    /** 用户与Publisher的关系:不存在关系（即未关注） */
    public static final int RELATION_NO_RELATION = 4; 
    
    /** 用户与Publisher的关系:自己 */
    public static final int RELATION_SELF = 5;
    
    /** 测试 */
    public int nametest;
    
    /** 合八字 */
    public int namematch;
    
    /** 登录追加的位置信息 */
    public String lat;
    
    /** 经度 */
    @SerializedName("long")
    public String longValue;
    
    /** 登录时间 */
    public long logintime;
    
    /** 关注数目 */
    public int followtotal;
    
    /** 粉丝数 */
    public int followedtotal;
    
    /** 关注、粉丝 */
    public int followconcern;
    
    
    
    /** 统一获取登录时间距离现在的时长，成功返回字串，错误返回空 */
    public static final String getLoginTimeDValue(Context context, long loginTime) {
        // Null is returned when loginTime is 0.
        String result = null;
        do {
            if (loginTime == 0) {
                break;
            }
            
            long now = System.currentTimeMillis();
            // loginTime is in seconds, so it is scaled to milliseconds before subtracting from
            // now.
            long d = now - 1000 * loginTime;
            long days = d / 1000 / 3600 / 24;
            long hours = d / 1000 / 3600 - 24 * days;
            // Minutes are what remains after whole days and hours. Example: 90 minutes ago gives d
            // = 5,400,000, days 0, hours 1, minutes 90 - 60 = 30.
            long minutes = d / 1000 / 60 - 24 * days * 60 - 60 * hours;
            
            // Only the largest nonzero unit is shown. The 90-minute example uses the hour string
            // with 1, and 2 days 3 hours uses the day string with 2.
            if (days > 0) {
                result = context.getString(R.string.day_d_value, days);
                break;
            }
            if (hours > 0) {
                result = context.getString(R.string.hour_d_value, hours);
                break;
            }
            if (minutes > 0) {
                result = context.getString(R.string.min_d_value, minutes);
                break;
            }
            
            // Under a minute, or a login time slightly in the future that makes d negative, falls
            // through to the "just" string.
            result = context.getString(R.string.just);
        } while (false);
        
        return result;
    }

}
