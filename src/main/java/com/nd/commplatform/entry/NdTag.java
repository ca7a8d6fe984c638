package com.nd.commplatform.entry;

public class NdTag {
	private String params;

	public String getParams() {
		return params;
	}
	private String text;

	public String getText() {
		return text;
	}
	private String type;

	public String getType() {
		return type;
	}
	private boolean clickable;

	public boolean isClickable() {
		return clickable;
	}
}
