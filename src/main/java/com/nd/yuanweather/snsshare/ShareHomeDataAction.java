/*
 * Posts a HomeDataPost to the server when this share menu entry is tapped, then reports the result
 * in a toast. The upload runs on the TaskExecutor scheduler, while the overlay and the toasts run
 * on the Android main thread. A loading overlay is attached before the request and is detached on
 * both the success path and the error path.
 */
package com.nd.yuanweather.snsshare;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import android.view.View;
import android.widget.Toast;


import com.ralrazo.error.DataException;
import com.ralrazo.error.NetworkException;
import com.ralrazo.error.ResponseException;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.LoadingListener;
import com.nd.yuanweather.activity.UpdateHelper;
import com.nd.yuanweather.activity.base.BaseActivity;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.UserApi;
import com.nd.yuanweather.business.model.HomeDataPost;
import com.nd.yuanweather.scenelib.state.SceneManager;
import com.nd.yuanweather.task.TaskExecutor;

import java.io.Serializable;

public class ShareHomeDataAction extends ShareMenuItem implements Serializable {
    /**
     * The payload sent on every tap; it is set once in the constructor and reused for each click.
     */
    HomeDataPost homeData;

    public ShareHomeDataAction(HomeDataPost postData){
        this.homeData = postData;
    }

    @Override
    public void onClick(final View view) {
        // When the network check fails nothing happens, not even the overlay.
        if (UpdateHelper.checkNetwork(view.getContext())){
            // The view's context must be a BaseActivity, or this cast throws before the overlay is
            // attached.
            final BaseActivity context = (BaseActivity) view.getContext();
            context.attachOverlay(null);
            Observable.create(new Observable.OnSubscribe<Void>() {
                @Override
                public void call(Subscriber<? super Void> subscriber) {
                    WeatherBackgroundManager manager = WeatherBackgroundManager.getInstance(view.getContext());
                    UserApi userApi = manager.getUserApi();
                    try {
                        // This runs on the TaskExecutor scheduler because of subscribeOn below,
                        // and the scene token is read when the post runs, not when the user taps.
                        userApi.postHomeData(SceneManager.getInstance().getSceneToken(), homeData);
                        // A single null item signals success to the first Action1.
                        subscriber.onNext((Void) null);
                    } catch (NetworkException e) {
                        e.printStackTrace();
                        // Each of the three checked failures goes to onError, whose handler shows
                        // the exception message to the user.
                        subscriber.onError(e);
                    } catch (DataException e) {
                        e.printStackTrace();
                        subscriber.onError(e);
                    } catch (ResponseException e) {
                        e.printStackTrace();
                        subscriber.onError(e);
                    }
                }
            }).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(TaskExecutor.scheduler())
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                            // This runs on the main thread because of observeOn, so it can detach
                            // the overlay and show a toast here.
                            context.detachOverlay((LoadingListener) null);
                            Toast.makeText(view.getContext(), R.string.share_setting_success, Toast.LENGTH_LONG).show();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // The overlay is detached on failure as well, or it would stay over
                            // the screen.
                            context.detachOverlay((LoadingListener) null);
                            Toast.makeText(view.getContext(), throwable.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
        }
    }
}
