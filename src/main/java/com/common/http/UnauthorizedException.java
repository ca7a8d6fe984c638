/*
 * Raised by checkStatus for 401, 403 and 404 and keeps the status code.
 */
package com.common.http;

public class UnauthorizedException extends ClientStatusException {
    public UnauthorizedException(String msg, int statusCode) {
        super(msg, statusCode);
    }
}
