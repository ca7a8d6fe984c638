package com.nd.commplatform.dialog;

import android.content.res.Resources;
import android.widget.Toast;

import com.nd.commplatform.r.R;
import com.nd.commplatform.util.ND2UIUpdateApp.OnCallBackUpdateListener;

import java.text.DecimalFormat;

class ND2DownLoadDialog$2 implements OnCallBackUpdateListener
{
	final ND2DownLoadDialog dialog;
	
	ND2DownLoadDialog$2(ND2DownLoadDialog dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public void onSuccess(int id, int code)
	{
	}
	
	@Override
	public void onProgress(int id, long downloadSize, long totalSize)
	{
		// A zero total is skipped entirely, which avoids dividing by zero below; bar and text keep
		// their last values.
		if (0L != totalSize)
		{
			String str = null;
			// At most two fraction digits; 1572864 bytes / 1048576 gives "1.5".
			DecimalFormat decimalFormat = new DecimalFormat(
					"##.##");
			String string;
			// Units depend on 1 MB = 1048576 bytes. Both below it gives KB/KB, only the total at
			// or above it gives KB/MB, and both at or above it gives MB/MB.
			if ((downloadSize >= 1048576L) || (totalSize >= 1048576L)) {
				if ((downloadSize >= 1048576L) || (totalSize < 1048576L)) {
					if (downloadSize >= 1048576L && totalSize >= 1048576L) {
						Resources resources = this.dialog.context.getResources();
						string = resources.getString(R.string.nd_app_download_progress_3);
						str = String.format(string, 
										new Object[] {decimalFormat.format((double) downloadSize / 1048576L),
													decimalFormat.format((double) totalSize / 1048576L) });
					}
				}
				else 
				{
					Resources resources1 = this.dialog.context.getResources();
					str = String.format(resources1.getString(R.string.nd_app_download_progress_2),
									new Object[] {decimalFormat.format((double) downloadSize / 1024L),
												decimalFormat.format((double) totalSize / 1048576L) });
				}
			}
			else 
			{
				Resources resources2 = this.dialog.context.getResources();
				str = String.format(resources2.getString(
								R.string.nd_app_download_progress_1),
						new Object[] {decimalFormat
										.format((double) downloadSize / (double) 1024L),
										decimalFormat
		.format((double) totalSize / (double) 1024L) });
			}
			
			// If no branch set str, the previous text stays.
			if (str != null) {
				this.dialog.percentText.setText(str);
			}
			// For example, 524288 of 2097152 bytes gives 100*524288/2097152 = 25.
			this.dialog.progressBar.setProgress(
					(int) (100L * downloadSize / totalSize));
		}
	}
	
	@Override
	public void onFailure(int id, int responseCode) {
		// Codes 200–299, 301 and 302 are ignored. Any other code shows a short toast and cancels
		// through the button's handler.
		if ((responseCode < 200) || (responseCode > 299)) {
			if ((responseCode != 301) && (responseCode != 302)) {
		Toast
			.makeText(this.dialog.context,
					 R.string.nd_downapp_failure,
							0).show();
		if (this.dialog.cancelButton != null) {
			this.dialog.cancelButton.performClick();
				}
			}
		}
	}
}
