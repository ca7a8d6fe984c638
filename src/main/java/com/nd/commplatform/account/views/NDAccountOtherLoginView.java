/*
 * Shows one row per third-party login platform. When the view becomes visible, it takes the
 * platform list from message 4001, builds the rows and removes the message. Each row gets a label
 * formatted from the platform name and a separator line on every row but the first. Each row is
 * tagged with its platform and shares one click listener, and its icon is loaded asynchronously by
 * the SDK. A later message would add more rows below the existing ones, because rows are never
 * cleared.
 */
package com.nd.commplatform.account.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.controlcenter.ContentMessage;
import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.entry.NdThirdPartyPlatform;
import com.nd.commplatform.r.R;
import com.nd.commplatform.widget.NdFrameInnerContent;

import java.util.List;

public class NDAccountOtherLoginView extends NdFrameInnerContent
{
	public NDAccountOtherLoginView(Context context)
	{
		super(context);
	}
	
	@Override
	protected void onCreated()
	{
		titleBarVisible = true;
		returnButtonVisible = true;
		title = getContext().getString(R.string.nd_account_other_login_title);
		
		rightButtonVisible = false;
		rightButtonText = null;
		rightButtonListener = null;
		
		defaultVisible = false;
		wrapInScrollView = true;
	}

	@Override
	protected View createContentView(LayoutInflater inflater)
	{
		return inflater.inflate(R.layout.nd_account_other_login, null);
	}
	
	@Override
	protected void onViewCreated(View createdView)
	{
	}
	
	@Override
	protected void onVisibilityChanged(boolean isVisible, int reason)
	{
		if (isVisible) 
		{
			ContentMessage msg = UtilControlView.getMessage(4001);
			if (msg != null) 
			{
				// Unchecked cast of the "list" extra; a null list is handled in
				// addPlatformButtons.
				platforms = (List<NdThirdPartyPlatform>) msg.getExtra("list");
				addPlatformButtons(platforms);
				// Removing the message keeps the rows from being added again the next time the
				// view is shown.
				UtilControlView.removeMessage(4001);
			}
		}
	}

	// Private Methods
	private List<NdThirdPartyPlatform> platforms;
	
	private void addPlatformButtons(List<NdThirdPartyPlatform> platforms)
	{
		if (platforms == null)
		{
			return;
		}
		
		// One listener serves every row; each row's tag carries its platform.
		ThirdPartyPlatformClickListener clickListener = new ThirdPartyPlatformClickListener(this);
		// Looked up from this view, so the group must exist in the inflated layout before this
		// runs.
		ViewGroup container = (ViewGroup) findViewById(R.id.nd_account_other_login_group);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		int plaformsLen = platforms.size();
		for (int i = 0; i < plaformsLen; i++) 
		{
			NdThirdPartyPlatform item = platforms.get(i);

			View btn = inflater.inflate(R.layout.nd_thirdplatform_item, null);

			View itemlayout = btn.findViewById(R.id.nd_invite_sinafriend_layout);
			View perlineid = btn.findViewById(R.id.nd_sina_sperator_line_id);
			ImageView itemiconview = (ImageView) btn.findViewById(R.id.nd_sina_image_id); // 图标
			TextView itemtextview = (TextView) btn.findViewById(R.id.nd_name_id);
			String name = item.getPlatformName();
			String string = getContext().getString(R.string.nd_account_other_login_other_format, name);
			itemtextview.setText(string);
			loadPlatformIcon(itemiconview, item);
			// No separator above the first row, so lines appear only between rows.
			perlineid.setVisibility(i == 0 ? View.GONE : View.VISIBLE);
			itemlayout.setTag(item);
			itemlayout.setOnClickListener(clickListener);
			// Rows fill the container width and wrap their height.
			container.addView(btn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}
	
	private void loadPlatformIcon(ImageView itemiconview, NdThirdPartyPlatform item)
	{
		// A separate callback per icon, holding the ImageView and platform it updates, registered
		// with addListener before the SDK load starts.
		IconLoadCallback callback = new IconLoadCallback(this, itemiconview, item);
		
		addListener(callback);
		
		NdCommplatformSdk.getInstance().load3rdPlatformIcon(item.getPlatformId(), item.getIconVersion(), getContext(), callback);
	}
}
