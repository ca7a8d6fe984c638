/*
 * Fetches the next page of up to 20 likes after the last entry in likeAdapter and appends it.
 * onPreExecute marks the like footer loading and picks a paging cursor made of a createTime and an
 * item id, and computeResult sends them to getLikes. onResult clears loading and, on 0, appends a
 * non-empty page and refreshes the footer, or disables the footer when the page is empty.
 */
package com.nd.yuanweather.scenelib.fragment;

import java.util.ArrayList;

import com.nd.calendar.util.CancellableAsyncTask;
import com.nd.yuanweather.scenelib.adapter.ListType;
import com.nd.yuanweather.scenelib.loader.SceneApi;
import com.nd.yuanweather.scenelib.model.SceneTag;

class LoadMoreLikesTask extends CancellableAsyncTask {
    final SceneDetailFragment fragment;
    private ArrayList<SceneTag> likes;
    private long lastLikeTime;
    private long lastLikeItemId;
    private StringBuilder errorBuffer;

    @Override
    protected int computeResult() {
        return SceneApi.getInstance().getLikes(
                fragment.activity,
                likes,
                fragment.detail.title,
                (fragment.detail.images[0]).url,
                String.valueOf(lastLikeItemId),
                lastLikeTime,
                20,
                errorBuffer);
    }

    LoadMoreLikesTask(SceneDetailFragment sceneDetailFragment) {
        super();
        fragment = sceneDetailFragment;
    }

    @Override
    protected void onPreExecute() {
        fragment.footerAdapter.setLoading(true, ListType.LIKE);
        likes = new ArrayList<SceneTag>();
        errorBuffer = new StringBuilder();
        int count = fragment.likeAdapter.getCount();
        // With an empty adapter the cursor keeps the fields' default value of 0 for both time and
        // id.
        if (count > 0) {
            lastLikeTime = fragment.likeAdapter.getItemAt(count - 1).createTime;
            lastLikeItemId = fragment.likeAdapter.getItemId(count - 1);
            // If the last entry has a zero time or id, the entry before it is used instead. For
            // example, with 5 items where item 4 lacks a createTime, the cursor comes from item 3.
            // With a single item nothing is replaced.
            if ((lastLikeTime == 0L || lastLikeItemId == 0L) && count > 1) {
                lastLikeTime = fragment.likeAdapter.getItemAt(count - 2).createTime;
                lastLikeItemId = fragment.likeAdapter.getItemId(count - 2);
            }
        }
    }

    @Override
    protected void onResult(int resultCode) {
        fragment.footerAdapter.setLoading(false, ListType.LIKE);
        if (resultCode == 0)
            if (likes.size() > 0) {
                fragment.footerAdapter.setEnabled(true, ListType.LIKE);
                fragment.likeAdapter.appendItems(likes);
                fragment.footerAdapter.onListTypeChanged(ListType.LIKE);
            } else {
                fragment.footerAdapter.setEnabled(false, ListType.LIKE);
            }
    }
}
