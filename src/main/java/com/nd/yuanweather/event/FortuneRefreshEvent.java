package com.nd.yuanweather.event;

/**
 * Event with no payload asking the weather home to reload its pop-up tips.
 */
public class FortuneRefreshEvent {

}
