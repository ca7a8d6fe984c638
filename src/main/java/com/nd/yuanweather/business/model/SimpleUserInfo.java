/*
 * Holds the basic public profile of a user. It has uid, names, age, signature, sex code, home
 * province and city, do-not-disturb and guest flags, and birth date parts. It is Serializable and
 * UserDetailInfo extends it.
 */
package com.nd.yuanweather.business.model;

import java.io.Serializable;

public class SimpleUserInfo implements Serializable 
{
    public long uid;
    
    /** 真实姓名 */
    public String realname;
    
    public int compsurname;
    
    /** nickname 呢称 */
    public String nickname;
    
    /** 年龄 */
    public String age; 
    
    /** 头像变更次数 */
    public String avatarchange;
    
    /** 注册时间 */
    public String regdate;
    
    /** 用户签名 */
    public String sign;
    
    /** 性别:0=隐私、1=男、2=女 */
    public int sex;
    
    /** 地址信息(显示的省份) */
    public String resideprovince;
    
    /** 地址信息(显示的城市) */
    public String residecity;  
    
    /** 免打扰设置 */
    public int undisturb;
    
    /** 是否为游客 */
    public int isguest;
    
    /** 生日 */
    public int birthday;
    
    /** 月 */
    public int birthmonth;
    
    /** 年 */
    public int birthyear;
}
