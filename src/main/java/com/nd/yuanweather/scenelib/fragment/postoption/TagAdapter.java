/*
 * Builds each cell as a CheckedTextView, reusing a recycled one when given. A cell is checked when
 * its tag is in the selected list read from the fragment's data store at construction.
 * TagItemClickHandler edits that same list, so a rebind after a tap shows the new state.
 */
package com.nd.yuanweather.scenelib.fragment.postoption;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.nd.calendar.util.CommonUtils;
import com.nd.yuanweather.R;
import com.nd.yuanweather.scenelib.model.SceneOrder;

import java.util.ArrayList;

/**
 * The tags of the tag grid; a chosen tag shows checked (the grid resets a selected state at each layout).
 */
class TagAdapter extends BaseAdapter {
    final TagListFragment fragment;
    final ArrayList<SceneOrder> tags;
    final ArrayList<SceneOrder> selected;

    TagAdapter(TagListFragment fragment, ArrayList<SceneOrder> tags) {
        this.fragment = fragment;
        this.tags = tags;
        selected = fragment.dataStore.getSelectTags();
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public SceneOrder getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The tag's own id, so item ids follow the tags rather than their positions.
        return tags.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView view = convertView instanceof CheckedTextView ? (CheckedTextView) convertView
                : new CheckedTextView(fragment.activity, null, android.R.attr.textViewStyle);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundResource(R.drawable.scene_tag_selector);
        view.setTextColor(0xFF212121);
        view.setMinHeight(CommonUtils.dpToPixels(40));
        view.setText(getItem(position).name);
        // contains compares by SceneOrder's equals. The check is set on every bind because a
        // reused cell still carries the previous tag's state.
        view.setChecked(selected.contains(getItem(position)));
        return view;
    }
}
