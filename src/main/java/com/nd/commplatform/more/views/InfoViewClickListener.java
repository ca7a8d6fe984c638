/*
 * Dispatches taps in the profile view. The portrait layout calls initContent, and the sex, date
 * and address views open choosers seeded with their current values. The album and camera buttons
 * open a photo source after a 50 ms delay.
 */
package com.nd.commplatform.more.views;

import android.view.View;

import com.nd.commplatform.r.R;

class InfoViewClickListener implements View.OnClickListener {
	final NDMoreInfoView view;

	InfoViewClickListener(NDMoreInfoView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		if (v == this.view.portraitLayout) {
			this.view.initContent();
		} else if (v == this.view.sexView) {
			this.view.chooseSex(this.view.sex);
		} else if (v == this.view.dateView) {
			this.view.chooseYear(this.view.birthYear);
		} else if (v == this.view.addressView) {
			this.view.chooseProvince(this.view.provinceCode);
		}
		
		int id = v.getId();
		if (id == R.id.nd_local_album_btn) {
			this.view.postDelayed(new OpenAlbumRunnable(this), 50);
		} else if (id == R.id.nd_pz_btn) {
			this.view.postDelayed(new OpenCameraRunnable(this), 50);
		}
	}
}
