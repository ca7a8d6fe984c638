package com.nd.yuanweather.event;

/**
 * A scene post finished uploading. No payload; subscribers react to its type alone.
 */
public class SceneUploadedEvent {

}
