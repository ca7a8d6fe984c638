/*
 * Holds a content type's name and numeric code, and supplies fixed settings: a version of 2, a
 * limit of 20, and a buffer size and timeout that change when AppConstants.debugMode is on.
 */
package com.nd.android.u.cloud.bean;

import com.nd.android.u.AppConstants;

public class ContentType {
    private String name;
    private int code;

    public String getName() {
        return this.name;
    }

    public static int getVersion(){
        return 2;
    }

    /**
     * Returns 0 normally and 0x1000 (4096) in debug mode.
     */
    public static int getBufferSize(){
        int size = 0;
        if(AppConstants.debugMode) {
            size = 0x1000;
        }
        return size;
    }

    public static int getTimeout(){
        int time = 10;
        if(AppConstants.debugMode) {
            time = 5106;
        }
        return time;
    }

    public static int getLimit(){
        return 20;
    }

    public boolean equals(Object object) {
        boolean ret = false;
        if(object instanceof ContentType){
            ContentType contentType = (ContentType) object;
            // A match needs equal codes and a non-null name on this side that equals the other's
            // name.
            if(this.code == contentType.code && (this.name != null && this.name.equals(contentType.getName()))){
                ret = true;
            }
        }else{
            ret = super.equals(object);
        }
        return ret;
    }

    public int hashCode() {
        // Example: code 3 with a null name hashes to 31 * 3 + 0 = 93.
        return 31 * this.code + (this.name != null ? this.name.hashCode() : 0);
    }
}
