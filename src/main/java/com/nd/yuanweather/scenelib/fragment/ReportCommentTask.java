/*
 * Reports one comment through SceneApi.reportComment off the UI thread and then shows a success or
 * failure toast. The request goes out only while the fragment is added and the task is not
 * cancelled. onPreExecute creates the error buffer before computeResult runs.
 */
package com.nd.yuanweather.scenelib.fragment;

import android.widget.Toast;

import com.nd.calendar.util.CancellableAsyncTask;
import com.nd.yuanweather.R;
import com.nd.yuanweather.scenelib.loader.SceneApi;
import com.nd.yuanweather.scenelib.model.SceneEntry;

class ReportCommentTask extends CancellableAsyncTask {
    final SceneDetailFragment fragment;
    SceneEntry scene;
    StringBuilder errorBuffer;

    ReportCommentTask(SceneDetailFragment sceneDetailFragment, SceneEntry sceneentry) {
        super();
        fragment = sceneDetailFragment;
        scene = sceneentry;
    }

    @Override
    protected int computeResult() {
        if (fragment.isAdded() && !isCancelled())
            return SceneApi.getInstance().reportComment(fragment.activity, scene.id, errorBuffer);
        else
            return 0;
    }

    @Override
    protected void onPreExecute() {
        errorBuffer = new StringBuilder();
    }

    @Override
    protected void onResult(int result) {
        // Code 0 counts as success; every other code, including -1, shows the failure toast, and
        // the toast runs without checking whether the fragment is still attached.
        if (result == 0)
            Toast.makeText(fragment.activity, R.string.SCENE_COMMENT_REPORT_SUCCESS, Toast.LENGTH_LONG).show();
        else
            Toast.makeText(fragment.activity, R.string.SCENE_COMMENT_REPORT_FAILED, Toast.LENGTH_LONG).show();
    }
}
