/*
 * Fetches the next page of messages for the fragment's list. The paging cursor is the last item's
 * end time and id. A footer is shown while the request runs. If the fragment is still present, the
 * footer is removed and the results are appended. An empty page instead sets hasMore to false and
 * attaches a "no more messages" footer. The fragment's loading flag brackets the request.
 */
package com.nd.yuanweather.scenelib.fragment;

import android.graphics.Color;
import android.widget.TextView;

import com.nd.calendar.util.CancellableAsyncTask;
import com.nd.yuanweather.R;
import com.nd.yuanweather.scenelib.loader.SceneApi;
import com.nd.yuanweather.scenelib.model.SceneSummary;
import com.nd.yuanweather.scenelib.state.SceneViewUtils;

import java.util.ArrayList;

class MsgLoadMoreTask extends CancellableAsyncTask {
    ArrayList<SceneSummary> items;
    StringBuilder builder;

    private long lastTime = 0;

    private long lastId = 0;

    final SceneMsgTypeFragment fragment;

    MsgLoadMoreTask(SceneMsgTypeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onPreExecute() {
        fragment.loading = true;
        items = new ArrayList<SceneSummary>();
        builder = new StringBuilder();
        // The adapter must hold at least one item, because the cursor is read from the last one.
        SceneSummary last = fragment.adapter.getItemAt(fragment.adapter.getCount() - 1);
        // endTime is in milliseconds and the request takes seconds, so 5000 becomes 5.
        lastTime = last.endTime / 1000;
        lastId = last.id;
        // This loading footer is removed again in onResult.
        fragment.listView.addFooterView(fragment.footerView, null, false);
    }

    @Override
    protected int computeResult() {
        // Requests at most 20 messages older than the cursor for the fragment's user and type.
        return SceneApi.getInstance().getMessageList(fragment.activity, items, fragment.currentUserId, lastTime,
                fragment.type, String.valueOf(lastId), 20, builder);
    }

    @Override
    protected void onResult(int result) {
        // If the fragment is gone, nothing is touched, including the loading flag.
        if (!SceneViewUtils.isFragmentGone(fragment, this)) {
            fragment.listView.removeFooterView(fragment.footerView);
            fragment.loading = false;
            if (result == 0) {
                if (items.size() > 0) {
                    fragment.hasMore = true;
                    fragment.adapter.appendItems(items);
                    fragment.adapter.notifyDataSetChanged();
                } else {
                    fragment.hasMore = false;
                    // The "no more" footer is built once and reused, and its text is set to grey.
                    if (fragment.loadingFooter == null) {
                        fragment.loadingFooter = SceneViewUtils.createTipView(fragment.activity, "没有更多消息");
                        TextView messageView = (TextView) fragment.loadingFooter.findViewById(R.id.text_title);
                        messageView.setTextColor(Color.parseColor("#999999"));
                    }
                    fragment.listView.addFooterView(fragment.loadingFooter, null, false);
                }
            }
        }
    }
}
