/*
 * Maps taps on the main "more" menu to control frames by comparing the clicked view with
 * ND3MoreMainView's item fields. The update item starts a version check instead. The
 * change-account item runs the view's switch handler and then asks the outer view to refresh.
 */
package com.nd.commplatform.more.views;

import android.view.View;

import com.nd.commplatform.controlcenter.UtilControlView;

class MainViewClickListener implements View.OnClickListener {

    final ND3MoreMainView mainView;

    MainViewClickListener(ND3MoreMainView mainView) {
        this.mainView = mainView;
    }

    public void onClick(View v) {
        if (v == mainView.infoItem) {
            UtilControlView.showControlFrame(1108, null);
        } else if (v == mainView.accountItem) {
            UtilControlView.showControlFrame(1102, null);
        } else if (v == mainView.permissionItem) {
            UtilControlView.showControlFrame(1110, null);
        } else if (v == mainView.rechargeItem) {
            UtilControlView.showControlFrame(1114, null);
        } else if (v == mainView.sysMsgItem) {
            UtilControlView.showControlFrame(3, null);
        } else if (v == mainView.recordsItem) {
          // The records frame depends on customFlag: 1 gives 1112, 2 gives 1107, and any other
          // value keeps 1113.
          int code = 1113;
          if(1 == mainView.customFlag){
            code = 1112;
          }else if(2 == mainView.customFlag){
            code = 1107;
          }
            UtilControlView.showControlFrame(code, null);
        } else if (v == mainView.feedbackItem) {
            UtilControlView.showControlFrame(602, null);
        } else if (v == mainView.aboutItem) {
            UtilControlView.showControlFrame(1119, null);
        } else if (v == mainView.updateItem) {
            NDMoreCheckVersionView.initContent();
        } else if (v == mainView.changeAccountItem) {
            mainView.onChangeAccountClick();
            // The refresh is requested only after onChangeAccountClick has returned.
            mainView.requestOuterRefresh();
        }
    }
}
