package com.nd.yuanweather.event;

/**
 * A share platform account was authorized; the share menu refreshes its items.
 */
public class AuthorizeSuccessEvent extends ShareRefreshEvent {

}
