/*
 * Shows download progress in an AlertDialog built from the nd_progressbar layout, with a
 * software-name line, a bar scaled 0 to 100, a size text and a cancel button. Progress comes in
 * through the DownloadProgressListener that getDownloadListener returns. That listener rewrites
 * the text and bar on each onProgress call and clicks the cancel button on a failing HTTP code.
 * The cancel button and the back key run the same two steps: they notify the OnClickBtnListener,
 * if one is set, and then cancel the dialog.
 */
package com.nd.commplatform.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.commplatform.r.R;
import com.nd.commplatform.util.ND2UIUpdateApp.OnCallBackUpdateListener;
import android.view.View;
import android.widget.Toast;
import java.text.DecimalFormat;

public class ND2DownLoadDialog extends AlertDialog {

	/**
	 * Package-visible, like progressBar, percentText and context, so the nested listener classes
	 * can reach it; onFailure clicks it so that failures take the normal cancel path.
	 */
	Button cancelButton;

	ProgressBar progressBar;

	TextView percentText;


	private TextView softwareNameText;
	private String softwareName;

	
	private LayoutInflater inflater;
	
	Context context;

	private OnCallBackUpdateListener downloadListener;

	OnClickBtnListener cancelListener;
	
	public ND2DownLoadDialog(String softwareName, Context context) {
		super(context);
		// Set before initDownLoadDialog runs, because initProgressText and initSoftwareName read
		// this field rather than the constructor parameter.
		this.context = context;

		this.softwareName = softwareName;

		initDownLoadDialog(context);
	}

	private void initDownLoadDialog(Context context) {

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		LinearLayout contentView = (LinearLayout) inflater.inflate(R.layout.nd_progressbar, null);

		progressBar = (ProgressBar) contentView.findViewById(R.id.nd_progressBarHorizontal);
		// A maximum of 100 matches onProgress, which sets a whole percentage.
		progressBar.setMax(100);

		softwareNameText = (TextView) contentView.findViewById(R.id.nd_softwareName_txt);
		percentText = (TextView) contentView.findViewById(R.id.nd_softwaredownloadpercent_txt);
		
		
		// Must come after percentText is found, since it writes to it; it fills the first progress
		// format with "--" for both sizes until real numbers arrive.
		initProgressText();
		initListener();
		
		cancelButton = (Button) contentView.findViewById(R.id.nd_cancle_download);
		cancelButton.setOnClickListener(new CancelClickListener(this));

		initSoftwareName();
		setView(contentView);
	}
	
	private void initProgressText() {
		Resources resources =  context.getResources();
		String progressTextFormat = String.format(
				resources.getString(R.string.nd_app_download_progress_1), 
				"--", "--");
		percentText.setText(progressTextFormat);
	}

	private void initSoftwareName() {
		// Skipped if the layout has no name view; the resource string is used as a format with
		// softwareName as its argument.
		if (softwareNameText != null) {
			Resources resources =  context.getResources();
			String textFormat = resources
					.getString(R.string.nd_version_update_download_percent);
			softwareNameText.setText(String.format(textFormat, softwareName));
		}
	}

	private void initListener() {
		downloadListener = new DownloadProgressListener(this);
	}

	public OnCallBackUpdateListener getDownloadListener() {
		return downloadListener;
	}

	public void setCancelListener(OnClickBtnListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		switch (keyCode) {
		// Back runs the same steps as the cancel button, and returning false reports the key as
		// not consumed.
		case KeyEvent.KEYCODE_BACK:
			if (cancelListener != null) {
				cancelListener.onCancel();
			}
			cancel();
			flag = false;
			break;

		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}


	/**
	 * 下载通知取消事件
	 * 
	 */

	public interface OnClickBtnListener {
		/**
		 * Called before the dialog is cancelled, both from the cancel button and from the back
		 * key.
		 */
		public abstract void onCancel();
	}

	static class CancelClickListener implements View.OnClickListener {
		final ND2DownLoadDialog dialog;

		CancelClickListener(ND2DownLoadDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View view) {
			if (this.dialog.cancelListener != null) {
				this.dialog.cancelListener.onCancel();
			}
			this.dialog.cancel();
		}
	}

	static class DownloadProgressListener implements OnCallBackUpdateListener
	{
		final ND2DownLoadDialog dialog;

		DownloadProgressListener(ND2DownLoadDialog dialog)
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
			// A zero total is skipped entirely, so the text is not changed and the percentage
			// never divides by zero.
			if (0L != totalSize)
			{
				String str = null;
				// "##.##" prints at most two decimals, e.g. 1572864 bytes / 1048576 gives "1.5".
				DecimalFormat decimalFormat = new DecimalFormat(
						"##.##");
				String string;
				// Units are chosen by the 1048576-byte threshold. If both sizes are below it,
				// format 1 shows KB for both. If only the total reaches it, format 2 shows KB and
				// MB. If both reach it, format 3 shows MB for both. If only the download has
				// reached it, str stays null and the text keeps its last value.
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

				if (str != null) {
					this.dialog.percentText.setText(str);
				}
				// The percentage is computed in long arithmetic: 524288 of 2097152 bytes gives
				// 100*524288/2097152 = 25.
				this.dialog.progressBar.setProgress(
						(int) (100L * downloadSize / totalSize));
			}
		}

		@Override
		public void onFailure(int id, int responseCode) {
			// Codes 200 to 299 and the redirects 301 and 302 are ignored. Anything else, e.g. 404
			// or a negative code, shows a toast and clicks cancel, which notifies cancelListener
			// and closes the dialog.
			if ((responseCode < 200) || (responseCode > 299)) {
				if ((responseCode != 301) && (responseCode != 302)) {
			Toast
				.makeText(this.dialog.context,
						 R.string.nd_downapp_failure,
								Toast.LENGTH_SHORT).show();
			if (this.dialog.cancelButton != null) {
				this.dialog.cancelButton.performClick();
					}
				}
			}
		}
	}
}
