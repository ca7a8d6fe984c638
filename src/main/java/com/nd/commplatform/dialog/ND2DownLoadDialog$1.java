package com.nd.commplatform.dialog;

import android.view.View;

class ND2DownLoadDialog$1 implements View.OnClickListener {
    final ND2DownLoadDialog dialog;

    ND2DownLoadDialog$1(ND2DownLoadDialog dialog) {
		this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (this.dialog.cancelListener != null) {
            this.dialog.cancelListener.onCancel();
        }
        this.dialog.cancel();
    }
}
