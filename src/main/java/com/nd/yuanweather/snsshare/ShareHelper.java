package com.nd.yuanweather.snsshare;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.nd.yuanweather.R;

/**
 * The share row of the post screen: one button a platform in the given view; a tap shares the
 * text, the link and the image set here to that platform (More: the system share).
 */
public class ShareHelper {
	private static final int[] LABELS = { R.string.share_to_sina_weibo, R.string.share_to_wechat,
			R.string.share_to_wechat_moments, R.string.share_to_qq, R.string.share_by_others };

	private final View root;
	private String shareUrl;
	private String imagePath;
	private String shareText = "";
	private LinearLayout row;

	public ShareHelper(View root) {
		this.root = root;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setShareText(String shareText) {
		this.shareText = shareText;
	}

	/** Puts a row of the platform buttons into the view, once. */
	public void refresh() {
		if (row != null) {
			return;
		}
		row = new LinearLayout(root.getContext());
		for (int i = 0; i < LABELS.length; i++) {
			final int platform = i;
			Button button = new Button(root.getContext());
			button.setText(LABELS[i]);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					share(v, platform);
				}
			});
			row.addView(button);
		}
		((ViewGroup) root).addView(row);
	}

	void share(View v, int platform) {
		Context context = v.getContext();
		SnsShareHelper sns = SnsShareHelper.getInstance();
		String text = shareUrl == null ? shareText : shareText + " " + shareUrl;
		switch (platform) {
		case 0:
			sns.shareToSinaWeibo(context, text, imagePath);
			break;
		case 1:
			sns.shareToWechat(context, shareText, shareUrl, imagePath);
			break;
		case 2:
			sns.shareToWechatMoments(context, shareText, shareUrl, imagePath);
			break;
		case 3:
			sns.shareToQQ(context, shareText, shareUrl, imagePath);
			break;
		default:
			sns.shareBySystemMenu(v, text, imagePath);
		}
	}
}
