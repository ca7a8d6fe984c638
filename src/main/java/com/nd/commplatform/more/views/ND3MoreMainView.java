/*
 * Builds the personal-center "more" screen inside the inherited frame. onCreated sets the title
 * bar and scroll options, createContentView inflates the layout, and onViewCreated looks up the
 * menu rows and gives them one shared click listener. On becoming visible, the view reads message
 * 6001 from UtilControlView. That message either lists the config items that decide which built-in
 * rows show, or carries a records flag and extra items to insert as rows, and it is removed once
 * applied. The account-switch handlers show confirm dialogs that log out and then either relogin
 * from this view or relaunch the app and kill the process.
 */
package com.nd.commplatform.more.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.NdCommplatform.PersonalCenterItem;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.NdCommplatformShell;
import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.controlcenter.ContentMessage;
import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.entry.NdConfigItemEnum;
import com.nd.commplatform.r.R;
import com.nd.commplatform.widget.NdFrameInnerContent;

import java.util.List;

public class ND3MoreMainView extends NdFrameInnerContent {
	public static void openPersonalCenter(Context act) {
		UtilControlView.startControlCenterView(act, 4, 5, null);
	}

	private TextView versionText;
	/**
	 * Records-row mode from message 6001: 0 hides the records row, while 1 and 2 retitle it for
	 * recharge or consume records.
	 */
	protected int customFlag;
	/**
	 * Extra rows supplied in message 6001. Each one is inflated into the list layout with its own
	 * tap handling.
	 */
	protected List<NdCommplatform.PersonalCenterItem> items;
	View aboutItem;
	protected View accountItem;
	View changeAccountItem;
	protected View infoItem;
	protected View permissionItem;
	protected View rechargeItem;
	protected View recordsItem;
	protected View sysMsgItem;
	View updateItem;
	View feedbackItem;

	public ND3MoreMainView(Context context) {
		super(context);
	}

	/**
	 * Shows exactly those built-in rows whose config item is in the list and hides the rest. The
	 * separator lines before them are hidden whatever the list holds, and the switch-account and
	 * about rows have no separator touched here. The list must be non-null.
	 */
	private void applyItemVisibility(List<NdConfigItemEnum> items) {
		((ImageView) findViewById(R.id.nd_more_more_info_line))
				.setVisibility(View.GONE);
		// This check-and-set pattern repeats for each row, so adding a row means adding its own
		// contains test.
		if (items.contains(NdConfigItemEnum.PersionInfo)) {
			infoItem.setVisibility(View.VISIBLE);
		} else {
			infoItem.setVisibility(View.GONE);
		}
		((ImageView) findViewById(R.id.nd_more_more_account_line))
				.setVisibility(View.GONE);
		if (items.contains(NdConfigItemEnum.PermitManage)) {
			accountItem.setVisibility(View.VISIBLE);
		} else {
			accountItem.setVisibility(View.GONE);
		}
		((ImageView) findViewById(R.id.nd_more_more_permission_line))
				.setVisibility(View.GONE);
		if (items.contains(NdConfigItemEnum.PermissionSet)) {
			permissionItem.setVisibility(View.VISIBLE);
		} else {
			permissionItem.setVisibility(View.GONE);
		}
		((ImageView) findViewById(R.id.nd_more_more_recharge_line))
				.setVisibility(View.GONE);
		if (items.contains(NdConfigItemEnum.Bean91Charge)) {
			rechargeItem.setVisibility(View.VISIBLE);
		} else {
			rechargeItem.setVisibility(View.GONE);
		}
		((ImageView) findViewById(R.id.nd_more_more_sys_msg_line))
				.setVisibility(View.GONE);
		if (items.contains(NdConfigItemEnum.SystemMessage)) {
			sysMsgItem.setVisibility(View.VISIBLE);
		} else {
			sysMsgItem.setVisibility(View.GONE);
		}
		((ImageView) findViewById(R.id.nd_more_more_records_line))
				.setVisibility(View.GONE);
		if (items.contains(NdConfigItemEnum.RechargeConsum_Recode)) {
			recordsItem.setVisibility(View.VISIBLE);
		} else {
			recordsItem.setVisibility(View.GONE);
		}
		if (items.contains(NdConfigItemEnum.SwitchAccount)) {
			changeAccountItem.setVisibility(View.VISIBLE);
		} else {
			changeAccountItem.setVisibility(View.GONE);
		}
		((ImageView) findViewById(R.id.nd_more_more_update_line))
				.setVisibility(View.GONE);
		if (items.contains(NdConfigItemEnum.CheckUpdate)) {
			updateItem.setVisibility(View.VISIBLE);
		} else {
			updateItem.setVisibility(View.GONE);
		}
		((ImageView) findViewById(R.id.nd_more_more_feekback_line))
				.setVisibility(View.GONE);
		if (items.contains(NdConfigItemEnum.Feedback)) {
			feedbackItem.setVisibility(View.VISIBLE);
		} else {
			feedbackItem.setVisibility(View.GONE);
		}
		if (items.contains(NdConfigItemEnum.About)) {
			aboutItem.setVisibility(View.VISIBLE);
		} else {
			aboutItem.setVisibility(View.GONE);
		}
	}

