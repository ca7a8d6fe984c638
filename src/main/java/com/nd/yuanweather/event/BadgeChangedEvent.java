package com.nd.yuanweather.event;

/**
 * Event with no payload: the unread badge should be redrawn.
 */
public class BadgeChangedEvent {

}
