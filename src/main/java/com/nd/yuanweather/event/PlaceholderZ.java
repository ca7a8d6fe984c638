package com.nd.yuanweather.event;

/**Event占位符**/
public class PlaceholderZ {
}
