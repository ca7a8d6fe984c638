package com.nd.yuanweather.event;

/**
 * Event with no payload asking the main screen to close its drawer.
 */
public class CloseMenuEvent {

}
