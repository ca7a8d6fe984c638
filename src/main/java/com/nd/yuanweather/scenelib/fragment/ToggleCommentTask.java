/*
 * Flips whether comments are allowed on the scene's first image. All UI work runs in onPreExecute:
 * it swaps detail.replyCount between SceneState.stateOff and stateOn, applies a theme and logs an
 * event based on isOwnScene, updates the button's selected state and label, and saves the flag
 * under "KEY_COMMENT_ALLOW". computeResult then sends the already-flipped replyCount to
 * setPhotoCommentSwitch, and onResult ignores the outcome.
 */
package com.nd.yuanweather.scenelib.fragment;

import com.nd.calendar.util.CancellableAsyncTask;
import com.nd.yuanweather.business.data.EventLogger;
import com.nd.yuanweather.config.AppConfig;
import com.nd.yuanweather.scenelib.loader.ScenePrefs;
import com.nd.yuanweather.scenelib.loader.SceneApi;
import com.nd.yuanweather.scenelib.state.SceneState;

class ToggleCommentTask extends CancellableAsyncTask {
    final SceneDetailFragment fragment;
    private StringBuilder errorBuffer;

    @Override
    protected int computeResult() {
        return SceneApi.getInstance().setPhotoCommentSwitch(fragment.activity, fragment.detail.title, fragment.detail.images[0].url, fragment.detail.replyCount, errorBuffer);
    }

    ToggleCommentTask(SceneDetailFragment sceneDetailFragment) {
        super();
        fragment = sceneDetailFragment;
    }

    @Override
    protected void onPreExecute() {
        // The button is unclickable while the state and label change and becomes clickable again
        // at the end of this method, before the request is sent.
        fragment.favoriteButton.setClickable(false);
        errorBuffer = new StringBuilder();
        // Only stateOff turns into stateOn; any other value, including stateOn, becomes stateOff.
        fragment.detail.replyCount = fragment.detail.replyCount == SceneState.stateOff ? SceneState.stateOn : SceneState.stateOff;
        if (fragment.isOwnScene()) {
            fragment.applyDarkTheme();
            EventLogger.getInstance(fragment.activity, AppConfig.getChannel()).logEvent("cmt_opn");
        } else {
            fragment.applyLightTheme();
            EventLogger.getInstance(fragment.activity, AppConfig.getChannel()).logEvent("cmt_off");
        }
        fragment.favoriteButton.setSelected(fragment.detail.replyCount == SceneState.stateOn);
        ((android.widget.TextView) fragment.favoriteButton).setText(fragment.detail.replyCount == SceneState.stateOn ? com.nd.yuanweather.R.string.p22_comment_switch : com.nd.yuanweather.R.string.p22_comment_off);
        fragment.favoriteButton.setClickable(true);
        ScenePrefs scenexml = ScenePrefs.getInstance(fragment.activity);
        boolean flag = fragment.detail.replyCount == SceneState.stateOn;
        scenexml.saveBoolean("KEY_COMMENT_ALLOW", flag);
    }

    @Override
    protected void onResult(int i) {
    }

}
