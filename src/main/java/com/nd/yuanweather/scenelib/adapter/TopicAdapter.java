/*
 * Binds a list of SceneTopic objects to ListView rows, showing each topic's cover image, name,
 * follower count, a badge and an optional selection divider. Rows reuse inflated views through a
 * TopicViewHolder kept in the view's tag, so the findViewById lookups happen once per inflated
 * row. setTopics supplies the list and addTopics extends it; callers then call the usual
 * notifyDataSetChanged. Selection marking needs two separate settings: setSelectable switches it
 * on, and setSelectedTopic names the topic whose divider is shown.
 */
package com.nd.yuanweather.scenelib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nd.yuanweather.R;
import com.nd.yuanweather.scenelib.api.SceneApiClient;
import com.nd.yuanweather.scenelib.model.SceneTopic;
import com.nd.yuanweather.scenelib.state.SceneViewUtils;

import java.util.ArrayList;

/**
 * {@link android.widget.ListView} 话题列表的适配器。
 */
public class TopicAdapter extends BaseAdapter {

    /**
     * Null until setTopics is called; getCount reports 0 in that state.
     */
    private ArrayList<SceneTopic> topics;
    /**
     * 是否标记已选中的话题
     */
    private boolean selectable;
    /**
     * 已选中的话题
     */
    private SceneTopic selectedTopic;

    private final Context context;
    private final LayoutInflater inflater;
    private final DisplayImageOptions imageOptions;
    private final ImageLoader imageLoader;

    /**
     * Width in pixels requested for cover images, capped at 720.
     */
    private int imageWidth;

    @Override
    public Object getItem(int position) {
        return getTopic(position);
    }

    public TopicAdapter(Context context) {
        this.context = context;
        this.imageWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Example: a 1080-pixel-wide screen asks for 720-pixel covers, while a 480-pixel screen
        // keeps 480.
        if (this.imageWidth > 720) this.imageWidth = 720;
        inflater = LayoutInflater.from(this.context);
        imageLoader = ImageLoader.getInstance();
        imageOptions = SceneViewUtils.createDisplayOptions(context);
    }

    @Override
    public int getCount() {

        return topics == null ? 0 : topics.size();
    }

    public SceneTopic getTopic(int position) {

        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The row id is the topic's id rather than its position.
        return topics.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TopicViewHolder holder;

        // Only new rows are inflated and have their child views looked up; recycled rows reuse the
        // holder stored in their tag.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.item_topic, null);
            holder = new TopicViewHolder(this);
            holder.countText = (TextView) convertView.findViewById(R.id.topic_follow_count);
            holder.titleText = (TextView) convertView.findViewById(R.id.topic_name);
            holder.coverView = (ImageView) convertView.findViewById(R.id.topic_cover);
            holder.badgeView = (ImageView) convertView.findViewById(R.id.topic_badge_hot);
            holder.divider = convertView.findViewById(R.id.topic_divider);

            convertView.setTag(holder);

        } else {

            holder = (TopicViewHolder) convertView.getTag();

        }

        SceneTopic topic = getTopic(position);

        // SceneApiClient builds the cover URL for the capped imageWidth, and ImageLoader then
        // loads it asynchronously into the cover view with the shared display options.
        imageLoader.displayImage(SceneApiClient.getInstance(context).getPhotoUrl(topic.coverUrl, imageWidth),
                holder.coverView, this.imageOptions);

        holder.titleText.setText(topic.name);
        holder.countText.setText(String.valueOf(topic.followCount));

        // A status of 1 hides the badge; every other status value shows it.
        if (topic.status == 1) {

            holder.badgeView.setVisibility(View.GONE);

        } else {

            holder.badgeView.setVisibility(View.VISIBLE);
        }
        holder.divider.setTag(Integer.valueOf(position));

        // In selectable mode the divider is visible only on the row whose topic id equals
        // selectedTopic's id; outside selectable mode the divider is always hidden.
        if (this.selectable) {
            if (this.selectedTopic == null) return convertView;
            SceneTopic recentTopic = this.topics.get(position);
            // Topics are matched by id, not by reference, so a different SceneTopic instance with
            // the same id still counts as selected.
            if (recentTopic.id == this.selectedTopic.id) {

                holder.divider.setVisibility(View.VISIBLE);

            } else {

                holder.divider.setVisibility(View.GONE);
            }
        } else {

            holder.divider.setVisibility(View.GONE);
            return convertView;
        }
        return convertView;
    }

    /**
     * Keeps the given list object itself, so later addTopics calls also change the caller's list.
     */
    public void setTopics(ArrayList<SceneTopic> topics) {

        this.topics = topics;
    }

    /**
     * Appends to the list given to setTopics, so setTopics must have been called first.
     */
    public void addTopics(ArrayList<SceneTopic> topics) {

        this.topics.addAll(topics);
    }

    public void setSelectable(boolean selectable) {

        this.selectable = selectable;
    }

    public void setSelectedTopic(SceneTopic selectedTopic) {

        this.selectedTopic = selectedTopic;
    }
}
