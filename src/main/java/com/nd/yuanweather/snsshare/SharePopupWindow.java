/*
 * Shows the share grid in a full-width popup and forwards the share text, URL, image path and
 * extra entries to its ShareMenuAdapter. Tapping a grid entry runs that entry's action and then
 * dismisses the popup. The cancel button dismisses the popup, and the setting button opens
 * AuthPageActivity. Before the popup shows, it hides the soft keyboard and refreshes which
 * platforms are marked as authorized.
 */
package com.nd.yuanweather.snsshare;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.nd.yuanweather.R;

public class SharePopupWindow extends PopupWindow implements View.OnClickListener {
    private final ShareMenuAdapter adapter;
    private final Context context;
    private String shareText;

    public SharePopupWindow(Context context){
        super(context);
        this.context = context;
        // PopupWindow needs a background drawable to dismiss itself on touches outside it.
        this.setBackgroundDrawable(new ColorDrawable(0xffe6e6e8));

        View contentView = LayoutInflater.from(context).inflate(R.layout.share_weather_square_layout, null);
        setContentView(contentView);
        setAnimationStyle(R.style.ShareSquareAnimation);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup takes key input such as Back.
        setFocusable(true);

        contentView.findViewById(R.id.share_square_setting).setOnClickListener(this);
        contentView.findViewById(R.id.share_weather_square_cancel).setOnClickListener(this);

        GridView gridView = (GridView) contentView.findViewById(R.id.share_weather_square_gv);
        // After each grid entry's own action, this listener closes the popup.
        adapter = new ShareMenuAdapter(this.context, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        gridView.setAdapter(adapter);

    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y){
        try {
            // If the context isn't an Activity or no view has focus, this block throws; the
            // exception is caught so the popup still shows.
            Activity activity = (Activity) this.context;
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Refreshed just before showing, so the icons reflect the current authorization state each
        // time the popup opens.
        adapter.refreshItems();
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.share_weather_square_cancel:
                dismiss();
                break;
            case R.id.share_square_setting:
                AuthPageActivity.launch(getContentView().getContext());
                break;
        }
    }

    public void setImagePath(String mImagePath) {
        this.adapter.setImagePath(mImagePath);
    }

    public void setShareUrl(String shareUrl) {
        this.adapter.setShareUrl(shareUrl);
    }

    public void setExtraText(String extraText) {
        this.adapter.setExtraText(extraText);
    }

    public void setShareText(String shareText) {
        // The raw text is kept here, and the adapter gets a trimmed copy.
        this.shareText = shareText;
        this.adapter.setShareText(shareText.trim());
    }

    public void addItem(ShareMenuItem shareHomeDataAction) {
        // Entries added here land at grid position 2.
        this.adapter.addItem(shareHomeDataAction);
    }

    public void refreshItems(){
        this.adapter.refreshItems();
    }
}
