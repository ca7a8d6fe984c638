/*
 * Contract for starting an asynchronous contact load for one user.
 */
package com.nd.yuanweather.im.session;

public interface SessionLoader {

    boolean startLoading(long from);
}
