/*
 * Pairs a software type name with a Vector of SoftInfo; setList stores the given Vector and
 * getList returns that same reference.
 */
package com.ralrazo.CommData;

import java.util.Vector;

public class SoftTypeInfo {
	private String softType; 
	private Vector<SoftInfo> list;
	public String getSoftType() {
		return softType;
	}
	public void setmSoftType(String softType) {
		this.softType = softType;
	}
	public Vector<SoftInfo> getList() {
		return list;
	}
	public void setList(Vector<SoftInfo> list) {
		this.list = list;
	}
	
}
