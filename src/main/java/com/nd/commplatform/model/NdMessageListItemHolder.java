/*
 * Row holder for message lists. bind fills the NdMessageListItem texts through the data wrapper's
 * Safe getters, picks an alternating background from the row position, and starts a portrait load
 * that replaces the default icon when a bitmap arrives. showLoadingIcon shows the placeholder
 * state for rows without data. Both first cancel and drop the callback of the previous load,
 * because one holder is reused for different rows.
 */
package com.nd.commplatform.model;

import android.graphics.Bitmap;
import android.view.View;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.entry.NdIcon;
import com.nd.commplatform.r.R;
import com.nd.commplatform.util.ND2UIUtil;
import com.nd.commplatform.widget.NdMessageListItem;

public class NdMessageListItemHolder<T> extends NdListItemHolder {
	
	public NdMessageListItem itemView;
	
	public NdMessageListDataWrapper<T> dataWrapper;
	
	public NdMessageListItemHolder(NdMessageListItem itemView, NdMessageListDataWrapper<T> dataWrapper) {
		
		this.itemView = itemView;
		this.dataWrapper = dataWrapper;
	}
	
	public void bind(T data) {
		
		cancelIconCallback();
		
		dataWrapper.setData(data);
		itemView.userNameText.setText(dataWrapper.getSubtitleSafe());
		itemView.messageTimeText.setText(dataWrapper.getDetailSafe());
		itemView.messageContentText.setText(dataWrapper.getDescriptionSafe());
		itemView.newMessageFlag.setVisibility(View.GONE);
		
		updateBackground();
		
		loadIcon(dataWrapper.getImageUrlSafe(), dataWrapper.getNameSafe());
	}
	
	private void updateBackground() {

		// Even positions use the first background and odd ones the second, e.g. 0 and 2 get the
		// first and 1 and 3 the second. This relies on setPosition having run before bind.
		if (getPosition() % 2 == 0) {
			itemView.setBackgroundResource(R.drawable.nd_message_item_1_bg);
		} else {
			itemView.setBackgroundResource(R.drawable.nd_message_item_2_bg);
		}
		
	}

	public void showLoadingIcon() {
		
		cancelIconCallback();
		
		// Clearing the data makes the Safe getters return null and setNameSafe do nothing for this
		// row.
		dataWrapper.setData(null);
		
		itemView.userNameText.setText(R.string.nd_list_item_loading);
		itemView.messageTimeText.setText("");
		itemView.messageContentText.setText("");
		itemView.newMessageFlag.setVisibility(View.GONE);
		
		updateBackground();
		
		setDefaultIcon();
	}

	protected void setDefaultIcon() {

		itemView.userImage.setImageResource(R.drawable.nd_head_bg);
	}

	private void cancelIconCallback() {

		if (iconCallback != null) {
			iconCallback.cancel();
			iconCallback = null;
		}
	}
	
	protected void loadIcon(String url, String name) {
		
		setDefaultIcon();
		
		if (url != null) {
			if (name == null)
				name = "";

			// The callback is stored in iconCallback before the load call runs, so the next bind
			// can cancel it even if no result ever arrives.
			NdCommplatformSdk.getInstance().loadPortraitIcon(
					url,
					name,
					ND2UIUtil.getScreenClass(itemView.getContext()),
					itemView.getContext(),
					iconCallback = new NdCallbackListener<NdIcon>()
					{
						@Override
						public void onResult(int ndCode, NdIcon icon) {
							if (icon != null) {
								Bitmap bitmap = icon.getBitmap();
								if (bitmap != null) {
									// The icon's path is stored as the item's name, which is what
									// a later bind passes to loadPortraitIcon.
									dataWrapper.setNameSafe(icon.getPath());
									itemView.userImage.setImageBitmap(bitmap);
								}
							}
						}
					});
		}
	}
	
	protected NdCallbackListener<NdIcon> iconCallback;

}
