/*
 * Declares a generic call that turns varargs parameters into one result, reporting failure through
 * three checked exception types.
 */
package com.nd.calendar.api;

import com.ralrazo.error.DataException;
import com.ralrazo.error.NetworkException;
import com.ralrazo.error.ResponseException;

public interface ApiCall<Param, Result> {
	public Result call(Param... params) throws NetworkException,
			DataException, ResponseException;
}
