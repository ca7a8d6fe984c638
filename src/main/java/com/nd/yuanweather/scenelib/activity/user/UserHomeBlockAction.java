/*
 * Action set for the user home page in which the first and third slots ask the user to log in
 * through a dialog, the second opens the fragment's more popup on its report panel, and the fourth
 * rebinds the fragment's action text to its info click handler.
 */
package com.nd.yuanweather.scenelib.activity.user;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.LoadingListener;
import com.nd.yuanweather.business.LoginCallback;

public class UserHomeBlockAction implements UserActionListener{

    final UserHomeFragment fragment;
    public UserHomeBlockAction(UserHomeFragment userHomeFragment)
    {
        super();
        fragment = userHomeFragment;
    }

    @Override
    public void onFirstOption()
    {
        (new AlertDialog.Builder(fragment.activity)).setMessage(R.string.login_required_home).setTitle(R.string.tip).setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The loading dialog covers the login; the callback removes it and reloads the
                // user from the fragment's saved arguments whatever the code, so a cancelled or
                // failed login also causes a reload.
                fragment.addDialog((LoadingListener)null);
                fragment.accountManager.login(fragment.activity, new LoginCallback() {

                    @Override
                    public void onLoginResult(int code)
                    {
                        fragment.removeDialog(null);
                        fragment.loadUser(fragment.arguments);
                    }
                });
            }
        }).setNegativeButton(R.string.cancel, null).show();
    }

    @Override
    public void onFourthOption() {
        fragment.actionText.setOnClickListener(fragment.actionClickListener);
        fragment.actionText.setText(R.string.info);
    }

    @Override
    public void onSecondOption()
    {
        fragment.showPopup();
        // resetState runs after showPopup, so the popup opens with the report panel shown and the
        // selection flag cleared.
        fragment.popupWindow.resetState();
    }

    @Override
    public void onThirdOption()
    {
        (new AlertDialog.Builder(fragment.activity)).setMessage(R.string.msg_login).setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                fragment.addDialog((LoadingListener)null);
                fragment.accountManager.login(fragment.activity, new LoginCallback() {

                    @Override
                    public void onLoginResult(int code)
                    {
                        fragment.removeDialog(null);
                        fragment.loadUser(fragment.arguments);
                    }
                });
            }
        }).setNegativeButton(R.string.cancel, null).show();
    }
}
