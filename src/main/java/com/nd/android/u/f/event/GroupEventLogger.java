/*
 * Event logger that is also a MessageChangedEvent; its receipt logging is inherited unchanged.
 */
package com.nd.android.u.f.event;

import com.nd.android.u.chat.data.event.MessageChangedEvent;

public class GroupEventLogger extends EventBase implements MessageChangedEvent {

    public GroupEventLogger() {

    }

    @Override
    public void logReceived( Object l ) {
        super.logReceived(l);
    }

}
