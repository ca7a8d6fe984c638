package com.nd.yuanweather.event;

/**
 * The unread count changed; the badge is redrawn.
 */
public class UnreadCountChangedEvent extends BadgeChangedEvent {

}
