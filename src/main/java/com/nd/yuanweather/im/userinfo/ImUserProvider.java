/*
 * Implements AppRecordApi so the chat SDK, through AppRecordManager, gets account data, user
 * details, blocking and notification rules, avatars, alert settings and action handling from
 * AccountManager and UserApi. relogin posts to a main-looper handler that switches account and
 * reconnects on success. getUserField answers from the local user info at once and, on a miss with
 * network, fetches in the background and pushes the value through AppRecordManager.record.
 * onAction handles tag 1 (user home) and tag 3 (forward).
 */
package com.nd.yuanweather.im.userinfo;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.nd.android.u.apprecord.api.AppRecordApi;
import com.nd.android.u.apprecord.manager.AppRecordManager;
import com.nd.calendar.common.ServiceConfig;
import com.nd.calendar.util.HttpUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.UpdateHelper;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.LoginBridge;
import com.nd.yuanweather.business.LoginCallback;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.EventLogger;
import com.nd.yuanweather.business.data.UserApi;
import com.nd.yuanweather.business.model.SimpleUserInfo;
import com.nd.yuanweather.business.model.UserMessageSet;
import com.nd.yuanweather.event.TodoAlarmController;
import com.nd.yuanweather.im.activity.IMForwardActivity;
import com.nd.yuanweather.im.activity.OnTargetChosenListener;
import com.nd.yuanweather.im.launcher.ImLauncher;
import com.nd.yuanweather.im.model.DivineBaseIMMessage;
import com.nd.yuanweather.scenelib.activity.user.UserHomeActivity;
import com.nd.yuanweather.task.TaskExecutor;
import com.nd.yuanweather.util.DistanceUtil;

import java.util.ArrayList;

public class ImUserProvider implements AppRecordApi {
    AccountManager account;
    Context context;
    UserApi userInfoManager;
    AppRecordManager imManager;

    /**
     * Read once in the constructor and used to colour the distance text.
     */
    private int themeColor;

    public ImUserProvider(Context context) {
        this.context = context;
        account = AccountManager.getInstance(context);
        userInfoManager = WeatherBackgroundManager.getInstance(context).getUserApi();
        imManager = AppRecordManager.getInstance();
        themeColor = context.getResources().getColor(R.color.holo_green_light);
    }

    @Override
    public String formatDistance(String otherLocation, String myLocation) {
        String lon = account.getLongitude();
        return DistanceUtil.formatDistanceColored(account.getLatitude(), lon, myLocation, otherLocation, themeColor);
    }

    @Override
    public String getSid() {
        return account.getUapSid();
    }

    @Override
    public long getUid() {
        return account.getCurrentUid();
    }

