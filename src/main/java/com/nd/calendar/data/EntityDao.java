/*
 * Generic insert, update, load-all and delete for one entity type, each taking a Context and
 * returning boolean.
 */
package com.nd.calendar.data;

import android.content.Context;

import java.util.ArrayList;

public interface EntityDao<T>
{

	public boolean insert(Context ctx, T data);

	public boolean update(Context ctx, T data);
	
	public boolean loadAll(Context ctx, ArrayList<T> alData);
	
	public boolean delete(Context ctx, T data);
	
}
