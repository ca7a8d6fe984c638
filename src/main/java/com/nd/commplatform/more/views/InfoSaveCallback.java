/*
 * Receives the result of saving the edited profile. On code 0 it sets bit value 2 in
 * NDProcessResult.flag, shows a success toast, copies the submitted non-null fields onto the
 * cached user info from ND2UITitleUserInfo and returns to the preview. Any other code shows an
 * error toast.
 */
package com.nd.commplatform.more.views;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.entry.NdUserInfo;
import com.nd.commplatform.r.R;
import com.nd.commplatform.util.HttpToast;
import com.nd.commplatform.util.ND2UITitleUserInfo;
import com.nd.commplatform.util.NDProcessResult;

class InfoSaveCallback extends NdCallbackListener<Object> {
	final InfoSaveClickListener owner;
	private final NdUserInfo info;
	
	InfoSaveCallback(InfoSaveClickListener owner, NdUserInfo info) {
		super();
		this.owner = owner;
		this.info = info;
	}
	
	@Override
	public void onResult(int code, Object data) {
		if (code == 0) {
			NDProcessResult.flag |= 2;
			HttpToast.showToast(this.owner.view.getContext(),
					R.string.nd_more_info_error_code_8000);
			NdUserInfo userInfo = ND2UITitleUserInfo.getInstance()
					.getUserInfo();
			// When no user info is cached, nothing is copied and the preview is not shown, so the
			// current screen stays open after the success toast.
			if (null != userInfo) {
				// Only non-null fields overwrite the cache, so a field that the form left null
				// keeps its cached value.
				if (null != this.info.getNickname()) {
					userInfo.setNickname(this.info.getNickname());
				}
				if (null != this.info.getBirthYear()) {
					userInfo.setBirthYear(this.info.getBirthYear());
				}
				if (null != this.info.getBirthMonth()) {
					userInfo.setBirthMonth(this.info.getBirthMonth());
				}
				if (null != this.info.getBirthDay()) {
					userInfo.setBirthDay(this.info.getBirthDay());
				}
				if (null != this.info.getSex()) {
					userInfo.setSex(this.info.getSex());
				}
				if (null != this.info.getProvinceCode()) {
					userInfo.setProvinceCode(this.info.getProvinceCode());
				}
				if (null != this.info.getCityCode()) {
					userInfo.setCityCode(this.info.getCityCode());
				}
				if (null != this.info.getRealName()) {
					userInfo.setRealName(this.info.getRealName());
				}

				UtilControlView.showPreview(null);
			}
		} else {
			HttpToast.showErrorToast(this, this.owner.view.getContext(), code);
		}
	}
}
