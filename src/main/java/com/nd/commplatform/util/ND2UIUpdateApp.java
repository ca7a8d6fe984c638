/*
 * Runs an app download with a progress dialog and, once the file is ready, asks the user whether
 * to install it. startAppDownload builds the target path and starts ND2DownApp with a completion
 * listener and the dialog's progress listener. It also wires the dialog's cancel button to cancel
 * the request by the id that start returns. Outcomes reach the caller as code 0 with a status
 * number in the Integer payload. The dialog and progress listener are static, so a new call
 * replaces them, and completion closes whichever dialog is current.
 */
package com.nd.commplatform.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.nd.net.request.RequestManager;
import com.nd.net.request.ResponseCallbacks;
import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.dialog.ND2DownLoadDialog;
import com.nd.commplatform.dialog.ND2DownLoadDialog.OnClickBtnListener;
import com.nd.commplatform.r.R;
import com.nd.commplatform.versionupdate.ND2DownApp;

import java.io.File;

public class ND2UIUpdateApp {
	
	 /**
	  * Progress callbacks keyed by request id; the instance used comes from the download dialog.
	  */
	 public static interface OnCallBackUpdateListener {
			void onSuccess(int id, int code);
			void onProgress(int id, long downloaded, long total);
			void onFailure(int id, int status);
	 }
	 
	 static ND2DownLoadDialog downloadDialog;
	 private static OnCallBackUpdateListener updateListener;
	 
	 // download and install App
	 public static void startAppDownload(final boolean forceInstall, final boolean shortcut, final String url, final Context context, final String softwareName, final int scrW, final String resultFileHash, final NdCallbackListener<Integer> listener){
		 final String displayName;
		 // A null or blank name becomes empty text in the dialog and install prompt.
		 if(softwareName == null || softwareName.trim().equals("".trim())){
			 displayName = "".trim();
		 }
		 else{
			 displayName = softwareName;
		 }
		 
		     final ND2DownApp app = new ND2DownApp();
		    
			/**监听请求安装回调 */
			final NdCallbackListener<String> filePathListener = new NdCallbackListener<String>() {
				
				@Override
				public void onResult(int code, final String filePath) {
					// A non-zero code reports status 8; success with a non-empty path opens the
					// install prompt.
					if(code == 0){
						try{
							if(filePath != null && !filePath.trim().equals("".trim())){
								String content = String.format(context.getString(R.string.nd_downapp_finish_instant), displayName);
								new AlertDialog.Builder(context)
									.setTitle(R.string.nd_downapp_install_confirm_title)
									.setMessage(content)
									.setPositiveButton(R.string.nd_instant, new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											try{
												Uri uri = Uri.fromFile(new File(filePath));
												Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
												// Starting an activity from a non-Activity context
												// requires FLAG_ACTIVITY_NEW_TASK.
												intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												intent.setDataAndType(uri, "application/vnd.android.package-archive");
												context.startActivity(intent);
											}catch(Exception ex){
												if(listener != null){
													// A failed launch reports status 10.
													listener.onResult(0, Integer.valueOf(10));
												}
											}
										}
									})
									.setNegativeButton(R.string.nd_cancel,  new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											// The downloaded file is deleted only when both
											// softwareName and resultFileHash were null.
											if(softwareName == null && resultFileHash == null){
												File deleteFile = new File(filePath);
												if(deleteFile.exists() == true){
													deleteFile.delete();
												}
											}
											if(listener != null){
												// Declining reports 11 for a forced install and 9
												// otherwise.
												if(forceInstall == true){
													listener.onResult(0, Integer.valueOf(11));
												}
												else{
													listener.onResult(0, Integer.valueOf(9));
												}
											}
										}
									})
									.show()
									.setCanceledOnTouchOutside(false);
							}
						}
						catch(Exception ex){

						}
							
						// Sent right after the prompt is shown, since show does not block, so
						// status 7 arrives before the user chooses.
						if (listener != null) {
							listener.onResult(0, Integer.valueOf(7));
						}					
					}
					else{
						if (listener != null) {
							listener.onResult(0, Integer.valueOf(8));
						}					
					}

					// Reads the static field at completion time, so it closes the most recently
					// created dialog.
					if (downloadDialog.isShowing()) {
						downloadDialog.cancel();
					}
				}
			};
			
			String sdcard = Environment.getExternalStorageDirectory().getPath();
			// Falls back to /sdcard when the platform reports an empty path.
			if(sdcard == null || sdcard.equals("")){
				sdcard = "/sdcard";
			}
			
			StringBuilder filePathSB = new StringBuilder(sdcard);
			filePathSB.append("/ndcommplatform_ND/downapp/");
			String filePath = filePathSB.toString();
		
			
			downloadDialog = new ND2DownLoadDialog(displayName, context);
			// The dialog must exist before start, because its progress listener is passed in.
			updateListener = downloadDialog.getDownloadListener();
			final int result;
			// A non-blank hash is appended as the file name; otherwise only the directory path is
			// passed.
			if(resultFileHash != null && !resultFileHash.trim().equals("".trim())){
				StringBuilder resultFilePathSB = new StringBuilder(filePath);
				resultFilePathSB.append(resultFileHash);
				String resultFilePath = resultFilePathSB.toString();						
				result = app.start(scrW, url, resultFilePath, context, filePathListener, updateListener);
			}
			else{
				result = app.start(scrW, url, filePath, context, filePathListener, updateListener);
			}
			
			downloadDialog.setCancelListener(new ND2DownLoadDialog.OnClickBtnListener() {
				
				@Override
				public void onCancel() {
					// Cancels by the id start returned. The caller then gets 2 for a forced
					// install and 3 otherwise.
					RequestManager.getInstance().cancel(result, new ResponseCallbacks());

					if (listener != null) {
						if(forceInstall == true){
							listener.onResult(0, Integer.valueOf(2));
						}
						else{
							listener.onResult(0, Integer.valueOf(3));
						}
						
					}
				}
			});
			downloadDialog.show();
						
	 }
}
