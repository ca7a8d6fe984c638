package com.nd.yuanweather.event;

/**
 * Event with no payload: the weather setup finished.
 */
public class ShareWeatherEvent {

}
