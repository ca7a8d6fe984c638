/*
 * Event holding one visible flag given to its constructor.
 */
package com.nd.yuanweather.event;

public class OverlayEvent {
	public boolean visible; 
	public OverlayEvent(boolean visible){
		this.visible = visible;
	}
}
