/*
 * Wraps a string-keyed map of arbitrary values, created empty with each instance.
 */
package com.nd.android.u.callback;

import java.util.HashMap;

public class ParamMap {

	private HashMap<String, Object> values = null;
	
	public ParamMap(){
        values = new HashMap<String, Object>();     
	}
    
}
