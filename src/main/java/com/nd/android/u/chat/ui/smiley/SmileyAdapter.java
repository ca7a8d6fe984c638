/*
 * Grid adapter that shows one page of smileys of one type from the shared Smileyhelper. The
 * constructor picks the page size and item layout from the type and loads the list, and setPage
 * moves a window over it. getView inflates a cell and loads the smiley image from assets.
 * Positions past the end of the list give null items and cells with no image.
 */
package com.nd.android.u.chat.ui.smiley;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.common.smiley.Smiley;
import com.common.smiley.Smileyhelper;
import com.nd.android.u.allcommon.R;

import java.util.List;

public class SmileyAdapter extends BaseAdapter{
	
	private final String tag = "SmileyAdapter";
	private List<Smiley> smileys = null;
	private Context context;
	private Smileyhelper helper;
	private int type;	//加载的表情类别
	private int itemLayout;
	
	private int perPage = 21;	//每页表情数
	private int page = 0;	//页码
	private int total = 0;	//表情总数
	
	public SmileyAdapter(Context context, final int type){
		super();
		this.context = context;
		this.helper = Smileyhelper.getInstance();
		this.type = type;
		setupLayout();
		loadSmileys();
	}
	
	private void setupLayout() {
		// Types 0 and 3 use the category cell with 8 per page; every other type shows 21 per page.
		if (type == 3 || type == 0) {
			perPage = 8;
			itemLayout = R.layout.smiley_item_cat;
		} else {
			perPage = 21;
			itemLayout = R.layout.smiley_item;
		}
	}
	
	private void loadSmileys(){
		smileys = this.helper.getSmileysByType(type);
		if (smileys != null) {
			total = smileys.size();
		}
	}
	 
	/**
	 * Always reports a full page, even on the last page. For example, 30 smileys at 21 per page
	 * leave page 1 with 9 filled cells and 12 without a smiley.
	 */
	public int getCount() {
		if(smileys == null || smileys.size() == 0)
			return 0;
		return perPage;
	}

	public Object getItem(int i) {
		Object ret = null;
		if(smileys != null) {
			// Page 1, position 4, at 21 per page maps to list index 25.
			int index = page * perPage + i;
			if(index < smileys.size()) {
				ret = smileys.get(index);
			}
		}
		return ret;
	}

	public long getItemId(int i) {
		return page * perPage + i;
	}
	
	public void setPage(int page) {
		this.page = page;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		SmileyViewHolder viewHolder = null;
		Smiley smiley = (Smiley)getItem(position);
		if(convertView == null) {			
			viewHolder = new SmileyViewHolder(this);
			convertView = LayoutInflater.from(this.context).inflate(this.itemLayout,null);
			// For type 0, which image view a cell uses is fixed when it is first inflated, from
			// the smiley then at this position; a reused view keeps that choice.
			if(type == 0) {
				if(smiley != null && Smileyhelper.getInstance().isFaceSmiley(smiley.smileyId)) {
					convertView.findViewById(R.id.smiley_img).setVisibility(View.VISIBLE);
					convertView.findViewById(R.id.smiley_img_normal).setVisibility(View.GONE);
					viewHolder.image = (ImageView) convertView.findViewById(R.id.smiley_img);
				}
				else {
					convertView.findViewById(R.id.smiley_img).setVisibility(View.GONE);
					convertView.findViewById(R.id.smiley_img_normal).setVisibility(View.VISIBLE);
					viewHolder.image = (ImageView) convertView.findViewById(R.id.smiley_img_normal);
				}
			} else {
				viewHolder.image = (ImageView) convertView.findViewById(R.id.smiley_img);
			}
			convertView.setTag(viewHolder);
		}
		viewHolder = (SmileyViewHolder) convertView.getTag();
		
		if(smiley != null) {
			boolean success = helper.setImageFromAsset(this.context, viewHolder.image, smiley.name);
			// Cells whose asset image loaded are made non-clickable; empty cells and failed loads
			// are made clickable.
			if(success) {
				convertView.setClickable(false);
			}
			else {
				convertView.setClickable(true);
			}
		}
		else {
			convertView.setClickable(true);
		}
		return convertView;
	}
	
}
