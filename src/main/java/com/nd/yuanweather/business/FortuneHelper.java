/*
 * Produces the personal fortune for a date as an RxJava observable that can emit the same
 * FortuneInfo several times: often a loading state first, then the final text. The observable
 * reads the user's PeopleParam through the FortuneCalculator held by WeatherBackgroundManager and
 * gets the server's date. It then sends the server's today to fillFortune, the server's tomorrow
 * to fillFortuneWithShare, and any other date to a plain prompt. Users without a named profile get
 * a fixed prompt instead.
 */
package com.nd.yuanweather.business;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import rx.Observable;
import rx.Observable.OnSubscribe;
import rx.Subscriber;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.fortune.DayFortuneStreamInfo;
import com.ralrazo.CommData.fortune.PeopleParam;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.util.CommonUtils;
import com.nd.calendar.util.HttpUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.business.data.FortuneCalculator;

import java.util.Calendar;
import java.util.Date;

public final class FortuneHelper {

    /**
     * The method only builds the observable; the work runs when it is subscribed, on whatever
     * scheduler the caller chooses. Every onNext passes one shared FortuneInfo that is changed
     * between emissions, so a subscriber that keeps the reference sees later changes.
     */
    public static final synchronized Observable<FortuneInfo> getFortuneObservable(final Context context, final DateInfo date) {
        return Observable.create(new OnSubscribe<FortuneInfo>() {
            @Override
            public void call(Subscriber<? super FortuneInfo> subscriber) {
                // luckScore stays -1 unless a fortune is actually computed, and state 0 marks a
                // result that is not tomorrow's.
                FortuneInfo fortuneInfo = new FortuneInfo(){{
                    dateInfo = new DateInfo(date);// clone
                    luckScore  = -1;
                    state = 0;
                }};
                Resources res = context.getResources();

                WeatherBackgroundManager mananger = WeatherBackgroundManager.getInstance(context);
                FortuneCalculator fortuneSource = mananger.getFortuneService();

                long uid = AccountManager.getInstance(context.getApplicationContext()).getValidUid();
                PeopleParam userBaZi = fortuneSource.getPeopleParam(context, uid);
                // The fortune needs a profile with a non-empty person name; a null parameter, a
                // null pepInfo or an empty name all fall through to the prompt branch.
                if (userBaZi != null && userBaZi.pepInfo != null && !TextUtils.isEmpty(userBaZi.pepInfo.sPersonName)) {
                    // A cached server date avoids a network round trip. Only when it is null is
                    // the loading state shown and getServerDate called, and only if the network is
                    // up.
                    Date today = fortuneSource.getCachedServerDate();

                    boolean isNetOn = HttpUtil.isNetworkAvailable(context);
                    boolean isShowLodingState = false;
                    if (today == null) {
                        if (isNetOn) {
                            isShowLodingState = true;
                            fortuneInfo.summary = "正在获取个人运势...";
                            fortuneInfo.detail = "";
                            subscriber.onNext(fortuneInfo);
                            today = fortuneSource.getServerDate();
                        }
                        // Still null means there is no network or the fetch failed. The detail
                        // string tells the two apart, and the summary uses the device's current
                        // time instead of the server date.
                        if (today == null) {
                            Date nowDate = new Date(System.currentTimeMillis());
                            fortuneInfo.summary = "查看 " + CommonUtils.formatDateTime(nowDate) + " 运势";
                            fortuneInfo.detail = (isNetOn) ? res.getString(R.string.fortune_detail_get_failed)
                                    : res.getString(R.string.fortune_detail_net_failed);
                            subscriber.onNext(fortuneInfo);
                            return;
                        }
                    }

                    Calendar cale = Calendar.getInstance();
                    cale.setTime(today);
                    // Calendar months are zero-based, so MONTH + 1 matches DateInfo's month; for
                    // example, a server date in March gives MONTH 2, which is compared against
                    // month 3.
                    if (date.year == cale.get(Calendar.YEAR) && date.month == (cale.get(Calendar.MONTH) + 1) && date.day == cale.get(Calendar.DAY_OF_MONTH)) {
                        // isShowLodingState prevents a second loading emission when one was
                        // already sent before the server date fetch.
                        if (!isShowLodingState) {
                            fortuneInfo.summary = "正在获取个人运势...";
                            fortuneInfo.detail = "";
                            subscriber.onNext(fortuneInfo);
                        }
                        fillFortune(context, fortuneSource, today, userBaZi, fortuneInfo);
                    } else {
                        // After this add, cale holds the server's tomorrow, with the month and
                        // year rolling over as needed, so Dec 31 becomes Jan 1.
                        cale.add(Calendar.DATE, 1);
                        if (date.year == cale.get(Calendar.YEAR) && date.month == (cale.get(Calendar.MONTH) + 1) && date.day == cale.get(Calendar.DAY_OF_MONTH)) {
                            fortuneInfo.state = 1;
                            if (!isShowLodingState) {
                                fortuneInfo.summary = "正在获取个人运势...";
                                fortuneInfo.detail = "";
                                subscriber.onNext(fortuneInfo);
                            }
                            // The lookup uses today, and cale's tomorrow is passed only for the
                            // failure summary.
                            fillFortuneWithShare(context, fortuneSource, ConfigHelper.getInstance(context), today, cale.getTime(), userBaZi, fortuneInfo);
                        } else {
                            // Dates other than the server's today or tomorrow get no fortune, only
                            // a prompt naming the server's today, with luckScore left at -1.
                            fortuneInfo.summary = "查看 " + CommonUtils.formatDateTime(today) + " 运势";
                            fortuneInfo.detail = "";
                        }
                    }
                    // Final emission for every branch that did not return early.
                    subscriber.onNext(fortuneInfo);
                } else {
                    fortuneInfo.summary = "点击 获取我的运势";
                    fortuneInfo.detail = context.getString(R.string.no_base_serinfo);
                    subscriber.onNext(fortuneInfo);
                }
            }
        });
    }

