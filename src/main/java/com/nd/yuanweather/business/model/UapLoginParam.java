/*
 * Holds the values sent to log in: uid, sid, app id, first-open flag, registration city and
 * province, an sdk flag and coordinates as strings.
 */
package com.nd.yuanweather.business.model;

import com.google.gson.annotations.SerializedName;

public class UapLoginParam 
{
    /** uap登录传入的参数 */
    
    /** 用户ID */
    public long uid;
    
    /** 对应appid的sid */
    public String sid;
    
    /** 程序的唯一标识 */
    public int appid;
    
    /** 是首次打开程序(1，首次打开;0，非首次打开) */
    public int first;
    
    /** 用户注册城市（用户初次注册的城市）*/
    public String city;
    
    /** 用户注册省份（用户初次注册的省份）*/
    public String province;
    
    /** 是否是非签名sdk */
    public int isndsdk = 1;
    
    public String lat;
    
    /**
     * Gson writes this field under the JSON key "long", which cannot be a Java field name.
     */
    @SerializedName("long")
    public String longValue;
    
    
    
    
}
