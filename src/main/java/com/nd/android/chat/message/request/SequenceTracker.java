/*
 * Mutable pair of times of day plus an int version, defaulting to 8:00, 23:00 and 1. MessageState
 * uses the first as its receive start, the second as its receive end and the version as its light
 * reminder. Each setter changes the hour or minute of the held TimeOfDay without replacing it.
 */
package com.nd.android.chat.message.request;

import com.nd.android.chat.message.request.base.TimeOfDay;

public class SequenceTracker {
	private TimeOfDay sendSequence = new TimeOfDay(8, 0);;

	private TimeOfDay receiveSequence = new TimeOfDay(23, 0);

	private int version = 1;
	
	public int getSendHours() { return sendSequence.getHours();}

	public void setSendHours(int hours) { sendSequence.setHours(hours);}

	public int getSendMinutes() {return sendSequence.getMinutes();}

	public void setSendMinutes(int minutes) {sendSequence.setMinutes(minutes);}

	public int getReceiveHours() {return receiveSequence.getHours();}

	public void setReceiveHours(int hours) {receiveSequence.setHours(hours);}

	public int getReceiveMinutes() {return receiveSequence.getMinutes();}

	public void setReceiveMinutes(int minutes) {receiveSequence.setMinutes(minutes);}

	public int getVersion() {return version;}

	public void setVersion(int version) {this.version = version;}
}
