/*
 * Shows the explanation part of a fortune stream on an inflated layout. bindInfo hands off to
 * bindTitles, which chooses whether a top explanation appears based on the fortune type and then
 * fills four title views from the title explanations at indexes 0 to 3. TextHelper.setExplain does
 * the formatting of each view.
 */
package com.nd.yuanweather.activity.fortune;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralrazo.CommData.fortune.FortuneStreamInfo;
import com.ralrazo.CommData.fortune.TITLE_EXP;
import com.nd.yuanweather.R;
import com.nd.yuanweather.util.TextHelper;

public class FortuneExplainView {
    
    private View rootView;
    
    /**
     * Holds the top explanation text; only fortune types 2 and 3 change whether it is visible.
     */
    private View explainContainer;
    private TextView explainText;
    private TextView titleView0;
    private TextView titleView1;
    private TextView titleView2;
    private TextView titleView3;
    
    private Context context;
    
    public FortuneExplainView(Context context) {
        super();
        this.context = context;
        initViews();
    }
    
    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.uifortune_explainlayout, null, false);
        explainContainer = rootView.findViewById(R.id.uifortune_explainlayout_top_explain_container);
        explainText = (TextView) rootView.findViewById(R.id.uifortune_explainlayout_top_explain_text);
        titleView0 = (TextView) rootView.findViewById(R.id.uifortune_explainlayout_title0);
        titleView1 = (TextView) rootView.findViewById(R.id.uifortune_explainlayout_title1);
        titleView2 = (TextView) rootView.findViewById(R.id.uifortune_explainlayout_title2);
        titleView3 = (TextView) rootView.findViewById(R.id.uifortune_explainlayout_title3);
    }
    
    /**
     * fortuneType decides the top section: 2 shows it, 3 hides it, and any other value leaves its
     * visibility as it was.
     */
    public void bindInfo(FortuneStreamInfo fortuneInfo, int fortuneType) {
        bindTitles(fortuneInfo, fortuneType);
    }
    
    private void bindTitles(FortuneStreamInfo fortuneInfo, int fortuneType) {
        if (fortuneInfo != null) {
            if (fortuneType == 2) {
                explainContainer.setVisibility(View.VISIBLE);
                // The top explanation is stored under index -1, apart from the four numbered
                // titles. If it is null, explainText keeps its earlier text even though the
                // container is shown.
                TITLE_EXP title_ext = fortuneInfo.getTitleExp(-1);
                if (title_ext != null) {
                    explainText.setText(title_ext.sExplain);
                }
            } else if (fortuneType == 3) {
                explainContainer.setVisibility(View.GONE);
            }
            // These four calls write to separate views, so their order does not change the result.
            TextHelper.setExplain(titleView2, fortuneInfo.getTitleExp(2));
            TextHelper.setExplain(titleView0, fortuneInfo.getTitleExp(0));
            TextHelper.setExplain(titleView1, fortuneInfo.getTitleExp(1));
            TextHelper.setExplain(titleView3, fortuneInfo.getTitleExp(3));
        } else {
            // With no fortune info, each title view gets null from TextHelper.setExplain, and the
            // top section is left as it was.
            TextHelper.setExplain(titleView2, null);
            TextHelper.setExplain(titleView0, null);
            TextHelper.setExplain(titleView1, null);
            TextHelper.setExplain(titleView3, null);
        }
    }
    
    public View getView() {
        return rootView;
    }
    
}
