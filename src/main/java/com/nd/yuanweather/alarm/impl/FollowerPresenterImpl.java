/*
 * Runs follower-list loads and follow/unfollow requests for the current account on a background
 * scheduler, then hands each result or error to a FollowerListCallback on the Android main thread.
 * Every public method first checks the network, shows a toast and returns false when it is
 * offline. Otherwise it cancels the previous request of the same kind, starts a new RxJava
 * Observable that calls UserApi with the account's session id and uid, and returns true. Any
 * ResponseException makes AccountManager switch accounts; after a successful login the same method
 * runs again with the same arguments, and otherwise the view gets the error. The four Subscription
 * fields are the only per-request state, and cancelPendingRequests drops all of them.
 */
package com.nd.yuanweather.alarm.impl;

import rx.Observable.OnSubscribe;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import android.content.Context;
import android.widget.Toast;


import com.ralrazo.error.DataException;
import com.ralrazo.error.NetworkException;
import com.ralrazo.error.ResponseException;
import com.nd.calendar.util.HttpUtil;
import com.nd.yuanweather.CalendarApp;
import com.nd.yuanweather.R;
import com.nd.yuanweather.alarm.FollowerPresenter;
import com.nd.yuanweather.task.TaskExecutor;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.LoginBridge;
import com.nd.yuanweather.business.LoginCallback;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.UserApi;
import com.nd.yuanweather.business.model.FollowerInfo;
import com.nd.yuanweather.scenelib.activity.user.FollowerListCallback;

import java.util.ArrayList;

/**
 * Implements FollowerPresenter by turning each UserApi call into a one-shot Observable whose
 * outcome is forwarded to the view it was built with.
 */
public class FollowerPresenterImpl implements FollowerPresenter {

    /**
     * Field initializers run before the constructor body, so this application context is already
     * set when the constructor uses it to look up the service and account singletons.
     */
    final Context context = CalendarApp.appContext;
    /**
     * Receives every success and failure callback, always on the main thread because of observeOn.
     */
    FollowerListCallback view;
    UserApi service;
    AccountManager account;

    /**
     * Shared by addFollowById and addFollowWithType, so starting either one cancels a load from
     * the other that is still running.
     */
    private Subscription loadFollowersSubscription;
    /**
     * Shared by removeFollowById and removeFollowWithType in the same way that the field above is
     * shared by the follower loads.
     */
    private Subscription loadFolloweesSubscription;
    private Subscription followSubscription;
    private Subscription unfollowSubscription;

    /**
     * Only stores the view and resolves the UserApi and AccountManager instances; no request
     * starts until a public method is called.
     */
    public FollowerPresenterImpl(FollowerListCallback view) {
        this.view = view;
        service = WeatherBackgroundManager.getInstance(context).getUserApi();
        account = AccountManager.getInstance(context);
    }

