/*
 * A TimerTask that hands each timer tick to its GroupLoginManager's checkTimeouts.
 */
package com.nd.android.chat.notify;

import java.util.TimerTask;

/**
 * 超时检查任务的定时器
 */
class TimeoutTask extends TimerTask {
    final GroupLoginManager manager;

    TimeoutTask(GroupLoginManager groupLoginManager) {
        manager = groupLoginManager;
    }

    @Override
    public void run() {
        manager.checkTimeouts();
    }
}
