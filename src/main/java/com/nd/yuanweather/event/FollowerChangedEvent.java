/*
 * Event holding the FollowerInfo passed to its constructor, stored as given.
 */
package com.nd.yuanweather.event;

import com.nd.yuanweather.business.model.FollowerInfo;

public class FollowerChangedEvent {
    public FollowerInfo follower; 
    public FollowerChangedEvent(FollowerInfo follower){
    	this.follower = follower;
    }
}
