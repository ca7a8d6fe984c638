package com.nd.yuanweather.alarm.impl;

import android.content.Context;
import android.widget.Toast;

import b.g_2;
import b.h_2;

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

/**
 * Each operation keeps the handle of its latest request in its own field; starting the same
 * operation again calls b() on the old handle first.
 */
public class BlacklistPresenterImpl implements BlacklistPresenter {
	
	/**
	 * Application context, used for toasts, strings and network checks.
	 */
	final Context context = CalendarApp.appContext;
	final BlackListCallback view;

	final AccountManager userManager;
	final UserApi blacklistManager;

	private h_2 removeSubscription;
	private h_2 loadSubscription;
	private h_2 addSubscription;
	private h_2 pageSubscription;
	
	public BlacklistPresenterImpl( final BlackListCallback view) {
		super();
		this.view = view;
		blacklistManager = WeatherBackgroundManager.getInstance(context).getLocationService();
		userManager = AccountManager.getInstance(context);
	}

	@Override
	public boolean loadBlacklistPage(final int startId) {
		// With no network a long toast is shown and false returned; nothing is requested and the
		// view gets no callback.
		if (!HttpUtil.isNetworkAvailable(context)) {
			Toast.makeText(context, R.string.alarm_operation_network_missing, Toast.LENGTH_LONG).show();
			return false;
		}
		if (null != pageSubscription) {
			pageSubscription.b();
		}
		pageSubscription = b.a_2.a(
				new b.b_2<ArrayList<BlackInfo>>() {

					@Override
					public void a(g_2<? super ArrayList<BlackInfo>> subscriber) {
						try {
							// startId and 500 go straight to getBlacklist; loadBlacklist makes the
							// same call starting at 0.
							ArrayList<BlackInfo> blackInfos = blacklistManager.getBlacklist(userManager.getUapSid(),
									userManager.getCurrentUid(), startId, 500);
							subscriber.a(blackInfos);
						} catch (NetworkException e) {
							e.printStackTrace();
							subscriber.a(e);
						} catch (DataException e) {
							e.printStackTrace();
							subscriber.a(e);
						} catch (ResponseException e) {
							e.printStackTrace();
							subscriber.a(e);
						}
					}
				}).a(b.a.c.a_2.a()).b(TaskExecutor.scheduler())
				.a(new b.c.b_2<ArrayList<BlackInfo>>() {
					@Override
					public void a(ArrayList<BlackInfo> blackInfos) {
						view.onBlackListReloaded(blackInfos);
					}
				}, new b.c.b_2<Throwable>() {
					@Override
					public void a(final Throwable error) {
						// log in again, then retry on success
						if (error instanceof ResponseException) {
							// On success the whole call restarts with the same startId, network
							// check included, so every further ResponseException leads to another
							// switchAccount.
							userManager.switchAccount(context, new LoginCallback() {
								@Override
								public void onLoginResult(int responseCode) {
									// Any other code reports the original error, not the login
									// result.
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
		// True only means the request was started; the outcome comes through the view callbacks.
		return true;
	}

	@Override
	public boolean loadBlacklist() {
		// Uses UpdateHelper.checkNetwork instead of the HttpUtil check with a toast; false means
		// nothing was requested.
		if (!UpdateHelper.checkNetwork(context)) {
			return false;
		}
		if (null != loadSubscription) {
			loadSubscription.b();
		}
		loadSubscription = b.a_2.a(
				new b.b_2<ArrayList<BlackInfo>>() {
					@Override
					public void a(g_2<? super ArrayList<BlackInfo>> subscriber) {
						try {
							ArrayList<BlackInfo> blackInfos = blacklistManager.getBlacklist(userManager.getUapSid(),
									userManager.getCurrentUid(), 0, 500);
							subscriber.a(blackInfos);
						} catch (NetworkException e) {
							e.printStackTrace();
							subscriber.a(e);
						} catch (DataException e) {
							e.printStackTrace();
							subscriber.a(e);
						} catch (ResponseException e) {
							e.printStackTrace();
							subscriber.a(e);
						}
					}
		}).a(b.a.c.a_2.a()).b(TaskExecutor.scheduler())
			.a(new b.c.b_2<ArrayList<BlackInfo>>() {
				@Override
				public void a(ArrayList<BlackInfo> blackInfos) {
					// The first load goes to onBlackListLoaded, while paged loads go to
					// onBlackListReloaded.
					view.onBlackListLoaded(blackInfos);
				}
			}, new b.c.b_2<Throwable>() {
				@Override
				public void a(final Throwable error) {
					// log in again, then retry on success
					if (error instanceof ResponseException) {
						userManager.switchAccount(context, new LoginCallback() {
							@Override
							public void onLoginResult(int responseCode) {
								if (responseCode == AccountManager.successCode) {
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

	@Override
	public boolean removeFromBlacklist(final long uid) {
		if (!HttpUtil.isNetworkAvailable(context)) {
			Toast.makeText(context, R.string.alarm_operation_network_missing, Toast.LENGTH_LONG).show();
			return false;
		}
		if (null != removeSubscription) {
			removeSubscription.b();
		}
		removeSubscription = b.a_2.a(new b.b_2<Void>() {
					@Override
					public void a(g_2<? super Void> subscriber) {
						try {
							// A false return becomes a plain Throwable, not a ResponseException,
							// so it never leads to a re-login.
							if (blacklistManager.deleteHomeData(userManager.getUapSid(),
									userManager.getCurrentUid(), uid)) {
								// Success emits null because only completion matters; the view
								// then refreshes.
								subscriber.a((Void) null);
							}
							else {
								subscriber.a(new Throwable(context.getString(R.string.server_unknow_error)));
							}
						} catch (NetworkException e) {
							e.printStackTrace();
							subscriber.a(e);
						} catch (DataException e) {
							e.printStackTrace();
							subscriber.a(e);
						} catch (ResponseException e) {
							e.printStackTrace();
							subscriber.a(e);
						}
					}
		}).a(b.a.c.a_2.a()).b(TaskExecutor.scheduler())
			.a(new b.c.b_2<Void>() {
				@Override
				public void a(Void voidValue) {
					view.onBlackListRefreshed();
				}
			}, new b.c.b_2<Throwable>() {
				@Override
				public void a(final Throwable error) {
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
	
	@Override
	public boolean addToBlacklist(final long uid, final String name) {
		if (!HttpUtil.isNetworkAvailable(context)) {
			Toast.makeText(context, R.string.alarm_operation_network_missing, Toast.LENGTH_LONG).show();
			return false;
		}
		if (null != addSubscription) {
			addSubscription.b();
		}
		addSubscription = b.a_2.a(new b.b_2<BlackInfo>() {
					@Override
					public void a(g_2<? super BlackInfo> subscriber) {
						try {
							if (blacklistManager.removeHomeData(userManager.getUapSid(),
									userManager.getCurrentUid(), uid)) {
								// The BlackInfo is built locally from the current uid, the target
								// uid and the given name, not read from the server.
								BlackInfo deletedInfo = new BlackInfo();
								deletedInfo.uid = userManager.getCurrentUid();
								deletedInfo.friendid = uid;
								deletedInfo.nickname = name;
								subscriber.a(deletedInfo);
							}
							else {
								// As in removeFromBlacklist, a false result becomes a plain
								// Throwable and skips the re-login branch.
								subscriber.a(new Throwable(context.getString(2131559782)));
							}
						} catch (NetworkException e) {
							e.printStackTrace();
							subscriber.a(e);
						} catch (DataException e) {
							e.printStackTrace();
							subscriber.a(e);
						} catch (ResponseException e) {
							e.printStackTrace();
							subscriber.a(e);
						}
					}
		}).a(b.a.c.a_2.a()).b(TaskExecutor.scheduler())
			.a(new b.c.b_2<BlackInfo>() {
				@Override
				public void a(BlackInfo blackInfo) {
					view.onBlackInfoAdded(blackInfo);
				}
			}, new b.c.b_2<Throwable>() {
				@Override
				public void a(final Throwable error) {
					// log in again, then retry on success
					if (error instanceof ResponseException) {
						userManager.switchAccount(context, new LoginCallback() {
							@Override
							public void onLoginResult(int responseCode) {
								if (responseCode == AccountManager.successCode) {
									// The retry passes the same uid and name.
									addToBlacklist(uid, name);
								}
								else
									view.onUnblockFailed(error);
							}});
					}
					else {
						view.onUnblockFailed(error);
					}
				}
			});	
		return true;
	}

	@Override
	public void cancelRequests() {
		// Calls b() on whichever handles exist; the fields are not cleared, so a later call
		// repeats b() on the same handles.
		if (null != removeSubscription) {
			removeSubscription.b();
		}
		if (null != loadSubscription) {
			loadSubscription.b();
		}
		if (null != addSubscription) {
			addSubscription.b();
		}
		if (null != pageSubscription) {
			pageSubscription.b();
		}
	}
}
