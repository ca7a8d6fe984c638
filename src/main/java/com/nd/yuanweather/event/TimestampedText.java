/*
 * Pairs a millisecond-style long timestamp with a text string as public fields.
 */
package com.nd.yuanweather.event;

class TimestampedText {
    public long timestamp;
    public String text;

    public TimestampedText(long timestamp, String text) {
        this.timestamp = timestamp;
        this.text = text;
    }
}
