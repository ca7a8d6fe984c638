package com.nd.yuanweather.event;

/**
 * Event with no payload: a scene upload failed.
 */
public class SceneUploadFailedEvent {

}
