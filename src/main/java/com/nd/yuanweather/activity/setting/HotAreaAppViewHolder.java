/*
 * Caches one app row's views, plus a 1 or 0 flag that HotAreaAppAdapter sets when highlighting.
 */
package com.nd.yuanweather.activity.setting;

import android.widget.ImageView;
import android.widget.TextView;

class HotAreaAppViewHolder {
	TextView title;
	ImageView icon;
	int highlighted;
}
