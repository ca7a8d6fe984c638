/*
 * Handles taps for a share view by view and id. The portrait layout reloads the view's content,
 * the album and nd_pz_btn buttons start image picking or camera capture 50 ms later, and cancel
 * drops the held photo bitmap and data.
 */
package com.nd.commplatform.thirdplatform;

import android.view.View;
import android.view.View.OnClickListener;

import com.nd.commplatform.r.R;

class ShareToSinaClickListener
    implements OnClickListener {
    ShareToSinaClickListener(ShareToSinaView shareView) {
        this.shareView = shareView;
    }

    @Override
    public void onClick(View v) {
        // There is no return here, so a portrait-layout tap whose id matches one of the button ids
        // below also runs that branch.
        if (v == shareView.portraitLayout) {
            shareView.initContent();
        }
        int id = v.getId();
        if (id == R.id.nd_local_album_btn) {
            shareView.postDelayed(new Runnable() {
                public void run() {
                    shareView.startPickImage();
                }
            }, 50);
        } else if (id == R.id.nd_pz_btn) {
            shareView.postDelayed(new Runnable() {
                public void run() {
                    shareView.startCameraCapture();
                }
            }, 50);
        } else if (id == R.id.nd_cancel_btn) {
            shareView.photoBitmap = null;
            shareView.photoData = null;
        }
    }

    private final ShareToSinaView shareView;
}
