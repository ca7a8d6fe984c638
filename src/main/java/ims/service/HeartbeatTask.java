/*
 * Periodic heartbeat check run by HeartbeatTimer. Each run first blocks while the owner is paused.
 * When not woken from a pause, it calls ConnectionManager.retryConnect if no activity was seen
 * within the timeout, and asks the handler to restart the send thread if that thread has
 * terminated.
 */
package ims.service;

import ims.utils.ConnectionManager;
import ims.utils.ImLogger;

/**
 * 执行心跳的task
 */
final class HeartbeatTask implements Runnable {
	boolean woken;
	final HeartbeatTimer owner;
	private final long timeoutNanos;
	
	HeartbeatTask(HeartbeatTimer owner , long timeoutNanos) {
		this.owner = owner;
		woken = false;
		this.timeoutNanos = timeoutNanos;
		
		// Seeds the activity time on first use, so the first timeout is measured from when the
		// task is built rather than from zero.
		if (owner.lastActivityNanos == 0) {
            owner.lastActivityNanos = System.nanoTime();
        }
	}

	@Override
	public void run() {

		synchronized (owner.task) {
			try {
				while (owner.paused) {
					ImLogger.verbose("IM", "heartTimer status is WAITING");
					owner.task.wait();
					// Marks that this run was blocked, so the checks below are skipped once and
					// timing starts again on the next run.
					woken = true;
				}
			} catch (InterruptedException e) {
				ImLogger.verbose("IM",  "heartTimer  WAITING exception");
			}
		}

		if (woken) {
			woken = false;
		} else {

			// With the timer's values, the timeout is 91 s, so retryConnect runs only when touch()
			// has not been called for longer than that.
			if (System.nanoTime() > owner.lastActivityNanos + timeoutNanos) {
				ConnectionManager.retryConnect();
			}
			if (ReceiveMessageServiceBase.sendThread != null) {
				if (ReceiveMessageServiceBase.sendThread.getState() == Thread.State.TERMINATED) {
					ImLogger.error("IM", "Thread.State.TERMINATED");
					
					if(owner.handler != null)
					{
					    owner.handler.removeCallbacksAndMessages(null);
		                // Message code 501 makes CommandHandler call startSendThread(true),
		                // starting a new send thread and sending an enter request; earlier queued
		                // messages are removed first.
		                owner.handler.sendEmptyMessage(501);
					}
				}
			}
		}
	}
}
