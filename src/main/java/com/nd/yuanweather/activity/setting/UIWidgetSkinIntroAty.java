/*
 * Shows the details of one widget skin and lets the user download, apply or delete it. The skin is
 * handed over through the shared WidgetSkinManager: onCreate takes it and clears the slot, then
 * fills the views. The preview comes from the manager's loadBitmap, and late results arrive
 * through imageCallback and the Handler built in bindData, which also reacts to failure, in-use
 * and finished messages. Download starts a WidgetSkinDownloadThread. Apply writes the skin key
 * through WidgetHelper. Delete asks for confirmation and then runs a WidgetSkinDeleteTask.
 */
package com.nd.yuanweather.activity.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.calendar.common.FileHelper;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.base.BaseSettingActivity;
import com.nd.yuanweather.appwidget.helper.WidgetHelper;
import com.nd.yuanweather.appwidget.weather.skin.Skin;
import com.nd.yuanweather.event.BitmapCallback;
import com.nd.yuanweather.event.WidgetSkinManager;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class UIWidgetSkinIntroAty extends BaseSettingActivity implements DialogInterface.OnClickListener,
		View.OnClickListener {
	private TextView tvAuthor;
	private TextView tvSpec;
	private TextView tvSize;
	private TextView tvModel;
	private TextView tvSummary;
	
	private String tag = "UIWidgetSkinIntroAty";
	private Button btnApply;
	private Button btnDownload;
	private Button btnDelete;
	private RatingBar ratingBar;

	private TextView tvStatus;
	
	private ImageView ivPreview;
	private ProgressBar pb;
	private TextView tvError;

	/**
	 * The skin on show; every method after onCreate assumes it is non-null, because onCreate
	 * finishes before any view work when it is null.
	 */
	Skin skin;
	WidgetSkinManager skinManager;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.skin_intro);

		skinManager = WidgetSkinManager.getInstance(getApplicationContext());
		skin = skinManager.getSkin();
		// Empties the manager's slot so each handed-over skin is read once; opening this screen
		// again without a new setSkin gets null and closes at once.
		skinManager.setSkin(null);
				
		// finish() does not end onCreate by itself, so the else branch is what keeps the view
		// setup off a null skin.
		if (skin == null)
			finish();
		else {
			initViews();
			bindData();
		}
	}

	void initViews() {
		btnApply = (Button) findViewById(R.id.button_apply);
		tvStatus = (TextView) findViewById(R.id.tv_status);
		ivPreview = (ImageView) findViewById(R.id.image_preview);
		pb = (ProgressBar) findViewById(R.id.progress);
		tvError = (TextView) findViewById(R.id.error_text);
		ratingBar = (RatingBar) findViewById(R.id.rating_bar);
		tvAuthor = (TextView) findViewById(R.id.tv_author);
		tvSummary = (TextView) findViewById(R.id.tv_summary);
		tvModel = (TextView) findViewById(R.id.tv_model);
		tvSize = (TextView) findViewById(R.id.tv_size);
		tvSpec = (TextView) findViewById(R.id.tv_spec);
		btnDelete = (Button) findViewById(R.id.button_delete);

		btnApply.setOnClickListener(this);
		btnDelete.setOnClickListener(this);
		String tip = getString(R.string.weather_skin_disclaimer);
		Spanned spanned = Html.fromHtml(tip);
		TextView tvTip = (TextView) findViewById(R.id.tv_tip);
		tvTip.setText(spanned);

		// Skins that are not downloadable keep the layout's button state here, and apply is
		// settled later by updateApplyButton. Installed ones show status and delete; a negative
		// type and then updatability each overwrite the status label, and only the update case
		// shows the download button. Not-installed ones show download and hide apply.
		if (skin.isDownloadable()) {
			btnDownload = (Button) findViewById(R.id.button_download);
			if (skin.isInstalled()) {
				tvStatus.setVisibility(View.VISIBLE);
				btnDelete.setVisibility(View.VISIBLE);
				tvStatus.setText("已下载");
				
				if (skin.getType() < 0) {
					tvStatus.setText("桌面主题");
				}
				
				if (skin.isUpdatable()) {
					tvStatus.setText("更新");
					btnDownload.setText("更新");
					btnDownload.setVisibility(View.VISIBLE);
					btnDownload.setOnClickListener(this);
				}
			} else {
				btnDownload.setVisibility(View.VISIBLE);
				btnDownload.setOnClickListener(this);
				btnApply.setVisibility(View.GONE);
			}
		}
	}

	private void bindData() {
		// A rating of zero or less hides the bar instead of showing empty stars.
		if (skin.getRating() > 0)
			ratingBar.setRating(skin.getRating());
		else
			ratingBar.setVisibility(View.GONE);
		Log.d(tag, skin.getDebugInfo());
		// When a field is missing, its hint label is hidden so no caption shows with a blank
		// value.
		if (skin.getDate() != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			tvSpec.setText(sdf.format(skin.getDate()));
		} else {
			findViewById(R.id.tv_hint_date).setVisibility(View.GONE);
		}
		String model = skin.getSpec();
		if (!TextUtils.isEmpty(model))
			tvModel.setText(model);
		else {
			findViewById(R.id.tv_hint_model).setVisibility(View.GONE);
		}
		
		String summary = skin.getModel();
		if (!TextUtils.isEmpty(summary))
			tvSummary.setText(summary);
		
		if (skin.getFileSize() > 0) {
			// The size is divided by 1024 and grouped in threes with a K suffix, so 1,048,576
			// gives 1024 and shows as "1,024K".
			DecimalFormat sizeFormat = new DecimalFormat("###,###K");
			tvSize.setText(sizeFormat.format(skin.getFileSize() / 1024));
		} else {
			findViewById(R.id.tv_hint_size).setVisibility(View.GONE);
		}

        // Not yet installed: load the preview from its preview address, else from the local skin file
        // (both through the skin's own thumbnail, which the skin list keys by the skin's id)
        String filename = skin.isDownloadable()&&!skin.isInstalled()?skin.getPreviewUrl():skin.getSkinKey()+skin.getSkinSuffix();
        // A non-null return is shown at once. Null shows the progress spinner, because toastFail
        // is false, until imageCallback delivers the image.
        Bitmap bmp = skinManager.loadBitmap(skin.getId(), filename, imageCallback);
        showPreview(bmp, false);

		updateApplyButton();

		if (skin.getTitle() != null)
			setTitleText(skin.getTitle());

		tvAuthor.setText(skin.getAuthor());

		// Handler() binds to the looper of the thread running onCreate, the main thread, so the UI
		// work below runs there whichever thread sends the messages.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {
					case MSG_SET_PREVIEW:
						// The instanceof test alone already rejects null, so a null bitmap leaves
						// the spinner as it is.
						if (msg.obj != null && msg.obj instanceof Bitmap) {
							Bitmap bitmap = (Bitmap) msg.obj;
							showPreview(bitmap, true);
						}
						break;

					case MSG_DOWNLOAD_FAILED:
						// arg1 == 1 picks the update-failure text; any other value picks the
						// download-failure text.
						String msgS = msg.arg1 == 1 ? "　插件皮肤更新失败。\n若皮肤错误，请重新设置。" : "皮肤下载失败，请稍后再试";
						Toast.makeText(getApplicationContext(), msgS, Toast.LENGTH_SHORT).show();
						 
						break;
						
					case MSG_IN_USE:
						Toast.makeText(getApplicationContext(), "当前皮肤正在使用中，切换至默认皮肤。", Toast.LENGTH_SHORT).show();
						 
						break;
					case MSG_SHOW_STATUS:
						onDownloadFinished(msg.arg1);
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
	
	}
    /**
     * The what codes that the handler's switch dispatches on.
     */
    final int MSG_SET_PREVIEW = 2;
    final int MSG_SHOW_STATUS = 3;
    final int MSG_DOWNLOAD_FAILED = 4;
    final int MSG_IN_USE = 5;
    
    Handler handler;

    /**
     * May be called off the main thread, so it only posts the bitmap to handler; the view is
     * touched in MSG_SET_PREVIEW.
     */
    BitmapCallback imageCallback = new BitmapCallback() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, String url) {
            handler.sendMessage(handler.obtainMessage(MSG_SET_PREVIEW, bitmap));
        }
    };


	/**
	 * When a skin directory is set and equals this skin's key, or the key is empty, apply is
	 * hidden because there is nothing to switch to. Otherwise apply shows only for installed
	 * skins. With dir "a" and key "a" it is hidden; with key "b" it depends on isInstalled.
	 */
	final void updateApplyButton() {
		String skinDir = WidgetHelper.getSkinDir(this);
		if(!TextUtils.isEmpty(skinDir)){
			String skinKey = skin.getSkinKey();
			if (TextUtils.isEmpty(skinKey) || skinDir.equals(skinKey)) {
				btnApply.setVisibility(View.GONE);
				return;
			}
		}
		
		if (skin.isInstalled()) {
			btnApply.setVisibility(View.VISIBLE);
		} else {
			btnApply.setVisibility(View.GONE);
		}
	}
		
	/**
	 * Three states: an image shows the preview; null with toastFail shows the error text; null
	 * without it shows the spinner.
	 */
	final void showPreview(Bitmap bmp, boolean toastFail) {
		if (bmp != null) {
			pb.setVisibility(View.GONE);
			ivPreview.setImageBitmap(bmp);
			ivPreview.setVisibility(View.VISIBLE);
		} else {
			if (toastFail) {
				pb.setVisibility(View.GONE);
				ivPreview.setVisibility(View.GONE);
	            tvError.setVisibility(View.VISIBLE);
			} else {
				pb.setVisibility(View.VISIBLE);
				ivPreview.setVisibility(View.GONE);
	            tvError.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Switches the buttons to the installed layout. A state of 1 adds the update-success toast. It
	 * then repeats the current-skin test from updateApplyButton, but without the isInstalled
	 * check.
	 */
	private void onDownloadFinished(int state) {
		tvStatus.setVisibility(View.VISIBLE);
		btnDelete.setVisibility(View.VISIBLE);
		btnDownload.setVisibility(View.GONE);
		btnApply.setVisibility(View.VISIBLE);

		if (state == 1) {
			Toast.makeText(getApplicationContext(), "　插件皮肤更新成功。\n若皮肤错误，请重新设置。", Toast.LENGTH_LONG)
					.show();
		}
		
		String skinDir = WidgetHelper.getSkinDir(this);
		if(!TextUtils.isEmpty(skinDir)){
			String skinKey = skin.getSkinKey();
			if (TextUtils.isEmpty(skinKey) || skinDir.equals(skinKey)) {
				btnApply.setVisibility(View.GONE);
				return;
			}
		}
		
		btnApply.setVisibility(View.VISIBLE);
	}

	Thread downloadThread;

	boolean downloading = false;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_download:
			// Checked in this order: a download running anywhere in the manager, no SD card path
			// (empty string), then this screen's own flag.
			if (WidgetSkinManager.isDownloading())
				Toast.makeText(this, "已有皮肤正在下载，请稍后再试", Toast.LENGTH_SHORT).show();
			else if (FileHelper.getSDPath().length() < 1)
				Toast.makeText(this, "未检测到SD卡，无法下载", Toast.LENGTH_SHORT).show();
			else if (downloading)
				Toast.makeText(this, "正在下载中...", Toast.LENGTH_SHORT).show();
			else {
				Toast.makeText(getApplicationContext(), "皮肤下载中，请不要退出", Toast.LENGTH_SHORT).show();

				Log.d(tag, "start download");
				
				downloadThread = new WidgetSkinDownloadThread(this);
                downloadThread.start();
				
			}
			break;
		case R.id.button_apply:
			Context context = getApplicationContext();
			// Without any widget, only a hint dialog with a single OK button is shown, since this
			// activity's listener just dismisses it.
			if (!WidgetHelper. hasAnyWidget(context)) {
				Resources res = getResources();
				String shit = res.getString(R.string.no_widget_hint, res.getString(R.string.widget_name), res.getString(R.string.any_widget_name));
				showConfirmDialog("设置提示", shit, this, null);
			} else if (WidgetHelper. hasEnabledWeatherWidget(context)) {
				// The spec is lowercased and '*' becomes 'x', so "5*2" becomes "5x2" and applies
				// directly, while "4x2" asks for confirmation first.
				String spec = skin.getSpec().toLowerCase().replace('*', 'x');
				if(spec.contains("5x1")||spec.contains("5x2")){
					resetSkin(context);
				}else{
					showConfirmDialog("提示", "当前皮肤暂不支持5x1、5x2插件，继续使用会导致插件显示不正常，确认切换为该皮肤？", new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int which) {
							resetSkin(getApplicationContext());
							dialog.dismiss();
						}},this);
				}
			}else{
				resetSkin(context);
			}
			
			break;
		case R.id.button_delete:
			deleteSkin();
			break;
		default:
			break;
		}
	}


	/**
	 * Stores the skin key through WidgetHelper, then the state flag, and hides apply because this
	 * skin is now current.
	 */
	private void resetSkin(Context context) {
		WidgetHelper. updateTimeService(context, skin.getSkinKey());
		WidgetHelper.updateTimeServiceState(context, false);
		btnApply.setVisibility(View.GONE);
		Toast.makeText(this, R.string.skin_applied, Toast.LENGTH_SHORT).show();
	}

	
	/**
	 * A null listener leaves that button off the dialog.
	 */
	private void showConfirmDialog(String title, String msg, DialogInterface.OnClickListener pos,
			DialogInterface.OnClickListener neg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg);
		builder.setTitle(title);
		if (pos != null)
			builder.setPositiveButton(android.R.string.ok, pos);
		if (neg != null)
			builder.setNegativeButton(android.R.string.cancel, neg);
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}


	private void deleteSkin() {
		// A negative type marks a skin owned by the companion package, so the user is sent there
		// instead of deleting it here.
		if (skin.getType() < 0) {
			String pkg = WidgetHelper. getCompanionPackage(this);
			Toast.makeText(this, 
					String.format("该皮肤是%s主题，请在%s的主题管理中进行操作。", pkg, pkg) , Toast.LENGTH_LONG).show();
		} else {
			showConfirmDialog("提示", "确认删除", new DialogInterface.OnClickListener()
			{ 
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					new WidgetSkinDeleteTask(UIWidgetSkinIntroAty.this).execute();
					dialog.dismiss();
				 }
	
			}, this);
		}
	}

	final int DIALOG_PROGRESS_DELETE = 0;
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog pd = null;
		switch (id) {
		case DIALOG_PROGRESS_DELETE: {
			pd = new ProgressDialog(this);
			pd.setMessage("正在删除，请稍后...");
			pd.setIndeterminate(true);
			pd.setCancelable(true);
			break;
		}
		}
		return pd;
	}

}
