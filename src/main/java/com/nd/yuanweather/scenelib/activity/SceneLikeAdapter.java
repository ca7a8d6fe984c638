package com.nd.yuanweather.scenelib.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.yuanweather.R;
import com.nd.yuanweather.scenelib.model.SceneTag;
import com.nd.yuanweather.scenelib.state.SceneManager;

import java.util.ArrayList;

/**
 * List adapter for the users who liked a scene. items stays null until setItems, and it reports a
 * count of zero until then.
 */
class SceneLikeAdapter extends BaseAdapter {

    private final LayoutInflater inflater;

    private ArrayList<SceneTag> items;
    final SceneLikeListAty activity;

    @Override
    public Object getItem(int position) {

        return getLike(position);
    }

    SceneLikeAdapter(SceneLikeListAty activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity.activity);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Throws if setItems has not been called yet.
     */
    public SceneTag getLike(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The row id is the tag's own id. RefreshLikesTask reads it as its paging cursor.
        return items.get(position).id;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        LikeViewHolder holder;
        // Rows are recycled. The holder kept in the view tag saves repeated findViewById calls.
        if (v == null) {
            v = inflater.inflate(R.layout.scene_like_item, null);
            holder = new LikeViewHolder(this);
            holder.imageView = (ImageView) v.findViewById(R.id.user_image);
            holder.titleView = (TextView) v.findViewById(R.id.name);
            v.setTag(holder);
        } else {
            holder = (LikeViewHolder) v.getTag();
        }

        SceneTag like = getLike(position);
        SceneManager.loadAvatar(activity.imageLoader, holder.imageView, like.sortKey, true);
        // The avatar view carries the bound SceneTag as its tag.
        holder.imageView.setTag(like);
        holder.titleView.setText(like.title);

        return v;
    }

    /**
     * Keeps the caller's list by reference, so later addItems calls change that same list.
     */
    final void setItems(ArrayList<SceneTag> items) {
        this.items = items;
    }

    public void addItems(ArrayList<SceneTag> loadedItems) {
        // Throws if setItems was never called.
        items.addAll(loadedItems);
    }
}
