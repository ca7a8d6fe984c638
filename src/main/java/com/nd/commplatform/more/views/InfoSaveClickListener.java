/*
 * Save handler for the profile edit form. It does nothing more than show a toast while a request
 * is in progress or when the nickname is empty. Otherwise it collects the form fields into a new
 * NdUserInfo, registers an InfoSaveCallback under key 4, raises the progress count and submits the
 * change through the SDK.
 */
package com.nd.commplatform.more.views;

import android.view.View;

import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.entry.NdSex;
import com.nd.commplatform.entry.NdUserInfo;
import com.nd.commplatform.r.R;
import com.nd.commplatform.util.HttpToast;

class InfoSaveClickListener implements View.OnClickListener {
	final NDMoreInfoView view;
	
	InfoSaveClickListener(NDMoreInfoView view) {
		this.view = view;
	}
	@Override
	public void onClick(View arg0) {
		// A second tap during a save that is still in flight only shows a loading toast.
		if (this.view.isProgressShown()) {
			HttpToast.showToast(this.view.getContext(),
					R.string.nd_list_item_loading);
			return;
		}

		String realName = this.view.realNameEdit.getText().toString();
		String nickname = this.view.nicknameEdit.getText().toString();
		NdSex sex = this.view.sex;
		String birthYear = this.view.birthYear;
		String birthMonth = this.view.birthMonth;
		String birthDay = this.view.birthDay;
		String provinceCode = this.view.provinceCode;
		String cityCode = this.view.cityCode;

		// Only the nickname is required; the other fields may be empty or null and are sent as
		// they are.
		if (nickname.length() == 0) {
			HttpToast.showToast(this.view.getContext(),
					R.string.nd_more_info_error_nickname_empty);
			return;
		}

		NdUserInfo info = new NdUserInfo();
		info.setNickname(nickname);
		info.setBirthYear(birthYear);
		info.setBirthMonth(birthMonth);
		info.setBirthDay(birthDay);
		info.setSex(sex);
		info.setProvinceCode(provinceCode);
		info.setCityCode(cityCode);
		info.setRealName(realName);

		InfoSaveCallback callback = new InfoSaveCallback(this, info);
		this.view.putListenerReplace(4, callback,
				true);

		this.view.updateShowCount(true);
		NdCommplatformSdk.getInstance().modifyUserInfo(info,
				this.view.getContext(), callback);
	}
}
