/*
 * Mutable holder for one search entry: display text, a note, a recent flag, and an Object tag that
 * the setter stores and the getter returns as given.
 */
package com.ralrazo.CommData;

public class SearchInfo {
	
	private String text;
	private String note;

	private boolean recent;
	// 用户数据
	private Object tag;
	
	public String getText() {
		return text;
	}

	public String getNote() {
		return note;
	}

	public boolean isRecent() {
		return recent;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setRecent(boolean recent) {
		this.recent = recent;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

}
