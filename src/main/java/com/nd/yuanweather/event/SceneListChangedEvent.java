package com.nd.yuanweather.event;

/**
 * Event with no payload: the scene list changed.
 */
public class SceneListChangedEvent {

}
