/*
 * Holds the uid and sid returned by login.
 */
package com.nd.yuanweather.business.model;

public class UapLoginResult 
{

    /** 返回的uid */
    public long uid;
    
    /** 返回的sid */
    public String sid;
    
    
}
