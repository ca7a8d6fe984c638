/*
 * Settings screen for a user's scene notifications: comment and favour message switches,
 * allow-comment, push do-not-disturb, a quiet-hours range and a notify flag. start checks the
 * network and the login before it opens the screen. onCreate binds the views, fills the time text
 * and notify box from the locally stored UserMessageSet, and starts SceneUserSettingTask. Server
 * changes are batched in finish. It sends only the switches whose state changed, plus the push
 * flag, as zipped RxJava observables, and writes the message set and the allow-comment flag
 * locally.
 */
package com.nd.yuanweather.scenelib.activity;

import rx.Observable;
import rx.Subscriber;
import rx.functions.FuncN;
import rx.android.schedulers.AndroidSchedulers;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.error.DataException;
import com.ralrazo.error.NetworkException;
import com.ralrazo.error.ResponseException;
import com.nd.calendar.util.HttpUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.base.BaseActivity;
import com.nd.yuanweather.activity.base.BaseSettingActivity;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.LoginCallback;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.UserApi;
import com.nd.yuanweather.business.model.UserMessageSet;
import com.nd.yuanweather.scenelib.activity.user.BlackListActivity;
import com.nd.yuanweather.scenelib.loader.SceneApi;
import com.nd.yuanweather.scenelib.loader.ScenePrefs;
import com.nd.yuanweather.scenelib.state.ItemKind;
import com.nd.yuanweather.scenelib.state.SceneManager;
import com.nd.yuanweather.scenelib.state.TypeState;
import com.nd.yuanweather.task.TaskExecutor;
import com.nd.yuanweather.view.TimeRangePopup;

import java.util.ArrayList;

