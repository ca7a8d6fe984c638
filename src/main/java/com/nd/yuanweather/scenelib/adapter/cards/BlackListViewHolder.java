/*
 * Caches the avatar, nickname and detail views of one list_item_blacklist row. They are looked up
 * once in the constructor so BlackListAdapter can rebind recycled rows without searching again.
 */
package com.nd.yuanweather.scenelib.adapter.cards;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.yuanweather.R;

class BlackListViewHolder {

    ImageView avatarView;
    TextView nameText;
    TextView detailText;
    final BlackListAdapter adapter;


    BlackListViewHolder(BlackListAdapter myAdapter, View view) {
        super();
        adapter = myAdapter;

        avatarView = (ImageView) view.findViewById(R.id.list_item_icon_avatar);
        nameText = (TextView) view.findViewById(R.id.list_item_nick_text);
        detailText = (TextView) view.findViewById(R.id.del_tag);
    }
}
