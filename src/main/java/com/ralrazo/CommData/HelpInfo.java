/*
 * Plain bean holding a title, content text and an int icon value, read and written through getters
 * and setters.
 */
package com.ralrazo.CommData;

public class HelpInfo {
	private String title;
	private String content;
	private int ico;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getIco() {
		return ico;
	}
	public void setIco(int ico) {
		this.ico = ico;
	}
	
}
