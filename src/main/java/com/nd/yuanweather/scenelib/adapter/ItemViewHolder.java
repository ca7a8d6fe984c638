/*
 * Holds one comment row's child views, so getView looks them up only when the row is inflated;
 * owner is the adapter that created it.
 */
package com.nd.yuanweather.scenelib.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class ItemViewHolder {

    final CommentListAdapter owner;

    ImageView avatarView;
    TextView nameView;
    TextView timeView;
    TextView contentView;
    TextView countView;

    ImageView likeIcon;

    View ownBadge;
    View followBadge;
    View commentBar;
    View moreContainer;

    Button likeButton;
    Button deleteButton;
    Button replyButton;
    Button shareButton;

    ItemViewHolder(CommentListAdapter owner) {
        this.owner = owner;
    }

}
