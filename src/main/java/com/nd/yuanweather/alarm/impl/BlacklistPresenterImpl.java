/*
 * Runs blacklist requests through UserApi on TaskExecutor's scheduler and reports the results to a
 * BlackListCallback on the main thread. Each of the four request methods first checks the network
 * and returns false without starting anything if it is down. Otherwise it returns true once its
 * request is subscribed. Each request kind keeps its own Subscription, which is unsubscribed
 * before a new one of that kind starts, so only the latest request of each kind delivers. On a
 * ResponseException the presenter switches account and, on a success code, reruns the same request
 * with the same arguments; other errors go straight to the view.
 */
package com.nd.yuanweather.alarm.impl;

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
import com.nd.yuanweather.activity.UpdateHelper;
import com.nd.yuanweather.alarm.BlacklistPresenter;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.LoginCallback;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.UserApi;
import com.nd.yuanweather.business.model.BlackInfo;
import com.nd.yuanweather.scenelib.activity.user.BlackListCallback;
import com.nd.yuanweather.task.TaskExecutor;

import java.util.ArrayList;

public class BlacklistPresenterImpl implements BlacklistPresenter {
	
	/**
	 * Application context, used for network checks, toasts, string lookups and account switching.
	 */
	final Context context = CalendarApp.appContext;
	/**
	 * Receives every success and failure callback, always on the main thread because of observeOn.
	 */
	final BlackListCallback view;

	final AccountManager userManager;
	final UserApi blacklistManager;

	/**
	 * One subscription per request kind; each stays null until that kind first starts, hence the
	 * null checks before unsubscribing.
	 */
	private Subscription removeSubscription;
	private Subscription loadSubscription;
	private Subscription addSubscription;
	private Subscription pageSubscription;
	
	public BlacklistPresenterImpl( final BlackListCallback view) {
		super();
		this.view = view;
		blacklistManager = WeatherBackgroundManager.getInstance(context).getUserApi();
		userManager = AccountManager.getInstance(context);
	}

