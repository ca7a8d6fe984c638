package com.nd.yuanweather.scenelib.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nd.yuanweather.R;
import com.nd.yuanweather.scenelib.model.SceneWeatherPost;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Lists SceneWeatherPost records with photo, title and date.
 */
class SceneRecordAdapter extends ArrayAdapter {
    private LayoutInflater inflater;
    private ArrayList<SceneWeatherPost> items;
    /**
     * SimpleDateFormat is not thread-safe. It is used only from getView.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
    ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    public Object getItem(int position) {

        return getRecord(position);
    }

    public SceneRecordAdapter(Context context, int textViewResourceId, ArrayList<SceneWeatherPost> items) {
        super(context, textViewResourceId, items);
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        // Counts the same list handed to ArrayAdapter, so changes to that list show after
        // notifyDataSetChanged.
        return items.size();
    }

    public SceneWeatherPost getRecord(int position) {
        SceneWeatherPost item = null;
        // An out-of-range position yields null instead of throwing.
        try {
            item = items.get(position);
        } catch (Exception e) {
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it is not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {

        try {

            SceneWeatherPost data = getRecord(position);
            // For a missing record the given view, possibly null, is returned unchanged.
            if (data == null) {
                return v;
            }

            RecordViewHolder holder;

            if (v == null) {
                v = inflater.inflate(R.layout.scene_item_new, null);
                holder = new RecordViewHolder(this);

                holder.dateView = (TextView) v.findViewById(R.id.date);
                holder.photoView = (ImageView) v.findViewById(R.id.scene_photo);
                holder.titleView = (TextView) v.findViewById(R.id.scene_title);
                v.setTag(holder);
            } else {
                holder = (RecordViewHolder) v.getTag();
            }

            // Temperature 4 marks a text record with no photo, matching the text page in the
            // detail pager.
            if (data.temperature == 4) {
                holder.photoView.setVisibility(View.GONE);
            } else {
                imageLoader.displayImage("file://" + data.imagePath, holder.photoView);
                holder.photoView.setVisibility(View.VISIBLE);
            }
            holder.titleView.setText(data.description);

            String dateString = dateFormat.format(data.weatherTime);
            holder.dateView.setText(dateString);

        } catch (Exception e) {
            // Any binding error is logged and the partly bound view is still returned.
            e.printStackTrace();
        }
        return v;
    }
}
