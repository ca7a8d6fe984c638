package com.nd.yuanweather.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The app's one background pool. The code names it under several packages (task, concurrent,
 * thread, scheduler) and several method names; all of them are this pool, or a scheduler over it,
 * except mainThread() which is the main looper.
 */
public final class TaskExecutor {
	private static final AtomicInteger count = new AtomicInteger();
	private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "TaskExecutor-" + count.incrementAndGet());
			t.setDaemon(true);
			return t;
		}
	});
	private static final Scheduler scheduler = Schedulers.from(executor);

	private TaskExecutor() {
	}

	public static ExecutorService getInstance() {
		return executor;
	}

	public static ExecutorService getExecutor() {
		return executor;
	}

	public static Scheduler getScheduler() {
		return scheduler;
	}

	public static Scheduler scheduler() {
		return scheduler;
	}

	public static Scheduler background() {
		return scheduler;
	}

	public static Scheduler backgroundScheduler() {
		return scheduler;
	}

	public static Scheduler ioScheduler() {
		return scheduler;
	}

	public static Scheduler executor() {
		return scheduler;
	}

	public static Scheduler mainThread() {
		return AndroidSchedulers.mainThread();
	}

	public static Scheduler getMainThread() {
		return AndroidSchedulers.mainThread();
	}
}
