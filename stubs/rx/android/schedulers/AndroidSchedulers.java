/*
 * Stands in for RxAndroid 1.x (io.reactivex:rxandroid), which Maven Central serves only as an AAR:
 * the main-thread scheduler, which posts work to the main looper.
 */
package rx.android.schedulers;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import rx.Scheduler;
import rx.schedulers.Schedulers;

public final class AndroidSchedulers {
	private static Scheduler mainThread;

	private AndroidSchedulers() {
	}

	public static synchronized Scheduler mainThread() {
		if (mainThread == null) {
			final Handler handler = new Handler(Looper.getMainLooper());
			mainThread = Schedulers.from(new Executor() {
				@Override
				public void execute(Runnable command) {
					handler.post(command);
				}
			});
		}
		return mainThread;
	}
}
