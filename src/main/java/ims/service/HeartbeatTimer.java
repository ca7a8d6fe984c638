/*
 * Schedules HeartbeatTask on a single-thread executor and holds the state the task reads: the last
 * activity time, the paused flag and the handler. start replaces any earlier schedule, stop
 * cancels it and shuts the executor down, and notifyTask wakes a task that is blocked while
 * paused.
 */
package ims.service;

import android.os.Handler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import ims.utils.ImLogger;

/**
 * 心跳定时器
 */
final class HeartbeatTimer {
    private ScheduledFuture<?> future;
    private final Object lock = new Object();

    private ScheduledExecutorService executor;

    /**
     * Needed to check if we should reconnect before timeout
     */
    volatile long lastActivityNanos;
    
    private boolean stopped = false;

    /**
     * 该timer启动的task是否被阻塞
     */
    public boolean paused = true;
    
    HeartbeatTask task;
    
    Handler handler;

    /**
     * Set last activity in nanoseconds
     */
    public void touch() {
        lastActivityNanos = System.nanoTime();
    }

    public void start(Handler handler) {
    	this.handler = handler;
        paused = false;
        
        synchronized (lock) {
            // Once stop() has shut down an executor, stopped stays true and every later start()
            // returns without scheduling anything.
            if (stopped) {
                return;
            }

            if (future != null) {
                future.cancel(true);
                future = null;
            }

            // 180 s / 2 gives a 90 s delay between runs; the task's timeout adds 1 s, giving 91 s.
            long keepaliveIntervalNanos = TimeUnit.SECONDS.toNanos(180) / 2;

            ScheduledExecutorService newExecutor = ensureExecutor();

            task = new HeartbeatTask(this , keepaliveIntervalNanos + 1000000000L);
            future = newExecutor.scheduleWithFixedDelay(task, 78000L, keepaliveIntervalNanos,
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
     * If no task exists, stop() then start() is tried; otherwise paused is cleared and the task
     * blocked on its own monitor is woken.
     */
    public void notifyTask() {
        if(task == null) {
            //启动出现问题
            stop();
            start(handler);
            ImLogger.error("IM", "Failed to start  heartbeatTask");
        } else {
            synchronized (task) {
                ImLogger.verbose("IM", "checkmsgsuccessTimer status is notify");
                paused = false;
                task.notify();

            }
        }
    }
    
    /**
     * Sets paused to true, so the next run of the task blocks until notifyTask is called.
     */
    public void resume() {
        paused = true;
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
