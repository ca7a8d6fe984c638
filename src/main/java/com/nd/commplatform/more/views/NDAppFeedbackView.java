/*
 * Builds the app feedback screen: it shows who serves the app and a tappable service phone number,
 * and sends the text typed by the user as feedback. Each time the screen becomes visible it shows
 * placeholder service info, then requests the real info from the SDK and redraws when that
 * succeeds. Tapping the phone number asks for confirmation before placing a call. The title bar's
 * submit button checks the feedback text and sends it with the optional contact field. Each SDK
 * request is registered with addListener and surrounded by updateShowCount(true) before the call
 * and updateShowCount(false) in its callback.
 */
package com.nd.commplatform.more.views;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.entry.NdAppServProInfo;
import com.nd.commplatform.r.R;
import com.nd.commplatform.util.HttpToast;
import com.nd.commplatform.widget.NdFrameInnerContent;

public class NDAppFeedbackView extends NdFrameInnerContent {

	public NDAppFeedbackView(Context context) {
		super(context);
	}

	@Override
	protected View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.nd_app_feedback, null);
	}

	@Override
	protected void onViewCreated(View view) {

		appNameText = (TextView) findViewById(R.id.nd_appname_txt);
		servicePhoneText = (TextView) findViewById(R.id.nd_servicephone_txt);

		// 当点击联系电话的时候会调用该OnClickListener
		servicePhoneText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 获取联系电话 并当作参数存给final 常量 以便对话框点击的时候取得当前的电话号码
				final String telNumber = servicePhoneText.getText().toString();
				// Nothing happens for a blank number or when this package lacks CALL_PHONE, so
				// ACTION_CALL is only started when the permission check passed.
				if (telNumber == null
						|| telNumber.trim().equals("".trim())
						|| getContext().getPackageManager().checkPermission(
								Manifest.permission.CALL_PHONE,
								getContext().getPackageName()) != PackageManager.PERMISSION_GRANTED) {
					return;
				}

				// 获取对话框的建造者
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				// 设置标题
				builder.setTitle(R.string.nd_tips);
				// 设置信息
				builder.setMessage(R.string.nd_call_phone);
				// 设置确定【即拨打电话】按钮
				builder.setPositiveButton(R.string.nd_call,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_CALL);
								// 设置要跳转过去的uri数据
								intent.setData(Uri.parse("tel://" + telNumber));
								// The call is started from the activity held by UtilControlView
								// rather than from this view's context.
								UtilControlView.getActivity().startActivity(
										intent);
							}
						});
				// 设置取消【即取消拨打电话】按钮
				builder.setNegativeButton(R.string.nd_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
				// 创建并显示对话框
				AlertDialog alertDialog = builder.show();
				// Applied after show(), so tapping outside does not dismiss the dialog; only the
				// two buttons or back close it.
				alertDialog.setCanceledOnTouchOutside(false);
			}
		});

		feedbackEdit = (EditText) findViewById(R.id.nd_feedback_edit);
		telNumberEdit = (EditText) findViewById(R.id.nd_tel_number_edit);
		// The contact field is made visible only when no phone number is bound. Otherwise it keeps
		// the visibility set in the layout.
		if (!NdCommplatformSdk.getInstance().hasPhoneNum())
			telNumberEdit.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onVisibilityChanged(boolean visible, int savedCount) {

		// A new, empty NdAppServProInfo is drawn first, so the app-name line uses the
		// channel-id-only format until the request returns. The phone text is left as it was.
		if (visible) {
			showServiceInfo(new NdAppServProInfo());
			initContent();
		}
	}

	@Override
	protected void onCreated() {
		// No title-bar fields are set beyond these, and the view starts hidden. The right button
		// is the only way to submit feedback.
		titleBarVisible = true;
		returnButtonVisible = true;
		title = getContext().getString(R.string.nd_app_feedback_title);
		rightButtonVisible = true;
		rightButtonText = getContext().getString(R.string.nd_submit);
		rightButtonListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitFeedback();
			}
		};
		defaultVisible = false;
		wrapInScrollView = true;
	}

	private void initContent() {
		NdCommplatformSdk manager = NdCommplatformSdk.getInstance();
		NdCallbackListener<NdAppServProInfo> listener = new NdCallbackListener<NdAppServProInfo>() {

			@Override
			public void onResult(int errorCode, NdAppServProInfo proInfo) {

				updateShowCount(false);
				// Only success with non-null info changes the screen. Any other error code keeps
				// the placeholder text and shows no toast.
				switch (errorCode) {
				case 0:
					if (proInfo != null) {
						showServiceInfo(proInfo);
					}
					break;
				default:
					break;
				}
			}
		};
		addListener(listener);
		updateShowCount(true);
		manager.getAppServiceProInfo(getContext(), listener);
	}

	private void showServiceInfo(final NdAppServProInfo proInfo) {

		if (appNameText != null) {
			// A null or empty provider name selects the one-argument string with only the channel
			// id. Otherwise the two-argument string gets the channel id first and the provider
			// name second.
			if (proInfo.getProviderName() == null || proInfo.getProviderName().length() <= 0) {
				String value1 = NdCommplatformSdk.getInstance().getChannelId();
				String str = getContext().getResources().getString(
						R.string.nd_app_feedback_service_app_1);
				appNameText.setText(String.format(str, value1));

			} else {
				String value1 = NdCommplatformSdk.getInstance().getChannelId();
				String value2 = proInfo.getProviderName();
				String str = getContext().getResources().getString(
						R.string.nd_app_feedback_service_app);
				appNameText.setText(String.format(str, value1,value2));

			}
		}

		if (servicePhoneText != null) {
			// A blank or null phone leaves the previous text in place rather than clearing it.
			if (proInfo.getServicePhone() != null
					&& !proInfo.getServicePhone().trim().equals("".trim())) {
				SpannableStringBuilder style = new SpannableStringBuilder(
						proInfo.getServicePhone());
				// The underline covers the whole number. SPAN_EXCLUSIVE_EXCLUSIVE keeps text added
				// at either end from being underlined.
				style.setSpan(new UnderlineSpan(), 0, proInfo.getServicePhone().length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				servicePhoneText.setText(style);
			}
		}
	}

	final void submitFeedback() {
		String feedbaackValue = feedbackEdit.getText().toString();
		String linkValue = telNumberEdit.getText().toString();

		// Only the feedback text is trimmed: "  hi " is sent as "hi", while the contact value goes
		// out as typed, possibly empty.
		String content = feedbaackValue.trim();

		// Text made only of spaces trims to "" and is rejected with a tip, and no request is made.
		if (content.equals("")) {
			Toast.makeText(getContext(), R.string.nd_app_feedback_input_tip,
					Toast.LENGTH_SHORT).show();
			return;
		}
		sendFeedback(content, linkValue);
	}

	private void sendFeedback(String content, String linkValue) {
		NdCommplatformSdk manager = NdCommplatformSdk.getInstance();
		NdCallbackListener listener = new NdCallbackListener() {

			@Override
			public void onResult(int errorCode, Object userInfo) {

				updateShowCount(false);
				switch (errorCode) {
				case 0:
					onFeedbackSuccess();
					break;
				default:
					HttpToast.showErrorToast(this, getContext(), errorCode);
					break;
				}
			}
		};
		addListener(listener);
		updateShowCount(true);
		// The leading 0 is passed through as given. Failures are reported through HttpToast with
		// the error code.
		manager.sendFeedback(0, content, linkValue, getContext(), listener);
	}

	final void onFeedbackSuccess() {
		// Only the feedback box is cleared on success; the contact field keeps its value for the
		// next submission.
		feedbackEdit.setText("");
		String msg = getContext().getResources().getString(
				R.string.nd_app_feedback_success_tip);
		Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
	}

	private EditText feedbackEdit;
	private EditText telNumberEdit;
	private TextView appNameText;
	TextView servicePhoneText;

}
