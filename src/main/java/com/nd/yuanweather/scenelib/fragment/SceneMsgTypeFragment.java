/*
 * Shows one MessageType's messages as a paged list. The type comes from the "type" argument as an
 * enum constant name and survives recreation through saved state. reload clears the adapter, shows
 * a loading footer and starts MsgRefreshTask, and onScroll starts MsgLoadMoreTask once the list
 * end is visible. For the comment type, tapping a row opens an embedded SceneCommentFragment to
 * reply, after a login if needed; both tasks are cancelled when the view is destroyed.
 */
package com.nd.yuanweather.scenelib.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.UpdateHelper;
import com.nd.yuanweather.activity.base.BaseActivity;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.LoginCallback;
import com.nd.yuanweather.scenelib.activity.SceneMsgFragment;
import com.nd.yuanweather.scenelib.adapter.MessageAdapter;
import com.nd.yuanweather.scenelib.customeview.HackListView;
import com.nd.yuanweather.scenelib.model.SceneEntry;
import com.nd.yuanweather.scenelib.model.SceneSummary;
import com.nd.yuanweather.scenelib.state.MessageType;
import com.nd.yuanweather.scenelib.state.SceneViewUtils;
import com.nd.yuanweather.widget.ResizeLayout;

import java.util.ArrayList;

public class SceneMsgTypeFragment extends Fragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ModelSelectListener {
    /**
     * Kept across onCreateView calls so an old view can be detached from its former parent and
     * reused if inflation fails.
     */
    View rootView;
    MessageType type;
    ListView listView;
    MessageAdapter adapter;
    Activity activity;
    /**
     * onScroll gates paging on loading and hasMore; this class never assigns loading, and hasMore
     * only starts as true.
     */
    boolean loading;
    boolean hasMore = true;
    private MsgRefreshTask loadTask;
    private MsgLoadMoreTask loadMoreTask;
    /**
     * Refreshed on each reload before a new refresh task is created.
     */
    long currentUserId;
    View footerView;
    View loadingFooter;

    AccountManager loginManager;
    private SceneCommentFragment commentFragment;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // "type" must hold the exact name of a MessageType constant; valueOf throws otherwise.
        type = MessageType.valueOf(args.getString("type"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // Restores the type when setArguments was not called on this instance; type must be
        // non-null before the switch, which throws on null.
        if (type == null && savedInstanceState != null) {
            type = MessageType.valueOf(savedInstanceState.getString("type"));
        }
        try {
            switch (type) {
                case comment:
                    rootView = inflater.inflate(R.layout.fragment_list_scene_comment, null);
                    break;
                default:
                    rootView = inflater.inflate(R.layout.fragment_list_scene, null);
                    break;
            }
        } catch (InflateException e) {
            // fall back to the previous root view
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must run first, since reload uses adapter, listView and footerView.
        initViews();
        reload();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("type", type.name());
    }

    public void reload() {
        // Removing both footers before adding the loading footer back leaves exactly one footer,
        // whatever state the list was in.
        adapter.setItems(new ArrayList<SceneSummary>());
        adapter.notifyDataSetChanged();
        listView.removeFooterView(footerView);
        listView.removeFooterView(loadingFooter);
        listView.addFooterView(footerView, null, false);

        currentUserId = AccountManager.getInstance(activity).getCurrentUid();

        loadTask = new MsgRefreshTask(this);
        loadTask.execute();
    }

    private void initViews() {
        rootView = getView();
        activity = getActivity();
        listView = (ListView) rootView.findViewById(R.id.lv_scenes);
        footerView = SceneViewUtils.createLoadingView(activity);
        // The footer is added before setAdapter, which older ListView versions require.
        listView.addFooterView(footerView, null, false);

        adapter = new MessageAdapter(activity, type);
        listView.setAdapter(adapter);

        // Only the comment type gets item clicks and a comment panel; for other types
        // commentFragment stays null and closeComment returns false.
        if (type == MessageType.comment) {
            listView.setOnItemClickListener(this);

            // A new panel replaces any earlier one under "tag_comment"; the setters run right
            // after commit, before the transaction has executed.
            commentFragment = new SceneCommentFragment();
            getFragmentManager().beginTransaction()
                    .replace(R.id.fl_list_comment, commentFragment, "tag_comment")
                    .commit();
            commentFragment.setEmbedded(true);
            commentFragment.setSelectListener(this);
            commentFragment.setResizeLayout((ResizeLayout) rootView.findViewById(R.id.rl_list_comment));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        openComment(position);
    }

    private void openComment(int position) {
        loginManager = AccountManager.getInstance(getActivity());
        // A uid of 0 or less counts as not logged in: login starts, the toast appears at once, and
        // only a successful login refreshes the parent, which must be a SceneMsgFragment.
        if (loginManager.getValidUid() <= 0){
            loginManager.showProgress(activity, "正在加载，请稍候...");
            loginManager.login(activity, new LoginCallback() {
                @Override
                public void onLoginResult(int resultCode) {
                    loginManager.dismissProgress();
                    if(resultCode==AccountManager.successCode){
                        ((SceneMsgFragment)getParentFragment()).refresh();
                    }
                }
            });
            Toast.makeText(activity, R.string.scene_toast_login_to_use_comment, Toast.LENGTH_LONG).show();
        }else {
            // The reply target is set from updateTime and title, and the position is stored on the
            // list, which must be a HackListView.
            SceneSummary summary = adapter.getItemAt(position);

            commentFragment.getView().setVisibility(View.VISIBLE);
            commentFragment.setScene(summary.cover, summary.description);
            commentFragment.replyTo(summary.updateTime, summary.title);
            ((HackListView) listView).setPendingPosition(position);
        }
    }

    public MessageType getType() {
        return type;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // load the next page once the last item is visible
        if (view.getLastVisiblePosition() == view.getCount() - 1 && hasMore && !loading) {
            // A new page is requested only when the adapter's last item is non-null and the
            // network check passes.
            if (adapter.getItemAt(adapter.getCount() - 1) != null) {
                if (UpdateHelper.checkNetwork(activity)) {
                    loadMoreTask = new MsgLoadMoreTask(SceneMsgTypeFragment.this);
                    loadMoreTask.execute();
                }
            }
        }
    }

    @Override
    public void onSelect(SceneEntry entry) {
        ((BaseActivity) getActivity()).dismissSoftInput();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Pending loads are cancelled so they do not deliver into a destroyed view; exceptions
            // are printed.
            if (loadTask != null && !loadTask.isCancelled()) {
                loadTask.cancelTask();
            }
            if (loadMoreTask != null && !loadMoreTask.isCancelled()) {
                loadMoreTask.cancelTask();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws rows on every resume.
        adapter.notifyDataSetChanged();
    }

    public int getItemCount() {
        return adapter.getCount();
    }

    /** The newest message shown, or null before any loaded. */
    public SceneSummary getNewest() {
        return adapter != null && adapter.getCount() > 0 ? adapter.getItemAt(0) : null;
    }

    /** Hides the comment panel of the comment page; true when it was open. */
    public boolean closeComment() {
        return commentFragment != null && commentFragment.hidePanel();
    }
}
