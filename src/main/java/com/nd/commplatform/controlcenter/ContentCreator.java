/*
 * Turns an integer view id into a new content view bound to the given activity. Every call
 * constructs a fresh instance, and nothing is cached. An id with no case returns null. Only a
 * non-null view gets setActive called with the current UtilControlView.isPortrait() result, so
 * callers must handle a null return.
 */
package com.nd.commplatform.controlcenter;

import android.app.Activity;

import com.nd.commplatform.account.views.NDAccountBindRegisterView;
import com.nd.commplatform.account.views.NDAccountBindView;
import com.nd.commplatform.account.views.NDAccountLoginView;
import com.nd.commplatform.account.views.NDAccountManageView;
import com.nd.commplatform.account.views.NDAccountOAuthView;
import com.nd.commplatform.account.views.NDAccountOtherLoginView;
import com.nd.commplatform.account.views.NDAccountRegisterAgreementView;
import com.nd.commplatform.account.views.NDAccountRegisterView;
import com.nd.commplatform.account.views.NDAccountSinaView;
import com.nd.commplatform.account.views.NDGuestOfficialView;
import com.nd.commplatform.goods.NdGoodsDetailView;
import com.nd.commplatform.goods.NdGoodsListView;
import com.nd.commplatform.message.views.ND3MessageMainView;
import com.nd.commplatform.message.views.NdSysMsgDetailActionView;
import com.nd.commplatform.message.views.NdSysMsgDetailNoActionView;
import com.nd.commplatform.more.views.ND3MoreMainView;
import com.nd.commplatform.more.views.NDAppFeedbackView;
import com.nd.commplatform.more.views.NDMoreAboutView;
import com.nd.commplatform.more.views.NDMoreAccountView;
import com.nd.commplatform.more.views.NDMoreBeanRechargeView;
import com.nd.commplatform.more.views.NDMoreCheckVersionView;
import com.nd.commplatform.more.views.NDMoreConsumeDetailView;
import com.nd.commplatform.more.views.NDMoreConsumesView;
import com.nd.commplatform.more.views.NDMoreCustomVirtualRechargeView;
import com.nd.commplatform.more.views.NDMoreGuestShareView;
import com.nd.commplatform.more.views.NDMoreInfoView;
import com.nd.commplatform.more.views.NDMoreNoPasswordView;
import com.nd.commplatform.more.views.NDMoreOAuthView;
import com.nd.commplatform.more.views.NDMorePasswordView;
import com.nd.commplatform.more.views.NDMorePermissionView;
import com.nd.commplatform.more.views.NDMoreRechargeDetailView;
import com.nd.commplatform.more.views.NDMoreRechargesView;
import com.nd.commplatform.more.views.NDMoreRecordsView;
import com.nd.commplatform.more.views.NDMoreSetOtherLoginSinaView;
import com.nd.commplatform.more.views.NDMoreSetOtherLoginView;
import com.nd.commplatform.more.views.NDMoreVirtualRechargeView;
import com.nd.commplatform.phone.views.NDPhoneBindLotteryView;
import com.nd.commplatform.phone.views.NDPhoneBindNumberResultView;
import com.nd.commplatform.phone.views.NDPhoneBindNumberTipView;
import com.nd.commplatform.phone.views.NDPhoneBindNumberUnActivityTipView;
import com.nd.commplatform.phone.views.NDPhoneBindNumberView;
import com.nd.commplatform.phone.views.NDPhoneFindPasswordView;
import com.nd.commplatform.phone.views.NDPhoneSetPasswordView;
import com.nd.commplatform.phone.views.NDPhoneUnbindNumberView;
import com.nd.commplatform.thirdplatform.ShareToSinaView;
import com.nd.commplatform.virtual91pay.views.ND91PayConfirmView;
import com.nd.commplatform.virtual91pay.views.ND91PaySuccessView;
import com.nd.commplatform.widget.NdFrameInnerContent;

public class ContentCreator {

