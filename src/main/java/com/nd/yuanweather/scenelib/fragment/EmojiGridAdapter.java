/*
 * Grid adapter for one page of emoji. It shows each emoji as an image cell and inserts a delete
 * key at position 6. Clicking any cell passes that cell's emoji, or null for the delete key, to
 * the TextInsertListener. Cell heights and emoji sizes come from the fragment's pager height and
 * screen width.
 */
package com.nd.yuanweather.scenelib.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nd.calendar.util.CommonUtils;
import com.nd.yuanweather.R;

class EmojiGridAdapter extends BaseAdapter implements View.OnClickListener {

    private final TextInsertListener listener;

    private String[] emojis;

    final SceneCommentFragment fragment;

    EmojiGridAdapter(SceneCommentFragment fragment, String[] emojis, TextInsertListener listener) {
        this.fragment = fragment;
        this.emojis = emojis;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // The extra cell is the delete key, so 20 emoji give 21 cells.
        return emojis.length + 1;
    }

    // Position 6 is the delete key; it has no emoji.
    public String getEmoji(int position) {
        if (position == 6) {
            return null;
        } else if (position > 6) {
            // Cells after the delete key shift back by one; position 7 reads emojis[6].
            position -= 1;
        }
        return emojis[position];
    }

    @Override
    public Object getItem(int position) {
        return getEmoji(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;

        if (convertView == null) {
            view = new ImageView(fragment.context);
        } else {
            view = convertView;
        }

        // Each cell is a third of the pager height less 10dp, so three rows fill the page. For a
        // 310px pager with 10dp equal to 10px, that is 100px.
        int height = (fragment.pagerView.getHeight() - CommonUtils.dpToPixels(10)) / 3;
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));

        int px = CommonUtils.dpToPixels(8);
        view.setPadding(px, 0, px, 0);
        view.setOnClickListener(this);
        // The tag keeps the unshifted position, which onClick maps back through getEmoji.
        view.setTag(position);
        ImageView emojiView = (ImageView) view;

        emojiView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (position == 6) {
            emojiView.setImageResource(R.drawable.btn_emotion_del);
        } else {
            if (position > 6) {
                position -= 1;
            }
            // With screenWidth 1080 the emoji drawable width is 154 - 54 = 100px.
            int emojiWidth = fragment.screenWidth / 7 - fragment.screenWidth / 20;
            emojiView.setImageDrawable(fragment.emoticonHelper.getEmojiDrawable(emojis[position], emojiWidth));
        }
        return emojiView;
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        // For the delete key getEmoji returns null, and the listener treats null as a delete.
        listener.onInsert(getEmoji(index));
    }

}
