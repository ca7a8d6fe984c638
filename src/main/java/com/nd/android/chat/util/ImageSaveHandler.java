/*
 * Shows a toast for each image-save status code posted to it. Code 0 means saving started, 1 means
 * success with the saved path in msg.obj, 2 means failure, and 3 means the image is still
 * downloading. Other codes are ignored.
 */
package com.nd.android.chat.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

class ImageSaveHandler extends Handler {
    private Context context;
    @SuppressLint("HandlerLeak")
    public ImageSaveHandler(SaveImageTask caller, Context context) {
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                ToastUtils.showToast(context, "开始保存图片...");
                break;
            case 1:
                ToastUtils.showToast(context, "保存图片成功！保存路径为:" + (String)msg.obj);
                break;
            case 2:
                ToastUtils.showToast(context, "保存图片失败！");
                break;
            case 3:
                ToastUtils.showToast(context, "图片正在下载中，请稍后再试！");
                break;
            default:
                break;
        }
    }
}
