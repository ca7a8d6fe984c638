/*
 * Holds the last successful login time, city, province and coordinates from a login reply.
 */
package com.nd.yuanweather.business.model;

import com.google.gson.annotations.SerializedName;

public class UapLoginInfo 
{
    /** uap接口返回数据 */
    
    /** 上次登录成功时间 */
    public String logintime;
    
    /** 最近登录成功的城市 */
    public String city;
    
    /** 最近登录成功的省 */
    public String province;
    
    public double lat;
    
    /**
     * Gson maps the JSON key "long" here, since long is a Java keyword and cannot be a field name.
     */
    @SerializedName("long")
    public double longValue;
}
