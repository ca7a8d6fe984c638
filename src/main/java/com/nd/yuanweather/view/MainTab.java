package com.nd.yuanweather.view;

/**
 * Four constants whose ordinals follow the order declared here.
 */
public enum MainTab {
	
	weather,
	huangli,
	scene,
	calendar

}
