/*
 * Fills the "about" screen with the SDK name, version and company text, and requests the app's
 * service info each time the screen becomes visible. onCreated sets up a title bar with a back
 * button and no right button, and the view starts out visible. onViewCreated binds the three text
 * views that initContent later fills. The service-info request is registered with addListener, and
 * updateShowCount(true) before the call is matched by updateShowCount(false) in its callback.
 */
package com.nd.commplatform.more.views;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.entry.NdAppServProInfo;
import com.nd.commplatform.r.R;
import com.nd.commplatform.util.HttpToast;
import com.nd.commplatform.widget.NdFrameInnerContent;

public class NDMoreAboutView extends NdFrameInnerContent {

	public NDMoreAboutView(Context context) {
		super(context);
	}

	@Override
	protected View createContentView(LayoutInflater inflater) {

		return inflater.inflate(R.layout.nd_more_about, null);
	}

	@Override
	protected void onViewCreated(View view) {

		sdkNameText = (TextView) findViewById(R.id.nd_sdkname);
		sdkVersionText = (TextView) findViewById(R.id.nd_sdkversion);
		sdkCompanyText = (TextView) findViewById(R.id.nd_sdkcompany);
	}

	private void initContent() {

		sdkNameText.setText(R.string.nd_sdkname);

		// The nd_version string is formatted with the SDK's version name as its single argument.
		sdkVersionText.setText(getContext().getResources().getString(
				R.string.nd_version,
				NdCommplatformSdk.getInstance().getVersionName()));
		sdkCompanyText.setText(R.string.nd_sdkcompany);
	}

	@Override
	protected void onVisibilityChanged(boolean visible, int savedCount) {
		if (!NdCommplatformSdk.getInstance().isSdkInitialized()) {
			NdCommplatformSdk.getInstance().isVersionUpdateDebug();
		}
		// The texts and the request are redone on every change to visible, so each showing issues
		// a new service-info request.
		if (visible) {
			initContent();

			loadAppInfo();
		}
	}

	@Override
	protected void onCreated() {
		titleBarVisible = true;
		returnButtonVisible = true;
		title = getContext().getString(R.string.nd_more_more_about);
		rightButtonVisible = false;
		rightButtonText = null;
		rightButtonListener = null;
		defaultVisible = true;
		wrapInScrollView = true;
	}

	private void loadAppInfo() {
		// A NameNotFoundException is only printed, and the service-info request below still runs.
		try {
			PackageInfo packageInfo = getContext().getPackageManager()
					.getPackageInfo(getContext().getPackageName(), 0);
			packageInfo.applicationInfo.loadIcon(getContext().getPackageManager());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		NdCallbackListener<NdAppServProInfo> listener = new NdCallbackListener<NdAppServProInfo>() {

			@Override
			public void onResult(int errorCode, NdAppServProInfo info) {
				updateShowCount(false);
				// A null result is treated like a failure and also produces the error toast, even
				// when the code is 0.
				if (errorCode != 0 || info == null) {
					HttpToast.showErrorToast(this, getContext(), errorCode);
				}
			}
		};

		updateShowCount(true);
		addListener(listener);
		NdCommplatformSdk.getInstance().getAppServiceProInfo(getContext(), listener);

	}

	private TextView sdkNameText;
	private TextView sdkVersionText;
	private TextView sdkCompanyText;
}
