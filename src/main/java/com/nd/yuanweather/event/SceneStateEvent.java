/*
 * Event without fields; only its class is meaningful.
 */
package com.nd.yuanweather.event;

public class SceneStateEvent {

}
