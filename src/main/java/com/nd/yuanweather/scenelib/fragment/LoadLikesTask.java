/*
 * Loads the first page of up to 20 users who liked the scene's first image into likeAdapter.
 * onPreExecute disables the like footer, marks it loading and creates the list and buffer.
 * computeResult calls SceneApi.getLikes and turns any exception, such as missing detail or images,
 * into -1. Unless the task was cancelled, onResult clears loading and, on 0, enables the footer
 * and sets the items only when at least one like came back.
 */
package com.nd.yuanweather.scenelib.fragment;

import java.util.ArrayList;

import com.nd.calendar.util.CancellableAsyncTask;
import com.nd.yuanweather.scenelib.adapter.ListType;
import com.nd.yuanweather.scenelib.adapter.UserListAdapter;
import com.nd.yuanweather.scenelib.loader.SceneApi;
import com.nd.yuanweather.scenelib.model.SceneTag;

class LoadLikesTask extends CancellableAsyncTask {
    final SceneDetailFragment fragment;
    private ArrayList<SceneTag> likes;
    private StringBuilder errorBuffer;

    @Override
    protected int computeResult() {
        int result = -1;
        try {
            result = SceneApi.getInstance().getLikes(
                    fragment.activity,
                    likes,
                    fragment.detail.title,
                    (fragment.detail.images[0]).url,
                    null,
                    0L,
                    20,
                    errorBuffer);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    LoadLikesTask(SceneDetailFragment sceneDetailFragment) {
        super();
        fragment = sceneDetailFragment;
    }

    @Override
    protected void onPreExecute() {
        fragment.footerAdapter.setEnabled(false, ListType.LIKE);
        fragment.footerAdapter.setLoading(true, ListType.LIKE);
        likes = new ArrayList<SceneTag>();
        errorBuffer = new StringBuilder();
    }

    @Override
    protected void onResult(int result) {
        if (isCancelled())
            return;
        fragment.footerAdapter.setLoading(false, ListType.LIKE);
        if (result == 0) {
            if (likes.size() > 0) {
                fragment.footerAdapter.setEnabled(true, ListType.LIKE);
                fragment.likeAdapter.setItems(likes);
            } else {
                fragment.footerAdapter.setEnabled(false, ListType.LIKE);
            }
            // Header visibility is recomputed only when the like list (UserListAdapter) is the one
            // on show.
            if (fragment.footerAdapter.getAdapter() instanceof UserListAdapter)
                fragment.updateHeaderVisibility();
        }
    }
}
