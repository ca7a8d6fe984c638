package com.nd.calendar.api.parser;

import com.ralrazo.error.DataException;
import com.ralrazo.error.NetworkException;
import com.ralrazo.error.ResponseException;

/**
 * Turns a request's HTTP status and body into its result.
 */
public interface ResponseHandler<T> {
	T handle(int state, String body, Class<T> resultClass) throws NetworkException, DataException, ResponseException;
}
