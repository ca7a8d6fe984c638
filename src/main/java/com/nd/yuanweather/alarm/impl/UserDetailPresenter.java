/*
 * Drives a user profile screen: it loads a user's details, saves the profile together with its two
 * name-feature switches, and runs name-test and name-match requests, handing each result or error
 * to the UserDetailView. Every network request first checks connectivity, showing a no_network
 * toast and returning false when offline. Otherwise the work is wrapped in an Observable that runs
 * on TaskExecutor's background scheduler and calls back on the Android main thread. Each request
 * kind keeps its Subscription in a field, so a new request replaces the pending one. The name
 * features split names with TextHelper.splitName and pair the viewed profile with the logged-in
 * account's own name, sex and birth date.
 */
package com.nd.yuanweather.alarm.impl;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;


import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.DivinePersonInfo;
import com.ralrazo.CommData.NameMatchInfo;
import com.ralrazo.CommData.NameTestInfo;
import com.ralrazo.error.DataException;
import com.ralrazo.error.NetworkException;
import com.ralrazo.error.ResponseException;
import com.nd.calendar.util.HttpUtil;
import com.nd.yuanweather.CalendarApp;
import com.nd.yuanweather.R;
import com.nd.yuanweather.alarm.UserProfilePresenter;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.LoginCallback;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.UserApi;
import com.nd.yuanweather.business.model.UserDetailInfo;
import com.nd.yuanweather.scenelib.activity.user.UserDetailView;
import com.nd.yuanweather.scenelib.state.SceneManager;
import com.nd.yuanweather.task.TaskExecutor;
import com.nd.yuanweather.util.TextHelper;

public class UserDetailPresenter implements UserProfilePresenter {
    final Context context = CalendarApp.appContext;
    final UserDetailView view;

    UserApi userStore;
    /**
     * Supplies the logged-in account's session id, uid, real name, sex and birth date for saves
     * and name features.
     */
    final AccountManager userManager;

    /**
     * Each handle field keeps only the most recent request of its kind. Before a new request is
     * stored, the old handle is unsubscribed.
     */
    private Subscription loadUserSubscription;
    private Subscription nameMatchSubscription;
    private Subscription nameTestSubscription;
    private Subscription userSaveSubscription;

    public UserDetailPresenter(UserDetailView view) {
        this.view = view;
        // The UserApi used for every profile call comes from getUserApi().
        userStore = WeatherBackgroundManager.getInstance(context).getUserApi();
        userManager = AccountManager.getInstance(context);

    }

