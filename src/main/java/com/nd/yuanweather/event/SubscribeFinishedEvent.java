package com.nd.yuanweather.event;

/**
 * Event with no payload: the widget subscription finished.
 */
public class SubscribeFinishedEvent {

}
