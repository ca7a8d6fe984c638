package com.nd.calendar.data;

import android.content.Context;

import java.util.ArrayList;

/**
 * Operations shared by the entity DAOs below; each reports success as a boolean.
 */
public interface EntityDao<T>
{

	public boolean insert(Context ctx, T data);

	public boolean update2(Context ctx, T data);
	
	public boolean updateAll(Context ctx, ArrayList<T> alData);
	
	public boolean delete(Context ctx, T data);
	
}
