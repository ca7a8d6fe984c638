/*
 * Adapts an in-memory list of AttentionItem rows to a ListView. Callers fill it with addItem or
 * empty it with clearItems, and the list reads it through getCount, getItem and getView. Each row
 * view is inflated once, and its child views are cached in an AttentionViewHolder stored as the
 * view's tag.
 */
package com.nd.yuanweather.activity.fortune;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.yuanweather.R;

import java.util.ArrayList;
import java.util.List;

class AttentionListAdapter extends BaseAdapter {
    
    final UIFortuneAttentionAty activity;
    
    private Context context;
    private LayoutInflater inflater;
    
    /**
     * Backing rows in display order; position n in the list is index n here.
     */
    private List<AttentionItem> items = new ArrayList<AttentionItem>();
    
    public AttentionListAdapter(UIFortuneAttentionAty activity1, Context context) {
        super();
        activity = activity1;
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /**
     * Only appends to the list; the caller must call notifyDataSetChanged for the ListView to show
     * the new row.
     */
    public void addItem(AttentionItem item) {
        items.add(item);
    }
    
    @Override
    public int getCount() {
        return items.size();
    }
    
    @Override
    public Object getItem(int position) {
        // Returns null for any position past the end rather than throwing; a negative position
        // still reaches items.get and throws.
        if (position < items.size()) {
            return items.get(position);
        }
        return null;
    }
    
    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id is not stable across clearItems and refills.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        AttentionViewHolder holder;
        AttentionItem item = (AttentionItem) getItem(position);
        // A null convertView means there is no recycled row to reuse: inflate one, look up its
        // three child views once and keep them in the tag. A recycled row already carries its
        // holder, so the lookups are skipped.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.uifortune_attentionlistitem, null);
            holder = new AttentionViewHolder(this);
            holder.icon = ((ImageView) convertView.findViewById(R.id.uifortune_attentionlistitem_icon));
            holder.titleText = ((TextView) convertView.findViewById(R.id.uifortune_attentionlistitem_title));
            holder.descriptionText = ((TextView) convertView.findViewById(R.id.uifortune_attentionlistitem_description));
            convertView.setTag(holder);
        } else {
            holder = (AttentionViewHolder) convertView.getTag();
        }
        holder.icon.setImageResource(item.iconRes);
        holder.titleText.setText(item.title);
        holder.descriptionText.setText(item.description);
        
        return convertView;
    }
    
    /**
     * Like addItem, this does not notify the list.
     */
    public void clearItems() {
        items.clear();
    }
}