	/**
	 * Example: viewId 4003 yields a new NDPhoneUnbindNumberView with setActive applied, while
	 * viewId 4004 has no case, so null comes back and setActive is skipped.
	 */
	public static NdFrameInnerContent createContent(Activity activity, int viewId) {

		NdFrameInnerContent ret = null;

		// Cases fall into ranges: single digits and the 100s for message and main views, 600s for
		// feedback, sharing and goods, 1000s for account views, 1100s for the more section, 1200s
		// and 1300s for payment, 4000s for phone binding, and 10000 for guest sharing.
		switch (viewId) {
		// 3 and 5 build the message and more main views; 125 and 126 build the system message
		// detail views without and with actions.
		case 3:
			ret = new ND3MessageMainView(activity);
			break;
		case 5:
			ret = new ND3MoreMainView(activity);
			break;
		case 125:
			ret = new NdSysMsgDetailNoActionView(activity);
			break;
		case 126:
			ret = new NdSysMsgDetailActionView(activity);
			break;
		// 602 to 605 are consecutive: feedback, a share view, goods detail and goods list.
		case 602:
			ret = new NDAppFeedbackView(activity);
			break;
		case 603:
			ret = new ShareToSinaView(activity);
			break;
		case 604:
			ret = new NdGoodsDetailView(activity);
			break;
		case 605:
			ret = new NdGoodsListView(activity);
			break;
		// The account range has gaps: 1002, 1009 to 1011 and 1013 have no case and return null.
		case 1001:
			ret = new NDAccountBindView(activity);
			break;
		case 1003:
			ret = new NDAccountBindRegisterView(activity);
			break;
		case 1004:
			ret = new NDAccountLoginView(activity);
			break;
		case 1005:
			ret = new NDAccountOtherLoginView(activity);
			break;
		case 1006:
			ret = new NDAccountRegisterView(activity);
			break;
		case 1007:
			ret = new NDAccountRegisterAgreementView(activity);
			break;
		case 1008:
			ret = new NDAccountSinaView(activity);
			break;
		case 1012:
			ret = new NDAccountOAuthView(activity);
			break;
		case 1014:
			ret = new NDGuestOfficialView(activity);
			break;
		case 1015:
			ret = new NDAccountManageView(activity);
			break;
		// The more section starts at 1102; 1101 and 1103 to 1105 return null, while 1106 to 1122
		// are all covered.
		case 1102:
			ret = new NDMoreAccountView(activity);
			break;
		case 1106:
			ret = new NDMoreConsumeDetailView(activity);
			break;
		case 1107:
			ret = new NDMoreConsumesView(activity);
			break;
		case 1108:
			ret = new NDMoreInfoView(activity);
			break;
		case 1109:
			ret = new NDMorePasswordView(activity);
			break;
		case 1110:
			ret = new NDMorePermissionView(activity);
			break;
		case 1111:
			ret = new NDMoreRechargeDetailView(activity);
			break;
		case 1112:
			ret = new NDMoreRechargesView(activity);
			break;
		case 1113:
			ret = new NDMoreRecordsView(activity);
			break;
		case 1114:
			ret = new NDMoreBeanRechargeView(activity);
			break;
		case 1115:
			ret = new NDMoreSetOtherLoginView(activity);
			break;
		case 1116:
			ret = new NDMoreSetOtherLoginSinaView(activity);
			break;
		case 1117:
			ret = new NDMoreNoPasswordView(activity);
			break;
		case 1118:
			ret = new NDMoreOAuthView(activity);
			break;
		case 1119:
			ret = new NDMoreAboutView(activity);
			break;
		case 1120:
			ret = new NDMoreCheckVersionView(activity);
			break;
		case 1121:
			ret = new NDMoreVirtualRechargeView(activity);
			break;
		case 1122:
			ret = new NDMoreCustomVirtualRechargeView(activity);
			break;
		// 1202 and 1302 build the same confirm view class, and 1203 and 1303 the same success view
		// class, so either id of a pair yields an identical kind of view.
		case 1202:
			ret = new ND91PayConfirmView(activity);
			break;
		case 1203:
			ret = new ND91PaySuccessView(activity);
			break;
		case 1302:
			ret = new ND91PayConfirmView(activity);
			break;
		case 1303:
			ret = new ND91PaySuccessView(activity);
			break;
		// 4000 to 4008 cover phone binding, unbinding and password views, except 4004, which has
		// no case.
		case 4000:
			ret = new NDPhoneBindNumberTipView(activity);
			break;
		case 4001:
			ret = new NDPhoneBindNumberView(activity);
			break;
		case 4002:
			ret = new NDPhoneBindNumberResultView(activity);
			break;
		case 4003:
			ret = new NDPhoneUnbindNumberView(activity);
			break;
		case 4005:
			ret = new NDPhoneFindPasswordView(activity);
			break;
		case 4006:
			ret = new NDPhoneSetPasswordView(activity);
			break;
		case 4007:
			ret = new NDPhoneBindLotteryView(activity);
			break;
		case 4008:
			ret = new NDPhoneBindNumberUnActivityTipView(activity);
			break;
		case 10000:
			// 10000 stands apart from every other range and builds the guest share view.
			ret = new NDMoreGuestShareView(activity);
			break;
		// Unknown ids leave ret null rather than throwing.
		default:
			break;
		}
		// setActive is only reached for a built view, and the orientation flag is read once here,
		// at creation time.
		if (ret != null) {
			ret.setActive(UtilControlView.isPortrait());
		}
		return ret;
	}
}
