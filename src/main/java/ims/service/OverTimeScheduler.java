/*
 * Drives a timeout check on a single-thread scheduled executor that runs one OverTimeTask every
 * 500 ms. waitFlag parks the task on the timerTask monitor, notifyTimer releases it, and
 * lastActiveTime is volatile because the caller and the executor thread both write it.
 * shutdownFlag is set by stopTimer and never cleared, so once stopTimer has run, startTimer
 * schedules nothing.
 */
package ims.service;

import ims.utils.ImLogger;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

final class OverTimeScheduler {
    // 最近活动时间
    volatile long lastActiveTime;
    OverTimeTask timerTask;
    private ScheduledExecutorService scheduler;
    private ScheduledFuture<?> scheduledFuture;
    private final Object lock = new Object();
    private boolean shutdownFlag = false;

    public boolean waitFlag = true;
    boolean timerRunning = false;

    public void updateActiveTime() {
        lastActiveTime = System.currentTimeMillis();
    }

    // 启动计时器
    public void startTimer() {
        // These flags are set outside the lock, so the task may run unparked before scheduling
        // finishes.
        timerRunning = true;
        waitFlag = false;
        synchronized (lock) {
            if ((!shutdownFlag) ) {
                // 避免线程泄露
                if (scheduledFuture != null) {
                    scheduledFuture.cancel(true);
                    scheduledFuture = null;
                }

                ScheduledExecutorService executor = getScheduler();
                timerTask = new OverTimeTask(this, System.currentTimeMillis());

                //每500ms运行run方法,循环执行.直到stopTimer方法执行.或任务异常时中止.
                scheduledFuture = executor.scheduleWithFixedDelay(timerTask,
                        0, 500000000, TimeUnit.NANOSECONDS);
            }
        }
    }

    public void stopTimer() {
        ScheduledExecutorService executor = null;
        synchronized (lock) {
            if (scheduledFuture != null) {
                // 避免线程泄露
                scheduledFuture.cancel(true);
                scheduledFuture = null;
            }
            if (scheduler != null) {
                executor = scheduler;
                shutdownFlag = true;
                scheduler = null;
            }
        }

        // Shutdown runs outside the lock and lets a run that is already executing finish.
        if (executor != null) {
            executor.shutdown();
        }
    }

    public void clearWaitFlags() {
        // The task parks at its next run and, because timerRunning is false, cannot wake the send
        // thread.
        timerRunning = false;
        waitFlag = true;
    }

    public void notifyTimer() {
        // timerTask is null only before the first startTimer, so this branch is a restart.
        if (timerTask == null) {
            stopTimer();
            startTimer();
            ImLogger.error("IM",
                    "Failed to start  starOverTimeScheduleTimer");
        } else {
            timerRunning = true;
            // The lock and notify use the same timerTask monitor the task waits on in run.
            synchronized (timerTask) {
                ImLogger
                        .verbose("IM",
                                "starOverTimeScheduleTimer status is notify");
                waitFlag = false;
                timerTask.notify();
            }
        }
    }

    private ScheduledExecutorService getScheduler() {
        synchronized (lock) {
            if (scheduler == null) {
                scheduler = Executors.newSingleThreadScheduledExecutor();
            }
            return scheduler;
        }
    }
}
