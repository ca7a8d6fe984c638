package com.nd.yuanweather.event;

/**
 * Event carrying a single string value from a finished request.
 */
public class RequestFinishedEvent {
    public String value; 
    public RequestFinishedEvent(String value){
        this.value = value;
    }
}
