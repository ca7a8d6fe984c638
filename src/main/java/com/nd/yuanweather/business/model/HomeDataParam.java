/*
 * Holds a rule id, a memo and customer-defined info attached to a post.
 */
package com.nd.yuanweather.business.model;

import java.io.Serializable;

public class HomeDataParam implements Serializable {
	public int ruleid;
	public String exmemo;
	
	/** 客户自定义信息*/
	public String custominfo;
}