public class SceneUserSettingAty extends BaseSettingActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    CheckBox commentCheck;
    CheckBox favorCheck;
    CheckBox allowCommentCheck;
    TextView timeText;
    CheckBox pushCheck;
    private CheckBox notifyCheck;
    TimeRangePopup timeDialog;
    UserApi settingRepository;
    UserMessageSet messageSet;
    AccountManager userManager;

    /**
     * Offline, it shows only a toast. If logged out, it puts an overlay on the calling context,
     * which must be a BaseActivity. It removes the overlay whatever the login result and opens the
     * screen only on success.
     */
    public static void start(final Context context) {
        if (!HttpUtil.isNetworkAvailable(context)) {

            Toast.makeText(context, R.string.scene_net_error, Toast.LENGTH_SHORT).show();
        } else {
            if (!AccountManager.getInstance(context).isLoggedIn()) {
                AccountManager accountManager = AccountManager.getInstance(context);
                ((BaseActivity) context).attachOverlay(null);
                accountManager.startLoginChecked(context, new LoginCallback() {

                    @Override
                    public void onLoginResult(int code) {
                        ((BaseActivity) context).detachOverlay(null);
                        if (code == AccountManager.successCode) {
                            Intent intent = new Intent(context, SceneUserSettingAty.class);
                            context.startActivity(intent);
                        }
                    }
                }, true);
            } else {
                Intent intent = new Intent(context, SceneUserSettingAty.class);
                context.startActivity(intent);
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_scene_user_setting);

        // Binds the check boxes and click listeners; it must run before loadSettings, which writes
        // to timeText and notifyCheck.
        getActionBarHeight();
        loadSettings();
        reportEventE("SceneUserSettingAty");
    }

    private void getActionBarHeight() {

        commentCheck = (CheckBox) findViewById(R.id.scene_comment);
        favorCheck = (CheckBox) findViewById(R.id.scene_favor);
        allowCommentCheck = (CheckBox) findViewById(R.id.scene_allow_comment);
        findViewById(R.id.scene_set_black_list).setOnClickListener(this);
        findViewById(R.id.scene_reset_time).setOnClickListener(this);
        timeText = (TextView) findViewById(R.id.scene_set_time);
        notifyCheck = (CheckBox) findViewById(R.id.scene_notify);
        pushCheck = (CheckBox) findViewById(R.id.scene_push);
        // Only these three boxes get the offline guard in onCheckedChanged; pushCheck and
        // notifyCheck do not.
        commentCheck.setOnCheckedChangeListener(this);
        favorCheck.setOnCheckedChangeListener(this);
        allowCommentCheck.setOnCheckedChangeListener(this);
    }

    private void loadSettings() {
        settingRepository = WeatherBackgroundManager.getInstance(activity).getUserApi();
        userManager = AccountManager.getInstance(activity);
        // The quiet-hours range and notify flag are read locally by user id; this object is edited
        // in place and written back in finish.
        messageSet = settingRepository.getMessageSet(userManager.getCurrentUid());
        timeText.setText(TimeRangePopup.formatRange(messageSet.beginHour, messageSet.beginMinute,
                messageSet.endHour, messageSet.endMinute));
        notifyCheck.setChecked(messageSet.nofify);

        // The task gets this activity; a click on the retry view starts a new one.
        new SceneUserSettingTask(this).execute();
    }

    /** {@inheritDoc} */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.scene_set_black_list:
            BlackListActivity.launch(this);
            break;
        case R.id.scene_reset_time:
            showTimeDialog();
            break;
        case R.id.retry:
            new SceneUserSettingTask(this).execute();
            break;

        default:
            break;
        }
    }

    private void showTimeDialog() {
        // The popup is built once and reused; each showing reloads its times from messageSet.
        if (timeDialog == null) {
            timeDialog = new TimeRangePopup(this, false);
            timeDialog.setAnimationStyle(R.style.popup_anim_style);
            timeDialog.setOnConfirmListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.ok_btn_id) {
                        int bHour = timeDialog.getSelectedStartHour();
                        int bMinute = timeDialog.getSelectedStartMinute();
                        int eHour = timeDialog.getSelectedEndHour();
                        int eMinute = timeDialog.getSelectedEndMinute();
                        // An equal start and end is rejected unless the hour is 0. E.g. 8:30 to
                        // 8:30 shows an error, while 0:00 to 0:00 or 0:15 to 0:15 is accepted.
                        if (bHour == eHour && bMinute == eMinute && bHour != 0 && eHour != 0) {
                            Toast.makeText(activity, getString(R.string.scene_time_start_end_valid),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // This changes messageSet only in memory; it is saved when the screen
                            // finishes.
                            messageSet.beginHour = bHour;
                            messageSet.beginMinute = bMinute;
                            messageSet.endHour = eHour;
                            messageSet.endMinute = eMinute;
                            timeText.setText(TimeRangePopup.formatRange(messageSet.beginHour,
                                    messageSet.beginMinute, messageSet.endHour,
                                    messageSet.endMinute));
                            timeDialog.dismiss();
                        }
                    } else if (v.getId() == R.id.cancel_btn_id) {
                        timeDialog.dismiss();
                    }
                }
            });
        }
        timeDialog.setStartTime(messageSet.beginHour, messageSet.beginMinute);
        timeDialog.setEndTime(messageSet.endHour, messageSet.endMinute);
        // An all-zero range opens the popup in its disabled state.
        timeDialog.setEnabledState(!(messageSet.beginHour == 0 && messageSet.beginMinute == 0
                && messageSet.endHour == 0 && messageSet.endMinute == 0));

        timeDialog.showAtLocation(timeText, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    // Returns the new state only when the box differs from the state loaded into its tag, else 0.
    private int getCheckValue(CheckBox check, ItemKind itemKind) {
        int value = 0;
        // The tag holds the state last given to setCheckState, and an untagged box yields 0. E.g.
        // a tag of typeLarge on a now-checked box yields typeSmall. A tag of typeSmall on a
        // checked box yields 0.
        if ((check.getTag(R.id.tag_check) != null)
                && (((Integer) check.getTag(R.id.tag_check)).intValue() == TypeState.typeSmall) != check
                        .isChecked()) {

            if (check.isChecked()) {
                value = TypeState.typeSmall;
            } else {
                value = TypeState.typeLarge;
            }

        }
        return value;
    }

    /**
     * setUndisturb runs synchronously when subscribed. A ResponseException reaches the subscriber
     * as itself, which saveSettings treats as a rejected session. Network and data exceptions are
     * only printed, and a false result becomes a plain Exception.
     */
    private Observable<Integer> buildNotifyObservable(final boolean enabled) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {

            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                boolean result = false;
                try {
                    result = settingRepository.setUndisturb(userManager.getUapSid(),
                            userManager.getCurrentUid(), enabled);
                } catch (NetworkException e) {
                    e.printStackTrace();
                } catch (DataException e) {
                    e.printStackTrace();
                } catch (ResponseException e) {
                    subscriber.onError(e);
                }
                if (result) {
                    subscriber.onNext(0);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new Exception());
                }
            }
        });
    }

    /** {@inheritDoc} */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Offline, the toggle is undone with this listener detached, so setChecked does not call
        // back in here. The guard is skipped when SceneManager.isDoubleClick() returns true.
        if (!SceneManager.isDoubleClick() && !HttpUtil.isNetworkAvailable(activity)) {
            Toast.makeText(activity, R.string.scene_net_error, Toast.LENGTH_LONG).show();
            buttonView.setOnCheckedChangeListener(null);
            buttonView.setChecked(isChecked ? false : true);
            buttonView.setOnCheckedChangeListener(this);
        }
    }

    private Observable<Integer> buildSettingObservable(final ItemKind kind, final int value) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {

            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                StringBuilder builder = new StringBuilder();
                int result;
                // allow_comment is sent through setCommentSwitch, while other kinds use
                // setMessageSwitch. In both cases 0 means success.
                if (kind == ItemKind.allow_comment) {
                    result = SceneApi.getInstance().setCommentSwitch(activity,
                            userManager.getCurrentUid(), value, builder);
                } else {
                    result = SceneApi.getInstance().setMessageSwitch(activity,
                            userManager.getCurrentUid(), kind, value, builder);
                }
                // Any nonzero code becomes a plain Exception, so a failed switch leads to the
                // failure toast and never to the re-login path.
                if (result == 0) {
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new Exception());
                }
            }
        });
    }

    /**
     * Checked means typeSmall. The state is also stored as the tag that getCheckValue compares
     * against, so any server value loaded into a box should go through here.
     */
    void setCheckState(CheckBox checkbox, int state) {
        checkbox.setChecked(state == TypeState.typeSmall);
        checkbox.setTag(R.id.tag_check, state);
    }

    /** {@inheritDoc} */
    @Override
    public void finish() {

        // All values are read before super.finish. The server requests run in the background, so
        // their toasts can appear after the screen has closed. The local writes below happen
        // whether or not those requests succeed.
        saveSettings(getCheckValue(commentCheck, ItemKind.comment),
                getCheckValue(favorCheck, ItemKind.favor),
                getCheckValue(allowCommentCheck, ItemKind.allow_comment), pushCheck.isChecked());
        messageSet.nofify = notifyCheck.isChecked();
        settingRepository.setMessageSet(userManager.getCurrentUid(), messageSet);
        ScenePrefs.getInstance(activity).saveBoolean("KEY_COMMENT_ALLOW",
                allowCommentCheck.isChecked());

        super.finish();
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void saveSettings(final int commentValue, final int favorValue,
            final int allowCommentValue, final boolean pushEnabled) {
        // Raw casts let the Integer observables share one Object list for zip.
        ArrayList<Observable<Object>> observableArrayList = new ArrayList<Observable<Object>>();

        if (commentValue > 0) {
            observableArrayList.add((Observable) buildSettingObservable(ItemKind.comment,
                    commentValue));
        }
        if (favorValue > 0) {
            observableArrayList.add((Observable) buildSettingObservable(ItemKind.favor, favorValue));
        }
        if (allowCommentValue > 0) {
            observableArrayList.add((Observable) buildSettingObservable(ItemKind.allow_comment,
                    allowCommentValue));
        }
        // The push flag is always sent, so the list is never empty and zip always has at least one
        // source.
        observableArrayList.add((Observable) buildNotifyObservable(pushEnabled));

        // zip emits once every source has emitted, and an error from any source ends the batch in
        // onError; the combined value is ignored. The requests run on TaskExecutor's scheduler and
        // the callbacks on the main thread, where the toasts are shown.
        Observable.zip(observableArrayList,
                new FuncN<Object>() {
                    @Override
                    public Object call(Object... args) {
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(TaskExecutor.scheduler())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        Toast.makeText(activity, R.string.scene_setting_save_sucess,
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof ResponseException) {
                            // Session rejected: log in again, then retry with the same values
                            AccountManager.getInstance(activity).switchAccount(activity,
                                    new LoginCallback() {
                                        @Override
                                        public void onLoginResult(int code) {
                                            // A failed login ends the attempt with no failure
                                            // toast; on success the whole batch is rebuilt and
                                            // sent again.
                                            if (code == AccountManager.successCode) {
                                                saveSettings(commentValue, favorValue,
                                                        allowCommentValue, pushEnabled);
                                            }
                                        }
                                    });

                        } else {
                            Toast.makeText(activity, R.string.scene_setting_save_fail,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onNext(Object result) {
                    }
                });
    }

}
