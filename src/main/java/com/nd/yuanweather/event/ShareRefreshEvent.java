package com.nd.yuanweather.event;

/**
 * Event with no payload asking the share menu to refresh its items.
 */
public class ShareRefreshEvent {

}
