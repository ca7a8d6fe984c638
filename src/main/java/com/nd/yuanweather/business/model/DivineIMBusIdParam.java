/*
 * Carries the string request values for fetching a business id: product, version, check code, test
 * type, user, phone and business info. It has no logic.
 */
package com.nd.yuanweather.business.model;

public class DivineIMBusIdParam 
{
    //get_divine_im_busid参数
    
    /** 调用接口的客户号，由系统分配 */
    public String productid;
    
    /** 程序版本号 */
    public String vercode;
    
    /** 安全校验码 */
    public String chkcode;
    
    /** 测算类型 */
    public String imtype;
    
    /** 测算用户id */
    public String userid;
    
    /** 测算手机号 */
    public String phoneid;
    
    /** 业务个性化信息，如生日，姓名信息等 */
    public String bussid;
    
}
