/*
 * Runs MsgCheckTask every 5 s on a single-thread executor. The paused flag it shares with the task
 * controls whether the task blocks. notifyCheck unpauses the task and wakes it, so checking
 * resumes with a fresh start time. stop cancels the schedule and shuts the executor down.
 */
package ims.service;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import ims.utils.ImLogger;

/**
 * 定时检测消息是否发送成功
 */
final class MsgCheckTimer {
    /**
     * Converted to whole seconds in start: 5000 / 1000 = 5, then to nanoseconds for the fixed
     * delay.
     */
    private final int checkIntervalMs = 5000;
    private ScheduledFuture<?> checkFuture;
    private final Object lock = new Object();
    private ScheduledExecutorService executor;
    private boolean stopped = false;
    MsgCheckTask checkTask;

    /**
     * 该timer启动的task是否被阻塞
     */
    public boolean paused = true;

    public void start() {
        paused = false;

        synchronized (lock) {
            // After stop() has shut down an executor, stopped remains true and start() returns
            // without creating a task.
            if (stopped) {
                return;
            }

            if (checkFuture != null) {
                checkFuture.cancel(true);
                checkFuture = null;
            }

            long keepaliveIntervalNanos = TimeUnit.SECONDS.toNanos(checkIntervalMs / 1000);

            ScheduledExecutorService newExecutor = ensureExecutor();
            // The start time is now and the first run has no delay, so that run measures under
            // 5000 ms and does no check.
            checkTask = new MsgCheckTask(this, System.currentTimeMillis());
            checkFuture = newExecutor.scheduleWithFixedDelay(checkTask, 0, keepaliveIntervalNanos, TimeUnit.NANOSECONDS);
        }
    }

    public void stop() {
        ScheduledExecutorService oldExecutor = null;

        synchronized (lock) {
            if (checkFuture != null) {
                checkFuture.cancel(true);
                checkFuture = null;
            }

            if (executor != null) {
                oldExecutor = executor;
                stopped = true;
                executor = null;
            }
        }

        if (oldExecutor != null) {
            oldExecutor.shutdown();
        }
    }

    /**
     * 唤醒该任务，重新进入倒计时
     */
    public void notifyCheck() {
        // If no task exists yet, stop() then start() is tried instead of notifying.
        if(checkTask == null) {
            //启动出现问题
            stop();
            start();
            ImLogger.error("IM", "CheckmsgsuccessTask is null");
        } else {
            // Synchronizes on the same task monitor the task waits on, which notify() requires.
            synchronized (checkTask) {
                ImLogger.verbose("IM", "checkmsgsuccessTimer status is notify");
                paused = false;
                checkTask.notify();

            }
        }
    }

    private ScheduledExecutorService ensureExecutor() {
        synchronized (lock) {
            if (executor == null) {
                executor = Executors.newSingleThreadScheduledExecutor();
            }
            return executor;
        }
    }
}