    @Override
    public void relogin() {
        // Posting to the handler makes the login run on the main thread whichever thread calls
        // relogin.
        handler.sendEmptyMessage(0);
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Without network nothing happens and no retry is scheduled. On success the new uid
            // and sid are saved and connected through LoginBridge, and any other error code is
            // ignored.
            if (UpdateHelper.checkNetwork(context)) {
                account.switchAccount(context, new LoginCallback() {

                    @Override
                    public void onLoginResult(int errorCode) {
                        if (errorCode == AccountManager.successCode) {
                            LoginBridge.saveAndConnect(context, account.getCurrentUid(), account.getUapSid());
                        }
                    }
                });
            }
        }
    };

    @Override
    public String getMessageTitle(String message) {
        try {
            DivineBaseIMMessage msg = new Gson().fromJson(message, DivineBaseIMMessage.class);
            if (msg != null) {
                return msg.getTitle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return context.getString(R.string.im_tips_not_supported_message);
    }

    @Override
    public String[] getLocation() {
        // Longitude comes first, then latitude.
        return new String[]{account.getLongitude(), account.getLatitude()};
    }

    @Override
    public void onAction(Context context, Bundle extra, int tag) {
        switch (tag) {
            // open the user's home page
            case 1: {
                long fid = extra.getLong("fid");
                openUserHome(context, fid);
                logEvent("pm", "p_pm");
                break;
            }
            // forward a message to a chosen contact
            case 3: {
                String data = extra.getString("repost_data");
                final long repostFid = extra.getLong("repost_fid");
                if (!TextUtils.isEmpty(data)) {
                    final String repostData = data;
                    // Choosing the contact the message came from calls canChat. Any other choice
                    // opens a repost chat that carries the text. The "s_fw" event is logged when
                    // the chooser opens, not when a target is picked.
                    IMForwardActivity.start(context, null, new OnTargetChosenListener() {
                        @Override
                        public void onTargetChosen(long id, String name) {
                            if (id == repostFid) {
                                ImLauncher.canChat(id, repostData);
                            } else {
                                ImLauncher.startRepostChat(context, id, name, repostData);
                            }
                        }
                    });
                    logEvent("pm", "s_fw");
                }
                break;
            }

            default:
                break;
        }

    }

    /**
     * Falls back to the numeric id as the display name, so fid 42 with no cached nickname opens
     * the home page titled "42".
     */
    private void openUserHome(Context context, long fid) {
        SimpleUserInfo userInfo = userInfoManager.getUserInfo(fid);
        String name = null;
        if (userInfo != null) {
            name = userInfo.nickname;
        }
        if (TextUtils.isEmpty(name)) {
            name = String.valueOf(fid);
        }
        UserHomeActivity.startUserHome(context, fid, name, null);
    }

    @Override
    public String getAvatarUrl(long fid) {
        return "http://account.example/avatar.php?uid=" + fid + "&size=middle";
    }

    @Override
    public boolean shouldBlock(long fid) {
        long myUid = getUid();
        boolean addBlock = !userInfoManager.isFollowing(myUid, fid);
        if (addBlock) {
            SimpleUserInfo userInfo = userInfoManager.getUserInfo(myUid);
            if (userInfo != null && userInfo.undisturb == 1) {
                addBlock = userInfoManager.isBlacklisted(myUid, fid);
            }
        }
        return addBlock;
    }

    @Override
    public boolean canNotify(long fid) {
        // The fid is ignored. The current user's message settings decide, and missing settings
        // allow notification.
        UserMessageSet ums = userInfoManager.getMessageSet(account.getCurrentUid());
        return ums != null ? ums.canNofify() : true;
    }

    @Override
    public ArrayList<Long> getBlockedIds(long fid) {
        // Returns the ids that getFollowingIds gives for fid, the same list SessionLoaderImpl
        // uses.
        return userInfoManager.getFollowingIds(fid);
    }

    @Override
    public Object getUserField(final long uid, final int field) {
        final SimpleUserInfo userInfo = userInfoManager.getUserInfo(uid);
        if (userInfo == null && HttpUtil.isNetworkAvailable(context)) {
            TaskExecutor.getExecutor().execute(new Runnable() {

                @Override
                public void run() {
                    SimpleUserInfo info = userInfoManager.fetchUserInfo(account.getSceneToken(),
                            uid);
                    Object value = buildUserField(Long.valueOf(uid), info, field);
                    imManager.record(uid, field, value);
                }
            });
        }
        Object value = buildUserField(Long.valueOf(uid), userInfo, field);
        return value;
    }

    /**
     * Field 1 gives the nickname or the uid as text, field 2 gives sex or 0, and any other field
     * gives null. For example, uid 42 with no info and field 1 gives "42".
     */
    static Object buildUserField(Long uid, SimpleUserInfo userInfo, int field) {
        Object value = null;
        switch (field) {
            // nickname
            case 1:
                value = userInfo != null ? userInfo.nickname : String.valueOf(uid);
                break;
            // gender
            case 2:
                value = userInfo != null ? userInfo.sex : 0;
                break;
        }
        return value;
    }

    @Override
    public Uri getRingtoneUri() {
        return TodoAlarmController.getRingtoneUri(context);
    }

    @Override
    public boolean isVibrateEnabled() {
        return TodoAlarmController.isVibrateEnabled(context);
    }

    /**
     * Created lazily with ServiceConfig.serviceKey on the first logEvent, and shared by onAction's
     * events.
     */
    private EventLogger statistics = null;

    @Override
    public void logEvent(String event, String label) {
        if (statistics == null) {
            statistics = EventLogger.getInstance(context, ServiceConfig.serviceKey);
        }

        statistics.logEvent(event, label);
    }

}
