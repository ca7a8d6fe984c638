/*
 * Receives the outcome and byte progress of one image load, each with its URL.
 */
package com.nd.android.u.chat.image;

public interface ImageLoadListener {
    public void onSuccess(String url);
    
    public void onFailure(String url);
    
    public void onProgress(long loaded, long total, String url);
}
