/*
 * Hosts a UserSceneFragment built from the launching intent's extras and offers two static ways to
 * open it. openUserScene starts a login with a callback when neither the account nor the scene
 * manager is ready; otherwise it opens the page marked as coming from MAIN. launchUserScene adds
 * another user's ID, nick and city, and leaves them out for the logged-in user so the fragment
 * shows their own scenes. After creation, a MAIN launch continues to the message screen when there
 * are unread messages or the jump flag is set.
 */
package com.nd.yuanweather.scenelib.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.nd.calendar.util.HttpUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.account.ProgressDialog;
import com.nd.yuanweather.scenelib.manager.SceneManager;
import com.nd.yuanweather.scenelib.util.SceneHelper;

/**
 * 用户个人情景页
 */
public class UserSceneActivity extends BaseSceneActivity {

    private UserSceneFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_scene);

        fragment = UserSceneFragment.newInstance(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
    }

    /**
     * 显示用户个人情景
     * 
     * @param jumpMsg
     *            消息模块判断标示,是否从消息跳转
     */
    public static boolean openUserScene(final Context context,
            final boolean jumpMsg) {
        // Returns true when a login was started instead of opening the page, and false when the
        // activity was started directly.
        boolean result = true;
        ProgressDialog account = ProgressDialog.getInstance(context);
        // A login starts only when both checks fail. Either a ready account or loaded scenes is
        // enough to open the page at once.
        if (!account.isReady() && !SceneManager.getInstance().isLoaded()) {
            account.showLoading(context, "正在加载，请稍候...");
            account.login(context, new LoginCallback(account, context,
                    jumpMsg), true);
        } else {

            Intent intent = new Intent(context, UserSceneActivity.class);
            intent.putExtra("FROM_ATY", "MAIN");
            intent.putExtra("JUMP_MSG", jumpMsg);
            context.startActivity(intent);

            result = false;
        }

        return result;
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        String from = getIntent().getStringExtra("FROM_ATY");
        if (!TextUtils.isEmpty(from) && "MAIN".equals(from)) {
            int len = SceneHelper.getInstance().getUnreadCount();
            boolean jumpMsg = getIntent().getBooleanExtra("JUMP_MSG", false);
            // Example: with 3 unread messages the message screen opens even when jumpMsg is false;
            // with 0 unread it opens only when jumpMsg is true.
            if (len > 0 || jumpMsg) {
                if (!HttpUtil.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, R.string.no_network_hint,
                            Toast.LENGTH_SHORT).show();
                } else {
                    SceneMsgActivity.launch(activity);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The fragment's back handling runs after the default back behaviour has already been
        // triggered.
        fragment.handleBack();
    }

    /**
     * 打开个人情景页
     */
    public static void launchUserScene(Activity activity, long userId,
            String nick, String city) {

        Intent intent = new Intent(activity, UserSceneActivity.class);

        // For the logged-in user no USER_ID is added, so the fragment reads 0 and loads the user's
        // own scenes.
        if (userId != ProgressDialog.getInstance(activity).getUserId()) {
            intent.putExtra("USER_ID", userId);
            intent.putExtra("USER_NICK", nick);
            intent.putExtra("USER_CITY", city);
        }
        activity.startActivity(intent);
    }

}
