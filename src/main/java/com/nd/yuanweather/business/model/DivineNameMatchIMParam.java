/*
 * Carries the string request values for starting a name-match. These are product, version and
 * check code, the man's and woman's surnames and given names, sender and receiver uids, and the
 * sender's sex.
 */
package com.nd.yuanweather.business.model;

public class DivineNameMatchIMParam 
{
    //发起名字合测参数
    
    /** 调用接口的客户号，由系统分配 */
    public String productid;
    
    /** 程序版本号 */
    public String vercode;
    
    /** 安全校验码 */
    public String chkcode;
    
    /** 男性用户姓 */
    public String manxing;
    
    /** 男性用户名 */
    public String manming;
    
    /** 女性用户姓 */
    public String womanxing;
    
    /** 女性用户名 */
    public String womanming;
    
    /** 发送人的uid */
    public String senduserid;
    
    /** 接收人的uid */
    public String receuserid;
    
    /** 发送人的性别 */
    public String sendsex;
}
