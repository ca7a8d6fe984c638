package com.nd.yuanweather.event;

/**
 * Event with no payload asking the user page to load again.
 */
public class UserReloadEvent {

}
