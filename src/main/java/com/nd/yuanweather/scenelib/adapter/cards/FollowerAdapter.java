/*
 * Adapter for a list of follow relationships. Each row shows the user's avatar, sign and nickname,
 * plus an action button whose label, badge and confirm handler depend on the relation type.
 * getView stores the chosen handler, label and follower in the row's FollowerViewHolder, and the
 * adapter's own onClick reads them back: types 1 and 2 open a shared FollowerPopup at the bottom
 * of the window, while any other type unfollows directly. The popup's confirm button then runs the
 * stored handler, which reports through FollowerActionListener. The removable flag gates local
 * inserts and removals.
 */
package com.nd.yuanweather.scenelib.adapter.cards;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.base.BaseActivity;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.model.FollowerInfo;
import com.nd.yuanweather.scenelib.state.SceneManager;

import java.util.ArrayList;

/**
 * 关注列表适配器，供 {@link android.widget.ListView} 使用。
 */
public class FollowerAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * 所在的 Activity
     */
    final BaseActivity activity;
    /**
     * 回调方式
     */
    final FollowerActionListener listener;

    private final LayoutInflater inflater;

    private ArrayList<FollowerInfo> followers = new ArrayList<FollowerInfo>();
    /**
     * 为 true 时才允许在列表中增删关注
     */
    private boolean removable;

    private int mode;
    /**
     * 操作弹出框
     */
    private FollowerPopup actionPopup;

    public FollowerAdapter(BaseActivity activity, int mode, FollowerActionListener listener, boolean removable) {

        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.mode = mode;
        this.listener = listener;
        this.removable = removable;
    }

    @Override
    public int getCount() {

        // Returns 0 for a null or empty list.
        return followers != null && !followers.isEmpty() ? followers.size() : 0;
    }

    @Override
    public Object getItem(int position) {

        return followers.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Row ids are follower uids.
        return followers.get(position).uid;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        FollowerViewHolder viewHolder;

        // New rows are inflated and get a FollowerViewHolder in their tag; recycled rows reuse it.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.list_item_follower, null);
            viewHolder = new FollowerViewHolder(this, convertView);
            convertView.setTag(viewHolder);

        } else {

            viewHolder = (FollowerViewHolder) convertView.getTag();
        }

        FollowerInfo home = (FollowerInfo) getItem(position);

        // The avatar is loaded by uid through SceneManager with the shared ImageLoader.
        SceneManager.loadAvatar(ImageLoader.getInstance(), viewHolder.avatarView, home.uid, true);

        viewHolder.timeView.setText(home.sign);

        viewHolder.nameView.setText(home.nickname);

        // The current user's own entry gets no action button.
        if (home.uid == AccountManager.getInstance(activity).getCurrentUid()) {

            viewHolder.actionLayout.setVisibility(View.GONE);

        } else {

            View.OnClickListener currentListener;
            int currentTextId;
            int currentDrawableId;

            // Types 1 and 2 get the remove label and the remove handler, with different badges
            // (hide for 1, remove for 2). Type 3 and any unknown type get the cancel label and the
            // unfollow handler.
            switch (home.type) {

                case 1:

                    currentTextId = R.string.follow_mark_remove;
                    currentDrawableId = R.drawable.tag_follower_hide;
                    currentListener = removeListener;
                    break;

                case 2:

                    currentTextId = R.string.follow_mark_remove;
                    currentDrawableId = R.drawable.tag_follower_remove;
                    currentListener = removeListener;
                    break;

                case 3:

                    currentTextId = R.string.follow_mark_cancel;
                    currentDrawableId = R.drawable.tag_follower_cancel;
                    currentListener = unfollowListener;
                    break;

                default:

                    currentTextId = R.string.follow_mark_cancel;
                    currentDrawableId = R.drawable.tag_follower_cancel;
                    currentListener = unfollowListener;
                    break;
            }

            viewHolder.badgeView.setImageResource(currentDrawableId);
            // The adapter itself handles the tap and finds this holder through the tag, so the
            // holder fields set next must match this row.
            viewHolder.actionLayout.setOnClickListener(this);
            viewHolder.actionLayout.setTag(viewHolder);
            viewHolder.clickListener = currentListener;
            // The holder's position field carries the label string id, which onClick passes to the
            // popup's setButtonText.
            viewHolder.position = currentTextId;
            viewHolder.follower = home;
            viewHolder.actionLayout.setVisibility(View.VISIBLE);
        }

        // Only the last row, at getCount() - 1, hides its divider and shows followLayout; for
        // example, with 5 followers that is position 4.
        if (position == getCount() - 1) {

            viewHolder.dividerView.setVisibility(View.GONE);
            viewHolder.followLayout.setVisibility(View.VISIBLE);

        } else {

            viewHolder.dividerView.setVisibility(View.VISIBLE);
            viewHolder.followLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    public FollowerInfo getLastFollower() {

        // Returns null for a null or empty list instead of throwing.
        return followers != null && !followers.isEmpty() ? followers.get(followers.size() - 1) : null;
    }

    /**
     * 设置关注列表中的元素。
     */
    public void setFollowers(ArrayList<FollowerInfo> data) {

        // Null input is ignored; otherwise the given list is kept by reference.
        if (data != null) followers = data;
    }

    /**
     * 将新增关注追加到已有列表后面。
     */
    public void addFollowers(ArrayList<FollowerInfo> data) {

        followers.addAll(data);
    }

    /**
     * 在列表中查找指定ID的关注，找不到时返回 null。
     */
    public FollowerInfo findFollower(long uid) {

        // Scans the list in order and returns the first entry with a matching uid.
        if (followers != null && !followers.isEmpty()) {

            for (FollowerInfo info : followers) {

                if (info.uid == uid) return info;
            }
        }

        return null;
    }

    /**
     * 从当前列表中删除指定的关注。
     */
    public void removeFollower(FollowerInfo follower) {

        // Does nothing unless the adapter was created removable; the removal matches entries with
        // FollowerInfo.equals.
        if (removable) followers.remove(follower);
    }

    /**
     * 在列表头部插入新关注。
     */
    public void insertFollower(FollowerInfo follower) {

        // Also gated by removable; the new entry goes to the top.
        if (removable) followers.add(0, follower);
    }

    /**
     * 取消关注被点击的用户。
     */
    private View.OnClickListener unfollowListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The tag is the FollowerInfo that FollowerPopup.bindFollower placed on its confirm
            // button, which is the view passed in here.
            FollowerInfo ff = (FollowerInfo) v.getTag();

            listener.onUnfollow(ff);
        }
    };

    /**
     * 移除被点击的关注者。
     */
    private View.OnClickListener removeListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Reads the follower that the popup bound to its confirm button.
            FollowerInfo ff = (FollowerInfo) v.getTag();

            listener.onRemoveFollower(ff);
        }
    };


    @Override
    public void onClick(View v) {

        FollowerViewHolder inner = (FollowerViewHolder) v.getTag();

        // Dispatches by relation type: types 1 and 2 ask for confirmation in the popup, and every
        // other type unfollows at once.
        switch (inner.follower.type) {

            case 1:
            case 2:

                // One popup instance serves every row. It is created on first use and refilled
                // with this row's label, handler and follower before each show.
                if (actionPopup == null) {

                    actionPopup = new FollowerPopup(this);
                    actionPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                    actionPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                }

                final FollowerViewHolder holder = inner;

                actionPopup.setButtonText(holder.position);
                actionPopup.setConfirmListener(holder.clickListener);
                actionPopup.bindFollower(holder.follower);
                actionPopup.setFocusable(true);
                actionPopup.setOutsideTouchable(true);
                // A background drawable is set together with outside-touchable, which PopupWindow
                // needs on older platform versions to dismiss on an outside touch.
                actionPopup.setBackgroundDrawable(new BitmapDrawable());
                // Anchored at the bottom of the activity's decor view; with match-parent width and
                // height, it covers the window.
                actionPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                break;

            default:

                // Other types skip the popup and go straight to the listener.
                listener.onUnfollow(inner.follower);
        }
    }
}
