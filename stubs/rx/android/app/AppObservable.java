/*
 * Stands in for RxAndroid 0.x's AppObservable (io.reactivex:rxandroid, served only as an AAR):
 * binds a sequence to an activity, so that its items arrive on the main thread and only while the
 * activity is not finishing.
 */
package rx.android.app;

import android.app.Activity;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public final class AppObservable {
	private AppObservable() {
	}

	public static <T> Observable<T> bindActivity(final Activity activity, Observable<T> source) {
		return source.observeOn(AndroidSchedulers.mainThread()).takeWhile(new Func1<T, Boolean>() {
			@Override
			public Boolean call(T item) {
				return !activity.isFinishing();
			}
		});
	}
}
