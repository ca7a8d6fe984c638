/*
 * Mutable fortune result that FortuneHelper fills in and emits; state 1 marks tomorrow's fortune.
 */
package com.nd.yuanweather.business;

import com.ralrazo.CommData.DateInfo;

public class FortuneInfo {
    public DateInfo dateInfo;
    public String summary;
    public float luckScore;
    public String detail;
    public int state = 0;
}
