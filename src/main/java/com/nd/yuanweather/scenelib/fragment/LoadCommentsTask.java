/*
 * Loads the first page of up to 20 comments for the scene's first image and fills the comment
 * list. onPreExecute makes a fresh ItemGroup and error buffer and puts the comment footer into a
 * loading, disabled state. computeResult fetches only when favorCount is positive. On 0, onResult
 * stores and shows the server's total, and enables the footer and fills the adapter only for a
 * non-empty page.
 */
package com.nd.yuanweather.scenelib.fragment;

import com.nd.calendar.util.CancellableAsyncTask;
import com.nd.yuanweather.scenelib.adapter.CommentListAdapter;
import com.nd.yuanweather.scenelib.adapter.ListType;
import com.nd.yuanweather.scenelib.loader.SceneApi;
import com.nd.yuanweather.scenelib.model.ItemGroup;
import com.nd.yuanweather.scenelib.state.SceneViewUtils;

class LoadCommentsTask extends CancellableAsyncTask {
    private ItemGroup comments;
    final SceneDetailFragment fragment;
    private StringBuilder errorBuffer;

    @Override
    protected int computeResult() {
        // Returning -1 makes onResult only clear the loading state and leave the counts and lists
        // untouched.
        if (fragment.detail == null || fragment.detail.images == null)
            return -1;
        if (fragment.detail.favorCount > 0)
            return SceneApi.getInstance().getCommentsList(
                    fragment.activity,
                    comments,
                    fragment.detail.title,
                    (fragment.detail.images[0]).url,
                    null,
                    0L,
                    20,
                    errorBuffer);
        else
            return 0;
    }

    LoadCommentsTask(SceneDetailFragment sceneDetailFragment) {
        super();
        fragment = sceneDetailFragment;
    }

    @Override
    protected void onPreExecute() {
        comments = new ItemGroup();
        errorBuffer = new StringBuilder();
        fragment.footerAdapter.setLoading(true, ListType.COMMENT);
        fragment.footerAdapter.setEnabled(false, ListType.COMMENT);
    }

    @Override
    protected void onResult(int i) {
        if (SceneViewUtils.isFragmentGone(fragment, this))
            return;
        fragment.footerAdapter.setLoading(false, ListType.COMMENT);
        if (i != 0)
            return;
        // The total comes from the server's count, not from the page size, so it can exceed the 20
        // items actually loaded.
        fragment.detail.favorCount = comments.count;
        fragment.updateCommentCount(comments.count);
        if (comments.items.size() > 0) {
            fragment.footerAdapter.setEnabled(true, ListType.COMMENT);
            fragment.commentAdapter.setItems(comments.items);
        } else {
            fragment.footerAdapter.setEnabled(false, ListType.COMMENT);
        }
        // Header visibility is recomputed only while the comment list is the one currently shown
        // by the footer adapter.
        if (fragment.footerAdapter.getAdapter() instanceof CommentListAdapter)
            fragment.updateHeaderVisibility();
    }
}
