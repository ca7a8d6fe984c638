/*
 * Asks the system media scanner to index one file. The constructor connects, the connected
 * callback scans the file's absolute path with a null MIME type so the type is inferred, and the
 * completion callback disconnects.
 */
package com.nd.yuanweather.scenelib.state;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

public class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
	private MediaScannerConnection scanner;
	private File targetFile;

	public MediaScanClient(Context context, File file) {
		targetFile = file;
		scanner = new MediaScannerConnection(context, this);
		scanner.connect();
	}

	@Override
	public void onMediaScannerConnected() {
		scanner.scanFile(targetFile.getAbsolutePath(), null);
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		scanner.disconnect();
	}

}
