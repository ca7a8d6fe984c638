package com.nd.yuanweather.event;

/**
 * The home page is asked to reload its user. No payload; subscribers react to its type alone.
 */
public class UserReloadEvent {

}
