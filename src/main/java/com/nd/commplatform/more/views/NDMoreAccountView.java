/*
 * Shows the signed-in account's settings: the login name, an auto-login checkbox, the password
 * entry, another account entry and the phone-binding entry. One AccountViewClickListener handles
 * clicks on the checkbox, password, other and bind-phone views. Every visibility change syncs the
 * checkbox and queries the phone-binding state through BindPhoneFlow, which rewrites the bind
 * entry's label and status. Becoming visible also requests a permission status from the SDK, whose
 * callback shows or hides the extra list and sets the password title. launch opens this screen
 * through UtilControlView.
 */
package com.nd.commplatform.more.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.entry.NdPermission;
import com.nd.commplatform.entry.NdThirdAccountTypeInfo;
import com.nd.commplatform.entry.NdThirdPartyPlatform;
import com.nd.commplatform.phone.model.BindPhoneFlow;
import com.nd.commplatform.r.R;
import com.nd.commplatform.util.HttpToast;
import com.nd.commplatform.util.ND2UITitleUserInfo;
import com.nd.commplatform.widget.NdFrameInnerContent;

import java.util.List;

public class NDMoreAccountView extends NdFrameInnerContent {

	public NDMoreAccountView(Context context) {
		super(context);
	}

	@Override
	protected void onCreated() {
		titleBarVisible = true;
		returnButtonVisible = true;
		title = getContext().getString(R.string.nd_more_account_title);
		rightButtonVisible = false;
		rightButtonText = null;
		rightButtonListener = null;
		defaultVisible = false;
		wrapInScrollView = true;
	}

	@Override
	protected View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.nd_more_account, null);
	}

	@Override
	protected void onViewCreated(View view) {

		// The listener receives this view, so handling that needs the fields below depends on the
		// lookups in this method having completed.
		AccountViewClickListener clickListener = new AccountViewClickListener(
				this);
		accountIdText = (TextView) view
				.findViewById(R.id.nd_more_account_account_id);
		autoLoginCheck = (CheckBox) view
				.findViewById(R.id.nd_more_account_is_autologin);
		autoLoginCheck.setOnClickListener(clickListener);

		passwordView = view.findViewById(R.id.nd_more_account_password);
		passwordView.setOnClickListener(clickListener);

		passwordTitleText = (TextView) view
				.findViewById(R.id.nd_more_account_password_title);

		otherView = view.findViewById(R.id.nd_more_account_other);
		otherView.setOnClickListener(clickListener);
		otherIcon = (ImageView) view.findViewById(R.id.nd_more_account_other_icon);
		otherTitleText = (TextView) view.findViewById(R.id.nd_more_account_other_title);

		bindPhoneView = view
				.findViewById(R.id.nd_more_account_bind_phonenumber_new);

		bindPhoneView.setOnClickListener(clickListener);
		bindPhoneStatusText = (TextView) view
				.findViewById(R.id.nd_more_account_bind_phonenumber_status);
		bindPhoneLabelText = (TextView) view
				.findViewById(R.id.nd_more_account_bind_phonenumber_label);
		// The login name is written only here, when the view is created. Later visibility changes
		// do not refresh it.
		accountIdText.setText(getContext().getString(
				R.string.nd_more_account_account_format,
				NdCommplatformSdk.getInstance().getLoginName()));
		moreLayoutList = view.findViewById(R.id.nd_more_more_layout_list);
		// The list stays hidden until the permission callback in initContent decides whether to
		// show it.
		moreLayoutList.setVisibility(View.GONE);
	}

	@Override
	protected void onVisibilityChanged(boolean visible, int savedCount) {

		// The checkbox is reset from the SDK on hide as well as on show, so a click that did not
		// persist is undone.
		autoLoginCheck.setChecked(NdCommplatformSdk.getInstance()
				.isAutoLoginEnabled(getContext()));
		if (visible) {
			initContent();
		} else {
			// When hidden, the password title is set directly from isLogEnabled without a request;
			// when shown, initContent sets it after the request succeeds.
			if (NdCommplatformSdk.getInstance().isLogEnabled())
				passwordTitleText.setText(R.string.nd_more_account_password);
			else
				passwordTitleText
						.setText(R.string.nd_more_account_no_set_password);
		}

		// 查询手机绑定状态并刷新绑定条目的文字
		updateShowCount(true);
		// The bind-status query runs on both show and hide, and its updateShowCount(true) is
		// matched by updateShowCount(false) in onFinished.
		BindPhoneFlow.setSearching(false);
		BindPhoneFlow.queryBindStatus(getContext(),
				new BindPhoneFlow.SearchListener() {

					@Override
					public void onFinished() {
						updateShowCount(false);
						// Three outcomes: activated and not bound locally gives the "has activity"
						// label with the bind status; otherwise the plain label with "not bound"
						// when there is no local binding, or "has bound" when there is.
						if (BindPhoneFlow.isActivated()
								&& !BindPhoneFlow.isLocalBinding()) {
							bindPhoneLabelText.setText(R.string.nd_more_account_bind_hasactivity_label);
							bindPhoneStatusText.setText(R.string.nd_more_account_bind);
						} else {
							bindPhoneLabelText.setText(R.string.nd_more_account_bind_label);
							if (!BindPhoneFlow.isLocalBinding()) {
								bindPhoneStatusText
										.setText(R.string.nd_more_account_not_bind);
							} else {
								bindPhoneStatusText
										.setText(R.string.nd_more_account_has_bind);
							}
						}
					}
				});
	}

	private void initContent() {
		NdCallbackListener<NdPermission> listener = new NdCallbackListener<NdPermission>() {

			@Override
			public void onResult(int errorCode, NdPermission permission) {
				// The callback clears key 4, the same key it was registered under below.
				removeListeners(4);

				// A non-null third-party account type hides the extra list, and its absence shows
				// it. This runs before the error code is checked, so it also happens on failure.
				if (ND2UITitleUserInfo.getInstance().getThirdAccountTypeInfo() != null) {
					moreLayoutList.setVisibility(View.GONE);
				} else {
					moreLayoutList.setVisibility(View.VISIBLE);
				}

				if (errorCode == 0) {

					if (NdCommplatformSdk.getInstance().isLogEnabled()) {
						passwordTitleText
								.setText(R.string.nd_more_account_password);
					} else {
						passwordTitleText
								.setText(R.string.nd_more_account_no_set_password);
					}

				} else {
					HttpToast.showErrorToast(this, getContext(), errorCode);
				}
			}
		};

		// The listener is registered under key 4 before the request starts, so a response arriving
		// later finds its entry to clear.
		putListenerReplace(4, listener, true);
		NdCommplatformSdk.getInstance().getFriendsAddPermissionStatus(getContext(),
				listener);
	}

	public static void launch(Context context) {
		// The arguments are passed through to startControlCenterView as given, with null for the
		// last one.
		UtilControlView.startControlCenterView(context, 4, 1102, null);
	}

	protected TextView accountIdText;
	protected CheckBox autoLoginCheck;
	protected View passwordView;
	protected TextView passwordTitleText;
	protected View otherView;

	protected View bindPhoneView;
	protected TextView bindPhoneStatusText;
	private TextView otherTitleText;
	private ImageView otherIcon;
	View moreLayoutList;
	TextView bindPhoneLabelText;

	List<NdThirdPartyPlatform> thirdPartyPlatforms;
	List<NdThirdAccountTypeInfo> accountTypes;
}
