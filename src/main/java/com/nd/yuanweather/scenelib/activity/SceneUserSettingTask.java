package com.nd.yuanweather.scenelib.activity;

import android.view.View;
import android.widget.Toast;

import com.nd.calendar.util.CancellableAsyncTask;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.LoadingListener;
import com.nd.yuanweather.business.model.SimpleUserInfo;
import com.nd.yuanweather.scenelib.loader.SceneApi;
import com.nd.yuanweather.scenelib.model.SceneCounts;
import com.nd.yuanweather.scenelib.state.SceneManager;

/**
 * Loads message settings, comment settings and the do-not-disturb flag. It shows the form on
 * success or a retry button on failure.
 */
class SceneUserSettingTask extends CancellableAsyncTask {

    private StringBuilder errorMsg;
    private SceneCounts settings;
    final SceneUserSettingAty activity;
    private boolean undisturbed;

     SceneUserSettingTask(SceneUserSettingAty activity) {

        // The constructor already touches views: it hides the form and retry button and shows the
        // overlay. It must therefore be created on the UI thread.
        errorMsg = new StringBuilder();
        this.activity = activity;
        activity.findViewById(R.id.cloudform).setVisibility(View.GONE);
        activity.findViewById(R.id.retry).setVisibility(View.GONE);
        activity.attachOverlay((LoadingListener) null);
        settings = new SceneCounts();
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onResult(int result) {
        // If the activity is finishing, nothing is updated and the overlay is left as it is.
        if (activity.isFinishing()) {
            return;
        }

        if (result != 0) {
            // A fixed message is shown. errorMsg is not displayed.
            Toast.makeText(activity.activity, "数据获取失败！", Toast.LENGTH_LONG).show();
            activity.detachOverlay((LoadingListener) null);
            activity.findViewById(R.id.retry).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.retry).setOnClickListener(activity);
        } else {
            // SceneCounts fields carry the flags: total for the comment check, done for favor,
            // failed for allow-comment.
            activity.setCheckState(activity.commentCheck, settings.total);
            activity.setCheckState(activity.favorCheck, settings.done);
            activity.setCheckState(activity.allowCommentCheck, settings.failed);

            activity.pushCheck.setChecked(undisturbed);

            activity.findViewById(R.id.cloudform).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.retry).setVisibility(View.GONE);
            activity.detachOverlay((LoadingListener) null);
        }
    }

    @Override
    protected int computeResult() {
        // Each request stops the task at the first nonzero code.
        int ret = SceneApi.getInstance().getMessageSettings(activity.activity, settings, activity.userManager.getCurrentUid(), errorMsg);

        if (ret != 0) {
            return ret;
        }

        ret = SceneApi.getInstance().getCommentSettings(activity.activity, settings, activity.userManager.getCurrentUid(), errorMsg);
        if (ret != 0) {
            return ret;
        }

        // A null user info leaves undisturbed false, so the push check ends up unchecked. Its
        // lookup never changes the result code.
        SimpleUserInfo userInfo = activity.settingRepository.fetchUserInfo(SceneManager.getInstance().getSceneToken(), activity.userManager.getCurrentUid());
        if (userInfo != null) {
            // An undisturb value of 1 turns the flag on. Any other value turns it off.
            undisturbed = userInfo.undisturb == 1;
        }
        return ret;
    }
}
