/*
 * Pairs a date with a text string as two public fields.
 */
package com.nd.yuanweather.event;

import java.util.Date;

class DatedText {
    public Date date;
    public String text;

    public DatedText(Date date, String text) {
        this.date = date;
        this.text = text;
    }
}