	/**
	 * With an active session, the restart dialog is used instead. Otherwise the user confirms, and
	 * then the switch is notified with -50, the login state is reset, the account is logged out
	 * and cleared, and a relogin starts from this view.
	 */
	final void onChangeAccountClick() {
		if (NdCommplatform.getInstance().isSessionActive()) {
			showRestartDialog();
			return;
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					getContext());
			builder.setTitle(getContext().getResources()
					.getString(R.string.nd_importance_tis));
			builder
					.setMessage(getContext()
							.getResources()
							.getString(R.string.nd_change_account_tis_no_exit));
			builder
					.setPositiveButton(
							getContext().getResources().getString(
									R.string.nd_yes),
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
									// The notification goes out before logout, so listeners hear
									// of the switch while the old account is still set.
									NdMiscCallbackListener
											.notifySwitchAccount(-50);
									NdCommplatformShell.getInstance()
											.resetLoginState();
									NdCommplatformSdk.getInstance()
											.logoutAndClearAccount(getContext(),
													false);
									UtilControlView
											.relogin(ND3MoreMainView.this);
								}
							});
			builder
					.setNegativeButton(
							getContext().getResources().getString(
									R.string.nd_cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
								}
							});
			// Touching outside does not dismiss the dialog, so only the two buttons close it;
			// cancel does nothing.
			builder.show().setCanceledOnTouchOutside(false);
		}
	}

	// 用于切换账号弹出框
	private void showRestartDialog() {
		// Unlike the no-session dialog, confirming here does not relogin. It notifies -51, logs
		// out, starts the app's launch intent with CLEAR_TOP from the control view's activity, and
		// kills this process last, after the launch has been requested.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				getContext());
		builder.setTitle(getContext().getResources()
				.getString(R.string.nd_importance_tis));
		builder.setMessage(getContext().getResources()
				.getString(R.string.nd_change_account_tis));
		builder.setPositiveButton(getContext()
				.getResources().getString(R.string.nd_restart),
				new DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface dialog,
							int which) {
						NdMiscCallbackListener.notifySwitchAccount(-51);
						NdCommplatformSdk.getInstance().logoutAndClearAccount(
								getContext(), false);
						Intent intent = new Intent();
						intent = getContext()
								.getPackageManager()
								.getLaunchIntentForPackage(
										getContext().getPackageName());
						intent
								.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						UtilControlView.getActivity().startActivity(
								intent);
						Process.killProcess(Process.myPid());
					}
				});
		builder.setNegativeButton(getContext()
				.getResources().getString(R.string.nd_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface dialog,
							int which) {
					}
				});
		// As with the other dialog, only a button press closes this one.
		builder.show().setCanceledOnTouchOutside(false);
	}

	@Override
	protected View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.nd_more_more, null);
	}

	@Override
	protected void onCreated() {
		// These fields configure the inherited frame: a title with a back button, no right button,
		// shown by default, and content wrapped in a scroll view.
		titleBarVisible = true;
		returnButtonVisible = true;
		title = getContext().getString(R.string.nd_more_more_title);
		rightButtonVisible = false;
		rightButtonText = null;
		rightButtonListener = null;
		defaultVisible = true;
		wrapInScrollView = true;
	}

	@Override
	protected void onViewCreated(View contentView) {
		// One listener, built with this view, is shared by every clickable row.
		MainViewClickListener listener = new MainViewClickListener(this);
		infoItem = contentView.findViewById(R.id.nd_more_more_info);
		infoItem.setOnClickListener(listener);
		accountItem = contentView.findViewById(R.id.nd_more_more_account);
		accountItem.setOnClickListener(listener);
		permissionItem = contentView
				.findViewById(R.id.nd_more_more_permission);
		permissionItem.setOnClickListener(listener);
		rechargeItem = contentView.findViewById(R.id.nd_more_more_recharge);
		rechargeItem.setOnClickListener(listener);
		sysMsgItem = contentView.findViewById(R.id.nd_more_more_sys_msg);
		sysMsgItem.setOnClickListener(listener);
		recordsItem = contentView.findViewById(R.id.nd_more_more_records);
		recordsItem.setOnClickListener(listener);
		feedbackItem = contentView.findViewById(R.id.nd_more_more_feekback);
		feedbackItem.setOnClickListener(listener);
		aboutItem = contentView.findViewById(R.id.nd_more_more_about);
		aboutItem.setOnClickListener(listener);
		// The version text is only looked up here and gets no click listener.
		versionText = ((TextView) contentView
				.findViewById(R.id.nd_more_more_version));
		updateItem = contentView.findViewById(R.id.nd_more_more_update);
		updateItem.setOnClickListener(listener);
		changeAccountItem = contentView
				.findViewById(R.id.nd_more_change_account);
		changeAccountItem.setOnClickListener(listener);
	}

	@Override
	protected void onVisibilityChanged(boolean isVisible, int prevVisibility) {
		// The work happens only on becoming visible. Because message 6001 is removed once applied,
		// a later show with no new message leaves the rows as they are.
		if (isVisible) {
			ContentMessage msg = UtilControlView
					.getMessage(6001);
			// A custom_type of "NdConfigItemEnum" means custom_list holds config items. Any other
			// non-null message is read as a records flag plus extra items.
			if ((msg != null)
					&& (msg.getExtra("custom_type") != null)
					&& (msg.getExtra("custom_type").equals("NdConfigItemEnum"))) {
				List<NdConfigItemEnum> arrayList = (List<NdConfigItemEnum>) msg
						.getExtra("custom_list");
				applyItemVisibility(arrayList);
				UtilControlView.removeMessage(6001);
			} else {
				if (msg != null) {
					// custom_flag must be present as an Integer here, since unboxing a null fails.
					customFlag = ((Integer) msg.getExtra("custom_flag"))
							.intValue();
					if (0 == customFlag) {
						recordsItem.setVisibility(View.GONE);
					} else if (1 == customFlag) {
						((TextView) findViewById(R.id.nd_more_more_records_title))
								.setText(R.string.nd_more_more_records_recharge);
					} else if (2 == customFlag) {
						((TextView) findViewById(R.id.nd_more_more_records_title))
								.setText(R.string.nd_more_more_records_consume);
					}
					items = (List<NdCommplatform.PersonalCenterItem>) msg
							.getExtra("custom_list");
					ViewGroup group = (ViewGroup) findViewById(R.id.nd_more_more_layout_list);
					// When the records row is hidden, the child fourth from the end of the list
					// layout is hidden too. This ties the code to the layout's child order.
					if (recordsItem.getVisibility() == View.GONE) {
						group.getChildAt(
								group.getChildCount() - 4)
								.setVisibility(View.GONE);
					}

					// Each extra item becomes a row showing its icon and title and tagged with the
					// item. Every insert goes before the last two children, so the items keep
					// their list order; for example, with 10 children the first goes in at 8 and
					// the next at 9.
					if ((items != null) && (items.size() > 0)) {
						LayoutInflater inflater = LayoutInflater
								.from(getContext());
						for (final NdCommplatform.PersonalCenterItem centerItem : items) {
							final View itemView = inflater.inflate(
									R.layout.nd_more_more_item, null);
							itemView.setFocusable(false);
							ImageView iconView = (ImageView) itemView
									.findViewById(R.id.nd_more_more_item_icon);
							TextView titleView = (TextView) itemView
									.findViewById(R.id.nd_more_more_item_title);
							iconView
									.setBackgroundDrawable(centerItem.icon);
							titleView.setText(centerItem.title);
							itemView.setTag(centerItem);
							group.addView(itemView,
									group.getChildCount() - 2);
							itemView
									.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											NdCommplatform.PersonalCenterItem item = (NdCommplatform.PersonalCenterItem) v
													.getTag();
											// A listener takes priority over an intent, and an
											// item with neither does nothing when tapped.
											if (item.listener != null) {
												item.listener.onItemClick(item);
												return;
											} else if (item.intent != null) {
												getContext().startActivity(
														item.intent);
												return;
											}
										}
									});
						}
						UtilControlView
								.removeMessage(6001);
					} else {
						UtilControlView
								.removeMessage(6001);
					}
				}
			}
		}
	}

	/**
	 * Clears the stored login state before starting a new login, and every progress code from that
	 * login is passed on as a switch-account notification.
	 */
	final void initContent() {
		NdMiscCallbackListener.OnLoginProcessListener listener = new NdMiscCallbackListener.OnLoginProcessListener() {

			@Override
			public void onLoginProcess(int code) {
				NdMiscCallbackListener.notifySwitchAccount(code);
			}
		};
		NdCommplatformSdk.getInstance().clearLoginState(getContext());
		NdCommplatformShell.getInstance().login(getContext(), true, " ",
				listener);
	}
}
