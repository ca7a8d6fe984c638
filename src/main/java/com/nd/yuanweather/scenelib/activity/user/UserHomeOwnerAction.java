package com.nd.yuanweather.scenelib.activity.user;

import com.nd.yuanweather.R;

/**
 * The actions on the current user's own page: no follow of oneself, the more popup, the detail
 * screen for editing, and the info label once the user is loaded.
 */
public class UserHomeOwnerAction implements UserActionListener {

    final UserHomeFragment fragment;

    public UserHomeOwnerAction(UserHomeFragment userHomeFragment) {
        fragment = userHomeFragment;
    }

    @Override
    public void onFirstOption() {
    }

    @Override
    public void onSecondOption() {
        fragment.showPopup();
    }

    @Override
    public void onThirdOption() {
        if (fragment.userDetail != null)
            UserDetailInfoActivity.startDetail(fragment.activity, fragment.userDetail);
    }

    @Override
    public void onFourthOption() {
        fragment.actionText.setOnClickListener(fragment.actionClickListener);
        fragment.actionText.setText(R.string.info);
    }
}
