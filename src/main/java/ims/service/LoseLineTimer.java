/*
 * Schedules LoseLineTask every 60 s on a single-thread executor and keeps the state the task reads
 * and writes: paused, active, the run count and the handler. start and notifyTask set the timer
 * active, reset clears it, and stop cancels the schedule and shuts the executor down.
 */
package ims.service;

import android.os.Handler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import ims.utils.ImLogger;

/**
 * 判断联网有效性的重连定时器
 */
final class LoseLineTimer {

    private ScheduledFuture<?> future;
    private final Object lock = new Object();

    private ScheduledExecutorService executor;

    private boolean stopped = false;

    /* 控制是否进行重试的开关 */
    public boolean paused = true;
    
    /**
     * Counts runs that passed the wait; LoseLineTask stops sending after it exceeds 60.
     */
    protected int loseLineCount = 0;
    
    /**
     * Checked together with canReconnect by the task; if either is false, the task resets the
     * timer.
     */
    protected boolean active = false;
    
    LoseLineTask task;
    
    Handler handler;

    public void start(Handler handler) {
    	this.handler = handler;
    	active = true;
        paused = false;
        
        synchronized (lock) {
            // After stop() has shut down an executor, stopped stays true and start() no longer
            // schedules.
            if (stopped) {
                return;
            }

            if (future != null) {
                future.cancel(true);
                future = null;
            }

            long keepaliveIntervalNanos = TimeUnit.SECONDS.toNanos(60);
            ScheduledExecutorService newExecutor = ensureExecutor();

            task = new LoseLineTask(this);
            // No initial delay, so the first check runs as soon as the executor picks it up.
            future = newExecutor.scheduleWithFixedDelay(task, 0, keepaliveIntervalNanos,
                    TimeUnit.NANOSECONDS);
        }
    }

    public void stop() {
        ScheduledExecutorService oldExecutor = null;

        synchronized (lock) {
            if (future != null) {
                future.cancel(true);
                future = null;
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
     * If no task exists, stop() then start() is tried; otherwise the timer is set active and
     * unpaused, and the waiting task is woken.
     */
    public void notifyTask() {
        if(task == null) {
            //启动出现问题
            stop();
            start(handler);
            ImLogger.error("IM", "Failed to start  LoseLineScheduled");
        } else {
            active = true;
            synchronized (task) {
                ImLogger.verbose("IM", "checkmsgsuccessTimer status is notify");
                paused = false;
                task.notify();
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
    
    /**
     * Returns the timer to its idle state: the task will block on its next run until notifyTask is
     * called.
     */
    public void reset() {
        active = false;
        paused = true;
        loseLineCount = 0;
    }

    public int getLoseLineCount() {
        return loseLineCount;
    }
}
