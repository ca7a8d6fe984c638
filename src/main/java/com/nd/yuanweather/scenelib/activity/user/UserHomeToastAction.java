/*
 * Action set for the user home page that answers the first and third slots with toasts, while the
 * second opens the more popup on its report panel and the fourth rebinds the fragment's action
 * text to its info click handler.
 */
package com.nd.yuanweather.scenelib.activity.user;

import android.widget.Toast;

import com.nd.yuanweather.R;

public class UserHomeToastAction implements UserActionListener{

    final UserHomeFragment fragment;
    public UserHomeToastAction(UserHomeFragment userHomeFragment)
    {
        super();
        fragment = userHomeFragment;
    }

    @Override
    public void onFirstOption()
    {
        Toast.makeText(fragment.activity, R.string.black_editing, Toast.LENGTH_LONG).show();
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
        // Called after showPopup so the popup opens on the report panel.
        fragment.popupWindow.resetState();
    }

    @Override
    public void onThirdOption()
    {
        Toast.makeText(fragment.activity, R.string.need_refresh, Toast.LENGTH_LONG).show();
    }
}
