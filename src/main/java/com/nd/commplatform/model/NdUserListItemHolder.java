/*
 * Binds a generic user-list row whose data type is given by the caller. bind drops any avatar load
 * started by an earlier bind and stores the new data in the shared wrapper. It then fills the name
 * and content text from the wrapper's null-tolerant getters, sets the switch image, and starts a
 * new portrait load. The row first shows the default avatar, and the callback replaces it when a
 * bitmap arrives. iconCallback holds the one outstanding load for this row.
 */
package com.nd.commplatform.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.entry.NdIcon;
import com.nd.commplatform.r.R;
import com.nd.commplatform.util.ND2UIUtil;
import com.nd.commplatform.widget.NdUserListItem;

public class NdUserListItemHolder<T> extends NdListItemHolder {
    public NdUserListItemHolder(NdUserListItem item, 
            NdListItemDataWrapper<T> dataWrapper) {
        this.dataWrapper = dataWrapper;
        this.item = item;
    }
    
    public void bind(T data, boolean isSwitchVisible) {
        // This runs before the data changes, so a load requested for the previous data is
        // cancelled and forgotten before the new one starts.
        cancelIconCallback();
        dataWrapper.setData(data);
        item.nameView.setText(dataWrapper.getSubtitleSafe());
        item.contentView.setText(dataWrapper.getDescriptionSafe());
        setSwitchVisible(isSwitchVisible);
        loadIcon(dataWrapper.getImageUrlSafe(), dataWrapper.getNameSafe());
    }
    
    private void cancelIconCallback() {
        if (iconCallback != null) {
            iconCallback.cancel();
            iconCallback = null;
        }
    }
    
    protected void setDefaultIcon() {
        item.avatarView.setImageResource(R.drawable.nd_head_bg);
    }
    
    protected void setSwitchVisible(boolean isVisible) {
        if (isVisible) {
            item.actionButton.setImageResource(R.drawable.nd_switch_image);
        } else {
            // Clearing the drawable hides the switch while the button stays in the layout.
            item.actionButton.setImageDrawable(null);
        }
    }
    
    /**
     * The default icon is set first, so a null url leaves it in place and starts no load. A null
     * name is passed on as an empty string.
     */
    protected void loadIcon(String url, String name) {
        setDefaultIcon();
        if (url == null) {
            return;
        }
        if (name == null) {
            name = "";
        }
        NdCommplatformSdk commplatform = NdCommplatformSdk.getInstance();
        iconCallback = new NdCallbackListener<NdIcon>() {
            @Override
            public void onResult(int code, NdIcon icon) {
                // A null icon leaves the default avatar showing.
                if (icon == null) {
                    return;
                }
                Bitmap bitmap = icon.getBitmap();
                if (bitmap != null) {
                    // When a bitmap arrives, the icon's path is recorded in the wrapper and the
                    // bitmap is shown. A path with no bitmap is still recorded, but the image does
                    // not change.
                    dataWrapper.setNameSafe(icon.getPath());
                    item.avatarView.setImageBitmap(bitmap);
                } else if (icon.getPath() != null) {
                    dataWrapper.setNameSafe(icon.getPath());
                }
            }
        };
        Context context = item.getContext();
        // The portrait is requested at the size for this screen's class, and its result is
        // reported through iconCallback.
        commplatform.loadPortraitIcon
        (url, name, ND2UIUtil.getScreenClass(item.getContext()), context, iconCallback);
    }
    
    protected NdUserListItem item;
    protected NdListItemDataWrapper<T> dataWrapper = null;
    protected NdCallbackListener<NdIcon> iconCallback;
}
