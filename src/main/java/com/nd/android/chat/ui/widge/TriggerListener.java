package com.nd.android.chat.ui.widge;

/**
 * Told when the list is pulled far enough to load earlier messages.
 */
public interface TriggerListener {
	void onTrigger();
}
