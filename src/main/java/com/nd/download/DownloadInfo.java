/*
 * Serializable record of one download task: source URL, target file, resume and notify flags, task
 * name, numeric status and a cancelled mark.
 */
package com.nd.download;

import java.io.File;
import java.io.Serializable;

class DownloadInfo implements Serializable {
    
    public String url = null;
    
    public boolean resumable = true;
    
    public boolean notifiable = true;
    
    public String taskName;
    
    public int status;
    
    public boolean cancelled = false;
    
    public File file;
}
