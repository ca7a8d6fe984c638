package com.nd.android.u.f.event;

public class GroupEventLogger extends EventBase {

    public GroupEventLogger() {

    }

    /**
     * Logs the same line as the base, tagged with this class's name.
     */
    @Override
    public void logReceived( Object l ) {
        super.logReceived(l);
    }

}
