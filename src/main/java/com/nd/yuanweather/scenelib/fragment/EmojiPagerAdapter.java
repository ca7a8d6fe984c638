/*
 * Pages the emoji keyboard of the comment fragment. Each page is a seven-column GridView with its
 * own EmojiGridAdapter. The adapter also acts as the TextInsertListener for every grid. An emoji
 * is inserted at the input cursor, and the delete key removes one character before the cursor. In
 * SIMPLY mode the send button is clicked after every insert.
 */
package com.nd.yuanweather.scenelib.fragment;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.nd.yuanweather.R;
import com.nd.yuanweather.scenelib.state.EmoticonTextHelper;

class EmojiPagerAdapter extends PagerAdapter implements TextInsertListener {

    final SceneCommentFragment fragment;

    EmojiPagerAdapter(SceneCommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        // There are four pages, one for each of the string arrays emojis, emojis1, emojis2 and
        // emojis3.
        return 4;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridView view = new GridView(fragment.context);
        view.setSelector(R.drawable.bg_common_item_trans);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // With seven columns and the delete key at position 6, the first row holds six emoji plus
        // the delete key.
        view.setNumColumns(7);
        String[] emoticons = null;
        switch (position) {
        case 0:
            emoticons = fragment.getResources().getStringArray(R.array.emojis);
            break;
        case 1:
            emoticons = fragment.getResources().getStringArray(R.array.emojis1);
            break;
        case 2:
            emoticons = fragment.getResources().getStringArray(R.array.emojis2);
            break;
        case 3:
            emoticons = fragment.getResources().getStringArray(R.array.emojis3);
            break;
        }
        view.setAdapter(new EmojiGridAdapter(fragment, emoticons, this));
        container.addView(view, params);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object removed here is the GridView returned by instantiateItem, which
        // isViewFromObject matches by identity.
        container.removeView((View) object);
    }

    @Override
    public void onInsert(String text) {
        // A null text comes from the delete key of EmojiGridAdapter.
        if (text != null) {
            EmoticonTextHelper.getInstance(fragment.context).insertEmoticon(fragment.inputView, text, fragment.context);
        } else {
            // Delete key: remove the character before the cursor.
            int pos = fragment.inputView.getSelectionStart();
            if (pos > 0) {
                // With the cursor at 5, the character at index 4 is deleted and the cursor moves
                // to 4. At position 0 nothing happens.
                fragment.inputView.setText(fragment.inputView.getText().delete(pos - 1, pos));
                fragment.inputView.setSelection(pos - 1);
            }
        }

        // In SIMPLY mode any emoji or delete action sends the input right away.
        if(fragment.mode == CommentAccess.SIMPLY) {
            fragment.sendButton.performClick();
        }
    }
}
