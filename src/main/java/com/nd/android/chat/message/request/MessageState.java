package com.nd.android.chat.message.request;

/**
 * The static alert fields are shared by all instances, while the modes and times below belong to
 * each instance. Alerts default to 1, and quietMode and autoReply default to 0.
 */
public class MessageState {
	public static int receiveAlert = 1;
	public static int soundAlert = 1;
	public static int vibrateAlert = 1;
	public static int popupAlert = 1;
	public static int groupAlert = 1;
	public static int quietMode = 0;
	public static int autoReply = 0;

	/**
	 * notifyMode starts at 1, and every other mode starts at 0.
	 */
	private int notifyMode = 1;

	private int displayMode = 0;

	private int sortMode = 0;

	private int inputMode = 0;

	private int promptMode = 0;

	private int syncMode = 0;

	/**
	 * Each instance owns its tracker. The time and version accessors only forward to it.
	 */
	private SequenceTracker tracker = new SequenceTracker();

	public int getDisplayMode() {return displayMode;}

	public void setDisplayMode(int displayMode) {this.displayMode = displayMode;}

	public int getSortMode() {return sortMode; }

	public void setSortMode(int sortMode) { this.sortMode = sortMode;	}

	public int getSyncMode() { return syncMode; }

	public int getInputMode() {	return inputMode; }

	public void setInputMode(int inputMode) { this.inputMode = inputMode;}

	public void setSyncMode(int syncMode) { this.syncMode = syncMode;}

	public int getNotifyMode() {	return notifyMode; }

	public void setNotifyMode(int notifyMode) { this.notifyMode = notifyMode;}

	public void setPromptMode(int promptMode) {this.promptMode = promptMode;}

	public int getPromptMode() {	return promptMode; }

	public int getSendHours() { return tracker.getSendHours();}

	public void setSendHours(int hours) { tracker.setSendHours(hours);}

	public int getSendMinutes() {return tracker.getSendMinutes();}

	public void setSendMinutes(int minutes) {tracker.setSendMinutes(minutes);}

	public int getReceiveHours() {return tracker.getReceiveHours();}

	public void setReceiveHours(int hours) {tracker.setReceiveHours(hours);}

	public int getReceiveMinutes() {return tracker.getReceiveMinutes();}

	public void setReceiveMinutes(int minutes) {tracker.setReceiveMinutes(minutes);}

	public int getVersion() {return tracker.getVersion();}

	public void setVersion(int version) {tracker.setVersion(version);}
}
