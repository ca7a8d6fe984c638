/*
 * Loads the first page of messages for the fragment's user and type and replaces the list
 * contents. Before the request, the last-read id stored in ScenePrefs is given to the adapter.
 * After a successful load, the list or the placeholder is shown. The parent's unread count for
 * this type is cleared only when that type is the one on screen. Each stage catches and prints any
 * exception instead of letting it propagate.
 */
package com.nd.yuanweather.scenelib.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.nd.calendar.util.CancellableAsyncTask;
import com.nd.yuanweather.R;
import com.nd.yuanweather.scenelib.activity.SceneMsgFragment;
import com.nd.yuanweather.scenelib.loader.SceneApi;
import com.nd.yuanweather.scenelib.loader.ScenePrefs;
import com.nd.yuanweather.scenelib.model.SceneSummary;
import com.nd.yuanweather.scenelib.state.SceneViewUtils;

import java.util.ArrayList;

class MsgRefreshTask extends CancellableAsyncTask {
    ArrayList<SceneSummary> items;
    StringBuilder builder;

    final SceneMsgTypeFragment fragment;

    MsgRefreshTask(SceneMsgTypeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onPreExecute() {
        try {
            items = new ArrayList<SceneSummary>();
            builder = new StringBuilder();

            // The key is built per user and per type. For user 42 and type name NEWS it is
            // KEY_MSG_COUNT_ID_42_NEWS, and a missing value defaults to "0".
            String key = String.format("KEY_MSG_COUNT_ID_%d_%s", fragment.currentUserId, fragment.type.name());
            String countStr = ScenePrefs.getInstance(fragment.activity).getString(key, "0");
            long time = Long.parseLong(countStr);
            fragment.adapter.setLastReadId(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int computeResult() {
        int code = 0;
        try {
            // Time 0 with a null id asks for the newest page, capped at 20 items.
            code = SceneApi.getInstance().getMessageList(fragment.activity, items, fragment.currentUserId, 0,
                    fragment.type, null, 20, builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }

    @Override
    protected void onResult(int result) {
        try {
            if (!SceneViewUtils.isFragmentGone(fragment, this)) {
                fragment.listView.removeFooterView(fragment.footerView);
                if (result == 0) {
                    if (items.size() > 0) {
                        fragment.hasMore = true;
                        fragment.adapter.setItems(items);
                        fragment.adapter.notifyDataSetChanged();
                        fragment.rootView.findViewById(R.id.placehoder).setVisibility(View.GONE);
                        // Scroll events start going to the fragment only once there is at least
                        // one item.
                        fragment.listView.setOnScrollListener(fragment);
                    } else {
                        fragment.rootView.findViewById(R.id.placehoder).setVisibility(View.VISIBLE);
                        fragment.hasMore = false;
                    }
                    Fragment parent = fragment.getParentFragment();
                    // The parent must be a SceneMsgFragment for this cast. Unread is cleared only
                    // for the type currently shown.
                    if (parent != null && ((SceneMsgFragment) parent).isCurrentType(fragment.type)) {
                        ((SceneMsgFragment) parent).clearUnread(fragment.type);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
