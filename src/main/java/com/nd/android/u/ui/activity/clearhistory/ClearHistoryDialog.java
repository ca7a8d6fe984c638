/*
 * Builds the confirmation dialog for clearing a chat's history and runs the clear as a
 * ClearHistoryTask. Confirming resets the voice player, starts the task and closes the dialog; the
 * task's listener shows a progress dialog when it starts and dismisses it when it finishes. The
 * task reads the chatMessage field directly, so it must be set, as the constructor does, before
 * the user confirms.
 */
package com.nd.android.u.ui.activity.clearhistory;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.nd.android.u.callback.BaseListener;
import com.nd.android.u.callback.CallbackTask;
import com.nd.android.u.callback.Listener;
import com.nd.android.u.callback.ParamMap;
import com.nd.android.u.callback.ResultCode;
import com.nd.android.u.chat.R;
import com.nd.android.chat.message.model.ChatMessage;
import com.nd.android.u.f.player.VoicePlayer;

public class ClearHistoryDialog extends AlertDialog.Builder{
	
	ChatMessage chatMessage;
	Context context;
	/**
	 * Last task started; kept so a confirmation while it still reports RUNNING does not start a
	 * second one.
	 */
	CallbackTask task;
	
	public ClearHistoryDialog(Context context, ChatMessage chatMessage) {
		super(context);
		this.context = context;
		this.chatMessage = chatMessage;
		setTitle(R.string.chat_clear_history);
		setMessage(R.string.chat_confirm_clear);
		setupButtons();
	}
	
	ProgressDialog progressDialog;
	
	private Listener listener = new BaseListener() {
		@Override
		public void onStart(CallbackTask task) {
			progressDialog = ProgressDialog.show(context, "", context.getString(R.string.chat_clearing_history), true);
		}
		
		@Override
		public void onFinish(CallbackTask task, ResultCode result) {
			if (progressDialog != null)
				progressDialog.dismiss();
			
			// A task still reporting RUNNING when it signals finish is cancelled with interruption
			// allowed.
			if (ClearHistoryDialog.this.task != null && ClearHistoryDialog.this.task.getStatus() == AsyncTask.Status.RUNNING)
				ClearHistoryDialog.this.task.cancel(true);
		}
	};
	
	private void setupButtons()
	{
		setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				VoicePlayer.getInstance().reset();
				startClearTask();
				dialog.dismiss();
			}
		});
		setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}
	
	final void startClearTask()
	{
		if (task == null || task.getStatus() != AsyncTask.Status.RUNNING)
		{
			task = new ClearHistoryTask(this);
			task.setListener(listener);
			// The task takes no input; an empty ParamMap fills the varargs.
			ParamMap param = new ParamMap();
			task.execute(new ParamMap[]{param});
		}
	}
	
}
