/*
 * Renders a HomeDataInfo as a text card: the base holder binds its shared views first, then this
 * holder fills the description. It keeps the long-click listener passed to it in a final field.
 */
package com.nd.yuanweather.scenelib.adapter.cards;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.yuanweather.R;
import com.nd.yuanweather.business.model.HomeDataInfo;

public class TextItemViewHolder extends HomeCardHolder {

    private TextView  descView;
    private final View.OnLongClickListener longClickListener;

    public TextItemViewHolder(View.OnLongClickListener listener) {
        this.longClickListener = listener;
    }

    @Override
    protected void findViews(View view) {
        // The base class must locate its views before bindData uses them.
        super.findViews(view);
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
        // Runs the base binding before this holder's own text.
        super.bindData();

        HomeDataInfo post = getData();

        descView.setText(post.desc);
    }
}
