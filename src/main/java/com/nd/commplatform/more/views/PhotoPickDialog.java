/*
 * Dialog built from the nd_more_info_edit_head_dialog layout, with that layout's cancel button
 * hidden. Its three other buttons all report to this dialog, which passes the tap to the listener
 * given to setClickListener and then cancels itself.
 */
package com.nd.commplatform.more.views;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.nd.commplatform.r.R;

class PhotoPickDialog extends AlertDialog implements View.OnClickListener{

    private Context context;
    private LayoutInflater inflater;
    private LinearLayout container;
    private View.OnClickListener clickListener;

    public PhotoPickDialog(Context ctx) {
        super(ctx);
        this.context = ctx;
        inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        // An empty LinearLayout 20 pixels high is added above the inflated layout, leaving a gap
        // at the top of the dialog.
        LinearLayout view = new LinearLayout(context);
        container.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 20));

        LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.nd_more_info_edit_head_dialog, null);
        layout.findViewById(R.id.nd_local_album_btn).setOnClickListener(this);
        layout.findViewById(R.id.nd_pz_btn).setOnClickListener(this);
        layout.findViewById(R.id.nd_return).setOnClickListener(this);
        layout.findViewById(R.id.nd_cancel_btn).setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        container.addView(layout, params);

        this.setView(container);
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // With no listener set, a tap only closes the dialog. The listener gets the tapped view,
        // so it tells the buttons apart by that view, and the dialog is cancelled after every tap
        // either way.
        if (clickListener != null) {
            clickListener.onClick(v);
        }
        cancel();
    }

    /**
     * 设置 点击监听
     *
     * @param clickListener
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