    /**
     * Fetches the day's fortune for date and fills summary and luckScore from it. A null result or
     * an empty sYsJp counts as failure and leaves luckScore unchanged.
     */
    static void fillFortune(Context context, FortuneCalculator fortuneSource, Date date, PeopleParam userBaZi, FortuneInfo fortuneInfo) {
        DayFortuneStreamInfo fortuneInfoData = fortuneSource.getDayFortune(context, userBaZi, date);
        if (fortuneInfoData == null || TextUtils.isEmpty(fortuneInfoData.sYsJp)) {
            fortuneInfo.summary = "查看 " + CommonUtils.formatDateTime(date) + " 运势";
            fortuneInfo.detail = context.getResources().getString(R.string.fortune_detail_get_failed);
        } else {
            fortuneInfo.summary = fortuneInfoData.sYsJp;
            fortuneInfo.luckScore = FortuneCalculator.calcScore(fortuneInfoData.palaceValue, 1);
            fortuneInfo.detail = "";
        }
    }

    /**
     * Tomorrow's fortune is fetched only for a user with a valid uid above 0, or when
     * last_share_date equals CommonUtils.getCurrentKey().
     */
    static void fillFortuneWithShare(Context context, FortuneCalculator fortuneSource, ConfigHelper config, Date today, Date date, PeopleParam userBaZi, FortuneInfo fortuneInfo) {
        AccountManager accountManager = AccountManager.getInstance(context);
        String dateShared = config.getString("last_share_date", null);
        // A missing or empty stored date counts as not shared.
        boolean isLoginSharedLately = TextUtils.isEmpty(dateShared) ? false : dateShared.equals(CommonUtils.getCurrentKey());
        if (accountManager.getValidUid() > 0 || isLoginSharedLately) {
            DayFortuneStreamInfo fortuneInfoData = fortuneSource.getTomorrowFortune(context, userBaZi, today);
            if (fortuneInfoData != null && !TextUtils.isEmpty(fortuneInfoData.sYsJp)) {
                fortuneInfo.summary = fortuneInfoData.sYsJp;
                fortuneInfo.luckScore = FortuneCalculator.calcScore(fortuneInfoData.palaceValue, 1);
                fortuneInfo.detail = "";
                return;
            }
        }

        // Without a valid uid the share title is shown, even when the share check passed and only
        // the fetch failed; with a uid the generic failure text is shown.
        if (accountManager.getValidUid() <= 0) {
            fortuneInfo.summary = context.getString(R.string.toast_share_title);
            fortuneInfo.detail = "";
        } else {
            fortuneInfo.summary = "查看 " + CommonUtils.formatDateTime(date) + " 运势";
            fortuneInfo.detail = context.getString(R.string.fortune_detail_get_failed);
        }
    }

    /**
     * Same observable as getFortuneObservable.
     */
    public static Observable<FortuneInfo> loadFortune(Context context, DateInfo date) {
        return getFortuneObservable(context, date);
    }
}
