/*
 * LoginBridge.connectImWithToken throws it when the session holds no account.
 */
package com.nd.yuanweather.business;

public class NotLoggedInException extends Exception {
}
