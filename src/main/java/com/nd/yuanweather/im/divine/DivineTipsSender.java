/*
 * Runs a name-match request between the logged-in user and another user on the computation
 * scheduler and handles failures on the main thread. The task loads both users' info, requires two
 * known and different sexes, and splits both real names into surname and given name. It then
 * builds a DivineNameMatchIMParam with man and woman fields and sends it through the divine
 * service. Failures surface as DivineException codes: code 1 becomes a toast, and other nonzero
 * codes become an IM tips message sent to the other user.
 */
package com.nd.yuanweather.im.divine;

import android.content.Context;
import android.widget.Toast;

import rx.Observable;
import rx.Observable.OnSubscribe;
import rx.Subscriber;
import rx.schedulers.Schedulers;

import com.ralrazo.error.DataException;
import com.ralrazo.error.NetworkException;
import com.ralrazo.error.ResponseException;
import com.common.AppSession;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.WeatherServiceProvider;
import com.nd.yuanweather.business.data.UserApi;
import com.nd.yuanweather.business.model.DivineNameMatchIMParam;
import com.nd.yuanweather.business.model.DivineResult;
import com.nd.yuanweather.business.model.SimpleUserInfo;
import com.nd.yuanweather.im.launcher.ImLauncher;
import com.nd.yuanweather.im.model.DivineIMTips;
import com.nd.yuanweather.util.TextHelper;

/**
 * 发送IM提示的工具类
 */
public class DivineTipsSender {
	
	/**
	 * 发送撮合他们传递的tips
	 */
	public static void sendNameMatchTips(final Context context,final long userId) {
		buildNameMatchTask(userId, context.getApplicationContext())
		.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
		.subscribeOn(Schedulers.computation())
		.subscribe(new Subscriber<Void>() {
			@Override
			public void onCompleted() {
			}
			@Override
			public void onError(Throwable e) {
				if (e instanceof DivineException) {
					DivineException exception = (DivineException) e;
					final int errCode = exception.getCode();
					if (errCode != 0) {
						String msg = exception.toDisplayText(context);
						if (errCode == 1) {
							Toast.makeText(context, msg,
									Toast.LENGTH_SHORT).show();
						} else {
							DivineIMTips imTips = new DivineIMTips();
							imTips.imtype = "namepdxg";
							imTips.imTips = msg;
							imTips.receuserid = userId;
							imTips.senduserid = AppSession.INSTANCE.getLoginTime();
							imTips.tipsType = exception.getTipsType();
							ImLauncher.sendTips(imTips, userId);
						}
					}
				}
			}
			
			@Override
			public void onNext(Void t) {
			}
		});
	}

	/**
	 * 构建姓名配对任务
	 */
	private static Observable<Void> buildNameMatchTask(
			final Long userId, final Context context) {

		return Observable.create(new OnSubscribe<Void>() {

			// Assigned at the start of call; fetchUserInfo reads it, so it must only run after
			// that assignment.
			private UserApi userApi = null;

			@Override
			public void call(Subscriber<? super Void> subscriber) {
				final long loginId = AppSession.INSTANCE.getLoginTime();
				
				WeatherServiceProvider serviceProvider = WeatherBackgroundManager.getInstance(context);
				userApi = serviceProvider.getUserApi();
				
				// The sender may come from the local cache, but the receiver is always fetched
				// remotely. A null for either stops the task with code 1.
				SimpleUserInfo fromUser = fetchUserInfo(loginId, false);
				if (fromUser == null) {
				    subscriber.onError(new DivineException(1));
				} else {
					SimpleUserInfo toUser = fetchUserInfo(userId, true);
					if(toUser == null){
					    subscriber.onError(new DivineException(1));
					}else if (toUser.sex == 0 || fromUser.sex == 0 || toUser.sex == fromUser.sex) {
						// there are users unknown their sex, or they have the same sex
						subscriber.onError(new DivineException(5));
					} else {
						// splitName returns null when a name can't be split, and the compsurname
						// flag equal to 1 is passed through as a boolean.
						String[] namePairs = TextHelper.splitName(null,
								fromUser.compsurname == 1, fromUser.realname);
						String[] namePairs2 = TextHelper.splitName(null,
								toUser.compsurname == 1, toUser.realname);
						if (namePairs != null && namePairs2 != null) {
							DivineNameMatchIMParam param = new DivineNameMatchIMParam();
							// Sex 1 fills the man fields. Because both sexes are known and
							// different here, the other user's name always fills the woman fields,
							// e.g. a sender with sex 2 puts the receiver's pair into manxing and
							// manming.
							if (fromUser.sex == 1) {
								param.manxing = namePairs[0];
								param.manming = namePairs[1];
								param.womanxing = namePairs2[0];
								param.womanming = namePairs2[1];
							} else {
								param.manxing = namePairs2[0];
								param.manming = namePairs2[1];
								param.womanxing = namePairs[0];
								param.womanming = namePairs[1];
							}
							// sendsex comes from the receiver's sex: 1 gives 男 and any other value
							// gives 女.
							param.sendsex = toUser.sex == 1 ? "男" : "女";
							param.senduserid = String.valueOf(loginId);
							param.receuserid = String.valueOf(userId);
							// A reply with errcode 0 ends the task with no signal to the
							// subscriber. The three caught exceptions are only printed, so they
							// reach neither onError nor the user.
							try {
								DivineResult result = serviceProvider
										.getDivineService()
										.sendNameMatchIm(param);
								if (result == null || result.errcode != 0) {
                                    subscriber.onError(new DivineException(6));
								}
							} catch (NetworkException e) {
								e.printStackTrace();
							} catch (DataException e) {
								e.printStackTrace();
							} catch (ResponseException e) {
								e.printStackTrace();
							}
						} else {
							// The sender's name is checked first (code 2). Otherwise the
							// receiver's sex picks the code, e.g. a receiver with sex 2 gives 4
							// and any other sex gives 3.
							int errCode = namePairs == null ? 2
									: (toUser.sex ==2 ? 4
											: 3);
							subscriber.onError(new DivineException(
									errCode));
						}
					}
				}
			}

			// Without remoteOnly the local UserApi cache is tried first. On a miss, or when
			// remoteOnly is set, the info is fetched with the account's scene token, and the
			// result may still be null.
			private SimpleUserInfo fetchUserInfo(long userId, boolean remoteOnly) {
				SimpleUserInfo loginUser = null;
				if (!remoteOnly) {
					loginUser = userApi.getUserInfo(userId);
				}

				if (loginUser == null) {
					AccountManager accManager = AccountManager
							.getInstance(context);
					loginUser = userApi.fetchUserInfo(
							accManager.getSceneToken(), userId);
				}

				return loginUser;
			}
		});
	}
}
