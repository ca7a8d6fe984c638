package com.nd.yuanweather.event;

/**
 * A scene post failed to upload; it stays in the pending list. No payload; subscribers react to its type alone.
 */
public class SceneUploadFailedEvent {

}
