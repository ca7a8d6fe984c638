/*
 * Keeps one process-wide account state: the cached user record stored under "user_info", the UAP
 * session id, the last known coordinates and the platform SDK handle. The sign-in entry points
 * (autoLogin, login through startLoginChecked and doLogin, switchAccount, and logout's callback)
 * use the platform SDK and, on a success code, go into runLoginTask. That task trades the platform
 * uid and session for a UAP sid on a background task and saves the user record. For account
 * (non-guest) logins it also starts data sync, the IM connection and real-name filling. loggingIn
 * is set when that task starts and cleared when it reports, and isLoggedIn reads false while it is
 * set. clearSession undoes the stored state and posts AccountChangedEvent, and the instance
 * listens on EventBus for coordinate and user-detail updates.
 */
package com.nd.yuanweather.business;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.fortune.PeopleInfo;
import com.ralrazo.CommData.fortune.PeopleParam;
import com.ralrazo.error.DataException;
import com.ralrazo.error.NetworkException;
import com.ralrazo.error.ResponseException;
import com.google.gson.Gson;
import com.nd.calendar.common.ConfigUtil;
import com.nd.calendar.util.BitmapUtils;
import com.nd.calendar.util.CancellableAsyncTask;
import com.nd.calendar.util.CommonUtils;
import com.nd.calendar.util.HttpUtil;
import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.entry.NdAppInfo;
import com.nd.commplatform.entry.NdLoginStatus;
import com.nd.commplatform.util.HttpToast;
import com.nd.commplatform.widget.AreaCsv;
import com.nd.yuanweather.R;
import com.nd.yuanweather.business.data.EventLogger;
import com.nd.yuanweather.business.data.UserApi;
import com.nd.yuanweather.appwidget.helper.WidgetHelper;
import com.nd.yuanweather.task.TaskExecutor;
import com.nd.yuanweather.business.model.SimpleUserInfo;
import com.nd.yuanweather.business.model.UapLoginParam;
import com.nd.yuanweather.business.model.UapLoginResult;
import com.nd.yuanweather.config.AppConfig;
import com.nd.yuanweather.event.AccountChangedEvent;
import com.nd.yuanweather.event.CoordinateHolder;
import com.nd.yuanweather.event.SyncCallback;
import com.nd.yuanweather.event.UserDetailHolder;
import com.nd.yuanweather.scenelib.loader.SceneApi;
import com.nd.yuanweather.scenelib.state.SceneManager;
import com.nd.yuanweather.service.UpdateWeatherService;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public final class AccountManager {
	/**
	 * Callers compare LoginCallback results against these two fields rather than literals, as
	 * ensureLoginThenSync does.
	 */
	public static int successCode = 0;
	public static int failureCode = -1;
	AreaCsv areaCsv;
	/**
	 * Written only by runLoginTask after a non-empty sid comes back, nulled by clearSession, and
	 * carried through a Bundle by saveState and restoreState.
	 */
	String uapSid;
	private String latitude;
	private String longitude;
	Context appContext;
	/**
	 * True from the start of runLoginTask until its onResult; error branches and logout also reset
	 * it to false.
	 */
	boolean loggingIn;
	NdCommplatform ndPlatform;
	UserApi userStore;
	private ProgressDialog progressDialog;
	private SimpleUserInfo userInfo;
	/**
	 * Volatile so the double-checked locking in getInstance sees a fully built instance.
	 */
	private static volatile AccountManager instance;
	private SceneManager sceneManager;
	private AreaProvider areaProvider;

	private AccountManager(Context context) {
		loggingIn = false;
		sceneManager = SceneManager.getInstance();
		areaProvider = new AreaProvider() {

			@Override
			public String[] getProvinces() {
				return areaCsv.getProvinceNames().toArray(new String[0]);
			}

			@Override
			public String[] getCities(String province) {
				// The city picker passes the province's name (as getProvinces gives it).
				String name = areaCsv.getNameByCode(province);
				// A code that resolves to a non-empty name is turned into that name; otherwise the
				// argument itself is used as the name, so either form works.
				return areaCsv.getChildNames(name.length() > 0 ? name : province).toArray(new String[0]);
			}

			@Override
			public String getProvinceCode(String provinceName) {
				return areaCsv.getCodeByName(provinceName);
			}

			@Override
			public String getCityName(String cityCode) {
				return areaCsv.getNameByCode(cityCode);
			}

			@Override
			public String getAreaCode(String areaName) {
				return areaCsv.getCodeByName(areaName);
			}

		};
		// Toasts, config reads and user-info storage later use this context, not the caller's.
		appContext = CommonUtils.getAppContext(context);
		// Restored from config so the uid, nickname and coordinate getters answer before any login
		// in this process.
		userInfo = loadUserInfo(appContext);
		longitude = loadLastLongitude();
		latitude = loadLastLatitude();
		areaCsv = AreaCsv.getInstance(appContext);
		userStore = WeatherBackgroundManager.getInstance(context).getUserApi();
		// Subscribes the two onEvent methods below, for CoordinateHolder and UserDetailHolder.
		EventBus.getDefault().register(this);
	}

	public static AccountManager getInstance(Context context) {
		if (instance == null) {
			synchronized (AccountManager.class) {
				// Only the context of the first call is used; contexts passed to later calls are
				// ignored.
				if (instance == null) {
					instance = new AccountManager(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Rebuilds the platform only when it is absent or ndPlatform.getAppId() differs from 105977.
	 * Otherwise the existing platform is reused.
	 */
	public synchronized void initNdPlatform() {

		if (ndPlatform == null || ndPlatform.getAppId() != 105977) {
			ndPlatform = NdCommplatform.getInstance();
			NdAppInfo ndappinfo = new NdAppInfo();
			ndappinfo.setAppId(105977);
			ndappinfo.setAppKey("YOUR_APP_KEY");
			ndappinfo.setContext(appContext);
			ndPlatform.init(0, ndappinfo);
		}

	}

	private String loadLastLongitude() {
		return ConfigUtil.getString(appContext, "last_loc_long", null);
	}

	private String loadLastLatitude() {
		return ConfigUtil.getString(appContext, "last_loc_lat", null);
	}

	private SimpleUserInfo loadUserInfo(Context context) {
		SimpleUserInfo info = null;
		String json = ConfigUtil.getString(context, "user_info", null);
		// A missing or empty stored string returns null.
		if (!TextUtils.isEmpty(json)) {
			try {
				info = new Gson().fromJson(json, SimpleUserInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
				info = null;
			}
			try {
				// Fall back to the older stored format
				if (info == null || info.uid <= 0) {
					JSONObject jsonobject = new JSONObject(json);
					long uid = jsonobject.optLong("userId");
					String nickname = jsonobject.optString("userNickName");
					boolean guest = jsonobject.optBoolean("isGuest");
					if (uid > 0) {
						if (info == null) {
							info = new SimpleUserInfo();
						}
						info.uid = uid;
						info.nickname = nickname;
						info.isguest = guest ? 1 : 0;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return info;
	}

	private void saveUserInfo(Context context, SimpleUserInfo info) {
		// The in-memory copy is replaced before persisting, so getters see the new record at once.
		userInfo = info;
		ConfigUtil.saveString(context, "user_info", (new Gson()).toJson(info));
	}

	private void clearUserInfo(Context context) {
		// Removes only the stored copy; clearSession nulls the in-memory userInfo separately.
		ConfigUtil.remove(context, "user_info");
	}

	public void reloadUserInfo(Context context) {
		// The context argument is not used; appContext is read instead.
		userInfo = loadUserInfo(appContext);
	}

	public long getValidUid() {
		// Returns 0 unless the platform reports an account login or the cached record is a
		// non-guest. For example, with no platform login and a cached uid 7 with isguest 0 it
		// returns 7. An account login with nothing cached returns 0.
		return !isAccountLogin() && (userInfo == null || userInfo.isguest != 0) ? 0L : userInfo != null ? userInfo.uid : 0L;
	}

	public long getCurrentUid() {
		// Returns -1 when nothing is cached, unlike the 0 from getValidUid.
		return userInfo != null ? userInfo.uid : -1L;
	}

	/**
	 * Uses ndPlatform.getNickName() when the cached nickname is missing or empty. Returns null before the
	 * platform exists.
	 */
	public String getNickname() {
		return userInfo == null || TextUtils.isEmpty(userInfo.nickname) ? ndPlatform == null ? null : ndPlatform.getNickName() : userInfo.nickname;
	}

	public String getUapSid() {
		return uapSid;
	}

	public boolean isLoggedIn() {
		// Reads false while runLoginTask runs, even if the SDK already reports a login.
		return ndPlatform != null && ndPlatform.isLoggedIn() && !isLoggingIn();
	}

	public boolean isAccountLogin() {
		return ndPlatform != null && ndPlatform.getLoginStatus() == NdLoginStatus.AccountLogin;
	}

	public boolean isGuestLogin() {
		return ndPlatform != null && ndPlatform.getLoginStatus() == NdLoginStatus.GuestLogin;
	}

	public boolean isLoggingIn() {
		return loggingIn;
	}

	final void updateLoginUid(Context context, long uid) {
		WeatherBackgroundManager.getInstance(context).getFortuneService().resetPeopleSync(context, uid);
	}

	final void notifyUidChanged(Context context, long uid) {
		ScheduleManager.getInstance().deleteTask(context, uid);
	}

	final void notifyCallback(LoginCallback callback) {
		// Always reports successCode; failure paths call the callback themselves.
		dismissProgress();
		if (callback != null) {
			callback.onLoginResult(successCode);
		}
	}

	public void autoLogin(final Context context, final LoginCallback callback) {
		// Offline: the callback fails at once and the platform is never touched.
		if (!HttpUtil.isNetworkAvailable(appContext)) {
			if (callback != null) {
				callback.onLoginResult(failureCode);
			}
			Toast.makeText(appContext, R.string.please_connect_network, Toast.LENGTH_SHORT).show();
		} else {
			initNdPlatform();
			ndPlatform.loginQuick(appContext, new NdMiscCallbackListener.OnLoginProcessListener() {

				@Override
				public void onLoginProcess(int code) {
					if (code == 0) {
						runLoginTask(context, false, callback);
					} else {
						loggingIn = false;
						handleLoginError(context, code);
						if (callback != null) {
							callback.onLoginResult(failureCode);
						}
					}
				}

			});
		}
	}

	public void login(Context context, LoginCallback callback) {
		startLoginChecked(context, callback, false);
	}

	public void startLoginChecked(Context context, LoginCallback callback, boolean ignoreGuest) {
		if (!HttpUtil.isNetworkAvailable(appContext)) {
			if (callback != null) {
				callback.onLoginResult(failureCode);
			}
			Toast.makeText(appContext, R.string.please_connect_network, Toast.LENGTH_SHORT).show();
		} else {
			// A second attempt during a running login is rejected with failureCode and a toast.
			if (loggingIn) {
				if (callback != null) {
					callback.onLoginResult(failureCode);
				}
				Toast.makeText(context, 0x7f0d052f, Toast.LENGTH_LONG).show();
			} else {
				doLogin(context, callback, ignoreGuest);
			}
		}
	}

	final void doLogin(final Context context, final LoginCallback callback, final boolean ignoreGuest) {
		initNdPlatform();
		ndPlatform.setSessionInvalidListener(new NdMiscCallbackListener.OnSessionInvalidListener() {

		});
		NdMiscCallbackListener.OnLoginProcessListener onloginprocesslistener = new NdMiscCallbackListener.OnLoginProcessListener() {

			@Override
			public void onLoginProcess(int code) {
				// The SDK's static login-process and switch-account listeners are cleared before
				// the code is handled.
				NdMiscCallbackListener.setLoginProcessListener(null);
				NdMiscCallbackListener.setSwitchAccountListener(null);
				switch (code) {
				case -31:
					// Code -31 runs the task with firstLogin true, which requestUapLogin sends as
					// first = 1.
					runLoginTask(context, true, callback);
					break;
				case 0:
					// A guest result when guests are not accepted restarts doLogin. Because
					// isGuestLogin is now true, it takes the bindGuestAccount branch.
					if (!ignoreGuest && isGuestLogin()) {
						doLogin(context, callback, ignoreGuest);
						break;
					}
					runLoginTask(context, false, callback);
					break;
				default:
					loggingIn = false;
					handleLoginError(context, code);
					if (callback != null) {
						callback.onLoginResult(failureCode);
					}
					break;
				}
			}

		};
		// A plain loginAndRetry runs unless a guest session must be bound to an account.
		if (ignoreGuest || !isGuestLogin()) {
			ndPlatform.loginAndRetry(context, onloginprocesslistener);
			return;
		} else {
			// The platform is a guest but the cached record is a non-guest, so that stale record
			// and session are dropped before binding.
			if (userInfo != null && userInfo.isguest == 0) {
				clearSession(context);
			}
			ndPlatform.bindGuestAccount(context, context.getString(R.string.guest_to_account_hint), onloginprocesslistener);
			return;
		}
	}

	/**
	 * Code -12 shows no toast. If a session exists whose uid differs from the cached one, or
	 * nothing is cached, ndPlatform.logout(1, context) and clearSession both run. An unparsable uid
	 * stays 0 and therefore mismatches any positive cached uid.
	 */
	private void handleLoginError(Context context, int code) {
		if (code == -12) {
			if (isLoggedIn() || isGuestLogin()) {
				long uid = 0L;
				try {
					uid = Long.parseLong(ndPlatform.getUserId(context));
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (userInfo == null || uid != userInfo.uid) {
					ndPlatform.logout(1, context);
					clearSession(context);
				}
			}
		} else {
			Toast.makeText(context, context.getString(0x7f0d049b, new Object[] { Integer.valueOf(code) }), Toast.LENGTH_SHORT).show();
		}
	}

	private void runLoginTask(final Context context, final boolean firstLogin, final LoginCallback callback) {
		// Set before the task starts, so isLoggedIn and isSceneEnabled read false and
		// startLoginChecked rejects new attempts until onResult.
		loggingIn = true;
		(new CancellableAsyncTask() {

			@Override
			protected int computeResult() {
				try {
					// An unparsable user id throws here and ends the task with -1.
					long uid = Long.parseLong(ndPlatform.getUserId(context));
					String sessionId = ndPlatform.getSessionId();
					UapLoginResult uaploginresult = requestUapLogin(context, uid, sessionId,
							firstLogin);
					String sid = null;
					if (uaploginresult != null) {
						sid = uaploginresult.sid;
					}
					// Only a non-empty sid counts as success; a null result or an empty sid falls
					// through to -1.
					if (!TextUtils.isEmpty(sid)) {
						UpdateWeatherService.startSyncLoop(context);
						SceneApi.getInstance().saveAccessToken(context, uid, sid,
								new StringBuilder());
						// Compared before saveUserInfo overwrites the cache; with nothing cached
						// getCurrentUid is -1, so any uid counts as a change.
						boolean accountChanged = !(getCurrentUid() == uid);
						if (accountChanged) {
							try {
								// Errors from widget or IM teardown are printed and the login
								// carries on.
								WidgetHelper.broadcastHostChanged(context);
								LoginBridge.disconnectIm();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						SimpleUserInfo info = userStore
								.fetchUserInfo(getSceneToken(), uid);
						// Fallback record when the fetch yields null: the uid plus the platform's
						// nickname.
						if (info == null) {
							info = new SimpleUserInfo();
							info.uid = uid;
							info.nickname = ndPlatform.getNickName();
						}
						// The guest flag comes from the platform status and overrides any fetched
						// value.
						info.isguest = isGuestLogin() ? 1 : 0;
						uapSid = sid;
						saveUserInfo(appContext, info);
						// Guest logins skip user-data sync, the IM connection, the fortune reset
						// and real-name filling.
						if (isAccountLogin()) {
							syncUserData();
							LoginBridge.saveAndConnect(context, uid, uapSid);
							updateLoginUid(context, info.uid);
							notifyUidChanged(context, info.uid);
							if (TextUtils.isEmpty(info.realname)) {
								fillRealName(context, sid, info);
							}
						}
						// Posted only after the new record is saved, so listeners read it.
						if (accountChanged) {
							EventBus.getDefault().post(new AccountChangedEvent());
						}
						return 0;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return -1;
			}

			@Override
			protected void onResult(int result) {
				// Cleared on both outcomes, before the callback runs.
				loggingIn = false;
				switch (result) {
				case 0:
					notifyCallback(callback);
					break;
				default:
					dismissProgress();
					if (callback != null) {
						callback.onLoginResult(failureCode);
					}
					// On failure the platform session is also logged out, besides the failureCode
					// callback and the toast.
					ndPlatform.logout(1, context);
					Toast.makeText(context, 0x7f0d01d3, Toast.LENGTH_SHORT).show();
					break;
				}
			}

		}).execute(new Void[0]);
		// Runs on the calling thread right after the task is queued, so it records the guest or
		// account status as of the start.
		EventLogger logger = EventLogger.getInstance(context,
				AppConfig.getChannel());
		logger.logEvent("ndsdk_login");
		if (isGuestLogin()) {
			logger.logEvent("ndsdk_anoni");
		} else {
			logger.logEvent("ndsdk_loged");
		}
	}

	private void fillRealName(Context context, String sid, SimpleUserInfo info) {
		if (info != null && TextUtils.isEmpty(info.realname)) {
			try {
				PeopleParam peopleparam = WeatherBackgroundManager.getInstance(
						context).getFortuneService()
						.getPeopleParam(context, info.uid);
				if (peopleparam != null && peopleparam.pepInfo != null) {
					PeopleInfo peopleinfo = peopleparam.pepInfo;
					// The stored name must hold a hyphen. "AB-C" gives realname "ABC" and
					// compsurname 1, because the first part has 2 characters. "A-BC" gives
					// compsurname 0. A name with no hyphen leaves the record unfilled.
					String[] nameParts = peopleinfo.sPersonName.split("-");
					if (nameParts != null && nameParts.length >= 2) {
						info.realname = peopleinfo.sPersonName
								.replace("-", "");
						// An sSex equal to this literal gives 1; any other value gives 2.
						info.sex = peopleinfo.sSex.equals("男") ? 1
								: 2;
						info.compsurname = nameParts[0].length() >= 2 ? 1
								: 0;
						info.birthyear = peopleinfo.iYear;
						info.birthmonth = peopleinfo.iMonth;
						info.birthday = peopleinfo.iDay;
						// info is the object already held as userInfo, so the in-memory record
						// gains these fields, but the stored "user_info" copy was written before
						// them.
						userStore.updateUserInfo(sid, info);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} catch (ResponseException e) {
				e.printStackTrace();
			} catch (DataException e) {
				e.printStackTrace();
			} catch (NetworkException e) {
				e.printStackTrace();
			}
		}
	}

	final UapLoginResult requestUapLogin(Context context, long uid,
			String sid, boolean firstLogin) {
		// Coordinates are reloaded from config, which replaces any values a CoordinateHolder event
		// set.
		longitude = loadLastLongitude();
		latitude = loadLastLatitude();
		String province = ConfigUtil.getString(context, "last_loc_province",
				null);
		String city = ConfigUtil.getString(context, "last_loc_city",
				null);
		UapLoginParam uaploginparam = new UapLoginParam();
		uaploginparam.appid = ndPlatform.getAppId();
		uaploginparam.uid = uid;
		uaploginparam.sid = sid;
		uaploginparam.longValue = longitude;
		uaploginparam.lat = latitude;
		uaploginparam.province = province;
		uaploginparam.city = city;
		uaploginparam.first = firstLogin ? 1 : 0;
		return userStore.login(uaploginparam);
	}

	final void syncUserData() {
		// Runs on TaskExecutor and reads uapSid and the uid when it runs, not when it is queued.
		TaskExecutor.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				userStore.syncBlacklist(uapSid, getCurrentUid());
				userStore.syncFollowers(uapSid, getCurrentUid());
			}

		});
	}

	public void showProgress(Context context, String message) {
		try {
			// Any earlier dialog is dismissed first, so only one is tracked.
			dismissProgress();
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(message);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void dismissProgress() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				// The reference is cleared only when the dialog was showing.
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void syncPersonalInfo(final Context context,
			final SyncCallback callback) {
		if (HttpUtil.isNetworkAvailable(context)) {
			if (isAccountLogin()) {
				(new WidgetBindTask(this, context, callback)).execute(new Void[0]);
			} else {
				// Covers guests and signed-out users: a login runs first.
				ensureLoginThenSync(context, callback);
			}
		} else {
			Toast.makeText(context, R.string.please_connect_network, Toast.LENGTH_SHORT).show();
		}
		// Logged on every call, even when offline.
		EventLogger.getInstance(context, AppConfig.getChannel()).logEvent(
				"PersonalInfoDataSync");
	}

	private void ensureLoginThenSync(final Context context,
			final SyncCallback callback) {
		login(context, new LoginCallback() {

			@Override
			public void onLoginResult(int result) {
				// Only success re-enters syncPersonalInfo, which checks isAccountLogin again.
				if (result == successCode) {
					syncPersonalInfo(context, callback);
				}
			}

		});
	}

	public void logout(final Context context, final LoginCallback callback) {
		// Cleared before isLoggedIn is checked, so a logout during a running login still reaches
		// the SDK.
		loggingIn = false;
		initNdPlatform();
		if (isLoggedIn()) {
			ndPlatform.logout(1, context,
					new NdMiscCallbackListener.OnLoginProcessListener() {

						@Override
						public void onLoginProcess(int code) {
							// A code 0 from the SDK's logout goes on into runLoginTask, the same
							// path a sign-in takes.
							if (code == 0) {
								runLoginTask(context, false, callback);
							} else {
								if (callback != null) {
									callback.onLoginResult(failureCode);
								}
								Toast.makeText(
										context,
										context.getString(0x7f0d049b,
												new Object[] { Integer
														.valueOf(code) }), Toast.LENGTH_SHORT)
										.show();
							}
						}

					});
			EventLogger.getInstance(appContext, AppConfig.getChannel()).logEvent(
					"ndsdk_logout");
		} else if (callback != null) {
			// Not logged in: failure is reported and the SDK is not called.
			callback.onLoginResult(failureCode);
		}
	}

	public void switchAccount(final Context context, final LoginCallback callback) {
		initNdPlatform();
		ndPlatform
				.loginAndRetry(context,
						new NdMiscCallbackListener.OnLoginProcessListener() {

							@Override
							public void onLoginProcess(int code) {
								switch (code) {
								case 0:
									runLoginTask(context, false, callback);
									break;
								default:
									// Code -12 fails without a toast; other codes toast with the
									// code filled in.
									if (code != -12) {
										Toast.makeText(
												context,
												context.getString(0x7f0d049b,
														new Object[] { Integer
																.valueOf(code) }), Toast.LENGTH_SHORT)
												.show();
									}
									if (callback != null) {
										callback.onLoginResult(failureCode);
									}
									break;
								}
							}

						});
	}

	public void clearSession(Context context) {
		// The stored record, sid, in-memory record, scene token, unread count, cookies and widgets
		// are cleared in turn. The IM disconnect runs off-thread, and the event is posted last.
		clearUserInfo(context);
		uapSid = null;
		userInfo = null;
		sceneManager.clearSceneToken(context);
		sceneManager.setUnreadCount(0);
		CommonUtils.clearCookies(context);
		WidgetHelper.broadcastHostChanged(context);
		TaskExecutor.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				LoginBridge.disconnectIm();
			}

		});
		EventBus.getDefault().post(new AccountChangedEvent());
	}

	public boolean hasSavedSession(Context context) {
		// Asks UserApi about the current sid; a null sid is passed as is.
		return userStore.getUid(getUapSid()) > 0L;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public AreaProvider getAreaProvider() {
		return areaProvider;
	}

	public String getSceneToken() {
		return sceneManager.getSceneToken();
	}

	public void onEvent(CoordinateHolder coordinateholder) {
		// Stored as text by Double.toString, so 31.5 becomes "31.5". These values are not written
		// to config.
		latitude = Double.toString(coordinateholder.latitude);
		longitude = Double.toString(coordinateholder.longitude);
	}

	public void onEvent(UserDetailHolder userdetailholder) {
		SimpleUserInfo detail = userdetailholder.userDetail;
		// Applied only when the detail is for the cached uid; uid and isguest stay unchanged and
		// nothing is persisted.
		if (detail != null && userInfo != null
				&& userInfo.uid == detail.uid) {
			userInfo.nickname = detail.nickname;
			userInfo.realname = detail.realname;
			userInfo.sex = detail.sex;
			userInfo.birthyear = detail.birthyear;
			userInfo.birthmonth = detail.birthmonth;
			userInfo.birthday = detail.birthday;
			userInfo.compsurname = detail.compsurname;
		}
	}

	public int getSex() {
		return userInfo == null ? 0 : userInfo.sex;
	}

	public int getCompSurname() {
		return userInfo == null ? 0 : userInfo.compsurname;
	}

	public String getRealName() {
		return userInfo == null ? null : userInfo.realname;
	}

	public DateInfo getBirthDate() {
		// A date is returned only when year, month and day are all positive.
		if (userInfo != null && userInfo.birthyear > 0
				&& userInfo.birthday > 0 && userInfo.birthmonth > 0) {
			return new DateInfo(userInfo.birthyear, userInfo.birthmonth,
					userInfo.birthday);
		} else {
			return null;
		}
	}

	public boolean isGuest() {
		// True if the platform reports a guest or the cached record has isguest 1.
		return isGuestLogin() || userInfo != null && userInfo.isguest == 1;
	}

	public void uploadAvatar(Bitmap bitmap,
			final AvatarUploadCallback callback) {
		byte[] imageBytes = BitmapUtils.toJpegBytes(bitmap);
		// ndPlatform must already exist; this method does not call initNdPlatform.
		ndPlatform.uploadPhoto(appContext, imageBytes,
				new NdCallbackListener<String>() {

					@Override
					public void onResult(int code, String result) {
						// The callback receives the raw SDK code; an error toast follows only for
						// a non-zero code.
						if (callback != null) {
							callback.onUploadResult(code);
						}
						if (code != 0) {
							HttpToast.showErrorToast(this, appContext, code);
						}
					}

				});
	}

	public void saveState(Bundle bundle) {
		if (!TextUtils.isEmpty(uapSid)) {
			bundle.putString("uap_sid", uapSid);
		}
		if (ndPlatform != null) {
			ndPlatform.saveState(bundle);
		}
	}

	public void restoreState(Bundle bundle) {
		// An existing sid is kept; the Bundle value is used only when none is set.
		if (TextUtils.isEmpty(uapSid)) {
			uapSid = bundle.getString("uap_sid");
		}
		initNdPlatform();
		// Platform state is restored only when it has no session id.
		if (ndPlatform != null
				&& TextUtils.isEmpty(ndPlatform.getSessionId())) {
			ndPlatform.restoreState(bundle);
		}
	}

	public boolean isSceneEnabled() {
		// Depends on the SceneApi login, not on the platform SDK.
		return SceneApi.getInstance().isLoggedIn() && !isLoggingIn();
	}

	public static final int LOGIN_SUCCESS = 0;

	/** Runs the sign-in, as after an IM call found no signed-in account. */
	public void runLoginTask(Context context, LoginCallback callback) {
		runLoginTask(context, false, callback);
	}
}
