package com.nd.yuanweather.event;

/**
 * Event with no payload: the share item of the drawer was tapped.
 */
public class ShareEvent {

}
