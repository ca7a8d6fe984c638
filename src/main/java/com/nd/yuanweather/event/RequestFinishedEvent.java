/*
 * Event whose requestId and requestTag both hold the single constructor value.
 */
package com.nd.yuanweather.event;

public class RequestFinishedEvent {
    public String requestId;
    public String requestTag;
    public RequestFinishedEvent(String value){
        this.requestId = value;
        this.requestTag = value;
    }
}
