/*
 * Shows the host app's name and installed version, then, each time the view becomes visible, asks
 * NdCommplatformSdk for newer-version details and for the app's company info. The version callback
 * stores the returned NdNewAppVersionInfo in newAppVersionInfo. Only when that info has a
 * non-blank description does the callback fill the size and download-tip rows and turn on the
 * title-bar right button. That button hands the stored info to showUpdateDialog, whose positive
 * button starts the download through ND2VersionUpdateUtil. updateShowCount(true) is called before
 * each of the two requests and updateShowCount(false) at the start of each callback, so the calls
 * stay paired.
 */
package com.nd.commplatform.more.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.entry.NdAppServProInfo;
import com.nd.commplatform.entry.NdNewAppVersionInfo;
import com.nd.commplatform.r.R;
import com.nd.commplatform.util.HttpToast;
import com.nd.commplatform.util.ND2UIUtil;
import com.nd.commplatform.versionupdate.ND2VersionUpdateUtil;
import com.nd.commplatform.widget.NdFrameInnerContent;

/**
 * 检查新版本View
 * 
 */
public class NDMoreCheckVersionView extends NdFrameInnerContent {

    /**
     * Server-reported version name, written only when a successful result carries a non-null name.
     */
    String latestVersion;
    /**
     * Last successful version result; it stays null until one arrives, and the right button passes
     * it to showUpdateDialog as it is.
     */
    NdNewAppVersionInfo newAppVersionInfo;

    TextView newAppDescView;
    TextView appNameView;
    TextView latestVersionView;
    TextView versionSizeView;
    TextView downTipsView;
    TextView merchantInfoView;
	/**
	 * Installed version name, read again from the package manager on each show.
	 */
	private String versionName;
	

