/*
 * Guide screen that sizes its layout from the "top" and "height" intent extras, then either opens
 * the wealthy-direction tool or closes. Views are looked up in onCreate. Their sizes are set once
 * the window gains focus, because the size of the close view is only known after layout.
 */
package com.nd.yuanweather.activity.huangli;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.base.BaseActivity;
import com.nd.yuanweather.activity.tools.UIWealthyDirectionAty;

public class UIWealthyDirectionGuideAty extends BaseActivity implements
        View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wealthy_direction_guide_aty);

        getActionBarHeight();

    }

    /**
     * Looks up the four views and registers this activity as the click listener for go and close;
     * onWindowFocusChanged and onClick need those fields to be set.
     */
    void getActionBarHeight() {
        headerView = findViewById(R.id.wealthy_header);
        go = findViewById(R.id.wealthy_guide_go);
        footerView = findViewById(R.id.wealthy_footer);
        go.setOnClickListener(this);
        close = findViewById(R.id.wealthy_guide_close);
        close.setOnClickListener(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on each focus gain, so the sizes are set again after the screen returns.
        if (hasFocus) {
            try {
                Intent it = getIntent();
                // Both extras default to 0 when absent, which leaves go at zero height and makes
                // the footer as tall as close.
                int top = it.getIntExtra("top", 0);
                int height = it.getIntExtra("height", 0);

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) go.getLayoutParams();
                lp.height = height;
                go.setLayoutParams(lp);

                ViewGroup.LayoutParams footerLp = footerView.getLayoutParams();
                // The footer fills the space below the go area, e.g. a close height of 1000 with
                // top 200 and height 150 gives a footer of 650.
                footerLp.height = close.getHeight() - top - height;
                footerView.setLayoutParams(footerLp);

                // Measures the header with no constraints so that its width can be compared with
                // the width of close.
                headerView
                        .measure(View.MeasureSpec.UNSPECIFIED,
                                View.MeasureSpec.UNSPECIFIED);
                ViewGroup.LayoutParams headerLp = headerView.getLayoutParams();
                // If the header is wider than close, it is limited to the parent width.
                if (close.getWidth() < headerView.getWidth()) {
                    headerLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                headerView.setLayoutParams(headerLp);

            } catch (Exception e) {
                finish();
            }
        }
    }

    private View headerView;
    private View go;
    private View close;
    private View footerView;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.wealthy_guide_go:
            // Opens the tool and finishes, so that Back does not return to this guide.
            startActivity(new Intent(this, UIWealthyDirectionAty.class));
            finish();
            break;
        case R.id.wealthy_guide_close:
            finish();
            break;
        }
    }

}
