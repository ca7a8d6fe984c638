package com.nd.yuanweather.event;

/**
 * The home page's list is asked to rebuild its adapter. No payload; subscribers react to its type alone.
 */
public class AdapterResetEvent {

}