    public NDMoreCheckVersionView(Context context) {
        super(context);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.nd_check_version, null);
        return view;
    }

    @Override
    protected void onCreated() {
        // The right button starts hidden and is switched on only from the version callback, once a
        // result with a description arrives.
        titleBarVisible = true;
        returnButtonVisible = true;
        title = getContext().getString(R.string.nd_checkupdate);
        rightButtonVisible = false;
        rightButtonText = getContext().getString(R.string.nd_update);
        rightButtonListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                showUpdateDialog(newAppVersionInfo);
            }
        };
        defaultVisible = false;
        wrapInScrollView = true;
    }

    @Override
    protected void onViewCreated(View view) {
        this.newAppDescView = (TextView) findViewById(R.id.nd_new_app_desc);
        // Kept invisible until the version callback runs, which then makes it visible whether or
        // not the request succeeded.
        newAppDescView.setVisibility(View.INVISIBLE);

        appNameView = (TextView) findViewById(R.id.nd_app_name);
        latestVersionView = (TextView) findViewById(R.id.nd_laster_version);
        versionSizeView = (TextView) findViewById(R.id.nd_version_size);
        downTipsView = (TextView) findViewById(R.id.nd_down_tips);
        merchantInfoView = (TextView) findViewById(R.id.nd_merchantInfo);
    }

    @Override
    protected void onVisibilityChanged(boolean visible, int invalidateBits) {
        // Runs on every show, so both requests are issued again each time the view becomes
        // visible.
        if (visible) {
            try {
                PackageInfo info = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
				versionName = info.versionName;
				// String.valueOf turns a null versionName into the text "null" rather than
				// throwing.
				String name = String.valueOf(versionName);
                info.applicationInfo.loadIcon(getContext().getPackageManager());
                CharSequence appTitle = info.applicationInfo.loadLabel(getContext().getPackageManager());

                appNameView.setText(appTitle);
                latestVersionView.setText(getContext().getString(R.string.nd_laster_version, name));
            } catch (PackageManager.NameNotFoundException e) {
                // A missing package only logs the stack trace; the name and version rows keep
                // their layout text and requestUpdateInfo still runs.
                e.printStackTrace();
            }
            requestUpdateInfo();
        }
    }

    private void requestUpdateInfo() {
    	NdCallbackListener<NdNewAppVersionInfo> callbackListener = new NdCallbackListener<NdNewAppVersionInfo>() {
            @Override
            public void onResult(int response, NdNewAppVersionInfo appVersionInfo) {
                updateShowCount(false);
                NDMoreCheckVersionView.this.newAppDescView.setVisibility(View.VISIBLE);
                // A non-zero response or a null result skips all updates and shows an error toast
                // for that response code.
                if (response == 0 && appVersionInfo != null) {
                    NDMoreCheckVersionView.this.newAppVersionInfo = appVersionInfo;

                    if (appVersionInfo.getVersionName() != null) {
                    	NDMoreCheckVersionView.this.latestVersion = appVersionInfo.getVersionName();
                    }

                    String desc = appVersionInfo.getDescription();
                	// A null, empty or whitespace-only description counts as no update: the
                	// installed-version text stays and the right button stays hidden.
                	if (desc != null && !desc.trim().equals("".trim())) {
                		NDMoreCheckVersionView.this.appNameView.setText(appVersionInfo.getDownloadUrl());
                		NDMoreCheckVersionView.this.newAppDescView.setText(NDMoreCheckVersionView.this.getContext().getString(R.string.nd_newapp_desc));
                        
		            // Replaces the installed version shown earlier with the server's version name.
		            NDMoreCheckVersionView.this.latestVersionView.setText( 
		                			NDMoreCheckVersionView.this.getContext().getString(R.string.nd_laster_version, appVersionInfo.getVersionName()));
		            String appSize = ND2UIUtil.formatFileSize(appVersionInfo.getFileSize());
		            NDMoreCheckVersionView.this.versionSizeView.setText(
		                    NDMoreCheckVersionView.this.getContext().getString(R.string.nd_version_size, appSize));
		            NDMoreCheckVersionView.this.versionSizeView.setVisibility(View.VISIBLE);
		
		            // The size warning is shown only when off Wi-Fi and ND2UIUtil.isSizeOutOfRange
		            // flags the file size; otherwise the tip row keeps its previous visibility.
		            if (!ND2UIUtil.isWifiConnected(NDMoreCheckVersionView.this.getContext()) &&
		                    ND2UIUtil.isSizeOutOfRange(appVersionInfo.getFileSize())) {
		            	NDMoreCheckVersionView.this.downTipsView.setText(R.string.nd_apksize_tip);
		            	NDMoreCheckVersionView.this.downTipsView.setVisibility(View.VISIBLE);
		            }
		
		            // The flag changes after onCreated has run, and requestOuterRefresh is called
		            // right after the change.
		            NDMoreCheckVersionView.this.rightButtonVisible = true;

		            NDMoreCheckVersionView.this.requestOuterRefresh();
                	}
                } else {
                	HttpToast.showErrorToast(this, NDMoreCheckVersionView.this.getContext(), response);
                }
            }
        };
        updateShowCount(true);
        addListener(callbackListener);
		NdCommplatformSdk.getInstance().checkNewAppVersion(getContext(), callbackListener);

		//get the Developer info
		
		NdCallbackListener<NdAppServProInfo> merchantCallback = new NdCallbackListener<NdAppServProInfo>() {
		    @Override
		    public void onResult(int response, NdAppServProInfo appInfo) {
		        // On success the merchant row shows nd_company formatted with the company name; on
		        // failure an error toast is shown for the response code.
		        updateShowCount(false);
		        if(response == 0 && appInfo!=null){
		        	NDMoreCheckVersionView.this.merchantInfoView.setText(NDMoreCheckVersionView.this.getContext().getString(R.string.nd_company, appInfo.getCompanyName()));
		        }else{
		        	HttpToast.showErrorToast(this, NDMoreCheckVersionView.this.getContext(), response);
		        }
		    }
		};
		updateShowCount(true);
		addListener(merchantCallback);
		NdCommplatformSdk.getInstance().getAppServiceProInfo(getContext(), merchantCallback);

	}

    private void showUpdateDialog(final NdNewAppVersionInfo newAppVersionInfo) {
        // Null means no successful version result has arrived yet; the click then shows nothing.
        if (newAppVersionInfo != null) {
            final Context context = NDMoreCheckVersionView.this.getContext();
            String msg = newAppVersionInfo.getVersionName();
            msg += ND2UIUtil.formatFileSize(newAppVersionInfo.getFileSize());
            
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.nd_down_lastversion);
            builder.setMessage(context.getString(R.string.nd_is_update_now));
            builder.setPositiveButton(R.string.nd_loaddown, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Description, URL, version name and size all come from the same info object
					// captured for the dialog.
					ND2VersionUpdateUtil.startDownload(newAppVersionInfo.getDescription(),
							newAppVersionInfo.getDownloadUrl(), newAppVersionInfo.getVersionName(),
							newAppVersionInfo.getFileSize(), context);
					// One second after the download starts, a long toast appears and the tip row
					// is made visible with whatever text it already holds, such as the size
					// warning if it was set.
					postDelayed(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context, context.getString(R.string.nd_version_update_tips), Toast.LENGTH_LONG).show();
							downTipsView.setVisibility(View.VISIBLE);
						}
					}, 1000L);
				}
			});
            // Empty listener: pressing the button only closes the dialog.
            builder.setNegativeButton(R.string.nd_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
            AlertDialog dialog = builder.show();
            // Touching outside the dialog does not dismiss it.
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Static entry that asks UtilControlView to show frame 1120 with no message.
     */
    public static void initContent() {
        UtilControlView.showControlFrame(1120, null);
    }
}
