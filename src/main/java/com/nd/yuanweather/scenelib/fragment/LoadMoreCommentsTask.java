/*
 * Fetches the next page of up to 20 comments after the last one already in commentAdapter and
 * appends it. onPreExecute marks the comment footer loading and records the last item's duration
 * and id as the paging cursor, and computeResult passes them to getCommentsList. Unless the
 * fragment is gone, onResult clears loading and, on 0, either appends the page and refreshes the
 * footer or disables the footer for an empty page.
 */
package com.nd.yuanweather.scenelib.fragment;

import com.nd.calendar.util.CancellableAsyncTask;
import com.nd.yuanweather.scenelib.adapter.ListType;
import com.nd.yuanweather.scenelib.loader.SceneApi;
import com.nd.yuanweather.scenelib.model.ItemGroup;
import com.nd.yuanweather.scenelib.state.SceneViewUtils;

class LoadMoreCommentsTask extends CancellableAsyncTask {
    final SceneDetailFragment fragment;
    private long lastCommentTime;
    private long lastCommentItemId;
    private ItemGroup comments;
    private StringBuilder errorBuffer;

    @Override
    protected int computeResult() {
        return SceneApi.getInstance().getCommentsList(
                fragment.activity,
                comments,
                fragment.detail.title,
                (fragment.detail.images[0]).url,
                String.valueOf(lastCommentItemId),
                lastCommentTime,
                20,
                errorBuffer);
    }

    LoadMoreCommentsTask(SceneDetailFragment sceneDetailFragment) {
        super();
        fragment = sceneDetailFragment;
    }

    @Override
    protected void onPreExecute() {
        fragment.footerAdapter.setLoading(true, ListType.COMMENT);
        comments = new ItemGroup();
        errorBuffer = new StringBuilder();
        // Requires at least one comment in the adapter, since the cursor is read at index
        // getCount() - 1; for example, with 20 items it reads item 19 for both the time and the
        // id.
        lastCommentTime = fragment.commentAdapter.getItemAt(fragment.commentAdapter.getCount() - 1).duration;
        lastCommentItemId = fragment.commentAdapter.getItemAt(fragment.commentAdapter.getCount() - 1).id;
    }

    @Override
    protected void onResult(int result) {
        if (SceneViewUtils.isFragmentGone(fragment, this))
            return;
        // Any exception while updating the footer or the adapter is printed and swallowed, so
        // onResult does not throw.
        try {
            fragment.footerAdapter.setLoading(false, ListType.COMMENT);
            if (result == 0)
                if (comments.items.size() > 0) {
                    fragment.footerAdapter.setEnabled(true, ListType.COMMENT);
                    fragment.commentAdapter.addItems(comments.items);
                    fragment.footerAdapter.onListTypeChanged(ListType.COMMENT);
                } else {
                    fragment.footerAdapter.setEnabled(false, ListType.COMMENT);
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return;
    }

}
