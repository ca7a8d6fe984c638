/*
 * A thread that pops uids queued by UserInfoScheduler, newest first, and loads each profile. The
 * stack and the waiting flag are guarded by the thread's own monitor, which run waits on and
 * wakeUp notifies.
 */
package com.nd.yuanweather.event;

import com.nd.yuanweather.business.model.SimpleUserInfo;

import java.util.Stack;

public class UserInfoWorker extends Thread {
	
	final UserInfoScheduler owner;

	private boolean waiting = false;
	private Stack<Long> pendingTimes = new Stack<Long>();

	public UserInfoWorker(UserInfoScheduler scheduler) {
		super();
		owner = scheduler;
		setPriority(MAX_PRIORITY);
		waiting = false;
	}
	
	@Override
	public void run() {
		super.run();
		
		// Pops under the lock and waits when nothing is pending; the load itself runs outside the
		// lock.
		while (!isInterrupted()) {
			long timestamp = 0;
			synchronized(this) {
				waiting = false;
				timestamp = popPendingTime();
				if (timestamp <= 0) {
					waiting = true;
					try {
						wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			if (timestamp > 0) {
				loadUserInfo(timestamp);
			}
		}
	}
	
	private long popPendingTime() {
		if (!pendingTimes.isEmpty()) {
			long t = pendingTimes.pop();
			return t;
		}
		return 0;
	}
	
	/**
	 * A uid missing from getUserInfo is fetched with the scene token. The result, possibly null,
	 * is posted either way.
	 */
	private void loadUserInfo(long uid) {
		try {
			SimpleUserInfo info = owner.userRepo.getUserInfo(uid);
			if (info == null) {
				info = owner.userRepo.fetchUserInfo(owner.userSession.getSceneToken(), uid);
			}
			owner.postUserInfo(info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void wakeUp() {
		synchronized(this) {
			waiting = false;
			notify();
		}
	}

	/**
	 * A uid that is already pending is not pushed again.
	 */
	public void enqueueTime(long i) {
		synchronized(this) {
			if (!pendingTimes.contains(i)) {
				pendingTimes.push(i);
			}
		}
	}

	public boolean isWaiting() {
		synchronized(this) {
			return waiting;
		}
	}
	

}
