package com.nd.yuanweather.event;

/**
 * Event with no payload: scenes are waiting to be uploaded.
 */
public class UploadStartedEvent {

}
