/*
 * Event holding one long id given to its constructor.
 */
package com.nd.yuanweather.event;

public class FavoriteChangedEvent {
    public long id;
    public FavoriteChangedEvent(long favoriteId){
    	this.id = favoriteId;
    }
}
