package com.nd.yuanweather.scenelib.fragment.postoption;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Checkable;

import com.nd.yuanweather.scenelib.model.SceneOrder;

/**
 * A tap on a tag chooses it or drops it; the choice is kept in the preferences and the host hears of it.
 */
class TagItemClickHandler implements AdapterView.OnItemClickListener {
    final TagListFragment fragment;

    TagItemClickHandler(TagListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TagAdapter adapter = (TagAdapter) parent.getAdapter();
        SceneOrder tag = adapter.getItem(position);
        if (!adapter.selected.remove(tag)) {
            adapter.selected.add(tag);
        }
        ((Checkable) view).setChecked(adapter.selected.contains(tag));
        fragment.dataStore.saveSelectTags(adapter.selected);
        fragment.listener.onTagsChanged(adapter.selected);
    }
}
