package com.nd.yuanweather.event;

/**
 * The user's data and weather setup were synchronized.
 */
public class SyncFinishedEvent extends ShareWeatherEvent {

}
