/*
 * Adapter listing blocked users. Each row shows an avatar loaded by friend id and the nickname,
 * or, when the nickname is empty, a formatted name built from the id. Rows are recycled through a
 * BlackListViewHolder stored in the view tag. The mutators change only the backing list, so
 * callers must call notifyDataSetChanged afterwards for the list view to update.
 */
package com.nd.yuanweather.scenelib.adapter.cards;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nd.yuanweather.R;
import com.nd.yuanweather.business.model.BlackInfo;
import com.nd.yuanweather.scenelib.state.SceneManager;

import java.util.ArrayList;

public class BlackListAdapter extends BaseAdapter {

    private ArrayList<BlackInfo> blackList = new ArrayList<BlackInfo>();
    private final LayoutInflater inflater;
    private final Context context;

    public BlackListAdapter(Context context) {
        super();
        this.inflater = LayoutInflater.from(context);
        this.context = context;

    }

    public int getCount() {
        // Returns 0 for a null or empty list, otherwise its size.
        return blackList == null || blackList.isEmpty() ? 0 : blackList.size();
    }

    public Object getItem(int i) {
        return blackList.get(i);
    }

    public long getItemId(int i) {
        // Row ids are the blocked user's friendid.
        return blackList.get(i).friendid;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        BlackListViewHolder viewHolder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.list_item_blacklist, null);
            viewHolder = new BlackListViewHolder(this, view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (BlackListViewHolder) view.getTag();
        }
        BlackInfo home = (BlackInfo) getItem(i);
        SceneManager.loadAvatar(ImageLoader.getInstance(), viewHolder.avatarView, home.friendid, true);
        // A null or empty nickname falls back to the im_user_name_format string filled with
        // friendid.
        if (!TextUtils.isEmpty(home.nickname)) {
            viewHolder.nameText.setText(home.nickname);
        } else {
            viewHolder.nameText.setText(context.getString(R.string.im_user_name_format, home.friendid));
        }
        return view;
    }

    public void appendBlackList(ArrayList<BlackInfo> homes) {
        blackList.addAll(homes);
    }

    public void removeItem(int postion) {
        // Removes by position, so the index must lie within the current list.
        blackList.remove(postion);
    }

    public void setBlackList(ArrayList<BlackInfo> homes) {
        // A null argument is ignored and the current list stays in place; a non-null list is kept
        // by reference, not copied.
        if (homes != null) {
            blackList = homes;
        }
    }

    public void prependBlackInfo(BlackInfo home) {
        // Inserts at index 0 so the new entry appears first.
        blackList.add(0, home);
    }

}
