/*
 * Sends the given comment text for a scene id by calling SceneApi.markPhotoSeen in the background;
 * the task adds no result handling beyond what BaseAsyncTask provides.
 */
package com.nd.yuanweather.scenelib.fragment;

import com.nd.calendar.util.BaseAsyncTask;
import com.nd.yuanweather.scenelib.loader.SceneApi;

class SubmitCommentTask extends BaseAsyncTask {
    final SceneDetailFragment fragment;
    String commentText;
    String sceneId;
    StringBuilder errorBuffer;

    @Override
    protected Integer doInBackground(Void... params) {
        return submitComment(params);
    }

    public SubmitCommentTask(SceneDetailFragment sceneDetailFragment, String sceneId, String commentText) {
        super();
        errorBuffer = new StringBuilder();
        fragment = sceneDetailFragment;
        this.commentText = commentText;
        this.sceneId = sceneId;
    }

    protected Integer submitComment(Void[] avoid) {
        // If the fragment is no longer added or the task was cancelled, nothing is sent and 0 is
        // returned.
        if (!fragment.isAdded())
            return 0;
        if (isCancelled())
            return 0;
        else
            return SceneApi.getInstance().markPhotoSeen(fragment.activity, sceneId, commentText, errorBuffer);
    }
}
