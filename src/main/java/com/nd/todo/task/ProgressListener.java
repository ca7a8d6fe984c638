/*
 * Callback that receives a progress value together with a total.
 */
package com.nd.todo.task;

public interface ProgressListener {

    void onProgress(int progress, int total);
}
