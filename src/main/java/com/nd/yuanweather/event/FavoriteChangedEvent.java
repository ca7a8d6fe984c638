package com.nd.yuanweather.event;

/**
 * Event carrying the id of the favorite that changed.
 */
public class FavoriteChangedEvent {
    public long favoriteId; 
    public FavoriteChangedEvent(long favoriteId){
    	this.favoriteId = favoriteId;
    }
}
