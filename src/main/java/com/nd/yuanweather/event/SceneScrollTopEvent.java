package com.nd.yuanweather.event;

/**
 * The scene feed is asked to scroll back to its top. No payload; subscribers react to its type alone.
 */
public class SceneScrollTopEvent {

}
