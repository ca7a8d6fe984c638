/*
 * Presenter for one user's home screen. It loads the profile and the first page of posts, pages
 * further posts, and follows or unfollows the user. It also blacklists, unblocks, reports and
 * blocks the user, and asks for a name-match score. Except for checkFollowing and loadNameMatch,
 * each action first checks the network, then runs one blocking service call inside
 * Observable.create on TaskExecutor's scheduler and passes the outcome to the UserHomeView on the
 * Android main thread. A null or false answer becomes a Throwable with a localized message. For
 * most actions a ResponseException starts AccountManager.switchAccount, and a successful login
 * calls the same public method again with the same arguments.
 */
package com.nd.yuanweather.alarm.impl;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func2;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;


import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.NameMatchInfo;
import com.ralrazo.error.DataException;
import com.ralrazo.error.NetworkException;
import com.ralrazo.error.ResponseException;
import com.nd.calendar.util.HttpUtil;
import com.nd.yuanweather.CalendarApp;
import com.nd.yuanweather.R;
import com.nd.yuanweather.alarm.FriendPresenter;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.LoginBridge;
import com.nd.yuanweather.business.LoginCallback;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.UserApi;
import com.nd.yuanweather.business.model.HomeDataInfo;
import com.nd.yuanweather.business.model.UserDetailInfo;
import com.nd.yuanweather.business.model.UserReportsParam;
import com.nd.yuanweather.scenelib.activity.user.UserHomeView;
import com.nd.yuanweather.scenelib.state.SceneManager;
import com.nd.yuanweather.task.TaskExecutor;
import com.nd.yuanweather.util.TextHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance is bound to the single view given to the constructor, and every Rx callback in
 * this class reports to that view.
 */
public class UserPresenterImpl implements FriendPresenter {
    /**
     * Each field keeps the handle of the latest request of one kind. Most actions unsubscribe the
     * old handle before storing a new one, and cancelRequests() does this for all of them.
     */
    private Subscription blacklistSubscription;
    private Subscription unblockSubscription;
    private Subscription detailSubscription;
    private Subscription removeFriendSubscription;
    private Subscription homeListSubscription;
    private Subscription nameMatchSubscription;
    private Subscription followSubscription;
    private Subscription blockSubscription;
    private Subscription reportSubscription;
    /**
     * Application context from CalendarApp. It is used for the network check, toasts, string
     * lookups and switchAccount, so none of those calls depend on a screen's lifetime.
     */
    final Context context = CalendarApp.appContext;
    /**
     * Looked up once when the presenter is built, and every UserApi request below goes through
     * this instance. The field is not final, so it can be replaced after construction.
     */
    UserApi userRepository = WeatherBackgroundManager.getInstance(context).getUserApi();
    /**
     * Supplies the account data each request needs: getUapSid(), getCurrentUid(), sex, name and
     * birth date. It also runs the login flow used for retries.
     */
    final AccountManager userInfoManager = AccountManager.getInstance(context);
    /**
     * Target of every result and failure. The Rx chains deliver to it through
     * observeOn(mainThread), while checkFollowing calls it on whatever thread calls that method.
     */
    final UserHomeView view;

    /**
     * Stores the view; no request starts until one of the public methods is called.
     */
    public UserPresenterImpl(UserHomeView view) {
        this.view = view;
    }

