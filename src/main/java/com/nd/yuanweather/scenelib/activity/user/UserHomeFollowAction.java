/*
 * Action set for the user home page when the viewer can interact: the first slot follows or
 * unfollows, the second opens the report popup after making sure the user is logged in, the third
 * opens a private chat, and the fourth asks the presenter to check the follow state. Each slot
 * except the fourth reports its own event key through the fragment.
 */
package com.nd.yuanweather.scenelib.activity.user;

import android.widget.Toast;

import com.nd.calendar.util.HttpUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.LoadingListener;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.LoginBridge;
import com.nd.yuanweather.business.LoginCallback;
import com.nd.yuanweather.business.NotLoggedInException;

public class UserHomeFollowAction implements UserActionListener{

    final UserHomeFragment fragment;
    public UserHomeFollowAction(UserHomeFragment userHomeFragment)
    {
        super();
        fragment = userHomeFragment;
    }

    @Override
    public void onFirstOption()
    {
        // The dialog is shown before the presenter call and is removed below only when no request
        // started; otherwise it stays up.
        fragment.addDialog((LoadingListener)null);
        boolean flag;
        Object obj = fragment.followButton.getTag();
        // The button's tag tells whether the user is already followed
        if(obj != null && ((Boolean)obj).booleanValue())
        {
            flag = fragment.presenter.unfollow(fragment.accountManager.getCurrentUid(), fragment.userId);
            fragment.reportEventK("o_fol_d");
        } else
        {
            // Taken when the tag is null or false, so a button with no tag follows.
            flag = fragment.presenter.follow(fragment.accountManager.getCurrentUid(), fragment.userId);
            fragment.reportEventK("o_fol");
        }
        if(!flag)
            fragment.removeDialog((LoadingListener)null);
    }

    @Override
    public void onFourthOption() {
        fragment.presenter.checkFollowing(fragment.userId);
    }

    @Override
    public void onSecondOption()
    {
        if(!fragment.accountManager.isLoggedIn())
        {
            fragment.addDialog((LoadingListener)null);
            // The popup opens after the login callback whatever the result code.
            fragment.accountManager.login(fragment.activity, new LoginCallback() {

                @Override
                public void onLoginResult(int code)
                {
                    fragment.removeDialog((LoadingListener)null);
                    fragment.showPopup();
                }
            });
        } else
        {
            fragment.showPopup();
        }
        // The report event is sent at once, before any login finishes.
        fragment.reportEventK("o_rpt");
    }

    @Override
    public void onThirdOption()
    {
        // Nothing happens until the user detail has loaded, because the chat needs its nickname.
        if(fragment.userDetail == null)
            return;
        if(!HttpUtil.isNetworkAvailable(fragment.activity))
        {
            Toast.makeText(fragment.activity, R.string.network_error, Toast.LENGTH_LONG).show();
            return;
        }
        try
        {
            fragment.reportEventK("o_pm");
            LoginBridge.connectImWithToken(fragment.activity, fragment.userId, fragment.userDetail.nickname);
            return;
        }
        catch(NotLoggedInException notloggedinexception)
        {
            // Without a login, an overlay covers a checked login and the chat is tried once more
            // on success; a second NotLoggedInException is only printed.
            fragment.activity.attachOverlay((LoadingListener)null);
            fragment.accountManager.startLoginChecked(fragment.activity, new LoginCallback() {

                @Override
                public void onLoginResult(int code)
                {
                    fragment.activity.detachOverlay((LoadingListener)null);
                    if(code == AccountManager.successCode)
                        try
                    {
                        LoginBridge.connectImWithToken(fragment.activity, fragment.userId, fragment.userDetail.nickname);
                    }
                    catch(NotLoggedInException notloggedinexception)
                    {
                        notloggedinexception.printStackTrace();
                    }
                }
            }, true);
        }
    }
}
