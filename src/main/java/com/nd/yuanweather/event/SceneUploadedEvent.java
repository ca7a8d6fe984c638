package com.nd.yuanweather.event;

/**
 * Event with no payload: a scene was uploaded.
 */
public class SceneUploadedEvent {

}
