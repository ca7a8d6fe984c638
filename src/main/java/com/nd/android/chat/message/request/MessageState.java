/*
 * Notification settings: class-wide static alert switches plus per-instance modes, with the
 * receive window and the light reminder value held in a SequenceTracker. Accessors touch fields
 * whose names differ from theirs, e.g. getSilent returns sortMode, getTouchVibrate returns
 * inputMode and getRecmsgBackground returns syncMode.
 */
package com.nd.android.chat.message.request;

public class MessageState {
	/**
	 * Shared by all instances and changed directly; the alerts default to 1, quiet mode and auto
	 * reply to 0.
	 */
	public static int receiveAlert = 1;
	public static int soundAlert = 1;
	public static int vibrateAlert = 1;
	public static int popupAlert = 1;
	public static int groupAlert = 1;
	public static int quietMode = 0;
	public static int autoReply = 0;
	/** The light reminder setting that lights the LED for new messages. */
	public static final int LED_NOTIFY = 1;

	/**
	 * notifyMode starts at 1 and the other modes at 0.
	 */
	private int notifyMode = 1;

	private int displayMode = 0;

	private int sortMode = 0;

	private int inputMode = 0;

	private int promptMode = 0;

	private int syncMode = 0;

	/**
	 * Each MessageState owns its own tracker, so every new instance starts with the window 8:00 to
	 * 23:00 and light reminder 1.
	 */
	private SequenceTracker tracker = new SequenceTracker();

	public int getLandscapeMode() {return displayMode;}

	public void setLandscapeMode(int displayMode) {this.displayMode = displayMode;}

	public int getSilent() {return sortMode; }

	public void setSilent(int sortMode) { this.sortMode = sortMode;	}

	public int getRecmsgBackground() { return syncMode; }

	public int getTouchVibrate() {	return inputMode; }

	public void setTouchVibrate(int inputMode) { this.inputMode = inputMode;}

	public void setRecmsgBackground(int syncMode) { this.syncMode = syncMode;}

	public int getNewmsgNotification() {	return notifyMode; }

	public void setNewMsgNotification(int notifyMode) { this.notifyMode = notifyMode;}

	public void setPopupReminder(int promptMode) {this.promptMode = promptMode;}

	public int getPopupReminder() {	return promptMode; }

	/**
	 * Receive start reads and writes the tracker's send time, and receive end its receive time.
	 */
	public int getReceiveStartHour() { return tracker.getSendHours();}

	public void setReceiveStartHour(int hours) { tracker.setSendHours(hours);}

	public int getReceiveStartMinute() {return tracker.getSendMinutes();}

	public void setReceiveStartMinute(int minutes) {tracker.setSendMinutes(minutes);}

	public int getReceiveEndHour() {return tracker.getReceiveHours();}

	public void setReceiveEndHour(int hours) {tracker.setReceiveHours(hours);}

	public int getReceiveEndMinute() {return tracker.getReceiveMinutes();}

	public void setReceiveEndMinute(int minutes) {tracker.setReceiveMinutes(minutes);}

	/**
	 * Returns the same tracker version that getLightReminder returns.
	 */
	public int getState() {return getLightReminder();}

	public int getLightReminder() {return tracker.getVersion();}

	public void setLightReminder(int version) {tracker.setVersion(version);}
}
