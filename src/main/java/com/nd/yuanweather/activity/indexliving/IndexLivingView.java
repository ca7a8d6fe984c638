/*
 * Lays out living-index entries as a vertical stack of rows with two cells each, and opens an ad
 * page or a detail screen when a cell is tapped. The constructor sizes the text and icons from the
 * shorter screen side. setCityInfo stores the city and sun data that onClick later forwards to the
 * detail screen. setIndexInfos replaces the data and rebuilds every row. If setCityInfo was never
 * called, a tap sends cityId 0 and null city and sun fields.
 */
package com.nd.yuanweather.activity.indexliving;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.ralrazo.CommData.IndexInfos;
import com.ralrazo.CommData.IndexLivingInfo;
import com.ralrazo.CommData.SunInfo;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.UpdateHelper;
import com.nd.yuanweather.activity.tools.UIElecSupplierWebviewAty;
import com.nd.yuanweather.business.data.EventLogger;
import com.nd.yuanweather.config.AppConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class IndexLivingView extends LinearLayout implements View.OnClickListener {
	/**
	 * Zero until setCityInfo runs; onClick passes it on unchanged.
	 */
	private int cityId = 0;
	private String cityCode;
	private String cityName;
	private IndexInfos indexInfos;
    private SunInfo sunInfo;
	/**
	 * Pixel sizes scaled from the shorter screen side, so cells keep the same proportions on every
	 * device.
	 */
	private float nameTextSize;
	private float rankTextSize;
	private float longRankTextSize;
	private int imageWidth;
	private DisplayImageOptions imageOptions;
	private EventLogger statsManager;
	
	public IndexLivingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	    setOrientation(LinearLayout.VERTICAL);
	    int shortSide = UpdateHelper.getMinScreenSize(getContext());
	    // Worked example: a short side of 640 px gives a name size of 26, a rank size of 42, a
	    // long-rank size of 36 and an icon width of round(90) = 90.
	    nameTextSize  = shortSide*0.040625f;
	    rankTextSize = shortSide*0.065625f;
	    longRankTextSize = shortSide*0.05625f;
	    imageWidth = Math.round(shortSide*0.140625f);
	    // Images load at exact scale as RGB_565 and are cached on disk, which halves memory per
	    // pixel compared with ARGB_8888.
	    imageOptions = new DisplayImageOptions
				.Builder()
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer())
				.build();
	    statsManager = EventLogger.getInstance(context, AppConfig.getChannel());
	}

	/**
	 * Only stores the values and does not rebuild the views, so it can be called before or after
	 * setIndexInfos.
	 */
	public void setCityInfo(int cityId, String cityCode, String city, SunInfo sunInfo){
		this.cityId = cityId;
		this.cityCode = cityCode;
		this.cityName = city;
		this.sunInfo = sunInfo;
	}
	
	public void setIndexInfos(IndexInfos indexInfos){
		this.indexInfos = indexInfos;
		populateIndexViews();
	}
	
	/**
	 * Clears all rows first, so repeated calls never stack up duplicates. A null IndexInfos or a
	 * null list leaves the view empty.
	 */
	private void populateIndexViews(){
		removeAllViews();
		if (this.indexInfos != null) {
			IndexLivingInfo[] infos = indexInfos.getIndexInfoList();
			if (infos != null) {	
				int rowChildCount = 2;
				LayoutParams childLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				childLayoutParams.weight = 1;
				int count = infos.length;
				// pad to an even count so every row holds two cells
				if (count%rowChildCount == 1)
					count +=1;
				View childView;	
				ViewGroup row = null;
				Context context = this.getContext();
				// Example: five infos pad count to 6. Index 5 then gets a blank View with a
				// minimum height of 10, so the last row still splits its width between two
				// weighted cells.
				for (int i = 0; i < count; ++i) 	{
					boolean bRowStart = ( i%rowChildCount == 0);
					// A null entry inside the array also becomes a blank placeholder, so the grid
					// keeps its shape.
					if ( i < infos.length && infos[i] != null) {
						childView = this.createIndexView(infos[i]);	
					}
					else {
						childView = new View(context);
						childView.setMinimumHeight(10);
					}
					// Every cell shares one LayoutParams with MATCH_PARENT width and weight 1, so
					// the two cells in a row divide its width.
					childView.setLayoutParams(childLayoutParams);
					if (bRowStart) {
						// An even index starts a new row inflated from the frame layout. The cell
						// goes in at position 0 and the odd-index partner goes in at position 2,
						// which places the two cells around whatever the frame already contains.
						row = (ViewGroup)inflate(context, R.layout.index_living_horizontal_frame, null);
						if (row != null) {
							this.addView(row);
					        row.addView(childView, 0);
						}
					}
					else {
						row.addView(childView, 2);
					}
				}
			}
		}		
	}
	
	/**
	 * Builds one cell and tags it with its info, so onClick can get the data back from the tapped
	 * view.
	 */
	private View createIndexView(IndexLivingInfo info) {
		View view = inflate(getContext(), R.layout.index_living_item, null);
		ImageView iconView = (ImageView)view.findViewById(R.id.iconView);
		TextView nameView  = (TextView)view.findViewById(R.id.nameView);
		TextView rankView = (TextView)view.findViewById(R.id.rankView);
		nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize);
		ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
		layoutParams.width = imageWidth;
		iconView.setLayoutParams(layoutParams);
		int resId = info.getIndexIco();
		// The local resource icon shows first. When a URL is present, the image loader replaces it
		// once the remote image arrives.
		iconView.setImageResource(resId);
		String url = info.getImageUrl();
		if (!TextUtils.isEmpty(url))
			ImageLoader.getInstance().displayImage(url, iconView, imageOptions, null);
		String rank = info.getIndexRank();
		nameView.setText(info.getIndexName());
		rankView.setText(rank);
		int rankColorId = info.getRandColor() ? R.color.tiji_satisfy_bad : R.color.tiji_satisfy_norm;
		rankView.setTextColor(getResources().getColor(rankColorId));
		// Ranks longer than three characters use the smaller size so they fit. For example, a
		// four-character rank is drawn at 36 px instead of 42 px on a 640 px screen.
		if ( rank.length() > 3)
			rankView.setTextSize(TypedValue.COMPLEX_UNIT_PX, longRankTextSize);	
		else
			rankView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rankTextSize);
		view.setOnClickListener(this);
		view.setTag(info);
		return view;
	}

    /**
     * Maps the known icon resources to event names for statistics. Any other resource returns
     * null, and onClick then skips the log.
     */
    private static String iconNameForResource(int resId) {
        String name = null;
        switch (resId) {
            case R.drawable.in_ply:
                name = "in_ply";
                break;
            case R.drawable.in_mkp:
                name = "in_mkp";
                break;
            case R.drawable.in_ray:
                name = "in_ray";
                break;
            case R.drawable.in_drs:
                name = "in_drs";
                break;
            case R.drawable.in_lmt:
                name = "in_lmt";
                break;
            case R.drawable.in_car:
                name = "in_car";
                break;
            case R.drawable.in_alg:
                name = "in_alg";
                break;
            case R.drawable.in_cod:
                name = "in_cod";
                break;
            case R.drawable.in_ran:
                name = "in_ran";
                break;
        }
        return name;
    }

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		if (tag != null && tag instanceof IndexLivingInfo) {
			IndexLivingInfo info = (IndexLivingInfo)tag;
            // An info flagged as an ad with a non-empty ad URL opens in a web page. Every other
            // tap logs a stat event when one maps to the icon, then opens the detail screen with
            // no PMIndex and pager 0.
            if (!TextUtils.isEmpty(info.getAdUrl()) && info.isAd()) {
                UIElecSupplierWebviewAty.start(this.getContext(), info.getIndexName(), info.getAdUrl());
            }
            else {
                String statEvent = iconNameForResource(info.getIndexIco());
                if (statEvent != null) {
                    statsManager.logEvent(statEvent);
                }
            	UIIndexLivingDetailAty.start(getContext(), this.cityId, this.cityCode, this.cityName, info, null, this.sunInfo, 0);
            }
		}
	}
	


}
