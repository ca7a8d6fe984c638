package com.nd.yuanweather.event;

/**
 * Event with no payload: a comment was added to the open scene.
 */
public class SceneCommentAddedEvent {

}
