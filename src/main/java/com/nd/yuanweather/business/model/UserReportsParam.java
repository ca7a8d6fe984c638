/*
 * Holds a report against a user: the reported uid, the report type and a description.
 */
package com.nd.yuanweather.business.model;

public class UserReportsParam {

	/** 被举报人uid; */
	public long uid;
	/** 举报类型 */
	public String type;
	/** 举报内容描述 */
	public String desc;

}
