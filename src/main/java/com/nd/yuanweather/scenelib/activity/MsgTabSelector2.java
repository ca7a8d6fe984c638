package com.nd.yuanweather.scenelib.activity;

/**
 * Posted runnable that selects the favor page: 2 for users, 1 for guests.
 */
class MsgTabSelector2 implements Runnable {

    final MsgLoadTask task;
    final int position;

    MsgTabSelector2(MsgLoadTask task, int position) {

        this.task = task;
        this.position = position;
    }

    @Override
    public void run() {
        task.fragment.onPageSelected(2 - position);
    }
}
