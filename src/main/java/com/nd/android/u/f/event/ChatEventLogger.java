/*
 * Chat event logger that only defers to EventBase's receipt logging.
 */
package com.nd.android.u.f.event;

public class ChatEventLogger extends EventBase {
    
    public ChatEventLogger() {
        
    }

    @Override
    public void logReceived(Object l) {
        super.logReceived(l);
        
    }
    
    
    

}
