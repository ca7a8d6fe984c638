/*
 * Builds the list of user ids offered as forward targets and reports it to a ForwardCallback. The
 * work runs on TaskExecutor's scheduler, and the result or error is delivered on the Android main
 * thread.
 */
package com.nd.yuanweather.im.session.impl;

import android.content.Context;

import rx.Observable;
import rx.Observable.OnSubscribe;
import rx.Subscriber;
import rx.Subscription;

import com.nd.android.u.apprecord.manager.AppRecordManager;
import com.nd.yuanweather.CalendarApp;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.UserApi;
import com.nd.yuanweather.im.activity.ForwardCallback;
import com.nd.yuanweather.im.session.SessionLoader;
import com.nd.yuanweather.task.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

public class SessionLoaderImpl implements SessionLoader {

    ForwardCallback view;
    UserApi messageStore;
    private Context context = CalendarApp.appContext;

    private Subscription subscription;

    public SessionLoaderImpl(ForwardCallback view) {
        this.view = view;
        messageStore = WeatherBackgroundManager.getInstance(context).getUserApi();
    }

    @Override
    public boolean startLoading(final long userId) {
        // The list holds ID_NONE followed by recent contacts, then ID_ALL followed by the ids from
        // getFollowingIds. For example, recent [5,7] and following [9] give
        // [ID_NONE,5,7,ID_ALL,9]. A non-null but empty recent array still adds the ID_NONE marker,
        // so recent [] with following [9] gives [ID_NONE,ID_ALL,9]. When both are null or empty,
        // users stays null and onUsersLoaded receives null.
        subscription = Observable.create(new OnSubscribe<List<Long>>() {
            @Override
            public void call(Subscriber<? super List<Long>> goSend) {
                try {
                    // Asks AppRecordManager for 30 recent contact ids.
                    long[] recentContactIds = AppRecordManager.getInstance().getRecentContactIds(30);
                    ArrayList<Long> blockList = messageStore.getFollowingIds(userId);
                    ArrayList<Long> users = null;
                    if ((blockList != null && blockList.size() != 0) || (recentContactIds != null && recentContactIds.length != 0)) {
                        users = new ArrayList<Long>();
                        if (recentContactIds != null) {
                            users.add(ForwardCallback.ID_NONE);
                            for (int i = 0; i < recentContactIds.length; i++) {
                                users.add(recentContactIds[i]);
                            }
                        }
                        if (blockList != null) {
                            users.add(ForwardCallback.ID_ALL);
                            users.addAll(blockList);
                        }
                    }
                    goSend.onNext(users);
                } catch (Exception e) {
                    e.printStackTrace();
                    goSend.onError(e);
                }
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(TaskExecutor.getScheduler()).subscribe(new rx.functions.Action1<List<Long>>() {
            @Override
            public void call(List<Long> users) {
                view.onUsersLoaded(users);
            }
        }, new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                view.onError(e);

            }
        });
        // Always returns true, since the load only starts here and its outcome arrives through the
        // callback.
        return true;
    }
}
