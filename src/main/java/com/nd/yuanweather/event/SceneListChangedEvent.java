package com.nd.yuanweather.event;

/**
 * The scene lists changed (a post was uploaded); lists reload. No payload; subscribers react to its type alone.
 */
public class SceneListChangedEvent {

}
