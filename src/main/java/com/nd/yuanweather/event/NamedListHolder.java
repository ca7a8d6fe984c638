/*
 * Pairs a name with a list of any element type; both are stored as given, not copied.
 */
package com.nd.yuanweather.event;

import java.util.ArrayList;

public class NamedListHolder {
	public String name;
	public ArrayList<? extends Object> items;
	
	public NamedListHolder(String nameStr, ArrayList<? extends Object> items) {
		name = nameStr;
		this.items = items;
	}
}
