package com.nd.yuanweather.scenelib.activity;

/**
 * Posted runnable that selects the comment page: 1 for users, 0 for guests.
 */
class MsgTabSelector1 implements Runnable {

    final MsgLoadTask task;
    final int position;

    MsgTabSelector1(MsgLoadTask task, int position) {

        this.task = task;
        this.position = position;
    }

    @Override
    public void run() {
        task.fragment.onPageSelected(1 - position);
    }
}
