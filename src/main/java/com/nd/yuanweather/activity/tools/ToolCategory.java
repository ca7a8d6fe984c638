/*
 * Three tool categories, with ordinals 0 to 2 in declaration order.
 */
package com.nd.yuanweather.activity.tools;

public enum ToolCategory {
	hair, clean, trade;
}
