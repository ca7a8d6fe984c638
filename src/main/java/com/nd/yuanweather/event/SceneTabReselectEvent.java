package com.nd.yuanweather.event;

/**
 * The scene tab was selected again; the scene list scrolls to its top.
 */
public class SceneTabReselectEvent extends SceneScrollTopEvent {

}
