/*
 * Carries a load percentage for one URL; PictureItemView posts -1 for failure and 100 for
 * completion.
 */
package com.nd.android.u.chat.image;

public class ProgressEvent{
    public String url;
    public int progress;
    
    public ProgressEvent(int progress, String url){
        this.progress = progress;
        this.url = url;
    }
}
