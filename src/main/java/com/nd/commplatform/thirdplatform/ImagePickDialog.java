/*
 * Shows a dialog whose view is a 20-pixel top spacer above the nd_more_info_edit_head_dialog
 * layout, and routes taps on four of its buttons to one listener set from outside. The four are
 * nd_local_album_btn, nd_pz_btn, nd_return and nd_cancel_btn. Each tap goes first to that
 * listener, if one is set, and then cancels the dialog. The caller reacts to the tapped view's id
 * while the dialog closes itself.
 */
package com.nd.commplatform.thirdplatform;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.nd.commplatform.r.R;

class ImagePickDialog
    extends AlertDialog
    implements OnClickListener {

    public ImagePickDialog(Context context) {
        super(context);
        ctx = context;
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The empty child added first serves as a spacer whose height, 20, is in raw pixels,
        // because LayoutParams sizes are pixel values.
        rootContainer = new LinearLayout(context);
        rootContainer.setOrientation(LinearLayout.VERTICAL);
        rootContainer.addView(new LinearLayout(ctx),
                new LayoutParams(LayoutParams.MATCH_PARENT, 20));

        LinearLayout dialogContent = (LinearLayout) layoutInflater.inflate(
                R.layout.nd_more_info_edit_head_dialog, null);
        dialogContent.findViewById(R.id.nd_local_album_btn).setOnClickListener(
                this);
        dialogContent.findViewById(R.id.nd_pz_btn).setOnClickListener(this);
        dialogContent.findViewById(R.id.nd_return).setOnClickListener(this);
        View v = dialogContent.findViewById(R.id.nd_cancel_btn);
        // Made visible explicitly, so the button shows whatever visibility the inflated layout
        // gives it.
        v.setVisibility(View.VISIBLE);
        v.setOnClickListener(this);
        
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;

        rootContainer.addView(dialogContent, params);

        this.setView(rootContainer);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a tap only closes the dialog; when one is set it runs before
        // cancel(), while the dialog is still showing.
        if (clickListener != null) {
            clickListener.onClick(v);
        }
        cancel();
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private LayoutInflater layoutInflater;
    private LinearLayout rootContainer;
    private Context ctx;

    private View.OnClickListener clickListener;
}
