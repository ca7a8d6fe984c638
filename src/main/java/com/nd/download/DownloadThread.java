/*
 * Worker thread that drains the service's pending URL queue, downloading each task through the
 * service and reporting the result back. Each URL is looked up in the task map, passed to
 * downloadWithRetry, then closed with finishTask or, on cancellation, cancelTask. When the queue
 * is empty it sets finished and stops the service.
 */
package com.nd.download;

import android.os.Message;

final class DownloadThread extends Thread {
    
    public boolean finished = false;
    
    final DownloadService service;
    
    public DownloadThread(DownloadService service) {
        this.service = service;
    }
    
    @Override
    public void run() {
        try {
            finished = false;
            String url = service.pendingUrls.poll();
            while (null != url) {
                DownloadInfo info = service.tasks.get(url);
                Message msg = service.handler.obtainMessage();
                msg.obj = info;
                try {
                    if (service.downloadWithRetry(info)) {
                        // mark the task as finished
                        info.status = 3;
                        service.finishTask(true, info);
                    } else {
                        // Turns a false result into the same path as a thrown error, so both end
                        // in finishTask(false).
                        throw new Exception("down load file fail!");
                    }
                } catch (Exception e) {
                    // mark information that something is wrong.
                    service.finishTask(false, info);
                    e.printStackTrace();
                } catch (DownloadCancelledException e) {
                    // Cancellation skips finishTask and goes through cancelTask by task name.
                    service.cancelTask(info.taskName);
                }
                url = service.pendingUrls.poll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after the queue empties or an error escapes the loop.
        finished = true;
        service.stopSelf();
    }
    
}
