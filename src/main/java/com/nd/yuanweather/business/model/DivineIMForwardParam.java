/*
 * Carries the string request values for sending a message. These are product, version, check code,
 * title, result text, sender and receiver uids, and message type. It has no logic.
 */
package com.nd.yuanweather.business.model;

public class DivineIMForwardParam 
{
    //send_divine_im参数
    
    /** 调用接口的客户号，由系统分配 */
    public String productid;
    
    /** 程序版本号 */
    public String vercode;
    
    /** 安全校验码 */
    public String chkcode;
    
    /** 测算内容范例标题 */
    public String imtitle;
    
    /** 测算内容范例内容 */
    public String imresult;
    
    /** 发送人的uid */
    public String senduserid;
    
    /** 化解简讯接收人的uid */
    public String receuserid;
    
    /** 简讯类型 */
    public String imtype;
}
