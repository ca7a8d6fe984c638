/*
 * Serializable filter settings; the constructor calls resetDefaults, giving type 1, empty title
 * and filter, and a date range from today to 9999-12-31.
 */
package com.nd.todo.task.entity;

import com.nd.todo.common.DateUtils2;

import java.io.Serializable;

public class ScheduleFilter implements Serializable{
	public int type;
	public String title;
	public String filter;
	public String startDate;
	public String endDate;
	
	public void resetDefaults(){
		type = 1;
		startDate = DateUtils2.formatNow("yyyy-MM-dd");
		endDate = "9999-12-31 00:00".substring(0,10);
		title ="";
		filter = "";
	}
	
	public ScheduleFilter(){
		resetDefaults();
	}
}
