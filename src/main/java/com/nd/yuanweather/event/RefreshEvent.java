/*
 * Empty event type; an instance carries no data.
 */
package com.nd.yuanweather.event;

public class RefreshEvent {

}
