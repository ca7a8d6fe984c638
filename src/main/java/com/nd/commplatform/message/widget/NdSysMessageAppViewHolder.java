/*
 * Fills an NdSysMessageAppView from an NdSysMsgWrapper. bind sets the nickname from the title,
 * hides the switch image, registers the holder as click listener for some status codes and
 * requests the app icon asynchronously. When the icon arrives with a bitmap, its path is written
 * back into the wrapper's detail and the bitmap is shown.
 */
package com.nd.commplatform.message.widget;

import android.graphics.Bitmap;
import android.view.View;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.entry.NdIcon;
import com.nd.commplatform.message.model.NdSysMsgWrapper;

public class NdSysMessageAppViewHolder implements View.OnClickListener {

	NdSysMessageAppView appView;
	NdSysMsgWrapper wrapper;

	public NdSysMessageAppViewHolder(NdSysMessageAppView appView,
			NdSysMsgWrapper wrapper) {
		this.appView = appView;
		this.wrapper = wrapper;
	}

	public void bind()
	{
		updateView();
	}

	@Override
	public void onClick(View v) {

		onAppClicked();
	}

	private void onAppClicked()
	{
	}

	private void updateView()
	{
		appView.nicknameView.setText(wrapper.getTitle());
		// Only status codes other than this one make the row clickable; the switch image is hidden
		// either way.
		if (!"110000".equals(wrapper.getStatusCode()))
		{
			appView.headSwitchImage.setVisibility(View.GONE);
			appView.setOnClickListener(this);
		}
		else
		{
			appView.headSwitchImage.setVisibility(View.GONE);
		}

		NdCommplatformSdk.getInstance().loadAppIcon(wrapper.getStatusCode(),
				wrapper.getDetail(),
				1,
				appView.getContext(),
				new NdCallbackListener<NdIcon>()
				{

					@Override
					public void onResult(int ndCode, NdIcon icon) {
						
						if (icon != null)
						{
							Bitmap bitmap = icon.getBitmap();
							if (bitmap != null)
							{
								// Storing the path changes the detail that a later bind passes to
								// loadAppIcon.
								wrapper.setDetail(icon.getPath());
								appView.headImage.setImageBitmap(bitmap);
							}
						}
					}
					
				});
	}
}
