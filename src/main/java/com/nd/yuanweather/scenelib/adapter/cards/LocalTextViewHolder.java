/*
 * Renders a locally stored SceneWeatherPost as a text-only card: both tag labels are hidden and
 * the description text is set on every bind.
 */
package com.nd.yuanweather.scenelib.adapter.cards;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cards.adapter.CardHolder;
import com.nd.yuanweather.R;
import com.nd.yuanweather.scenelib.model.SceneWeatherPost;

public class LocalTextViewHolder extends CardHolder<SceneWeatherPost> {

    private TextView leftTagView;
    private TextView rightTagView;
    private TextView descView;

    public LocalTextViewHolder(View.OnLongClickListener listener) {
    }

    @Override
    protected void findViews(View view) {
        leftTagView = (TextView) view.findViewById(R.id.text_tag_temp);
        rightTagView = (TextView) view.findViewById(R.id.text_tag_favor);
        descView = (TextView) view.findViewById(R.id.text_desc);
    }

    @Override
    protected void initView(View view) {
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.view_item_text, null);
    }

    @Override
    public void bindData() {
        SceneWeatherPost post = getData();

        // INVISIBLE keeps the tags' space so the text sits where it does on cards that show tags.
        leftTagView.setVisibility(View.INVISIBLE);
        rightTagView.setVisibility(View.INVISIBLE);
        descView.setText(post.description);
    }
}
