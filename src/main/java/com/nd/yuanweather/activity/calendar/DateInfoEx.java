package com.nd.yuanweather.activity.calendar;

import java.util.Date;

import com.ralrazo.CommData.DateInfo;

/**
 * A date with the label that the date wheel shows for it.
 */
public class DateInfoEx extends DateInfo {
	private static final long serialVersionUID = 1L;

	private String label;

	public DateInfoEx(Date date) {
		super(date);
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
