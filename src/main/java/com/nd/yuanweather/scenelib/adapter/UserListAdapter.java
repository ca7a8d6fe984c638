/*
 * Lists SceneTag users with avatar, name and an optional rank badge, and opens the tapped user's
 * home page. The adapter owns its list: setItems copies the given entries in, appendItems first
 * drops a trailing entry with id 0, and addItemFirst inserts at the top, and none of these refresh
 * the view. Each row carries two tags, the holder under the default key and the position under
 * R.id.ITEM_POSITION, which onClick reads back to find the user. The enabled and loadingMore flags
 * are only stored and returned here.
 */
package com.nd.yuanweather.scenelib.adapter;

import android.app.Activity;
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
import com.nd.yuanweather.scenelib.activity.user.UserHomeActivity;
import com.nd.yuanweather.scenelib.model.SceneTag;
import com.nd.yuanweather.scenelib.state.SceneManager;

import java.util.ArrayList;

public class UserListAdapter extends BaseAdapter implements View.OnClickListener
{
    /**
     * Created empty and never replaced, so it is never null.
     */
    private ArrayList<SceneTag> items;
    private boolean loadingMore;
    private boolean enabled;
    public boolean selectionMode;

    private final Context context;
    private final ImageLoader imageLoader;
    private final LayoutInflater inflater;

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public UserListAdapter(Context context, DisplayImageOptions options) {
        items = new ArrayList<SceneTag>();
        enabled = true;
        this.context = context;
        imageLoader = ImageLoader.getInstance();
        inflater = LayoutInflater.from(this.context);
        selectionMode = false;
    }

    @Override
    public void onClick(View view) {
        // The whole row is the click target, and its keyed position tag identifies the user.
        SceneTag user = getItemAt(((Integer) view.getTag(R.id.ITEM_POSITION)).intValue());
        // The context must be an Activity for this cast.
        UserHomeActivity.startUserHome((Activity) context, user.sortKey, user.title, user.subtitle);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public SceneTag getItemAt(int position) {
        // Null at or past the end; getView then returns the recycled view unbound.
        if (position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Unlike getItemAt this indexes directly, so a position past the end throws
        // IndexOutOfBoundsException.
        return items.get(position).id;
    }

    public void addItemFirst(SceneTag sceneTag) {
        items.add(0, sceneTag);
    }
    
    private void removeTrailingPlaceholder() {
        int size = items.size();
        if (size > 0) {
            SceneTag lastItem = items.get(size - 1);
            // Only an entry with id 0 at the very end is removed; an empty list is left alone.
            if (lastItem.id == 0) {
                items.remove(size - 1);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        SceneTag item = getItemAt(position);
        if (item == null) {
            return view;
        }

        UserViewHolder holder;
        // The instanceof check lets any recycled view without a user holder be replaced by a fresh
        // row.
        if ((view == null) || !(view.getTag() instanceof UserViewHolder)) {
            view = this.inflater.inflate(R.layout.item_user, null);
            holder = new UserViewHolder(this);
            holder.avatarView = (ImageView) view.findViewById(R.id.avatar);
            holder.nameView = ((TextView) view.findViewById(R.id.title));
            holder.badgeView = ((TextView) view.findViewById(R.id.thumbCount));
            holder.badgeIcon = ((ImageView) view.findViewById(R.id.badge));
            view.setOnClickListener(this);
            view.setTag(holder);
        } else {
            holder = (UserViewHolder) view.getTag();
        }

        SceneManager.loadAvatar(imageLoader, holder.avatarView, item.sortKey, true);
        // The avatar's tag holds the bound user.
        holder.avatarView.setTag(item);

        // A rank of zero or less hides both the number and the badge icon.
        if (item.rank > 0) {
            holder.badgeView.setText(String.valueOf(item.rank));
            holder.badgeView.setVisibility(View.VISIBLE);
            holder.badgeIcon.setVisibility(View.VISIBLE);
        } else {
            holder.badgeView.setVisibility(View.GONE);
            holder.badgeIcon.setVisibility(View.GONE);
        }

        holder.nameView.setText(item.title);
        // Stored under its own key so it does not overwrite the holder in the default tag.
        view.setTag(R.id.ITEM_POSITION, position);

        return view;

    }

    public void setItems(ArrayList<SceneTag> sceneTags) {
        // The caller's list is copied, not kept, so later changes to it do not reach the adapter.
        items.clear();
        items.addAll(sceneTags);
    }

    public void appendItems(ArrayList<SceneTag> sceneTags) {
        removeTrailingPlaceholder();
        items.addAll(sceneTags);
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }

    void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public boolean getLoadingMore() {
        return loadingMore;
    }
}