    /**
     * Loads the first page (index 0) of the list that UserApi.getFollowers returns for list type 5
     * and the given uid, then delivers it through onFollowersLoaded; true means only that the
     * request was started, not that it succeeded.
     */
    @Override
    public boolean addFollowById(final long uid) {

        // 未联网
        if (!HttpUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.ccc_network_disconnect, Toast.LENGTH_LONG)
                    .show();
            return false;
        }
        // Unsubscribing the earlier load means its results can no longer reach the view, so a slow
        // older response cannot overwrite the newer one.
        if (loadFollowersSubscription != null) {
            loadFollowersSubscription.unsubscribe();
        }
        // The OnSubscribe body runs on TaskExecutor.background() because of subscribeOn, so the
        // blocking UserApi call stays off the main thread.
        loadFollowersSubscription = Observable.create(new OnSubscribe<ArrayList<FollowerInfo>>() {
            @Override
            public void call(Subscriber<? super ArrayList<FollowerInfo>> subscriber) {
                try {
                    // The arguments are the session id, the page index, a page size of 500, the
                    // list type, the target uid and the current user's uid; both account values
                    // are read when the request runs, so a retry after switching accounts uses the
                    // new login.
                    ArrayList<FollowerInfo> users = service.getFollowers(
                            account.getUapSid(), 0, 500, 5, uid, account.getCurrentUid());
                    // Only onNext is emitted, and each of the three checked exceptions is turned
                    // into onError so the error Action1 below handles it instead of the exception
                    // escaping the thread.
                    subscriber.onNext(users);
                } catch (NetworkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                } catch (DataException ex) {
                    ex.printStackTrace();
                    subscriber.onError(ex);
                } catch (ResponseException cex) {
                    cex.printStackTrace();
                    subscriber.onError(cex);
                }
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(TaskExecutor.background())
                .subscribe(new Action1<ArrayList<FollowerInfo>>() {
                    @Override
                    public void call(ArrayList<FollowerInfo> followerInfos) {
                        // Runs on the main thread; the list is passed through exactly as UserApi
                        // returned it.
                        view.onFollowersLoaded(followerInfos);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable e) {
                        // Only a ResponseException leads to a new login; NetworkException and
                        // DataException go straight to the view.
                        if (e instanceof ResponseException) {
                            // If switchAccount reports successCode, the whole method runs again,
                            // including the network check and the cancellation of this
                            // subscription; any other code passes the original error to the view.
                            account.switchAccount(context, new LoginCallback() {
                                @Override
                                public void onLoginResult(int code) {
                                    if (code == AccountManager.successCode) {
                                        addFollowById(uid);
                                    } else {
                                        view.onFollowerLoadFailed(e);
                                    }
                                }
                            });
                        } else {
                            view.onFollowerLoadFailed(e);
                        }
                    }
                });
        // Reached right after subscribing, before any data arrives.
        return true;
    }

    /**
     * Works like addFollowById but requests the given pageIndex and reports through
     * onFollowersRefreshed; for example, pageIndex 2 sends 2 where addFollowById always sends 0.
     */
    @Override
    public boolean addFollowWithType(final int pageIndex, final long uid) {

        // 未联网
        if (!HttpUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.ccc_network_disconnect, Toast.LENGTH_LONG)
                    .show();
            return false;
        }
        // Uses the same field as addFollowById, so a refresh cancels an initial load still in
        // progress, and the reverse also holds.
        if (loadFollowersSubscription != null) {
            loadFollowersSubscription.unsubscribe();
        }
        loadFollowersSubscription = Observable.create(new OnSubscribe<ArrayList<FollowerInfo>>() {
            @Override
            public void call(Subscriber<? super ArrayList<FollowerInfo>> subscriber) {
                try {
                    ArrayList<FollowerInfo> users = service.getFollowers(
                            account.getUapSid(), pageIndex, 500, 5, uid, account.getCurrentUid());
                    subscriber.onNext(users);
                } catch (NetworkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                } catch (DataException ex) {
                    ex.printStackTrace();
                    subscriber.onError(ex);
                } catch (ResponseException cex) {
                    cex.printStackTrace();
                    subscriber.onError(cex);
                }
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(TaskExecutor.background())
                .subscribe(new Action1<ArrayList<FollowerInfo>>() {
                    @Override
                    public void call(ArrayList<FollowerInfo> followerInfos) {
                        view.onFollowersRefreshed(followerInfos);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable e) {
                        if (e instanceof ResponseException) {
                            account.switchAccount(context, new LoginCallback() {
                                @Override
                                public void onLoginResult(int code) {
                                    if (code == AccountManager.successCode) {
                                        // The retry reuses the captured pageIndex and uid, so the
                                        // same page is requested again under the new login.
                                        addFollowWithType(pageIndex, uid);
                                    } else {
                                        view.onFollowerLoadFailed(e);
                                    }
                                }
                            });
                        } else {
                            view.onFollowerLoadFailed(e);
                        }
                    }
                });
        return true;
    }

    /**
     * Loads page 0 of list type 3 for the given uid, not type 5, and hands it to onFansLoaded;
     * errors go to onFollowerError.
     */
    @Override
    public boolean removeFollowById(final long uid) {

        // 未联网
        if (!HttpUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.ccc_network_disconnect, Toast.LENGTH_LONG)
                    .show();
            return false;
        }
        // Cancels any request held in this field by removeFollowById or removeFollowWithType.
        if (loadFolloweesSubscription != null) {
            loadFolloweesSubscription.unsubscribe();
        }
        loadFolloweesSubscription = Observable.create(new OnSubscribe<ArrayList<FollowerInfo>>() {
            @Override
            public void call(Subscriber<? super ArrayList<FollowerInfo>> subscriber) {
                try {
                    // Differs from the follower loads only in list type 3; the page size is still
                    // 500.
                    ArrayList<FollowerInfo> users = service.getFollowers(
                            account.getUapSid(), 0, 500, 3, uid, account.getCurrentUid());
                    subscriber.onNext(users);
                } catch (NetworkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                } catch (DataException ex) {
                    ex.printStackTrace();
                    subscriber.onError(ex);
                } catch (ResponseException cex) {
                    cex.printStackTrace();
                    subscriber.onError(cex);
                }
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(TaskExecutor.background())
                .subscribe(new Action1<ArrayList<FollowerInfo>>() {
                    @Override
                    public void call(ArrayList<FollowerInfo> followerInfos) {
                        view.onFansLoaded(followerInfos);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable e) {
                        if (e instanceof ResponseException) {
                            account.switchAccount(context, new LoginCallback() {
                                @Override
                                public void onLoginResult(int code) {
                                    if (code == AccountManager.successCode) {
                                        removeFollowById(uid);
                                    } else {
                                        // After a failed login this error path uses
                                        // onFollowerError, while removeFollowWithType uses
                                        // onFansLoadFailed.
                                        view.onFollowerError(e);
                                    }
                                }
                            });
                        } else {
                            view.onFollowerError(e);
                        }
                    }
                });

        return true;
    }

    /**
     * Paged form of removeFollowById for list type 3; results go to onFansRefreshed and failures
     * to onFansLoadFailed.
     */
    @Override
    public boolean removeFollowWithType(final int pageIndex, final long uid) {

        // 未联网
        if (!HttpUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.ccc_network_disconnect, Toast.LENGTH_LONG)
                    .show();
            return false;
        }
        if (loadFolloweesSubscription != null) {
            loadFolloweesSubscription.unsubscribe();
        }
        loadFolloweesSubscription = Observable.create(new OnSubscribe<ArrayList<FollowerInfo>>() {
            @Override
            public void call(Subscriber<? super ArrayList<FollowerInfo>> subscriber) {
                try {
                    ArrayList<FollowerInfo> users = service.getFollowers(
                            account.getUapSid(), pageIndex, 500, 3, uid, account.getCurrentUid());
                    subscriber.onNext(users);
                } catch (NetworkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                } catch (DataException ex) {
                    ex.printStackTrace();
                    subscriber.onError(ex);
                } catch (ResponseException cex) {
                    cex.printStackTrace();
                    subscriber.onError(cex);
                }
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(TaskExecutor.background())
                .subscribe(new Action1<ArrayList<FollowerInfo>>() {
                    @Override
                    public void call(ArrayList<FollowerInfo> followerInfos) {
                        // Runs on the main thread with the page requested by pageIndex.
                        view.onFansRefreshed(followerInfos);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable e) {
                        if (e instanceof ResponseException) {
                            account.switchAccount(context, new LoginCallback() {
                                @Override
                                public void onLoginResult(int code) {
                                    if (code == AccountManager.successCode) {
                                        removeFollowWithType(pageIndex, uid);
                                    } else {
                                        view.onFansLoadFailed(e);
                                    }
                                }
                            });
                        } else {
                            view.onFansLoadFailed(e);
                        }
                    }
                });

        return true;
    }

    /**
     * Asks UserApi.followUser to make the current user follow info.uid; on success it notifies
     * LoginBridge and then the view, and failures go to onRemoveFailed.
     */
    @Override
    public boolean addFollower(final FollowerInfo info) {
        // 未联网
        if (!HttpUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.ccc_network_disconnect, Toast.LENGTH_LONG)
                    .show();
            return false;
        }
        // Only the previous follow request is cancelled; a running unfollow request keeps its own
        // field and is not touched.
        if (followSubscription != null) {
            followSubscription.unsubscribe();
        }
        // Emits a single null Void, so the success action carries no data and uses the captured
        // info.
        followSubscription = Observable.create(new OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                try {
                    boolean success = service.followUser(account.getUapSid(),
                            account.getCurrentUid(), info.uid);
                    // A false result from followUser has no exception of its own, so a plain
                    // Throwable with a localized message is created; it is not a
                    // ResponseException, so it never triggers an account switch.
                    if (success) {
                        subscriber.onNext((Void) null);
                    } else {
                        subscriber.onError(new Throwable(context.getString(R.string.failed_add_follower)));
                    }
                } catch (NetworkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                } catch (DataException ex) {
                    ex.printStackTrace();
                    subscriber.onError(ex);
                } catch (ResponseException cex) {
                    cex.printStackTrace();
                    subscriber.onError(cex);
                }
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(TaskExecutor.background())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Notifies LoginBridge before the view is updated.
                        LoginBridge.notifyFollowChanged();
                        view.onFollowerAdded(info);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable e) {
                        if (e instanceof ResponseException) {
                            account.switchAccount(context, new LoginCallback() {
                                @Override
                                public void onLoginResult(int code) {
                                    if (code == AccountManager.successCode) {
                                        // After a successful login the same info is sent again; a
                                        // second ResponseException would start another
                                        // switchAccount and retry.
                                        addFollower(info);
                                    } else {
                                        view.onRemoveFailed(e);
                                    }
                                }
                            });
                        } else {
                            view.onRemoveFailed(e);
                        }
                    }
                });
        return true;
    }

    /**
     * Mirror of addFollower that calls UserApi.deleteFollow for info.uid; success goes to
     * onFollowerRemoved and failures go to onFansError.
     */
    @Override
    public boolean removeFollower(final FollowerInfo info) {
        // 未联网
        if (!HttpUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.ccc_network_disconnect, Toast.LENGTH_LONG)
                    .show();
            return false;
        }
        // Cancels only an earlier unfollow request; follow and list requests keep running.
        if (unfollowSubscription != null) {
            unfollowSubscription.unsubscribe();
        }
        unfollowSubscription = Observable.create(new OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                try {
                    boolean success = service.deleteFollow(account.getUapSid(),
                            account.getCurrentUid(), info.uid);
                    if (success) {
                        subscriber.onNext((Void) null);
                    } else {
                        // As in addFollower, a false result becomes a plain Throwable with a
                        // localized message, so the view gets an error even when no exception was
                        // thrown.
                        subscriber.onError(new Throwable(context.getString(R.string.failed_remove_follower)));
                    }
                } catch (NetworkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                } catch (DataException ex) {
                    ex.printStackTrace();
                    subscriber.onError(ex);
                } catch (ResponseException cex) {
                    cex.printStackTrace();
                    subscriber.onError(cex);
                }
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(TaskExecutor.background())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // The same LoginBridge notification as a successful follow, sent before
                        // the view hears about the removal.
                        LoginBridge.notifyFollowChanged();
                        view.onFollowerRemoved(info);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable e) {
                        if (e instanceof ResponseException) {
                            account.switchAccount(context, new LoginCallback() {
                                @Override
                                public void onLoginResult(int code) {
                                    if (code == AccountManager.successCode) {
                                        removeFollower(info);
                                    } else {
                                        view.onFansError(e);
                                    }
                                }
                            });
                        } else {
                            view.onFansError(e);
                        }
                    }
                });
        return true;
    }

    /**
     * Unsubscribes every request that is still running, for example when the view goes away, so no
     * callback reaches it afterwards.
     */
    @Override
    public void cancelPendingRequests() {
        // The fields are not cleared, so a later call unsubscribes the same Subscription again,
        // which RxJava treats as doing nothing; null only means that kind of request was never
        // started.
        if (loadFollowersSubscription != null) {
            loadFollowersSubscription.unsubscribe();
        }
        if (loadFolloweesSubscription != null) {
            loadFolloweesSubscription.unsubscribe();
        }
        if (followSubscription != null) {
            followSubscription.unsubscribe();
        }
        if (unfollowSubscription != null) {
            unfollowSubscription.unsubscribe();
        }
    }
}
