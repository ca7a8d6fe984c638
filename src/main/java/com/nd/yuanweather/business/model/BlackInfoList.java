/*
 * Wraps a page of blacklist entries with total counts and sorts entries by nickname through
 * BlackInfo.BlackInfoComparator.
 */
package com.nd.yuanweather.business.model;

import java.util.ArrayList;
import java.util.Arrays;

public class BlackInfoList {
	
	public int total;                 //返回记录总数
	public BlackInfo[]  data;

	public int total_find;
	
	/**
	 * Returns null for a null or empty array. Otherwise the caller's array is sorted in place, and
	 * a new ArrayList of it is returned. The parameter hides the data field.
	 */
	public ArrayList<BlackInfo> sortByNickName(BlackInfo[] data){
		ArrayList<BlackInfo> result = null;
		if (data == null || data.length <=0) {
			return result;
		}
		Arrays.sort(data, new BlackInfo.BlackInfoComparator());
		result = new ArrayList<BlackInfo>(Arrays.asList(data));
		return result;
	}
	
}
