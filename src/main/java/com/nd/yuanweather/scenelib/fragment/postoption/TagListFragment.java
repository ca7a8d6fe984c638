/*
 * Fills a grid with post categories read from ScenePrefs and reports an empty result to the host.
 * onAttach requires the host to implement TagListListener. onActivityCreated then gets the prefs
 * store, wires item clicks to a TagItemClickHandler and loads the tags. With no tags, the grid is
 * hidden, an empty view is shown and ScenePostActivityV2 is told through onTagsEmpty.
 */
package com.nd.yuanweather.scenelib.fragment.postoption;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.nd.yuanweather.R;
import com.nd.yuanweather.scenelib.activity.ScenePostActivityV2;
import com.nd.yuanweather.scenelib.loader.ScenePrefs;
import com.nd.yuanweather.scenelib.model.SceneOrder;

import java.util.ArrayList;

/**
 * 动态分类选择片段
 */
public class TagListFragment extends Fragment {
    public TagListListener listener;
    private GridView gridView;
    ScenePrefs dataStore;
    Activity activity;
    private boolean hasTags;
    ArrayList<SceneOrder> tags;

    /**
     * Built at field setup with this fragment, before any view exists; it is attached to the grid
     * in initGridView.
     */
    private AdapterView.OnItemClickListener itemClickListener = new TagItemClickHandler(this);

    public void setTags(ArrayList<SceneOrder> tags) {
        this.tags = tags;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup vg, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ss_frag_tag_grid, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = getActivity();
        dataStore = ScenePrefs.getInstance(activity);

        initGridView();
        loadTags();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // A host that does not implement TagListListener fails at attach time with a
        // ClassCastException naming the activity.
        try {
            listener = (TagListListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnTopicListItemClick");
        }
    }

    /**
     * getView() is non-null here because onActivityCreated runs after onCreateView.
     */
    private void initGridView() {
        gridView = (GridView) getView().findViewById(R.id.tag_grid);
        gridView.setOnItemClickListener(itemClickListener);
    }

    /**
     * 加载动态分类
     */
    private void loadTags() {
        // dataStore.loadTags fills this new local list in place, and only this list decides which
        // branch runs.
        ArrayList<SceneOrder> tags = new ArrayList<SceneOrder>();
        dataStore.loadTags(tags);

        // One or more tags gives the grid a TagAdapter; zero tags hides the grid, shows the empty
        // view and calls onTagsEmpty, which needs the host to be ScenePostActivityV2.
        if (tags.size() > 0) {
            hasTags = true;
            gridView.setAdapter(new TagAdapter(this, tags));
        } else {
            getView().findViewById(R.id.ss_posting_empty).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.tag_grid).setVisibility(View.GONE);
            ((ScenePostActivityV2) getActivity()).onTagsEmpty();

            hasTags = false;
        }
    }

}
