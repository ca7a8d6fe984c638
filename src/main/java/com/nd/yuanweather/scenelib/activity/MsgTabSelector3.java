package com.nd.yuanweather.scenelib.activity;

/**
 * Posted runnable that selects the sys page: 3 for users, 2 for guests.
 */
class MsgTabSelector3 implements Runnable {

    final MsgLoadTask task;
    final int position;

    MsgTabSelector3(MsgLoadTask task, int position) {

        this.task = task;
        this.position = position;
    }

    @Override
    public void run() {
        task.fragment.onPageSelected(3 - position);
    }
}
