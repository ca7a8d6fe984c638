/*
 * Deletes one comment through SceneApi off the UI thread, then updates the detail screen.
 * onPreExecute creates the error buffer. computeResult sends the request only while the fragment
 * is added and the task is not cancelled. On result 0, onResult lowers the count, drops the entry
 * from the comment adapter, refreshes the comment footer and redraws the count; any other code
 * shows a failure toast.
 */
package com.nd.yuanweather.scenelib.fragment;

import android.widget.Toast;

import com.nd.calendar.util.CancellableAsyncTask;
import com.nd.yuanweather.R;
import com.nd.yuanweather.scenelib.adapter.ListType;
import com.nd.yuanweather.scenelib.loader.SceneApi;
import com.nd.yuanweather.scenelib.model.SceneEntry;
import com.nd.yuanweather.scenelib.state.SceneViewUtils;

class DeleteCommentTask extends CancellableAsyncTask {
    final SceneDetailFragment fragment;
    SceneEntry scene;
    StringBuilder errorBuffer;

    DeleteCommentTask(SceneDetailFragment sceneDetailFragment, SceneEntry sceneentry) {
        super();
        fragment = sceneDetailFragment;
        scene = sceneentry;
    }

    @Override
    protected int computeResult() {
        if (fragment.isAdded() && !isCancelled())
            return SceneApi.getInstance().deleteComment(fragment.activity, scene.id, errorBuffer);
        else
            return 0;
    }

    @Override
    protected void onPreExecute() {
        errorBuffer = new StringBuilder();
    }

    @Override
    protected void onResult(int resultcode) {
        // Stops before touching any view or adapter once the fragment is gone or this task no
        // longer applies to it.
        if (SceneViewUtils.isFragmentGone(fragment, this))
            return;
        if (resultcode == 0) {
            Toast.makeText(fragment.activity, R.string.SCENE_COMMENT_DELETE_SUCCESS, Toast.LENGTH_LONG).show();
            SceneDetailFragment scenedetailfragment = fragment;
            // favorCount serves as the comment count here (LoadCommentsTask fills it from the
            // server total), so deleting one comment takes it from, for example, 5 to 4 before it
            // is passed to updateCommentCount.
            scenedetailfragment.detail.favorCount--;
            ////Remove this scene item in the adapter
            fragment.commentAdapter.removeItem(scene);
            fragment.footerAdapter.onListTypeChanged(ListType.COMMENT);
            //Refresh the comment count
            fragment.updateCommentCount(fragment.detail.favorCount);
        } else {
            Toast.makeText(fragment.activity, R.string.SCENE_COMMENT_DELETE_FAILED, Toast.LENGTH_LONG).show();
        }
    }
}
