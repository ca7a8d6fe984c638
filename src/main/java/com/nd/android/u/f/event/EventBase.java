/*
 * Base for event loggers: it records construction time in nanoseconds and milliseconds, and logs a
 * receipt line naming its tag and the receiver's class.
 */
package com.nd.android.u.f.event;

import android.util.Log;

public class EventBase {
    
    
    private long startNanos;
    private long startMillis;
    


    public EventBase() {
        startNanos = nowNanos();
        startMillis = System.currentTimeMillis();
    }
    
    public String getTag() {
        // For example, "91u_ChatEventLogger".
        return "91u_" + this.getClass().getSimpleName();
    }

    private static long nowNanos() {
        synchronized(EventBase.class) {
            return System.nanoTime();
        }
    }
    
    public void logReceived(Object l) {
        Log.d( "EventRecived", "--== " + getTag() + " Received by " + l.getClass().getSimpleName() + " ==--" );
    }
    
}
