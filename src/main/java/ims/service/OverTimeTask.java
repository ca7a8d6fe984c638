/*
 * Runs once per scheduler tick. While the owner's waitFlag is set it blocks on the owner's
 * timerTask monitor and resets lastActiveTime on each wake. Once released, it calls notifySend on
 * the send task if more than 20 s have passed since lastActiveTime, the send thread is WAITING and
 * the timer is still running. For example, activity at t and a check at t+20.5 s gives 20500 >
 * 20000, so the send thread is woken.
 */
package ims.service;

import ims.utils.ImLogger;

final class OverTimeTask implements Runnable {
    final OverTimeScheduler owner;
    long lastCheckTime;


    public OverTimeTask(OverTimeScheduler scheduler, long lastActiveTime) {
        owner = scheduler;
        // The constructor writes the start time into the scheduler, so the 20 s window counts from
        // task creation.
        scheduler.lastActiveTime = lastActiveTime;
    }

    // 设置20秒超时逻辑
    @Override
    public void run() {
        synchronized (owner.timerTask) {
            try {
                while (owner.waitFlag) {

                    ImLogger.verbose("IM",
                            "outTimeTimerTask status is WAITING");
                    owner.timerTask.wait();
                    // 唤醒后重置活动时间
                    owner.lastActiveTime = System.currentTimeMillis();
                }
            } catch (InterruptedException e) {
                ImLogger
                        .error("IM",
                                "outTimeTimerTask WAITING exception");
            }
        }

        lastCheckTime = System.currentTimeMillis();

        // 发送线程超时仍在等待时将其唤醒
        if (lastCheckTime - owner.lastActiveTime > 20 * 1000
                && ReceiveMessageServiceBase.sendThread.getState() != null
                && ReceiveMessageServiceBase.sendThread.getState() == Thread.State.WAITING
                && owner.timerRunning) {
            ImLogger
                    .error("IM",
                            "MessageSendClient status is notify by OverTimeScheduledExecutor");
            ReceiveMessageServiceBase.sendThreadTask.notifySend();
        }
    }

}
