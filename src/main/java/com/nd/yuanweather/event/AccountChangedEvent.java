/*
 * Event with no fields; posting one carries only its type.
 */
package com.nd.yuanweather.event;

public class AccountChangedEvent {

}
