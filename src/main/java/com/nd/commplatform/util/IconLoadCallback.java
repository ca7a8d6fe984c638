/*
 * Receives the result of one icon load and feeds it into NdMutiIconManager. A null icon is
 * reported under an id rebuilt from the requested key and style. A loaded icon is disabled, then
 * cached or evicted under its own url and style, and then dispatched with the same code.
 */
package com.nd.commplatform.util;


import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.entry.NdIcon;

class IconLoadCallback extends NdCallbackListener<NdIcon>{
    private String key;
    private int type;
    final NdMutiIconManager manager;
    
    public IconLoadCallback(NdMutiIconManager m, String key, int type) {
        this.manager = m;
        this.key = key;
        this.type = type;
    }
    @Override
    public void onResult(int code, NdIcon icon) {
        if (icon == null) {
            // Without an icon the id comes from the constructor's key and type, so the request is
            // still answered with its code.
            ND2BaseIconManager.NdIconId id = new ND2BaseIconManager.NdIconId();
            id.setUrl(key);
            id.setStyle(type);
            manager.dispatchIcon(id, code, null);
            return;
        }
        icon.setEnabled(false);
        ND2BaseIconManager.NdIconId id = new ND2BaseIconManager.NdIconId();
        id.setUrl(icon.getUrl());
        id.setStyle(icon.getStyle());
        // an all-'f' value marks an icon without image data
        if ("ffffffffffffffffffffffffffffffff".equals(icon.getPath())) {
            // Such icons are evicted and their bitmap cleared, but they are still dispatched
            // below.
            manager.removeIcon(id);
            icon.setBitmap(null);
        } else {
            manager.putIcon(id, icon);
        }
        manager.dispatchIcon(id, code, icon);
    }
}
