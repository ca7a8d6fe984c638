/*
 * Hosts the user home page: the activity places a UserHomeFragment built from its intent extras
 * into the content area and lets the fragment handle the back press first. Two static entry points
 * start it. openAfterLogin runs a login first when the scene account is not enabled and calls
 * itself again on success, and startUserHome opens a given user's page after a network check.
 */
package com.nd.yuanweather.scenelib.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.nd.calendar.util.HttpUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.LoadingListener;
import com.nd.yuanweather.activity.UpdateHelper;
import com.nd.yuanweather.activity.base.BaseActivity;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.LoginCallback;
import com.nd.yuanweather.scenelib.activity.BaseSceneActivity;

public class UserHomeActivity extends BaseSceneActivity {
    private UserHomeFragment fragment;

    /**
     * Returns true only when a login was started; it returns false both when the network check
     * fails and when the activity was launched at once.
     */
    public static boolean openAfterLogin(final BaseActivity activity, final boolean jumpMsg, final LoadingListener listener) {
        boolean ret = false;
        if (UpdateHelper.checkNetwork(activity)) {
            final AccountManager accountManager = AccountManager.getInstance(activity);
            if (!accountManager.isSceneEnabled()) {
                // The overlay stays up until the login result arrives and is removed whatever the
                // result code.
                activity.attachOverlay(listener);
                accountManager.startLoginChecked(activity, new LoginCallback() {
                    @Override
                    public void onLoginResult(int resultCode) {
                        activity.detachOverlay(listener);
                        if (resultCode == AccountManager.successCode) {
                            // The second pass re-checks the network and isSceneEnabled, so the
                            // activity opens once the scene is enabled; any other result code ends
                            // the flow here.
                            openAfterLogin(activity, jumpMsg, listener);
                        }
                    }
                }, true);
                ret = true;
            } else {
                Intent intent = new Intent(activity, UserHomeActivity.class);
                intent.putExtra("JUMP_MSG", jumpMsg);
                activity.startActivity(intent);
            }
        }
        return ret;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras is null when the intent carries no extras, as for the user's own page from
        // startUserHome, and the factory receives it as is.
        fragment = UserHomeFragment.newInstance(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    @Override
    protected boolean shouldShowCustomActionBar() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // dismissTip returning true means the fragment used the press, so the activity stays open.
        if (!fragment.dismissTip()) {
            super.onBackPressed();
        }
    }

    public static void startUserHome(final Context context, final long userId, final String name,
            final String city) {

        if (!HttpUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.network_error, Toast.LENGTH_LONG).show();
            return;
        }

        Intent intent = new Intent(context, UserHomeActivity.class);
        // The user's own home page is opened without extras
        if (userId != AccountManager.getInstance(context).getCurrentUid()) {
            intent.putExtra("USER_ID", userId);
            intent.putExtra("USER_NICK", name);
            intent.putExtra("USER_CITY", city);
        }
        context.startActivity(intent);
    }
}
