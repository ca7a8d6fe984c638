package com.nd.yuanweather.event;

/**
 * Event with no payload asking the scene list to scroll to its top.
 */
public class SceneScrollTopEvent {

}
