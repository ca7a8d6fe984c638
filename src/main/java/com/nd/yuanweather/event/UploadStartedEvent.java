package com.nd.yuanweather.event;

/**
 * A scene post was put in the pending upload list. No payload; subscribers react to its type alone.
 */
public class UploadStartedEvent {

}
