package com.nd.android.u.chat.data.event;

/**
 * A chat message was added, read or removed; the main screen redraws its message badge.
 */
public interface MessageChangedEvent {

}
