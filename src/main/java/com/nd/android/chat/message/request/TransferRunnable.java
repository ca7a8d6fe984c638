/*
 * Queued work for one media transfer: when run, it registers the message's key and path with
 * HttpRequestManager, then asks the handler's uploadTask to process the media for the given type.
 */
package com.nd.android.chat.message.request;

import com.nd.android.chat.message.HttpRequestManager;
import com.nd.android.chat.message.model.MediaFile;

class  TransferRunnable implements Runnable {
	@Override
	public void run() {
		HttpRequestManager.INSTANCE.addRequest(handler.message.getPrimaryKey(), path);
		// uploadTask is read from the handler at run time; startTransfer queues this runnable only
		// after making sure it is non-null.
		handler.uploadTask.formatMedia(mediaFile, type);
	}

	final MessageHandler handler;
	private final String path;
	private final MediaFile mediaFile;
	private final int type;

	TransferRunnable(MessageHandler handler, String path, MediaFile mediaFile, int type) {
		this.handler = handler;
		this.path = path;
		this.mediaFile = mediaFile;
		this.type = type;
	}
}
