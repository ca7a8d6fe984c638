/*
 * Serializable repeat settings; the constructor calls resetDefaults, so a new rule starts enabled,
 * with zero counters and a date range from today.
 */
package com.nd.todo.task.entity;

import com.nd.todo.common.DateUtils2;

import java.io.Serializable;

public class RepeatRule implements Serializable{
	public int enabled;
	public int count;
	public String startDate;
	public String endDate;
	public String label;
	public String note;
	public int mode;
	public int offset;
	public int priority;
	
	public void resetDefaults(){
		enabled = 1;
		count = 0;
		startDate = DateUtils2.formatNow("yyyy-MM-dd");
		// Keeps the first ten characters, "9999-12-31", so endDate has the same yyyy-MM-dd shape
		// as startDate.
		endDate = "9999-12-31 00:00".substring(0,10);
		label = "";
		note = "";
		mode = 0;
		offset = 0;
		priority = 0;
	}
	
	public RepeatRule(){
		resetDefaults();
	}
}
