/*
 * Shows widget skins as list rows and reuses each row's view and its SkinViewHolder. getView
 * copies each Skin's fields into the holder, picks a preview image key (a remote URL or a local
 * file path), and asks the shared WidgetSkinManager for the bitmap, passing the holder's callback.
 * If the bitmap arrives later, the holder posts itself to this adapter's handler, which redraws
 * the preview on that handler's thread. setSkinList and setDownloadedOnly only store values and do
 * not notify the list.
 */
package com.nd.yuanweather.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nd.yuanweather.R;
import com.nd.yuanweather.appwidget.weather.skin.Skin;
import com.nd.yuanweather.appwidget.weather.skin.WidgetSkinList;
import com.nd.yuanweather.event.WidgetSkinManager;

import java.text.DecimalFormat;

/**
 * 皮肤列表Adapter
 * 
 */
public class SkinListAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private WidgetSkinList skinList;
	/**
	 * Groups digits in threes, so a download count of 1234567 shows as "1,234,567".
	 */
	private DecimalFormat countFormat = new DecimalFormat("###,###,###");
	private WidgetSkinManager imageLoader = null;
	/**
	 * When true, the rows hide the rating bar, show the skin title in the download field and drop
	 * the downloaded label.
	 */
	private boolean downloadedOnly = false;

	public SkinListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		// The skin manager is taken with the application context, so it does not hold on to the
		// caller's context.
		imageLoader = WidgetSkinManager.getInstance(context.getApplicationContext());
	}

	public void setDownloadedOnly(boolean value) {
		downloadedOnly = value;
	}

	@Override
	public int getCount() {
		return skinList != null ? skinList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null rather than throwing when the list is unset or the position is out of
		// range.
		return skinList != null && position >= 0 && position < skinList.size() ? skinList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SkinViewHolder holder = null;
		// A new row is inflated and its views are looked up once, then stored as the tag so
		// recycled rows skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.widget_skin_item, parent,false);
			holder = new SkinViewHolder(this);
			holder.nameView = (TextView) convertView.findViewById(R.id.skin_name);
			holder.stateView = (TextView) convertView.findViewById(R.id.skin_state);
			holder.placeholderView = (TextView) convertView.findViewById(R.id.skin_placeholder);
			holder.previewView = (ImageView) convertView.findViewById(R.id.skin_preview);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.skin_progress);
			holder.countView = (TextView) convertView.findViewById(R.id.skin_download_count);
			holder.downloadView = (TextView) convertView.findViewById(R.id.skin_down_count);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.rating_skin);
            holder.priceView = (TextView) convertView.findViewById(R.id.skin_price);

			convertView.setTag(holder);
		} else {
			holder = (SkinViewHolder) convertView.getTag();
		}
		if (position < skinList.size()) {
			Skin skin = skinList.get(position);
			// The skin's fields are read while holding the skin's own lock, so code that locks the
			// same object cannot change them halfway through a row.
			synchronized(skin){
			String countStr = skin.getCountText();
			if (!TextUtils.isEmpty(countStr)) {
				holder.countView.setText("("+countStr + ")");
			} else {
				holder.countView.setText("");
			}
			// A pending update takes priority over the downloaded label; when neither applies, the
			// state view is removed from layout.
			if (skin.hasUpdate()) {
				holder.stateView.setVisibility(View.VISIBLE);
				holder.stateView.setText("更新");
			} else if (!downloadedOnly && skin.isDownloaded()) {
				holder.stateView.setVisibility(View.VISIBLE);
				holder.stateView.setText("已下载");
			} else {
				holder.stateView.setVisibility(View.GONE);
			}
			if (skin.getTitle() != null) {
				holder.placeholderView.setText(skin.getTitle());
			}
			holder.nameView.setText(skin.getName());
            holder.priceView.setText(skin.getPrice());
			if (downloadedOnly) {
				holder.ratingBar.setVisibility(View.GONE);
				holder.downloadView.setText(skin.getTitle());
				holder.downloadView.setVisibility(View.VISIBLE);
			} else {
				holder.ratingBar.setRating(skin.getRating());
				holder.ratingBar.setVisibility(View.VISIBLE);
				// A zero or negative count hides the text but keeps its space (INVISIBLE), so the
				// row layout does not shift.
				if (skin.getDownloadCount() <= 0) {
					holder.downloadView.setVisibility(View.INVISIBLE);
				} else {
					holder.downloadView.setText(countFormat.format(skin.getDownloadCount()));
					holder.downloadView.setVisibility(View.VISIBLE);
				}
			}
			// Only online skins that are not yet downloaded load their preview from the URL; all
			// others read it from the local directory plus the preview file name.
			if (skin.isOnline() && !skin.isDownloaded()) {
				holder.imageKey = skin.getPreviewUrl();
			} else {
				holder.imageKey = skin.getLocalDir() + skin.getPreviewFileName();
			}
			// The key is stored in the holder before loading, so a late callback for an earlier
			// key is ignored. A null result makes showImage(false) show the progress bar until
			// loadCallback delivers the image.
			Bitmap bitmap = imageLoader.loadBitmap(skin.getId(),
					holder.imageKey, holder.loadCallback);
			holder.showImage(bitmap, false);
			}
		}
		return convertView;
	}
	/**
	 * The no-argument Handler is bound to the looper of the thread that builds the adapter, so the
	 * delayed showImage(bitmap, true) runs on that thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null && (msg.obj instanceof SkinViewHolder)) {
				SkinViewHolder holder = (SkinViewHolder) msg.obj;
				holder.showImage(holder.bitmap,true);
			}
			super.handleMessage(msg);
		}
	};

	public void setSkinList(WidgetSkinList skinList) {
		this.skinList = skinList;
	}

}
