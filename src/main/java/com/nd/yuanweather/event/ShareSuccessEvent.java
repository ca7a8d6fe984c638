/*
 * Event class with no members; its type is the whole signal.
 */
package com.nd.yuanweather.event;

public class ShareSuccessEvent {
}
