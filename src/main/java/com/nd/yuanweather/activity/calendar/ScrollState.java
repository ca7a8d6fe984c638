/*
 * Enum of three states: HEADER_ENABLE, MAIN_ENABLE and SCROLLING.
 */
package com.nd.yuanweather.activity.calendar;

public enum ScrollState {
    HEADER_ENABLE, MAIN_ENABLE, SCROLLING;
}
