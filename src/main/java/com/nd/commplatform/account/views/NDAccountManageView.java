/*
 * Lists stored accounts through AccountListAdapter, with a login button and an edit toggle. When
 * it is shown and AccountPool is not yet initialized, it asks the SDK for the device's account
 * list and reloads the adapter on success. Every visibility change also reloads the adapter
 * directly. The login button calls showPreview with null, and the edit button switches the
 * adapter's checkable mode and its own label.
 */
package com.nd.commplatform.account.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.account.AccountPool;
import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.r.R;
import com.nd.commplatform.util.HttpToast;
import com.nd.commplatform.widget.NdFrameInnerContent;

import java.util.ArrayList;

public class NDAccountManageView extends NdFrameInnerContent implements View.OnClickListener {

	private Button loginButton;
	private Button editButton;
	ListView accountList;
	AccountListAdapter accountAdapter;

	public NDAccountManageView(Context context) {
		super(context);
	}

	@Override
	protected void onCreated() {
		// No title bar, return button or right button; the layout's own buttons drive the screen.
		titleBarVisible = false;
		returnButtonVisible = false;
		title = "";

		rightButtonVisible = false;
		rightButtonText = "";
		rightButtonListener = null;

		defaultVisible = false;
		wrapInScrollView = false;
	}

	@Override
	protected View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.nd_account_manage, null);
	}

	@Override
	protected void onViewCreated(View createdView) {		
		loginButton = (Button) createdView.findViewById(R.id.nd_account_manage_login);
		loginButton.setOnClickListener(this);

		editButton = (Button) createdView.findViewById(R.id.nd_account_manage_complete);
		// Starts outside checkable mode, so the button first reads as edit.
		editButton.setText(R.string.nd_btn_edit);
		editButton.setOnClickListener(this);

		accountList = (ListView) createdView.findViewById(R.id.nd_account_listview);
		accountAdapter = new AccountListAdapter(this);

		accountList.setAdapter(accountAdapter);
	}

	@Override
	protected void onVisibilityChanged(boolean isVisible, int reason) {
		if (isVisible) {
			// The SDK request is made only while the pool reports not initialized.
			if (!AccountPool.isInitialized()) {
				initContent();
			}
		}

		// Runs on every visibility change, hiding included, and before any pending request has
		// returned.
		if (accountAdapter != null) {
			accountAdapter.reload(true);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == loginButton) {
			UtilControlView.showPreview(null);

		} else if (v == editButton) {
			// The label is set from isCheckable read back after the change, so it follows the
			// adapter's actual state.
			boolean currCheckable = accountAdapter.isCheckable();
			accountAdapter.setCheckable(!currCheckable);

			boolean nowCheckable = accountAdapter.isCheckable();
			editButton.setText(nowCheckable ? R.string.nd_btn_complete : R.string.nd_btn_edit);
		}
	}

	// Private Method

	private void initContent() {
		// Checks the flag again so the method can be called on its own; when initialized it only
		// reloads.
		if (AccountPool.isInitialized()) {
			if (accountAdapter != null) {
				accountAdapter.reload(true);
			}

		} else {
			NdCallbackListener<ArrayList<String>> callback = new NdCallbackListener<ArrayList<String>>() {

				@Override
				public void onResult(int statusCode, ArrayList<String> param1) {
					updateShowCount(false);

					if (statusCode == 0) {
						accountAdapter.reload(true);

					} else {
						HttpToast.showErrorToast(this, getContext(), statusCode);
					}
				}
			};

			updateShowCount(false);

			// remove existing listener
			putListenerReplace(1, callback, true);

			updateShowCount(true);

			NdCommplatformSdk.getInstance().getImeiAccountList(getContext(), callback);
		}
	}
}
