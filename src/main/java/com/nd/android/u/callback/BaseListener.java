/*
 * Gives every Listener callback an empty body, so subclasses override only the events they need.
 * getText returns the public text field, which stays null until it is set.
 */
package com.nd.android.u.callback;

public abstract class BaseListener implements Listener {
	
    public String text;

    @Override
    public String getText() {
        return text;
    }

    /** 当开始时，调用此方法 **/
    @Override
    public void onStart(CallbackTask adapter) {
    }

    /** 当某处理进程结束时，调用此方法 */
    @Override
    public void onFinish(CallbackTask adapter, ResultCode resultCode){
    }

    /**
     * 当进度更新时，调用此方法。Object 表示更新(的进度)的内容。
     */
    @Override
    public void onProgress(CallbackTask adapter, Object o) {
    }

    /** 当被移除、取消时，调用此方法 **/
    @Override
    public void onCancel(CallbackTask adapter) {
    }

}