    /**
     * Loads the profile and the first page of home data in parallel and delivers both in one step.
     * It returns false after a long toast when there is no network, and in that case no request is
     * made. A true result only means the request was started, not that it succeeded.
     */
    @Override
    public boolean loadUserHome(final long userId) {
        if (!HttpUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.network_error, Toast.LENGTH_LONG).show();
            return false;
        }
        // A second call replaces the pending one, so only the most recent load can reach the view.
        if (null != this.detailSubscription) {
            this.detailSubscription.unsubscribe();
        }
        // zip pairs the single item from each request into a UserHomeData, so the view hears
        // nothing until both have answered. An error from either request goes to the error handler
        // instead. Neither source calls onCompleted, so only onNext or onError reach the
        // subscriber. subscribeOn runs both blocking calls on TaskExecutor's scheduler wherever it
        // sits in the chain, and observeOn moves the callbacks to the main thread.
        this.detailSubscription = Observable.zip(loadUserDetailRequest(userId), loadHomeDataRequest(userId), new Func2<UserDetailInfo, List<HomeDataInfo>, UserHomeData>() {
            @Override
            public UserHomeData call(UserDetailInfo userDetailInfo, List<HomeDataInfo> list) {
                return new UserHomeData(userDetailInfo, list);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(TaskExecutor.getScheduler()).subscribe(new Action1<UserHomeData>() {
            @Override
            public void call(UserHomeData userHomeData) {
                // The profile is delivered before the list within the same main-thread callback.
                UserPresenterImpl.this.view.onHomeUserLoaded(userHomeData.userDetail);
                // The flag is true when the list is null or holds fewer than 5 rows. A first page
                // of 3 rows gives true, and a full page of 10 gives false. loadMoreHomeData uses a
                // different rule (exactly 10 rows).
                UserPresenterImpl.this.view.onHomeDataLoaded(userHomeData.homeDataList, userHomeData.homeDataList == null || userHomeData.homeDataList.size() < 5);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(final Throwable th) {
                // Session rejected by the server: log in again and retry on success
                if (th instanceof ResponseException) {
                    // switchAccount answers asynchronously through LoginCallback. On successCode
                    // the whole method runs again, which repeats the network check and replaces
                    // detailSubscription. That retry's return value is ignored, so a lost network
                    // then only shows the toast. The callback is not tied to any stored handle, so
                    // cancelRequests cannot stop a login already started here.
                    UserPresenterImpl.this.userInfoManager.switchAccount(UserPresenterImpl.this.context, new LoginCallback() {
                        @Override
                        public void onLoginResult(int i) {
                            if (i == AccountManager.successCode) {
                                UserPresenterImpl.this.loadUserHome(userId);
                            } else {
                                // th is the original ResponseException rather than the login code,
                                // so the view sees why the load first failed.
                                UserPresenterImpl.this.view.onHomeLoadFailed(th);
                            }
                        }
                    });
                } else {
                    UserPresenterImpl.this.view.onHomeLoadFailed(th);
                }
            }
        });
        return true;
    }

    /**
     * Loads one user's detail with the scene token. A null answer is turned into an error
     * instead of being emitted.
     */
    private Observable<UserDetailInfo> loadUserDetailRequest(final long userId) {
        // The body runs once per subscription. Under loadUserHome's subscribeOn it runs on
        // TaskExecutor's scheduler, not on the caller's thread.
        return Observable.create(new Observable.OnSubscribe<UserDetailInfo>() {
            @Override
            public void call(Subscriber<? super UserDetailInfo> subscriber) {
                try {
                    // The session here is SceneManager's scene token, while follow, unfollow and
                    // the blacklist calls use getUapSid().
                    UserDetailInfo userDetail = UserPresenterImpl.this.userRepository.getUserDetail(SceneManager.getInstance().getSceneToken(), userId);
                    if (null != userDetail) {
                        subscriber.onNext(userDetail);
                    } else {
                        // This is a plain Throwable, not a ResponseException, so a missing profile
                        // never triggers the login retry.
                        subscriber.onError(new Throwable(UserPresenterImpl.this.context.getString(R.string.no_user_detail)));
                    }
                } catch (NetworkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                } catch (DataException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                } catch (ResponseException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Fetches the first page of userId's home data with cursor 0 and page size 10. A null list
     * becomes an error, and an empty non-null list is emitted as a normal result.
     */
    private Observable<List<HomeDataInfo>> loadHomeDataRequest(final long userId) {
        return Observable.create(new Observable.OnSubscribe<List<HomeDataInfo>>() {
            @Override
            public void call(Subscriber<? super List<HomeDataInfo>> subscriber) {
                try {
                    ArrayList<HomeDataInfo> homeData = UserPresenterImpl.this.userRepository.getHomeData(SceneManager.getInstance().getSceneToken(), userId, 0L, 10);
                    if (null != homeData) {
                        subscriber.onNext(homeData);
                    } else {
                        subscriber.onError(new Throwable(UserPresenterImpl.this.context.getString(R.string.no_user_home_data)));
                    }
                } catch (NetworkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                } catch (DataException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                } catch (ResponseException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Loads userId's home data after the row created at lastTime, passing lastTime as the third
     * argument to getHomeData where loadUserHome passes 0.
     */
    @Override
    public boolean loadMoreHomeData(final long lastTime, final long userId) {
        if (!HttpUtil.isNetworkAvailable(this.context)) {
            Toast.makeText(this.context, R.string.network_error, Toast.LENGTH_LONG).show();
            return false;
        }
        // Only the latest paging request is kept. An earlier one still pending is unsubscribed, so
        // its page is dropped instead of reaching onHomeDataRefreshed.
        if (null != this.homeListSubscription) {
            this.homeListSubscription.unsubscribe();
        }
        this.homeListSubscription = Observable.create(new Observable.OnSubscribe<List<HomeDataInfo>>() {
            @Override
            public void call(Subscriber<? super List<HomeDataInfo>> subscriber) {
                try {
                    // Same page size of 10 as the first load, so a full page has exactly 10 rows.
                    // The cursor is the caller's lastTime instead of 0.
                    ArrayList<HomeDataInfo> homeData = UserPresenterImpl.this.userRepository.getHomeData(SceneManager.getInstance().getSceneToken(), userId, lastTime, 10);
                    if (null != homeData) {
                        subscriber.onNext(homeData);
                    } else {
                        subscriber.onError(new Throwable(UserPresenterImpl.this.context.getString(R.string.no_user_home_data)));
                    }
                } catch (NetworkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                } catch (DataException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                } catch (ResponseException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(TaskExecutor.getScheduler()).subscribe(new Action1<List<HomeDataInfo>>() {
            @Override
            public void call(List<HomeDataInfo> list) {
                // A page of exactly 10 rows passes false, and anything else passes true: 7 rows
                // gives true, and 0 rows gives true. A null list never gets here because null has
                // already become an error above.
                UserPresenterImpl.this.view.onHomeDataRefreshed(list, list.size() == 10 ? false : true);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(final Throwable th) {
                // Same session retry as in loadUserHome; the retry calls loadMoreHomeData with the
                // original lastTime and userId.
                if (th instanceof ResponseException) {
                    UserPresenterImpl.this.userInfoManager.switchAccount(UserPresenterImpl.this.context, new LoginCallback() {
                        @Override
                        public void onLoginResult(int i) {
                            if (i == AccountManager.successCode) {
                                UserPresenterImpl.this.loadMoreHomeData(lastTime, userId);
                            } else {
                                // Paging failures reuse onHomeLoadFailed, the same callback as the
                                // first load, so the view cannot tell the two apart by callback.
                                UserPresenterImpl.this.view.onHomeLoadFailed(th);
                            }
                        }
                    });
                } else {
                    UserPresenterImpl.this.view.onHomeLoadFailed(th);
                }
            }
        });
        return true;
    }

    /**
     * Calls followUser with the account's getUapSid() and both ids. On success,
     * LoginBridge.startPush() runs before the view is told through onFollowed().
     */
    @Override
    public boolean follow(final long userId, final long targetId) {
        if (!HttpUtil.isNetworkAvailable(this.context)) {
            Toast.makeText(this.context, R.string.network_error, Toast.LENGTH_LONG).show();
            return false;
        }
        // followSubscription is shared with unfollow, so starting either action unsubscribes the
        // other's pending handle as well.
        if (null != this.followSubscription) {
            // Unsubscribing here also drops the result of an unfollow still in flight, so at most
            // one of the two reaches the view.
            this.followSubscription.unsubscribe();
        }
        this.followSubscription = Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                try {
                    // The ids are passed as userId then targetId, the same order deleteFollow gets
                    // in unfollow. Only a true answer counts as success.
                    if (UserPresenterImpl.this.userRepository.followUser(UserPresenterImpl.this.userInfoManager.getUapSid(), userId, targetId)) {
                        // Void carries no data; onNext(null) only tells the success Action1 to
                        // run.
                        subscriber.onNext((Void) null);
                    } else {
                        subscriber.onError(new Throwable(UserPresenterImpl.this.context.getString(R.string.follow_failed)));
                    }
                } catch (NetworkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                } catch (DataException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                } catch (ResponseException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(TaskExecutor.getScheduler()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void unused) {
                LoginBridge.startPush();
                UserPresenterImpl.this.view.onFollowed();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(final Throwable th) {
                if (th instanceof ResponseException) {
                    UserPresenterImpl.this.userInfoManager.switchAccount(UserPresenterImpl.this.context, new LoginCallback() {
                        @Override
                        public void onLoginResult(int i) {
                            if (i == AccountManager.successCode) {
                                // The retry reuses both ids and replaces followSubscription again,
                                // which also drops any unfollow started while the login was open.
                                UserPresenterImpl.this.follow(userId, targetId);
                            } else {
                                // When login fails, the view gets the first ResponseException, not
                                // the login code.
                                UserPresenterImpl.this.view.onFollowFailed(th);
                            }
                        }
                    });
                } else {
                    UserPresenterImpl.this.view.onFollowFailed(th);
                }
            }
        });
        return true;
    }

    /**
     * Calls removeFromBlacklist for userId and, on success, reports the same id through
     * onHomeDataRemoved. Failures of any type go straight to onRemoveFriendFailed; there is no login retry
     * here.
     */
    @Override
    public boolean removeFriend(final long userId) {
        if (!HttpUtil.isNetworkAvailable(this.context)) {
            Toast.makeText(this.context, R.string.network_error, Toast.LENGTH_LONG).show();
            return false;
        }
        // Makes the same removeFromBlacklist call with the same arguments (scene token,
        // getCurrentUid(), userId) as unblockUser. Only the error text and the view callbacks
        // differ.
        this.removeFriendSubscription = Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                try {
                    if (UserPresenterImpl.this.userRepository.removeFromBlacklist(SceneManager.getInstance().getSceneToken(), UserPresenterImpl.this.userInfoManager.getCurrentUid(), userId)) {
                        // On success the removed id goes to onHomeDataRemoved, which lets the view
                        // drop that entry without reloading.
                        subscriber.onNext((Void) null);
                    } else {
                        subscriber.onError(new Throwable(UserPresenterImpl.this.context.getString(R.string.remove_frienbd_failed)));
                    }
                } catch (NetworkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                } catch (DataException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                } catch (ResponseException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(TaskExecutor.getScheduler()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void unused) {
                UserPresenterImpl.this.view.onHomeDataRemoved(userId);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable th) {
                UserPresenterImpl.this.view.onRemoveFriendFailed(th);
            }
        });
        return true;
    }

    /**
     * Calls addToBlacklist for the current account and userId; the view gets onBlacklisted on
     * success.
     */
    @Override
    public boolean addToBlacklist(final long userId) {
        if (!HttpUtil.isNetworkAvailable(this.context)) {
            Toast.makeText(this.context, R.string.network_error, Toast.LENGTH_LONG).show();
            return false;
        }
        // Only the newest blacklist request can reach onBlacklisted or onBlacklistFailed; an older
        // one is unsubscribed first.
        if (null != this.blacklistSubscription) {
            this.blacklistSubscription.unsubscribe();
        }
        this.blacklistSubscription = Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                try {
                    // Authenticates with getUapSid(), while the removal calls use the scene token.
                    // The account's own id comes from getCurrentUid() and the target is userId.
                    if (UserPresenterImpl.this.userRepository.addToBlacklist(UserPresenterImpl.this.userInfoManager.getUapSid(), UserPresenterImpl.this.userInfoManager.getCurrentUid(), userId)) {
                        subscriber.onNext((Void) null);
                    } else {
                        // report uses the same failure string when its own addToBlacklist step
                        // returns false.
                        subscriber.onError(new Throwable(UserPresenterImpl.this.context.getString(R.string.remove_bind_failed)));
                    }
                } catch (NetworkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                } catch (DataException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                } catch (ResponseException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(TaskExecutor.getScheduler()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void unused) {
                UserPresenterImpl.this.view.onBlacklisted();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(final Throwable th) {
                if (th instanceof ResponseException) {
                    UserPresenterImpl.this.userInfoManager.switchAccount(UserPresenterImpl.this.context, new LoginCallback() {
                        @Override
                        public void onLoginResult(int i) {
                            if (i == AccountManager.successCode) {
                                // The retry goes through the full method again, so the network
                                // check and the handle replacement both repeat.
                                UserPresenterImpl.this.addToBlacklist(userId);
                            } else {
                                UserPresenterImpl.this.view.onBlacklistFailed(th);
                            }
                        }
                    });
                } else {
                    UserPresenterImpl.this.view.onBlacklistFailed(th);
                }
            }
        });
        return true;
    }

    /**
     * Calls removeFromBlacklist for userId and, on success, reports the same id through onHomeDataMovedToTop.
     * Failures go straight to onUnblockFailed with no login retry.
     */
    @Override
    public boolean unblockUser(final long userId) {
        if (!HttpUtil.isNetworkAvailable(this.context)) {
            Toast.makeText(this.context, R.string.network_error, Toast.LENGTH_LONG).show();
            return false;
        }
        // Only the latest unblock can reach the view; an earlier pending one is unsubscribed.
        if (null != this.unblockSubscription) {
            this.unblockSubscription.unsubscribe();
        }
        this.unblockSubscription = Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                try {
                    if (UserPresenterImpl.this.userRepository.removeFromBlacklist(SceneManager.getInstance().getSceneToken(), UserPresenterImpl.this.userInfoManager.getCurrentUid(), userId)) {
                        subscriber.onNext((Void) null);
                    } else {
                        // False from the API becomes an error with the clear_notice_failed string,
                        // and onUnblockFailed receives it below.
                        subscriber.onError(new Throwable(UserPresenterImpl.this.context.getString(R.string.clear_notice_failed)));
                    }
                } catch (NetworkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                } catch (DataException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                } catch (ResponseException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(TaskExecutor.getScheduler()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void unused) {
                UserPresenterImpl.this.view.onHomeDataMovedToTop(userId);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable th) {
                UserPresenterImpl.this.view.onUnblockFailed(th);
            }
        });
        return true;
    }

    /**
     * Sends a report of reportType about userId. When checkRelation is set, the request first
     * calls addToBlacklist for the current account and userId.
     */
    @Override
    public boolean report(final long userId, final String reportType, final boolean checkRelation) {
        if (!HttpUtil.isNetworkAvailable(this.context)) {
            Toast.makeText(this.context, R.string.network_error, Toast.LENGTH_LONG).show();
            return false;
        }
        // A new report drops the result of one still pending. A blacklist step that the older
        // request already finished on the server stays done.
        if (null != this.reportSubscription) {
            this.reportSubscription.unsubscribe();
        }
        this.reportSubscription = Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                try {
                    // With checkRelation set, addToBlacklist is tried before the report is built.
                    if (checkRelation && !UserPresenterImpl.this.userRepository.addToBlacklist(UserPresenterImpl.this.userInfoManager.getUapSid(), UserPresenterImpl.this.userInfoManager.getCurrentUid(), userId)) {
                        subscriber.onError(new Throwable(UserPresenterImpl.this.context.getString(R.string.remove_bind_failed)));
                        // The return stops the report from being built and sent after onError,
                        // because the Subscriber must see no further events.
                        return;
                    }
                    // The report always carries an empty desc; only uid and type come from the
                    // caller.
                    UserReportsParam userReportsParam = new UserReportsParam();
                    userReportsParam.uid = userId;
                    userReportsParam.type = reportType;
                    userReportsParam.desc = "";
                    // The report uses the scene token, while the blacklist step above uses
                    // getUapSid().
                    if (UserPresenterImpl.this.userRepository.reportUser(SceneManager.getInstance().getSceneToken(), userReportsParam)) {
                        subscriber.onNext((Void) null);
                    } else {
                        // If the blacklist step already succeeded, it is not undone when this
                        // report returns false. The view then only gets onReportFailed, not
                        // onBlacklisted.
                        subscriber.onError(new Throwable(UserPresenterImpl.this.context.getString(R.string.report_func_clos)));
                    }
                } catch (NetworkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                } catch (DataException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                } catch (ResponseException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(TaskExecutor.getScheduler()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void unused) {
                UserPresenterImpl.this.view.onReported();
                // onBlacklisted follows onReported only when addToBlacklist was part of this
                // request.
                if (checkRelation) {
                    UserPresenterImpl.this.view.onBlacklisted();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(final Throwable th) {
                if (th instanceof ResponseException) {
                    UserPresenterImpl.this.userInfoManager.switchAccount(UserPresenterImpl.this.context, new LoginCallback() {
                        @Override
                        public void onLoginResult(int i) {
                            if (i == AccountManager.successCode) {
                                // The retry passes checkRelation again, so addToBlacklist is
                                // repeated along with the report.
                                UserPresenterImpl.this.report(userId, reportType, checkRelation);
                            } else {
                                // Login failure reports the original exception, the same as the
                                // non-login branch below.
                                UserPresenterImpl.this.view.onReportFailed(th);
                            }
                        }
                    });
                } else {
                    UserPresenterImpl.this.view.onReportFailed(th);
                }
            }
        });
        return true;
    }

    /**
     * Calls deleteFollow with getUapSid() and both ids. On success, onUnfollowed() is called before
     * LoginBridge.startPush(), the reverse of the order in follow.
     */
    @Override
    public boolean unfollow(final long userId, final long targetId) {
        if (!HttpUtil.isNetworkAvailable(this.context)) {
            Toast.makeText(this.context, R.string.network_error, Toast.LENGTH_LONG).show();
            return false;
        }
        // Shares followSubscription with follow, so starting an unfollow drops a pending follow's
        // result.
        if (null != this.followSubscription) {
            this.followSubscription.unsubscribe();
        }
        this.followSubscription = Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                try {
                    // deleteFollow takes the same getUapSid(), userId, targetId arguments that
                    // followUser gets in follow.
                    if (UserPresenterImpl.this.userRepository.deleteFollow(UserPresenterImpl.this.userInfoManager.getUapSid(), userId, targetId)) {
                        subscriber.onNext((Void) null);
                    } else {
                        subscriber.onError(new Throwable(UserPresenterImpl.this.context.getString(R.string.unfollow_failed)));
                    }
                } catch (NetworkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                } catch (DataException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                } catch (ResponseException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(TaskExecutor.getScheduler()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void unused) {
                UserPresenterImpl.this.view.onUnfollowed();
                LoginBridge.startPush();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(final Throwable th) {
                if (th instanceof ResponseException) {
                    UserPresenterImpl.this.userInfoManager.switchAccount(UserPresenterImpl.this.context, new LoginCallback() {
                        @Override
                        public void onLoginResult(int i) {
                            if (i == AccountManager.successCode) {
                                // The retry repeats the network check and replaces
                                // followSubscription, cancelling any follow started during the
                                // login.
                                UserPresenterImpl.this.unfollow(userId, targetId);
                            } else {
                                UserPresenterImpl.this.view.onUnfollowFailed(th);
                            }
                        }
                    });
                } else {
                    UserPresenterImpl.this.view.onUnfollowFailed(th);
                }
            }
        });
        return true;
    }

    /**
     * Runs hasRelation directly on the calling thread, with no network check and no stored handle.
     * The view gets showBlockAction when it returns true and showMessageAction otherwise.
     */
    @Override
    public void checkFollowing(long userId) {
        // The call made is isFollowing, with the current account id first and userId second. Its
        // boolean alone decides which single view method runs; nothing else is stored.
        boolean related = this.userRepository.isFollowing(this.userInfoManager.getCurrentUid(), userId);
        if (related) {
            this.view.showBlockAction();
        } else {
            this.view.showMessageAction();
        }
    }

    /**
     * Calls addToBlacklist for the current account and userId. A ResponseException triggers a
     * login and a retry; any other failure goes to onUserBlockFailed.
     */
    @Override
    public boolean blockUser(final long userId) {
        if (!HttpUtil.isNetworkAvailable(this.context)) {
            Toast.makeText(this.context, R.string.network_error, Toast.LENGTH_LONG).show();
            return false;
        }
        // Unlike addToBlacklist, this method does not unsubscribe an earlier handle before storing
        // the new one.
        this.blockSubscription = Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                try {
                    // Same API call and arguments as addToBlacklist. On success the view gets
                    // onUserBlocked instead of onBlacklisted.
                    if (UserPresenterImpl.this.userRepository.addToBlacklist(UserPresenterImpl.this.userInfoManager.getUapSid(), UserPresenterImpl.this.userInfoManager.getCurrentUid(), userId)) {
                        subscriber.onNext((Void) null);
                    } else {
                        // The failure text is the remove_science_failed string, not the
                        // remove_bind_failed string used by addToBlacklist for the same call.
                        subscriber.onError(new Throwable(UserPresenterImpl.this.context.getString(R.string.remove_science_failed)));
                    }
                } catch (NetworkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                } catch (DataException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                } catch (ResponseException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(TaskExecutor.getScheduler()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void unused) {
                UserPresenterImpl.this.view.onUserBlocked();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(final Throwable th) {
                if (th instanceof ResponseException) {
                    UserPresenterImpl.this.userInfoManager.switchAccount(UserPresenterImpl.this.context, new LoginCallback() {
                        @Override
                        public void onLoginResult(int i) {
                            if (i == AccountManager.successCode) {
                                // A successful login reruns blockUser with the same id, which
                                // repeats the network check.
                                UserPresenterImpl.this.blockUser(userId);
                            } else {
                                UserPresenterImpl.this.view.onUserBlockFailed(th);
                            }
                        }
                    });
                } else {
                    UserPresenterImpl.this.view.onUserBlockFailed(th);
                }
            }
        });
        return true;
    }

    /**
     * Requests a name-match score between the current account and the shown user. It returns false
     * without any request when either sex value is 0, the two sex values are equal, namematch is
     * not 1, the shown realname is empty, or either name cannot be split. A true result only means
     * a request was started, and unlike the other actions there is no network check first.
     */
    @Override
    public boolean loadNameMatch(UserDetailInfo userDetailInfo) {
        // Example: shown sex 2 and own sex 1 continue; shown 2 and own 2 return false; own sex 0
        // returns false whatever the shown value.
        if (userDetailInfo.sex == 0 || userInfoManager.getSex() == 0 || userInfoManager.getSex() == userDetailInfo.sex) {
            return false;
        }
        // Only the shown user's realname is checked for emptiness here. The account's
        // getRealName() reaches splitName unchecked, and only a null result from splitName stops
        // the match.
        if (userDetailInfo.namematch != 1 || TextUtils.isEmpty(userDetailInfo.realname)) {
            return false;
        }
        // Each person's compsurname flag, when equal to 1, is passed as the second argument.
        // Elements 0 and 1 of each result are the two name parts used below.
        final String[] otherName = TextHelper.splitName(context, userDetailInfo.compsurname == 1, userDetailInfo.realname, false);
        String[] ownName = TextHelper.splitName(context, userInfoManager.getCompSurname() == 1, userInfoManager.getRealName(), false);
        if (otherName == null || ownName == null) {
            return false;
        }
        final String firstPart1;
        final String firstPart2;
        final DateInfo firstDate;
        final String secondPart1;
        final String secondPart2;
        final DateInfo secondDate;
        // The matcher takes the two people in an order fixed by the other user's sex
        if (userDetailInfo.sex == 2) {
            secondPart1 = otherName[0];
            secondPart2 = otherName[1];
            // A date is built only when day, month and year are all non-zero: year 1990, month 0,
            // day 5 yields null. The account's getBirthDate() is passed without this check.
            secondDate = userDetailInfo.birthday != 0 && userDetailInfo.birthmonth != 0 && userDetailInfo.birthyear != 0
                    ? new DateInfo(userDetailInfo.birthyear, userDetailInfo.birthmonth, userDetailInfo.birthday) : null;
            firstPart1 = ownName[0];
            firstPart2 = ownName[1];
            firstDate = userInfoManager.getBirthDate();
        } else {
            firstPart1 = otherName[0];
            firstPart2 = otherName[1];
            firstDate = userDetailInfo.birthday != 0 && userDetailInfo.birthmonth != 0 && userDetailInfo.birthyear != 0
                    ? new DateInfo(userDetailInfo.birthyear, userDetailInfo.birthmonth, userDetailInfo.birthday) : null;
            secondPart1 = ownName[0];
            secondPart2 = ownName[1];
            secondDate = userInfoManager.getBirthDate();
        }
        // Only the newest match request can reach the view; an older pending one is unsubscribed.
        if (nameMatchSubscription != null) {
            nameMatchSubscription.unsubscribe();
        }
        // The match runs through getDivineService().requestNameMatch, which fills nameMatchInfo in place. A
        // false result becomes a localized error, and there is no login retry here.
        nameMatchSubscription = Observable.create(new Observable.OnSubscribe<NameMatchInfo>() {
                @Override
                public void call(Subscriber<? super NameMatchInfo> subscriber) {
                    // A fresh NameMatchInfo is made for each subscription, so results from an
                    // older request never share an object with a newer one.
                    NameMatchInfo nameMatchInfo = new NameMatchInfo();
                    // The current uid comes first, then the first person's two name parts and
                    // date, then the second person's. No checked exceptions are caught here,
                    // unlike the UserApi calls.
                    if (WeatherBackgroundManager.getInstance(context).getDivineService().requestNameMatch(userInfoManager.getCurrentUid(), firstPart1, firstPart2, firstDate, secondPart1, secondPart2, secondDate, nameMatchInfo)) {
                        subscriber.onNext(nameMatchInfo);
                    } else {
                        subscriber.onError(new Throwable(context.getString(R.string.get_namematch_failed)));
                    }
                }
            }
        ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(TaskExecutor.getScheduler()).subscribe(new Action1<NameMatchInfo>() {
            @Override
            public void call(NameMatchInfo namematchinfo) {
                // matchIndex is cast to int before the view receives it.
                view.onNameMatchLoaded((int) namematchinfo.matchIndex);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable th) {
                // Every failure, including a false result from requestNameMatch, goes straight to
                // onNameMatchFailed, with no login attempt.
                view.onNameMatchFailed(th);
            }
        });
        return true;
    }

    /**
     * Unsubscribes every stored handle; any handle that was never set is still null and is
     * skipped. The fields keep their old values afterwards.
     */
    @Override
    public void cancelRequests() {
        // Unsubscribing detaches the Action1 handlers, so the view is not called back for these
        // requests afterwards. A login that an error handler started earlier still runs its
        // LoginCallback and may start a new request.
        if (null != this.detailSubscription) {
            this.detailSubscription.unsubscribe();
        }
        // followSubscription holds whichever of follow or unfollow ran last, so this single check
        // covers both.
        if (null != this.followSubscription) {
            this.followSubscription.unsubscribe();
        }
        if (null != this.reportSubscription) {
            this.reportSubscription.unsubscribe();
        }
        if (null != this.blockSubscription) {
            this.blockSubscription.unsubscribe();
        }
        if (null != this.removeFriendSubscription) {
            this.removeFriendSubscription.unsubscribe();
        }
        if (null != this.blacklistSubscription) {
            this.blacklistSubscription.unsubscribe();
        }
        if (null != this.homeListSubscription) {
            this.homeListSubscription.unsubscribe();
        }
        if (null != this.unblockSubscription) {
            this.unblockSubscription.unsubscribe();
        }
        // Name-match requests are cancelled with the others even though they use the divine
        // service rather than UserApi.
        if (null != this.nameMatchSubscription) {
            this.nameMatchSubscription.unsubscribe();
        }
    }
}
