/*
 * Runnable that the comment adapter's handler posts to end its pending row fade animation.
 */
package com.nd.yuanweather.scenelib.adapter;

class ClearFlagTask implements Runnable {
    final CommentListAdapter adapter;

    ClearFlagTask(CommentListAdapter adp) {
        adapter = adp;
    }

    @Override
    public void run() {
        adapter.animatePending = false;
    }
}
