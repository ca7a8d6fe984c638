/*
 * Holds one suggestion record as four plain strings: the suggestion text, the reply text, and the
 * times each was submitted and replied. Every field is read and written only through its own
 * getter and setter, with no checks or conversion.
 */
package com.ralrazo.CommData;

public class SuggestInfo
{
	private String suggest;		 //建议内容
	private String respond;		 //回复内容
	private String suggestDate;	 //提交时间
	private String respondDate;	 //回复时间
	
	
	public String getSuggest( )
	{
		return suggest;
	}
	public void setSuggest( String suggest )
	{
		this.suggest = suggest;
	}
	public String getRespond( )
	{
		return respond;
	}
	public void setRespond( String respond )
	{
		this.respond = respond;
	}
	public String getSuggestDate( )
	{
		return suggestDate;
	}
	public void setSuggestDate( String suggestDate )
	{
		this.suggestDate = suggestDate;
	}
	public String getRespondDate( )
	{
		return respondDate;
	}
	public void setRespondDate( String respondDate )
	{
		this.respondDate = respondDate;
	}
}
