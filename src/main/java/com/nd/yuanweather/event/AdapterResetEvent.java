package com.nd.yuanweather.event;

/**
 * Event with no payload asking the user page to rebuild its list adapter.
 */
public class AdapterResetEvent {

}
