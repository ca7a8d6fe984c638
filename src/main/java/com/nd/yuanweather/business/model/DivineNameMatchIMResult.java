/*
 * Holds a name-match message reply: a title, body text, type string and an int flag.
 */
package com.nd.yuanweather.business.model;

public class DivineNameMatchIMResult 
{
    public int iself;
    
    /** 消息标题 */
    public String imtitle;
    
    /** 消息正文 */
    public String imresult;
    
    /** 简讯类型 */
    public String imtype;
}
