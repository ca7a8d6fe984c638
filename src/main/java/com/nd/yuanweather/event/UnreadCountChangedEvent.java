package com.nd.yuanweather.event;

/**
 * The unread scene message count changed. No payload; subscribers react to its type alone.
 */
public class UnreadCountChangedEvent {

}
