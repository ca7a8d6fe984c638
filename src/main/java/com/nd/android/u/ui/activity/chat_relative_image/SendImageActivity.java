/*
 * Previews an image given by uri and returns a send-ready file uri to the caller. On start it
 * resolves the uri to a file, decodes a downsampled, EXIF-rotated bitmap and, if sampling
 * happened, measures that bitmap's JPEG size. The compress toggle changes only the displayed size
 * and dimensions until send. Confirming runs compressAndSave on a new thread, which posts to
 * resultHandler; the handler finishes with RESULT_OK and the file uri, or RESULT_CANCELED and an
 * error toast.
 */
package com.nd.android.u.ui.activity.chat_relative_image;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.CommonUtils;
import com.image.util.BitmapUtil;
import com.nd.android.u.chat.R;
import com.nd.android.u.chat.ui.HeaderActivity;
import com.nd.android.chat.util.FileUtils;
import com.nd.android.chat.util.TextHelper;
import com.nd.android.chat.util.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class SendImageActivity extends HeaderActivity {
	/**
	 * decodeBitmap overwrites this with whether the image was downsampled; the toggle then flips
	 * it and compressAndSave reads it to choose the output.
	 */
	boolean compressEnabled = true;
	private File tempFile;
	/**
	 * JPEG size of the downsampled bitmap, measured once in loadImageFile; left at 0 when no
	 * sampling happened.
	 */
	private int fileSize = 0;
	private String originalDimensions = "";
	ProgressDialog progressDialog;
	
	private View.OnClickListener compressClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			compressEnabled = !compressEnabled;
			if (compressEnabled)
				compressView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_check_on, 0);
			else
				compressView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_check_off, 0);
			updateInfo();
		}
	};

	/**
	 * Created with the activity on the main thread, so messages posted by compressAndSave's worker
	 * thread are handled there.
	 */
	private Handler resultHandler = new Handler(){
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			if (progressDialog != null)
				progressDialog.dismiss();
			// A nonzero what is a string resource id naming the error and is shown as the toast; 0
			// means success with the output Uri in obj.
			if (message.what != 0)
			{
				ToastUtils.showToastByResId(SendImageActivity.this, message.what);
				setResult(RESULT_CANCELED, getIntent());
				finish();
			}
			else
			{
				Uri value = (Uri)message.obj;
				Intent data = new Intent(Intent.ACTION_SEND, value);
				setResult(RESULT_OK, data);
				finish();
			}
		};
	};

	@Override
	protected boolean initialize(Bundle savedInstanceState) {
		if (!super.initialize(savedInstanceState))
			return false;
		setContentView(R.layout.image_look);

		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			if (!bundle.containsKey("uri"))
				return false;
			sourceUri = (Uri) bundle.getParcelable("uri");
		}
		initViews();
		bindListeners();
		
		rightButton.setVisibility(View.VISIBLE);
		// Loading must come before initContent, which uses the bitmap and the compressEnabled
		// value that decoding sets.
		if (!loadImageFile())
		{
			ToastUtils.showGlobalToastByResId(R.string.image_sendimageactivity);
			finish();
			return false;
		}
		
		// BitmapFactory returns null for data it cannot decode, and loadImageFile does not treat
		// that as failure, so it is checked here.
		if (bitmap == null)
		{
			ToastUtils.showGlobalToastByResId(R.string.image_sendimageactivity);
			finish();
			return false;
		}
		
		initContent();
		return true;
	}

	private Cursor cursor;
	private ImageView imageView;
	private TextView dimensionsText;
	private TextView sizeText;
	private TextView nameText;
	private File sourceFile;
	private Bitmap bitmap;
	private Uri sourceUri;
	private TextView labelText;
	TextView compressView;

	@Override
	protected void initViews() {
		super.initViews();
		imageView = (ImageView) findViewById(R.id.image_look_img);
		gifView = (GifImageView) findViewById(R.id.gifImageView);
		dimensionsText = (TextView) findViewById(R.id.image_look_text_dimensions);
		sizeText = (TextView) findViewById(R.id.image_look_text_size);
		nameText = (TextView) findViewById(R.id.image_look_text_name);
		labelText = (TextView) findViewById(R.id.image_look_text_lable);
		compressView = (TextView) findViewById(R.id.tvCompress);
		compressView.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.VISIBLE);
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();
		compressView.setOnClickListener(compressClickListener);
	}

	/**
	 * 更新图片的名称、尺寸和大小显示
	 */
	final void updateInfo()
	{
			nameText.setText(sourceFile.getName());
			// fileSize is measured only when decoding downsampled, and otherwise initContent hides
			// the toggle, so this branch is reached only after that size was taken.
			if (compressEnabled)
			{
				dimensionsText.setText(bitmap.getWidth() + "*" + bitmap.getHeight());
				sizeText.setText(TextHelper.formatSizeKb(fileSize));
			}
			else
			{
				dimensionsText.setText(originalDimensions);
				sizeText.setText(TextHelper.formatSizeKb(sourceFile.length()));
			}
	}
	
	/**
	 * 把文件压缩后保存到指定文件夹
	 */
	final void compressAndSave()
	{
		File destFile = null;
		try {
			destFile = FileUtils.getImageFile("upload");
		} catch (IOException e2) {
			resultHandler.sendEmptyMessage(R.string.create_new_file);
			e2.printStackTrace();
			return;
		}

		String path = sourceUri.getScheme().equals("content")?
				getRealPath(sourceUri) : sourceUri.getPath();
				
		// A GIF is returned as its source uri rather than written out, so it is not re-encoded as
		// a single JPEG frame.
		if (CommonUtils.isGifFile(path))
		{
			Message msg = new Message();
			msg.what = 0;
			msg.obj = sourceUri;
			resultHandler.sendMessage(msg);
		}
		else
		{
			// The compressed output is the preview bitmap, already sampled and rotated, saved as
			// JPEG; the other branch goes back to the source file.
			if (compressEnabled)
			{
				// 压缩
				if (!BitmapUtil.saveJpeg(destFile, bitmap))
				{
					resultHandler.sendEmptyMessage(R.string.save_new_file);
					return;
				}
			}
			else
			{
				try {
					String srcPath = sourceFile.getAbsolutePath();
					// Even uncompressed, an image with an EXIF rotation is decoded at full size,
					// rotated and saved as JPEG so it arrives upright; only unrotated files are
					// copied byte for byte.
					int rotated = BitmapUtil.readExifRotation(srcPath);
					if (rotated != 0)
					{
						Bitmap b = BitmapFactory.decodeFile(srcPath);
						b = BitmapUtil.rotateBitmap(b, rotated);
						BitmapUtil.saveJpeg(destFile, b);
						b.recycle();
					}
					else
					{
						// 不压缩
						FileUtils.copyFile(sourceFile, destFile);
					}
				}
				catch(FileNotFoundException e)
				{
					resultHandler.sendEmptyMessage(R.string.save_new_file);
					e.printStackTrace();
					return;
				}
				catch(Exception e){
					resultHandler.sendEmptyMessage(R.string.save_new_file);
					e.printStackTrace();
					return;
				}catch(OutOfMemoryError err){
					resultHandler.sendEmptyMessage(R.string.save_new_file);
					return;
				}
			}

			Uri uri = Uri.fromFile(destFile);
			Message msg = new Message();
			msg.what = 0;
			msg.obj = uri;
			resultHandler.sendMessage(msg);
		}
	}
	
	@Override
	protected void onRightClicked() {
		super.onRightClicked();
		showProgressAndStart();
	}

	/**
	 * The dialog is shown on the main thread before the worker starts; resultHandler dismisses it
	 * when compressAndSave posts its result.
	 */
	private void showProgressAndStart() {
		progressDialog = ProgressDialog.show(this, getString(R.string.in_progress), getString(R.string.waiting));
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				compressAndSave();
			}
		}).start();
	}

	/**
	 * 将文件加载至内存
	 */
	private boolean loadImageFile()
	{
		String sourcePath;
		// getScheme must be non-null. A content uri is resolved through MediaStore and fails
		// loading if no path comes back; any other scheme is read as a plain path.
		if (sourceUri.getScheme().equals("content"))
		{
			sourcePath = this.getRealPath(sourceUri);
			if (TextUtils.isEmpty(sourcePath))
			{
				return false;
			}
			else
			{
				sourceFile = new File(sourcePath);
			}
		}
		else
		{
			sourceFile = new File(sourceUri.getPath());
		}

		if (sourceFile != null && sourceFile.exists())
		{
			try {
				decodeBitmap(sourceFile.getAbsolutePath(), 480);

				/**
				 * 判断压缩后的文件大小
				 * */
				if (compressEnabled)
				{
					// The sampled bitmap is written to a scratch file in app storage only to
					// measure its JPEG size, then deleted.
					tempFile = new File(getFilesDir(), sourceFile.getName());
					BitmapUtil.saveJpeg(tempFile, bitmap);
					fileSize = (int)tempFile.length();
					tempFile.delete();
				}
				return true;
			} catch (OutOfMemoryError e) {
				ToastUtils.showToastByResId(SendImageActivity.this,
						R.string.low_memory);
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * 将文件解析成Bitmap对象，并根据图片大小压缩
	 */
	protected void decodeBitmap(String filePath, int maxSize) {
		BitmapFactory.Options option = new BitmapFactory.Options();
		// The first pass reads only the dimensions without allocating pixels; the second pass
		// below decodes with the chosen sample size.
		option.inJustDecodeBounds = true;
		option.inSampleSize = 1;

		BitmapFactory.decodeFile(filePath, option);
		originalDimensions = option.outWidth + "*" + option.outHeight;
		long numberOfPixels = option.outWidth * option.outHeight;
		long max = 480 * 480;
		// Each step quarters the pixel count and doubles inSampleSize. For 1920*1080 =
		// 2,073,600 pixels against 230,400, the count goes to 518,400 and then 129,600, ending
		// with inSampleSize 4.
		while (numberOfPixels > max)
		{
			numberOfPixels = numberOfPixels >> 2;
			option.inSampleSize *= 2;
		}

		option.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(filePath, option);
		int degree = BitmapUtil.readExifRotation(filePath);
		if (degree != 0)
		{
			bitmap = BitmapUtil.rotateBitmap(bitmap, degree);
		}
		// 600*400 is 240,000 pixels, over 230,400, so inSampleSize becomes 2 and compression is
		// offered; 400*300 keeps 1 and the toggle is hidden.
		compressEnabled = option.inSampleSize > 1;
	}

	@Override
	protected void initContent() {
		super.initContent();
		rightButton.setVisibility(View.VISIBLE);
		labelText.setText(R.string.you_will_send_pic);
		titleView.setText(R.string.comfirm_to_send_pic);
		if (compressEnabled)
		{
			compressView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_check_on, 0);
		}
		else
		{
			compressView.setVisibility(View.GONE);
		}
		String path = sourceUri.getScheme().equals("content")?
				this.getRealPath(sourceUri) : sourceUri.getPath();

		try
		{
			gifDrawable = new GifDrawable(path);
		}catch (Exception e) {
			// 非GIF图片时按普通位图显示
		}
		
		if (gifDrawable == null)
		{
			imageView.setImageBitmap(bitmap);
		}
		else
		{
			gifView.setBackgroundDrawable(gifDrawable);			
		}
		updateInfo();
	}
	private GifImageView gifView;
	private GifDrawable gifDrawable;

	protected String getRealPath(Uri fileUri) {
		String realPath;
		{
			String[] proj = {MediaStore.Images.Media.DATA};
			// The cursor from the first query is reused on later calls, which here all pass
			// sourceUri; onDestroy closes it.
			if (cursor == null)
				cursor = managedQuery(fileUri, proj, null, null, null);
			if (cursor != null) {
				int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				// An empty string stands for a missing column, an empty result or a failed query,
				// which loadImageFile checks with TextUtils.isEmpty.
				realPath = column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : "";
			}
			else {
				realPath = "";
			}
		}
		return realPath;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (cursor != null)
		{
			cursor.close();
			cursor = null;
		}
	}
}