    /**
     * Returns true whenever the network is up, including when it only starts a login; the detail
     * arrives later through onUserDetailLoaded or onUserDetailLoadFailed. When offline it shows a
     * toast, returns false and never calls the view.
     */
    @Override
    public boolean loadUserDetail(final long userId) {
        if (!HttpUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.no_network, Toast.LENGTH_LONG).show();
        } else {
            // When no one is logged in, a login runs first. On success loadUserDetail is called again
            // so the load uses the new session. Any other result reports plz_login through
            // onUserDetailLoadFailed.
            if (!AccountManager.getInstance(context).isLoggedIn()) {
                AccountManager.getInstance(context).login(context, new LoginCallback() {
                    @Override
                    public void onLoginResult(int resultCode) {
                        if (resultCode == AccountManager.successCode) {
                            // The boolean from this nested call is dropped; if the network is gone
                            // by then, it only shows the toast.
                            loadUserDetail(userId);
                        } else {
                            view.onUserDetailLoadFailed(new Throwable(context.getString(R.string.plz_login)));
                        }
                    }
                });
            } else {
                // Dropping the previous load keeps a slower earlier response from overwriting the
                // newer one in the view.
                if (loadUserSubscription != null) {
                    loadUserSubscription.unsubscribe();
                }
                // subscribeOn moves the blocking getUserDetail call onto the background scheduler,
                // and observeOn delivers both callbacks on the main thread, where the view can be
                // updated; the other requests below follow the same pattern.
                loadUserSubscription = Observable.create(new Observable.OnSubscribe<UserDetailInfo>() {
                    @Override
                    public void call(Subscriber<? super UserDetailInfo> s) {
                        try {
                            // The scene token is read from SceneManager when the request executes,
                            // not when loadUserDetail was called.
                            UserDetailInfo newInfo = userStore.getUserDetail(SceneManager.getInstance().getSceneToken(),  userId);
                            // A null result becomes an error carrying getting_user_info_failed, so
                            // it still ends in onUserDetailLoadFailed.
                            if (newInfo != null) {
                                s.onNext(newInfo);
                            } else {
                                s.onError(new Throwable(context.getString(R.string.getting_user_info_failed)));
                            }
                        } catch (NetworkException e) {
                            // Only these three checked exceptions are caught. Each is logged and
                            // passed on as is, so onUserDetailLoadFailed receives the original exception
                            // type.
                            e.printStackTrace();
                            s.onError(e);
                        } catch (DataException e) {
                            e.printStackTrace();
                            s.onError(e);
                        } catch (ResponseException e) {
                            e.printStackTrace();
                            s.onError(e);
                        }
                    }
                })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(TaskExecutor.backgroundScheduler())
                        .subscribe(new Action1<UserDetailInfo>() {
                            @Override
                            public void call(UserDetailInfo userInfo) {
                                view.onUserDetailLoaded(userInfo);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable t) {
                                view.onUserDetailLoadFailed(t);
                            }
                        });
            }
            return true;
        }
        return false;
    }

    /**
     * Returns true once the save is started and false when offline. onProfileSaved follows only
     * after all three steps succeed; a failed step or a caught exception goes to the error handler
     * below.
     */
    @Override
    public boolean saveProfile(final UserDetailInfo info) {
        if (!HttpUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.no_network, Toast.LENGTH_LONG)
                    .show();
        } else {
            if (userSaveSubscription != null) {
                userSaveSubscription.unsubscribe();
            }
            userSaveSubscription = Observable.create(new Observable.OnSubscribe<Void>() {
                @Override
                public void call(Subscriber<? super Void> s) {
                    try {
                        // The profile save uses the UAP session id. The two flag updates below use
                        // the scene token and the current uid instead.
                        if (!userStore.updateUserInfo(userManager.getUapSid(), info)) {
                            // The first failing step stops the sequence, so a failed profile
                            // update skips both switch calls; all three failures carry the same
                            // get_info_fail message.
                            s.onError(new Throwable(context.getString(R.string.get_info_fail)));
                            return;
                        }
                        if (!userStore.setNameMatchSwitch(SceneManager.getInstance().getSceneToken(), userManager.getCurrentUid(), info.namematch)){
                            s.onError(new Throwable(context.getString(R.string.get_info_fail)));
                            return;
                        }
                        if (!userStore.setNameTestSwitch(SceneManager.getInstance().getSceneToken(), userManager.getCurrentUid(), info.nametest)) {
                            s.onError(new Throwable(context.getString(R.string.get_info_fail)));
                            return;
                        }

                        // A Void stream can only emit null, which here just signals that all three
                        // steps succeeded.
                        s.onNext(null);
                    } catch (NetworkException e) {
                        e.printStackTrace();
                        s.onError(e);
                    } catch (DataException e) {
                        e.printStackTrace();
                        s.onError(e);
                    } catch (ResponseException e) {
                        e.printStackTrace();
                        s.onError(e);
                    }
                }
            })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(TaskExecutor.backgroundScheduler())
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void unused) {
                            view.onProfileSaved();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(final Throwable t) {
                            // A ResponseException triggers switchAccount. If that login succeeds,
                            // the whole three-step save runs again with the same info. Otherwise
                            // the original error goes to onProfileSaveFailed.
                            if (t instanceof ResponseException) {
                                userManager.switchAccount(context,
                                        new LoginCallback() {
                                            @Override
                                            public void onLoginResult(
                                                    int resultCode) {
                                                if (resultCode == AccountManager.successCode) {
                                                    // The retry goes back through the network check and
                                                    // replaces userSaveSubscription; its boolean result
                                                    // is ignored.
                                                    saveProfile(info);
                                                } else {
                                                    view.onProfileSaveFailed(t);
                                                }
                                            }
                                        });
                            } else {
                                view.onProfileSaveFailed(t);
                            }
                        }
                    });
            return true;
        }
        return false;
    }

    @Override
    public void showFollowState(UserDetailInfo info) {
        // followconcern values 1 to 4 each map to a follow-state string. Any other value calls
        // hideFollowState and leaves stateId at 0, so onStatusChanged is skipped.
        int stateId = 0;
        switch (info.followconcern) {
            case 1:
                stateId = R.string.follow_friends;
                break;
            case 2:
                stateId = R.string.follow_pending;
                break;
            case 3:
                stateId = R.string.follow_mutual;
                break;
            case 4:
                stateId = R.string.follow_apply;
                break;
            default:
                view.hideFollowState();
                break;
        }

        if (stateId != 0) {
            view.onStatusChanged(stateId);
        }
    }

    @Override
    public void showSex(UserDetailInfo info) {
        // sex 1 maps to male, 2 to female and any other value to the my_profile string, so
        // onSexChanged is called in every case.
        int sex;
        switch (info.sex) {
            case 1:
                sex = R.string.male;
                break;
            case 2:
                sex = R.string.female;
                break;
            default:
                sex = R.string.my_profile;
                break;
        }
        view.onSexChanged(sex);
    }

    /**
     * Results go to onNameTestLoaded or onNameTestFailed. This shares nameTestSubscription with
     * runNameTest, so starting either one drops a pending result from the other.
     */
    @Override
    public boolean requestNameTest(final long userId,
                                 final String lastname,
                                 final String firstname,
                                 final DateInfo birthDate) {
        boolean result;
        if (!HttpUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.no_network, Toast.LENGTH_LONG)
                    .show();
            result = false;
        } else {
            if (nameTestSubscription != null) {
                nameTestSubscription.unsubscribe();
            }
            nameTestSubscription = Observable.create(new Observable.OnSubscribe<NameTestInfo>() {
                @Override
                public void call(Subscriber<? super NameTestInfo> s) {
                    // requestDivineResult fills info and returns false on failure. In that case
                    // info.errmsg becomes the error message.
                    NameTestInfo info = new NameTestInfo();
                    if (!WeatherBackgroundManager.getInstance(context).getDivineService().requestDivineResult(userId, lastname, firstname, birthDate, "", info)) {
                        s.onError(new Throwable(info.errmsg));

                    }
                    else
                        s.onNext(info);
                }
            })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(TaskExecutor.backgroundScheduler())
                    .subscribe(new Action1<NameTestInfo>() {
                        @Override
                        public void call(NameTestInfo info) {
                            view.onNameTestLoaded(info);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable t) {
                            view.onNameTestFailed(t);
                        }
                    });
            result = true;
        }
        return result;
    }

    /**
     * Sends the same request as requestNameTest, but results go to onNameTestUpdated and
     * onNameTestUpdateFailed.
     */
    private boolean runNameTest(final long userId,
                                final String lastname,
                                final String firstname,
                                final DateInfo birthDate) {
        if (!HttpUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.no_network, Toast.LENGTH_LONG)
                    .show();
            return false;
        }

        if (nameTestSubscription != null) {
            nameTestSubscription.unsubscribe();
        }

        nameTestSubscription = Observable.create(new Observable.OnSubscribe<NameTestInfo>() {
            @Override
            public void call(Subscriber<? super NameTestInfo> s) {
                NameTestInfo info = new NameTestInfo();
                if (!WeatherBackgroundManager.getInstance(context).getDivineService().requestDivineResult(userId, lastname, firstname, birthDate, "", info)) {
                    s.onError(new Throwable(info.errmsg));
                }
                else {
                    s.onNext(info);
                }
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(TaskExecutor.backgroundScheduler())
                .subscribe(new Action1<NameTestInfo>() {
                    @Override
                    public void call(NameTestInfo info) {
                        view.onNameTestUpdated(info);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable t) {
                        view.onNameTestUpdateFailed(t);
                    }
                });
        return true;
    }

    /**
     * Slot 1 holds the male person and slot 2 the female, as arranged by loadNameMatch. The score
     * is requested under the current uid. The handle lives in nameMatchSubscription, which only
     * this method and cancelRequests use.
     */
    private boolean startNameMatch(final String lastname1,
                                   final String firstname1,
                                   final DateInfo birthDate1,
                                   final String lastname2,
                                   final String firstname2,
                                   final DateInfo birthDate2) {
        boolean result;
        if (!HttpUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.no_network, Toast.LENGTH_LONG)
                    .show();
            result = false;
        } else {
            if (nameMatchSubscription != null) {
                nameMatchSubscription.unsubscribe();
            }
            nameMatchSubscription = Observable.create(new Observable.OnSubscribe<NameMatchInfo>() {
                @Override
                public void call(Subscriber<? super NameMatchInfo> s) {
                    NameMatchInfo info = new NameMatchInfo();
                    if (!WeatherBackgroundManager.getInstance(context).getDivineService().requestNameMatch(userManager.getCurrentUid(), lastname1, firstname1, birthDate1,
                            lastname2, firstname2, birthDate2, info)) {
                        // The return keeps onNext from running after onError.
                        s.onError(new Throwable(info.errmsg));

                        return;
                    }

                    s.onNext(info);
                }
            })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(TaskExecutor.backgroundScheduler())
                    .subscribe(new Action1<NameMatchInfo>() {
                        @Override
                        public void call(NameMatchInfo info) {
                            view.onNameMatchLoaded(info);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable t) {
                            view.onNameMatchFailed(t);
                        }
                    });
            result = true;
        }
        return result;
    }

    /**
     * Unsubscribing stops a pending result from reaching the view; the handles stay in their
     * fields until a later request replaces them.
     */
    @Override
    public void cancelRequests() {
        if (nameTestSubscription != null) {
            nameTestSubscription.unsubscribe();
        }
        if (userSaveSubscription != null) {
            userSaveSubscription.unsubscribe();
        }

        if (nameMatchSubscription != null) {
            nameMatchSubscription.unsubscribe();
        }
    }

    @Override
    public void showNameMatch(UserDetailInfo detailInfo, NameMatchInfo info) {
        DivinePersonInfo maleInfo = new DivinePersonInfo();
        // Both people carry a localized sex string rather than a number.
        maleInfo.sex = context.getString(R.string.male);
        DivinePersonInfo femaleInfo = new DivinePersonInfo();
        femaleInfo.sex = context.getString(R.string.female);

        // names1 comes from the viewed profile and names2 from the logged-in account; index 0 of
        // each goes to xing and index 1 to ming.
        String[] names1 = TextHelper.splitName(context,
                detailInfo.compsurname == 1,
                detailInfo.realname);

        String[] names2 = TextHelper.splitName(context,
                userManager.getCompSurname() == 1,
                userManager.getRealName());

        // Profile sex 1 makes the viewed profile the male person and the account user the female;
        // any other value, 0 included, makes the profile the female. The profile's birth date is
        // built from its three fields even when one of them is 0.
        if (detailInfo.sex == 1) {
            maleInfo.dateInfo = new DateInfo(detailInfo.birthyear,
                    detailInfo.birthmonth, detailInfo.birthday);
            maleInfo.xing = names1[0];
            maleInfo.ming = names1[1];

            femaleInfo.dateInfo = userManager.getBirthDate();
            femaleInfo.xing = names2[0];
            femaleInfo.ming = names2[1];
        } else {
            femaleInfo.dateInfo = new DateInfo(detailInfo.birthyear,
                    detailInfo.birthmonth, detailInfo.birthday);
            femaleInfo.xing = names1[0];
            femaleInfo.ming = names1[1];

            maleInfo.dateInfo = userManager.getBirthDate();
            maleInfo.xing = names2[0];
            maleInfo.ming = names2[1];
        }
        view.onMatchResult(maleInfo, femaleInfo, info);
    }

    /**
     * Nothing reaches the view when splitName returns null. dateInfo stays null unless year, month
     * and day are all non-zero, so a partly known birthday is passed as no date at all.
     */
    @Override
    public void showNameTest(UserDetailInfo detailInfo, NameTestInfo info) {
        DivinePersonInfo personInfo = new DivinePersonInfo();
        personInfo.dateInfo = null;

        String[] names = TextHelper.splitName(context,
                detailInfo.compsurname == 1,
                detailInfo.realname, false);
        if (names != null) {
            personInfo.xing = names[0];
            personInfo.ming = names[1];
            if (detailInfo.birthday == 0 || detailInfo.birthmonth == 0
                    || detailInfo.birthyear == 0) {
            } else {
                personInfo.dateInfo = new DateInfo(detailInfo.birthyear,
                        detailInfo.birthmonth, detailInfo.birthday);
            }

            view.onNameTestResult(personInfo, info);
        }
    }

    @Override
    public void loadNameMatch(UserDetailInfo detailInfo) {
        final AccountManager user = userManager;
        // The row is hidden when either sex is 0, both sexes are equal, the profile's namematch
        // switch is not 1, or the profile has no real name. For example, profile sex 2 with
        // account sex 1 passes, while profile 1 with account 1 is hidden.
        if (detailInfo.sex == 0 || user.getSex() == 0
                || user.getSex() == detailInfo.sex
                || detailInfo.namematch != 1
                || TextUtils.isEmpty(detailInfo.realname)) {
            view.showNameMatchRow(false);
            return;
        }

        String[] names1 = TextHelper.splitName(context,
                detailInfo.compsurname == 1,
                detailInfo.realname, false);
        String[] names2 = TextHelper.splitName(context,
                user.getCompSurname() == 1,
                user.getRealName(), false);
        // A null result from either split hides the row before any request is made.
        if (names1 == null || names2 == null) {
            view.showNameMatchRow(false);
            return;
        }

        // the male person goes first, the female person second
        String lastname1, firstname1, lastname2, firstname2;
        DateInfo birth1 = null;
        DateInfo birth2 = null;

        // Profile sex 2 puts the profile in slot 2 and the account in slot 1; any other sex that
        // passed the guard puts the profile in slot 1. For example, profile sex 1 with account sex
        // 2 gives slot 1 the profile's name and birth date and slot 2 the account's name and
        // getBirthDate().
        if (detailInfo.sex == 2) {
            lastname2 = names1[0];
            firstname2 = names1[1];
            // A profile birth date with any zero part stays null, while the account's date from
            // getBirthDate is used as returned.
            if (detailInfo.birthday == 0 || detailInfo.birthmonth == 0
                    || detailInfo.birthyear == 0) {
            } else {
                birth2 = new DateInfo(detailInfo.birthyear,
                        detailInfo.birthmonth, detailInfo.birthday);
            }

            lastname1 = names2[0];
            firstname1 = names2[1];
            birth1 = user.getBirthDate();
        } else {
            lastname1 = names1[0];
            firstname1 = names1[1];

            if (detailInfo.birthday == 0 || detailInfo.birthmonth == 0
                    || detailInfo.birthyear == 0) {
            } else {
                birth1 = new DateInfo(detailInfo.birthyear,
                        detailInfo.birthmonth, detailInfo.birthday);
            }

            lastname2 = names2[0];
            firstname2 = names2[1];
            birth2 = user.getBirthDate();
        }

        // getting_score stays shown unless startNameMatch declines for lack of network, which
        // replaces it with get_data_fail. A request that later fails reports through onNameMatchFailed
        // instead.
        view.onNameMatchStateChanged(R.string.getting_score);
        if(!startNameMatch(lastname1, firstname1, birth1, lastname2, firstname2, birth2))
            view.onNameMatchStateChanged(R.string.get_data_fail);
    }

    /**
     * Needs a non-empty real name and a nametest switch of 1, otherwise the row is hidden. The
     * test runs under the logged-in account's uid, not the profile's id, and its result returns
     * through onNameTestUpdated or onNameTestUpdateFailed.
     */
    @Override
    public void loadNameTest(UserDetailInfo detailInfo) {
        if (TextUtils.isEmpty(detailInfo.realname) || detailInfo.nametest != 1) {
            view.showNameTestRow(false);
            return;
        }
        String[] names = TextHelper.splitName(context,
                detailInfo.compsurname == 1,
                detailInfo.realname, false);
        if (names == null) {
            view.showNameTestRow(false);
        } else {
            DateInfo dateInfo = null;
            if (detailInfo.birthday == 0 || detailInfo.birthmonth == 0
                    || detailInfo.birthyear == 0) {
            } else {
                dateInfo = new DateInfo(detailInfo.birthyear,
                        detailInfo.birthmonth, detailInfo.birthday);
            }

            // As in loadNameMatch, get_data_fail replaces getting_score only when runNameTest
            // returns false because the network is down.
            view.onNameTestStateChanged(R.string.getting_score);
            if(!runNameTest(userManager.getCurrentUid(), names[0], names[1], dateInfo))
                view.onNameTestStateChanged(R.string.get_data_fail);
        }

    }
}
