package com.nd.yuanweather.scenelib.activity;

import android.view.View;
import android.widget.Toast;

import com.nd.calendar.util.CancellableAsyncTask;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.LoginBridge;
import com.nd.yuanweather.scenelib.loader.ScenePrefs;
import com.nd.yuanweather.scenelib.loader.SceneApi;
import com.nd.yuanweather.scenelib.model.SceneStats;
import com.nd.yuanweather.scenelib.state.MessageType;
import com.nd.yuanweather.scenelib.state.SceneManager;

/**
 * Fetches unread counts for comment, favor and sys messages. It then updates the tabs and opens
 * the first tab that has unread items.
 */
public class MsgLoadTask extends CancellableAsyncTask {

    final SceneMsgFragment fragment;

    long commentTime, favorTime, sysTime;
    String commentCursor, favorCursor, sysCursor;
    StringBuilder errorMsg;

    public MsgLoadTask(SceneMsgFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onPreExecute() {

        // Fresh SceneStats replace the previous run's counts before each request.
        errorMsg = new StringBuilder();
        fragment.sysCount = new SceneStats();
        fragment.commentCount = new SceneStats();
        fragment.favorCount = new SceneStats();
        ScenePrefs prefs = ScenePrefs.getInstance(fragment.activity);
        long time = fragment.lastTime;

        // The id value and cursor for each type come from prefs for fragment.lastTime.
        sysTime = prefs.getMsgCountIdValue(time, MessageType.sys);
        sysCursor = prefs.getMsgCountBeforeTimeStr(time, MessageType.sys);
        commentTime = prefs.getMsgCountIdValue(time, MessageType.comment);
        commentCursor = prefs.getMsgCountBeforeTimeStr(time, MessageType.comment);
        favorTime = prefs.getMsgCountIdValue(time, MessageType.favor);
        favorCursor = prefs.getMsgCountBeforeTimeStr(time, MessageType.favor);
    }

    @Override
    protected void onResult(int result) {
        try {
            // The offset is 1 for guests and 0 otherwise. Guests have no page 0, so type pages
            // shift down one. Example: comment is page 1 for users and page 0 for guests.
            int offset = 1;
            // Skips all UI work if the activity is finishing or the fragment is detached.
            if (fragment.getActivity() != null && fragment.getActivity().isFinishing()) {
                return;
            }
            if (!fragment.isAdded()) {
                return;
            }
            // Unread state is cleared and hiddenView shown even when the request failed.
            fragment.clearUnread(fragment);
            fragment.hiddenView.setVisibility(View.VISIBLE);

            if (result == 0) {

                fragment.setTabCount(MessageType.comment, fragment.commentCount.count);
                fragment.setTabCount(MessageType.favor, fragment.favorCount.count);
                fragment.setTabCount(MessageType.sys, fragment.sysCount.count);

                // The global unread count is the sum of the three type counts.
                SceneManager.getInstance().setUnreadCount(fragment.commentCount.count + fragment.favorCount.count + fragment.sysCount.count);

                // The pager adapter is created once, on the first successful load.
                if (fragment.pagerAdapter == null) {
                    fragment.pagerAdapter = new SceneMsgPagerAdapter(fragment, fragment.getChildFragmentManager());
                    fragment.pager.setAdapter(fragment.pagerAdapter);
                }

                boolean isGuest = AccountManager.getInstance(fragment.activity).isGuest();
                if (!isGuest) {
                    offset = 0;
                }

                // Auto-selection happens only for guests or when no logins are pending. The order
                // is comment, then favor, then sys. Nothing is selected when all three counts are
                // zero.
                if (isGuest || LoginBridge.getPendingCount() == 0) {
                    if (fragment.commentCount.count > 0) {
                        fragment.commentTab.performClick();
                        // onPageSelected is posted, so it runs after this callback returns.
                        fragment.pager.post(new MsgTabSelector1(this, offset));
                        fragment.tabIndicator.selectTab(1 - offset);
                    } else if (fragment.favorCount.count > 0) {
                        fragment.favorTab.performClick();
                        fragment.pager.post(new MsgTabSelector2(this, offset));
                        fragment.tabIndicator.selectTab(2 - offset);
                    } else if (fragment.sysCount.count > 0) {
                        fragment.sysTab.performClick();
                        fragment.pager.post(new MsgTabSelector3(this, offset));
                        fragment.tabIndicator.selectTab(3 - offset);
                    }
                }

            } else {
                Toast.makeText(fragment.activity, errorMsg.toString(), Toast.LENGTH_LONG).show();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int computeResult() {

        // Requests run in order and stop at the first nonzero code. Later counts stay as freshly
        // created.
        int ret = SceneApi.getInstance().getUnreadMessageCount(fragment.activity, fragment.commentCount, fragment.lastTime, commentCursor, commentTime + "", MessageType.comment, SceneManager.getInstance().getSceneToken(), errorMsg);
        if (ret == 0) {
            ret = SceneApi.getInstance().getUnreadMessageCount(fragment.activity, fragment.favorCount, fragment.lastTime, favorCursor, favorTime + "", MessageType.favor, SceneManager.getInstance().getSceneToken(), errorMsg);
            if (ret == 0) {
                ret = SceneApi.getInstance().getUnreadMessageCount(fragment.activity, fragment.sysCount, fragment.lastTime, sysCursor, sysTime + "", MessageType.sys, SceneManager.getInstance().getSceneToken(), errorMsg);
            }
        }
        return ret;
    }
}
