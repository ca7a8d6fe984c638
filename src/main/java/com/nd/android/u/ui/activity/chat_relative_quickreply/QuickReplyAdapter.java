/*
 * Adapts the quick-reply ItemList to the ListView, each row a 40dp-tall TextView showing one
 * reply's content with an ellipsis when too long; it also builds the "add" footer row used by the
 * editing screen.
 */
package com.nd.android.u.ui.activity.chat_relative_quickreply;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.android.u.chat.R;
import com.nd.android.chat.message.request.ItemList;
import com.nd.android.chat.util.DensityUtils;

public class QuickReplyAdapter extends BaseAdapter {

    /**
     * Shared with the activity, which edits it and then calls notifyDataSetChanged.
     */
    private ItemList replies;

    private Context context;

    public QuickReplyAdapter(Context context, ItemList replies) {
        this.replies = replies;
        this.context = context;
    }

    @Override
    public int getCount() {
        return replies.size();
    }
    
    @Override
    public Object getItem(int position) {
        return replies.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids follow the order and change when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) convertView;
        // A recycled row is reused and only its text replaced; a new row is inflated, ellipsized
        // and sized once.
        if (tv == null) {
            tv = (TextView) LayoutInflater.from(context).inflate(R.layout.quick_reply_view, null);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 40.0F)));
        }
        tv.setText(replies.get(position).getContent());
        return tv;
    }

    /**
     * Each call inflates a new view with the row height and a left icon, so callers keep the one
     * they add.
     */
    public View createAddFooterView() {
        TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.quick_reply_view, null);
        tv.setText(R.string.add);
        tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.type_select_btn_pressed, 0, 0, 0);
        tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 40.0F)));
        return tv;
    }
}