	/**
	 * Fetches up to 500 entries from startId and passes them to onBlackListReloaded; failures go
	 * to onLoadMoreFailed.
	 */
	@Override
	public boolean loadBlacklistPage(final int startId) {
		// With no network, a long toast is shown and false returned, leaving any running page
		// request untouched.
		if (!HttpUtil.isNetworkAvailable(context)) {
			Toast.makeText(context, R.string.alarm_operation_network_missing, Toast.LENGTH_LONG).show();
			return false;
		}
		// Cancels the previous page request so its result cannot arrive after, or instead of, this
		// one.
		if (null != pageSubscription) {
			pageSubscription.unsubscribe();
		}
		pageSubscription = Observable.create(
				new Observable.OnSubscribe<ArrayList<BlackInfo>>() {

					@Override
					public void call(Subscriber<? super ArrayList<BlackInfo>> subscriber) {
						try {
							// The session id and uid are read when the worker runs, so a retry
							// after switchAccount uses the new login.
							ArrayList<BlackInfo> blackInfos = blacklistManager.getBlacklist(userManager.getUapSid(),
									userManager.getCurrentUid(), startId, 500);
							subscriber.onNext(blackInfos);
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
				}).observeOn(AndroidSchedulers.mainThread()).subscribeOn(TaskExecutor.scheduler())
				.subscribe(new Action1<ArrayList<BlackInfo>>() {
					@Override
					public void call(ArrayList<BlackInfo> blackInfos) {
						view.onBlackListReloaded(blackInfos);
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(final Throwable error) {
						// log in again, then retry on success
						if (error instanceof ResponseException) {
							// The retry calls this method again, which rechecks the network and
							// replaces pageSubscription; every further ResponseException starts
							// another account switch.
							userManager.switchAccount(context, new LoginCallback() {
								@Override
								public void onLoginResult(int responseCode) {
									// Any code other than successCode reports the original request
									// error, not a login error.
									if (responseCode == AccountManager.successCode) {
										loadBlacklistPage(startId);
									}
									else
										view.onLoadMoreFailed(error);
								}
							});
						}
						else {
							view.onLoadMoreFailed(error);
						}
					}
				});
		return true;
	}

	/**
	 * Same flow as loadBlacklistPage, but always from index 0, reporting to onBlackListLoaded or
	 * onLoadFailed.
	 */
	@Override
	public boolean loadBlacklist() {
		// Uses UpdateHelper.checkNetwork instead of the HttpUtil check and toast used by the other
		// three request methods.
		if (!UpdateHelper.checkNetwork(context)) {
			return false;
		}
		if (null != loadSubscription) {
			loadSubscription.unsubscribe();
		}
		loadSubscription = Observable.create(
				new Observable.OnSubscribe<ArrayList<BlackInfo>>() {
					@Override
					public void call(Subscriber<? super ArrayList<BlackInfo>> subscriber) {
						try {
							// Start index 0 with page size 500, so one call returns at most the
							// first 500 entries.
							ArrayList<BlackInfo> blackInfos = blacklistManager.getBlacklist(userManager.getUapSid(),
									userManager.getCurrentUid(), 0, 500);
							subscriber.onNext(blackInfos);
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
		}).observeOn(AndroidSchedulers.mainThread()).subscribeOn(TaskExecutor.scheduler())
			.subscribe(new Action1<ArrayList<BlackInfo>>() {
				@Override
				public void call(ArrayList<BlackInfo> blackInfos) {
					view.onBlackListLoaded(blackInfos);
				}
			}, new Action1<Throwable>() {
				@Override
				public void call(final Throwable error) {
					// log in again, then retry on success
					if (error instanceof ResponseException) {
						userManager.switchAccount(context, new LoginCallback() {
							@Override
							public void onLoginResult(int responseCode) {
								if (responseCode == AccountManager.successCode) {
									// Reruns the full load; loadSubscription is replaced by the
									// new request.
									loadBlacklist();
								}
								else
									view.onLoadFailed(error);
							}});						
					}
					else {
						view.onLoadFailed(error);
					}
				}
			});
		return true;
	}

	/**
	 * Removes uid from the current user's blacklist; on success the view gets only
	 * onBlackListRefreshed, with no data, so it must reload or update its own list.
	 */
	@Override
	public boolean removeFromBlacklist(final long uid) {
		if (!HttpUtil.isNetworkAvailable(context)) {
			Toast.makeText(context, R.string.alarm_operation_network_missing, Toast.LENGTH_LONG).show();
			return false;
		}
		if (null != removeSubscription) {
			removeSubscription.unsubscribe();
		}
		removeSubscription = Observable.create(new Observable.OnSubscribe<Void>() {
					@Override
					public void call(Subscriber<? super Void> subscriber) {
						try {
							// A false API result becomes a plain Throwable carrying
							// server_unknow_error, which is not a ResponseException and so never
							// takes the re-login path.
							if (blacklistManager.removeFromBlacklist(userManager.getUapSid(),
									userManager.getCurrentUid(), uid)) {
								// The stream type is Void, so null is the only value and serves as
								// the success signal.
								subscriber.onNext((Void) null);
							}
							else {
								subscriber.onError(new Throwable(context.getString(R.string.server_unknow_error)));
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
		}).observeOn(AndroidSchedulers.mainThread()).subscribeOn(TaskExecutor.scheduler())
			.subscribe(new Action1<Void>() {
				@Override
				public void call(Void voidValue) {
					view.onBlackListRefreshed();
				}
			}, new Action1<Throwable>() {
				@Override
				public void call(final Throwable error) {
					// log in again, then retry on success
					if (error instanceof ResponseException) {
						userManager.switchAccount(context, new LoginCallback() {
							@Override
							public void onLoginResult(int responseCode) {
								if (responseCode == AccountManager.successCode) {
									removeFromBlacklist(uid);
								}
								else
									view.onRemoveFailed(error);
							}
						});
					}
					else {
						view.onRemoveFailed(error);
					}
				}
			});	
		return true;
	}
	
	/**
	 * Adds uid to the current user's blacklist and hands the view an entry built on the client.
	 */
	@Override
	public boolean addToBlacklist(final long uid, final String name) {
		if (!HttpUtil.isNetworkAvailable(context)) {
			Toast.makeText(context, R.string.alarm_operation_network_missing, Toast.LENGTH_LONG).show();
			return false;
		}
		if (null != addSubscription) {
			addSubscription.unsubscribe();
		}
		addSubscription = Observable.create(new Observable.OnSubscribe<BlackInfo>() {
					@Override
					public void call(Subscriber<? super BlackInfo> subscriber) {
						try {
							if (blacklistManager.addToBlacklist(userManager.getUapSid(),
									userManager.getCurrentUid(), uid)) {
								// The entry is filled from the current uid, the target uid and the
								// caller's name, not read back from the server.
								BlackInfo deletedInfo = new BlackInfo();
								deletedInfo.uid = userManager.getCurrentUid();
								deletedInfo.friendid = uid;
								deletedInfo.nickname = name;
								subscriber.onNext(deletedInfo);
							}
							else {
								// A false API result maps to a plain Throwable with
								// pull_black_failed, which skips the re-login branch.
								subscriber.onError(new Throwable(context.getString(R.string.pull_black_failed)));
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
		}).observeOn(AndroidSchedulers.mainThread()).subscribeOn(TaskExecutor.scheduler())
			.subscribe(new Action1<BlackInfo>() {
				@Override
				public void call(BlackInfo blackInfo) {
					view.onBlackInfoAdded(blackInfo);
				}
			}, new Action1<Throwable>() {
				@Override
				public void call(final Throwable error) {
					// log in again, then retry on success
					if (error instanceof ResponseException) {
						userManager.switchAccount(context, new LoginCallback() {
							@Override
							public void onLoginResult(int responseCode) {
								if (responseCode == AccountManager.successCode) {
									// The retry reuses both the uid and the name captured by this
									// call.
									addToBlacklist(uid, name);
								}
								else
									view.onUnblockFailed(error);
							}});
					}
					else {
						// Failures of this add request are reported through onUnblockFailed.
						view.onUnblockFailed(error);
					}
				}
			});	
		return true;
	}

	/**
	 * Unsubscribes all four kinds so pending results stop reaching the view. The fields keep their
	 * references, so calling this again or starting new requests afterwards still works.
	 */
	@Override
	public void cancelRequests() {
		if (null != removeSubscription) {
			removeSubscription.unsubscribe();
		}
		if (null != loadSubscription) {
			loadSubscription.unsubscribe();
		}
		if (null != addSubscription) {
			addSubscription.unsubscribe();
		}
		if (null != pageSubscription) {
			pageSubscription.unsubscribe();
		}
	}
}
