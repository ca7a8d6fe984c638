/*
 * Field-less event; its class alone is the message.
 */
package com.nd.yuanweather.event;

public class BackgroundChangedEvent {

}
