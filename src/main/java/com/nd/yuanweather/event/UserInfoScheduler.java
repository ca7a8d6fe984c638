/*
 * Loads user profiles by uid on a single worker thread and posts each result on the default
 * EventBus as a UserInfoHolder. The worker reads userRepo and userSession from this object and
 * hands results back through postUserInfo.
 */
package com.nd.yuanweather.event;

import android.content.Context;

import com.nd.calendar.util.CommonUtils;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.UserApi;
import com.nd.yuanweather.business.model.SimpleUserInfo;

import de.greenrobot.event.EventBus;

public class UserInfoScheduler {
	
	Context appContext;
	UserApi userRepo;

	AccountManager userSession;
	
	private UserInfoWorker loaderThread;
	
	private static volatile UserInfoScheduler instance = null;

	private UserInfoScheduler(Context ctx) {
		this.appContext = CommonUtils.getAppContext(ctx);
		this.userRepo = WeatherBackgroundManager.getInstance(appContext).getUserApi();
		this.userSession = AccountManager.getInstance(appContext);
	} 
	
	/**
	 * Double-checked locking on the volatile field; only the context from the first call is ever
	 * used.
	 */
	public static UserInfoScheduler getInstance(Context ctx) {
		if (instance == null) {
			synchronized(UserInfoScheduler.class) {
				if (instance == null) {
					instance = new UserInfoScheduler(ctx);
				}
			}
		}
		return instance;
	}
	
	/**
	 * Uids of zero or less are ignored. A new worker replaces one that is missing, dead or
	 * interrupted, and the uid is enqueued before the worker is started or woken.
	 */
	public void requestUserInfo(long uid) {
		if (uid > 0) {
			if (!isLoaderAlive()) {
				loaderThread = new UserInfoWorker(this);
			}
			loaderThread.enqueueTime(uid);
			ensureLoaderRunning();
		}
	}
	
	private boolean isLoaderAlive() {
		return loaderThread != null && loaderThread.isAlive() && ! loaderThread.isInterrupted();
	}
	
	private void ensureLoaderRunning() {
		if (loaderThread != null) {
			if (!loaderThread.isAlive()) {
				loaderThread.start();
			} else {
				if (loaderThread.isWaiting()) {
					loaderThread.wakeUp();
				}
			}
		}
	}
	
	void postUserInfo(SimpleUserInfo info) {
		UserInfoHolder holder = new UserInfoHolder();
		holder.userInfo = info;
		EventBus.getDefault().post(holder);
	}

}
