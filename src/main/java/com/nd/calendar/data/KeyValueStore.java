/*
 * String values stored under String keys, with get, set and remove, each given a Context.
 */
package com.nd.calendar.data;

import android.content.Context;

public interface KeyValueStore
{

	public String getValue(Context cxt, String strKey);
	
	public boolean setValue(Context cxt, String strKey, String strValue);
	
	public void removeValue(Context cxt, String strKey);
	
}
