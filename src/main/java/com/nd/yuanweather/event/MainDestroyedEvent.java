package com.nd.yuanweather.event;

/**
 * Event with no payload: the main screen was destroyed.
 */
public class MainDestroyedEvent {

}
