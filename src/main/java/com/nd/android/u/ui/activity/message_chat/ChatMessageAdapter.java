/*
 * Adapts MediaItem entries to icon-and-name rows inflated from chat_app_item. The two child views
 * are looked up once per inflated row and cached in a ChatAppViewHolder in the row's tag. On
 * recycling, the holder is taken back from the tag. The item's type doubles as the icon's drawable
 * id.
 */
package com.nd.android.u.ui.activity.message_chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.u.chat.R;
import com.nd.android.u.f.media.MediaItem;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageAdapter  extends BaseAdapter {
	
	private Context context;
	private List<MediaItem> items = null;
	
	public ChatMessageAdapter(Context context) {
		this.context = context;
		items = new ArrayList<MediaItem>();
	}
	
	/**
	 * The list is used directly; null makes getCount 0.
	 */
	public void setItems(List<MediaItem> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatAppViewHolder holder = null;
		// Inflation and findViewById happen only for new rows; recycled rows take their holder
		// from the tag.
		if (convertView ==null) {
			holder = new ChatAppViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.chat_app_item,null);
			holder.icon = (ImageView)convertView.findViewById(R.id.chat_app_img);
			holder.name = (TextView)convertView.findViewById(R.id.chat_app_name);
			convertView.setTag(holder);
		}else {
			holder = (ChatAppViewHolder)convertView.getTag();
		}
		MediaItem item = items.get(position);
		// The type is used as a drawable resource id; 0 means no image is set on this pass.
		if (item.getType()!=0) {
			holder.icon.setImageResource(item.getType());
		}
		holder.name.setText(item.getName());		
		return convertView;
	}
}
