package com.ralrazo.CommData.fortune;

/**
 * One locally stored fortune result: its type, the input it was computed for, the result JSON
 * and the save date.
 */
public class LocalData {
	public int Id;
	public int iDataType;
	public String sCustomInfo;
	public String sResult;
	public String sSaveDate;
}
