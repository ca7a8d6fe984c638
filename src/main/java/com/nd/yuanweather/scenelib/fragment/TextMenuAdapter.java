/*
 * Grid adapter for the comment fragment's text menu. It draws a fixed nine items from two parallel
 * string arrays. Each label supplies an emoji drawable shown to the left of its value text. A
 * click passes both the label and the value at that position to the ItemClickListener. Icon and
 * cell sizes are derived from the fragment's screen width and menu height.
 */
package com.nd.yuanweather.scenelib.fragment;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.yuanweather.R;

public class TextMenuAdapter extends BaseAdapter implements View.OnClickListener {

    private final ItemClickListener listener;

    private final String[] labels;

    private final String[] values;

    private int iconSize;

    final SceneCommentFragment fragment;

    public TextMenuAdapter(SceneCommentFragment fragment, ItemClickListener listener) {
        this.fragment = fragment;
        this.listener = listener;
        // labels and values are parallel arrays read at the same position, and each must hold at
        // least nine entries.
        labels = fragment.getResources().getStringArray(R.array.menu_labels);
        values = fragment.getResources().getStringArray(R.array.menu_values);
    }

    @Override
    public int getCount() {
        // The count is fixed at nine, whatever the length of the arrays.
        return 9;
    }

    public String getLabel(int position) {
        return labels[position];
    }

    @Override
    public Object getItem(int position) {
        return getLabel(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TextView textView;
        View view;

        if (convertView == null) {
            textView = new TextView(fragment.context);
            view = textView;
        } else {
            textView = (TextView) convertView;
            view = convertView;
        }

        // The icon is a fifteenth of the screen width, so 1080 gives 72px.
        iconSize = fragment.screenWidth / 15;
        textView.setCompoundDrawables(
                fragment.emoticonHelper.getEmojiDrawable(labels[position], iconSize), 
                null, 
                null, 
                null);

        textView.setText(values[position]);
        textView.setTextColor(fragment.getResources().getColor(R.color.scene_color_text_auxiliary));
        // The minimum height is a third of the menu height less 20px, so a 320px menu gives 100px
        // rows.
        view.setMinimumHeight((fragment.menuView.getHeight() - 20) / 3);
        textView.setGravity(Gravity.CENTER);
        // Padding is in pixels, while the text size is set in dip.
        textView.setPadding(5, 0, 5, 0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        textView.setOnClickListener(this);
        // onClick reads the position back from this tag.
        textView.setTag(position);
        return view;
    }

    public String getValue(int position) {
        return values[position];
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        listener.onItemClick(getLabel(index), getValue(index));
    }

}
