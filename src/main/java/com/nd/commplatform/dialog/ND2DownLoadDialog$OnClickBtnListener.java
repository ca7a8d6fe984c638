package com.nd.commplatform.dialog;

/**
 * 下载通知取消事件
 * 
 */

public interface ND2DownLoadDialog$OnClickBtnListener {
    /**
     * Called when the download is cancelled, either from the button, the back key, or a failure.
     */
    public abstract void onCancel();
}
