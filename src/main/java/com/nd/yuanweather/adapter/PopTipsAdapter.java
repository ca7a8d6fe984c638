/*
 * Shows tip ads in a list with two modes kept in shared fields. In normal mode a row loads its
 * image and, when it has a URL, offers a download button for ad type "1" or, for other types, a
 * close icon and a clickable body that open the built-in web view only for type "0". In selection
 * mode a delete toggle replaces the image and buttons; selectedPosition keeps at most one chosen
 * row, whose second button marks the ad as shown and removes it. Click handlers change these
 * fields and call notifyDataSetChanged, and getView redraws each row from them.
 */
package com.nd.yuanweather.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.ralrazo.CommData.PopTipsAdInfo;
import com.nd.calendar.common.FileHelper;
import com.nd.calendar.util.HttpUtil;
import com.nd.download.DownloadStarter;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.ActionCallback;
import com.nd.yuanweather.activity.UpdateHelper;
import com.nd.yuanweather.activity.tools.UIElecSupplierWebviewAty;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.WeatherServiceProvider;
import com.nd.yuanweather.business.data.CityAdStore;
import com.nd.yuanweather.business.data.EventLogger;
import com.nd.yuanweather.config.AppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 更多→小贴士适配器
 */
public class PopTipsAdapter extends BaseAdapter {
    /**
     * The same list object the constructor received, or null when that list was null or empty; the
     * second button removes entries from it directly.
     */
    List<PopTipsAdInfo> ads = null;
    Context mContext;
    /**
     * Images are cached in memory, scaled exactly to the view and decoded as RGB_565, which uses
     * half the memory per pixel of ARGB_8888.
     */
    DisplayImageOptions imageOptions;
    private WeatherServiceProvider appBusiness;
    CityAdStore adRepository;
    boolean selectionMode = false; // 选择模式标志
    /**
     * -1 means no row is chosen; otherwise it is the adapter position whose delete toggle is open.
     */
    int selectedPosition = -1; // 选择模式，当前选择项的位置
    EventLogger statsManager = null;
    PopTipsSelectionListener selectionListener = null;// 选择事件监听

    public PopTipsAdapter(Context context, ArrayList<PopTipsAdInfo> adList) {
        mContext = context;
        // An empty list leaves ads null, so getCount returns 0 and getView returns null.
        if (adList != null && adList.size() > 0) {
            ads = adList;
        }
        // 初始化（图片）
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer()).build();
        appBusiness = WeatherBackgroundManager.getInstance(mContext);
        adRepository = appBusiness.getCalendarSource();
        statsManager = EventLogger.getInstance(mContext, AppConfig.getChannel());
    }

    public void setSelectionListener(PopTipsSelectionListener listener) {
        this.selectionListener = listener;
    }

    @Override
    public int getCount() {
        return (ads != null) ? ads.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when no list is held; for a position outside the list List.get throws
        // IndexOutOfBoundsException.
        return ads != null ? ads.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Handles the two selection-mode controls. Both cases end with notifyDataSetChanged because
     * getView, not the handler, sets the icons and visibility.
     */
    private View.OnClickListener rowClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.popup_list_left_checkbox:
                    PopTipsViewHolder popTipsHolder = (PopTipsViewHolder)v.getTag();
                    // With only one index kept, choosing row 5 while row 3 is open sets
                    // selectedPosition to 5, and the rebind closes row 3. Tapping row 5 again
                    // flips its flag to false and resets the index to -1.
                    popTipsHolder.visible = !popTipsHolder.visible;
                    if (popTipsHolder.visible) {
                        selectedPosition = popTipsHolder.position;
                    } else {
                        selectedPosition = -1;
                    }
                    
                    // 回调接口
                    if (selectionListener != null) {
                        // The listener always receives true, whether the row was opened or closed.
                        selectionListener.onSelectionChanged(true);
                    }
                    notifyDataSetChanged();
                    break;
                case R.id.ad_second_button:
                    PopTipsAdInfo popTipInfo = (PopTipsAdInfo)v.getTag();
                    // The selection is cleared before the removal so the index cannot point at a
                    // row whose position shifts; the ad is marked as shown in the store and then
                    // removed from the list by equality.
                    selectedPosition = -1;
                    adRepository.setPopTipsShown(mContext, popTipInfo.iAdId, true);
                    ads.remove(popTipInfo);
                    notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    /** 按钮点击事件 */
    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ad_button_dowload:
                    PopTipsAdInfo adInfo = (PopTipsAdInfo)v.getTag();
                    // Ads without a URL ignore the click. With a network, a confirmation prompt
                    // opens and the click is counted right away, while the download and its
                    // soft-download report happen only on confirm.
                    if (!TextUtils.isEmpty(adInfo.sAdUrl)) {
                        if (HttpUtil.isNetworkAvailable(mContext)) {
                            // Final copy so the anonymous ActionCallback can capture the ad.
                            final PopTipsAdInfo tmpAdInfo = adInfo;
                            UpdateHelper.showDownloadPrompt(tmpAdInfo.sAdName, mContext,
                                    new ActionCallback() {
                                        @Override
                                        public void onConfirm() {
                                            // Saved as "<ad name>.apk" in the soft download
                                            // directory.
                                            File fileName = new File(
                                                    FileHelper.getSoftDownDir(mContext),
                                                    tmpAdInfo.sAdName + ".apk");
                                            // ***** 调用下载函数 *****
                                            DownloadStarter.startDownload(mContext,
                                                    tmpAdInfo.sAdName, tmpAdInfo.sAdUrl, fileName);
                                            // 统计
                                            statsManager.reportSoftDown(tmpAdInfo.sAdName + ".apk");
                                        }
                                    });
                            reportClick(tmpAdInfo.iClsId);
                        } else {
                            // 无网络环境，提示
                            Toast.makeText(mContext, R.string.please_connect_network, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                    break;
                case R.id.ad_close:
                    PopTipsAdInfo popTipInfo = (PopTipsAdInfo)v.getTag();
                    if (!TextUtils.isEmpty(popTipInfo.sAdUrl)) {
                        // Opening happens only in normal mode for ad type "0"; other types showing
                        // a close icon, and any tap while selecting, do nothing.
                        if (selectionMode || !popTipInfo.iAdType.equals("0")) {
                            break;
                        }

                        // 内链
                        UIElecSupplierWebviewAty.start(mContext,
                                popTipInfo.sAdName, popTipInfo.sAdUrl);
                        reportClick(popTipInfo.iClsId);
                    }
                    break;
                case R.id.ad_layout:
                    // The body view's tag is read as a PopTipsViewHolder, unlike the close icon,
                    // whose tag is the ad itself.
                    PopTipsViewHolder popTipsHolder = (PopTipsViewHolder)v.getTag();
                    PopTipsAdInfo popTips = popTipsHolder.adInfo;
                    if (!TextUtils.isEmpty(popTips.sAdUrl)) {
                        if (selectionMode || !popTips.iAdType.equals("0")) {
                            break;
                        }

                        // 内链
                        UIElecSupplierWebviewAty.start(mContext,
                                popTips.sAdName, popTips.sAdUrl);
                        // 统计点击
                        reportClick(popTips.iClsId);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 生成一条列表项
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (ads == null) {
            return null;
        }

        PopTipsAdInfo adInfo = (PopTipsAdInfo)getItem(position);

        View v = convertView;
        PopTipsViewHolder holder = null;
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.tips_item_adinfo, null);
            holder = new PopTipsViewHolder(this);
            holder.iconView = (ImageView)v.findViewById(R.id.ad_image);
            holder.backgroundView = (ImageView)v.findViewById(R.id.popup_list_left_checkbox);
            holder.titleView = (TextView)v.findViewById(R.id.ad_tittle);
            holder.contentView = (TextView)v.findViewById(R.id.ad_content);
            holder.tipView = (TextView)v.findViewById(R.id.ad_tip);
            holder.actionButton = (Button)v.findViewById(R.id.ad_button_dowload);
            holder.closeIcon = (ImageView)v.findViewById(R.id.ad_close);
            holder.adLayout = (RelativeLayout)v.findViewById(R.id.ad_layout);
            holder.secondButton = (Button)v.findViewById(R.id.ad_second_button);
            v.setTag(holder);
        } else {
            holder = (PopTipsViewHolder)v.getTag();
        }

        // Holder state is reset on each bind because a recycled view may still carry another row's
        // ad, position and toggle flag.
        holder.visible = false;
        holder.adInfo = adInfo;
        holder.position = position;

        holder.secondButton.setTag(adInfo);
        // The second button is tagged with the ad itself so rowClickListener can mark and remove
        // that exact entry.
        holder.secondButton.setOnClickListener(rowClickListener);
        holder.titleView.setText(adInfo.sAdName);
        holder.contentView.setText(adInfo.sAdContent);

        // 分类2显示开始时间
        if (adInfo.iClsId == 2) {
            // Class 2 shows its begin time in the tip line; other classes hide it.
            holder.tipView.setText(adInfo.sBegTime);
            holder.tipView.setVisibility(View.VISIBLE);
        } else {
            if (holder.tipView.getVisibility() == View.VISIBLE) {
                holder.tipView.setVisibility(View.GONE);
            }
        }

        try {
            if (selectionMode) { // 选择模式
                holder.backgroundView.setVisibility(View.VISIBLE);
                holder.iconView.setVisibility(View.GONE);
                holder.actionButton.setVisibility(View.GONE);
                holder.closeIcon.setVisibility(View.GONE);

                // The toggle's open state comes only from selectedPosition; for example,
                // selectedPosition 2 opens row 2 and shows its second button, while every other
                // row shows the plain delete icon.
                if (selectedPosition == position) {
                    holder.visible = true;
                } else {
                    holder.visible = false;
                }
                // 更新图标
                if (holder.visible) {
                    holder.backgroundView.setImageResource(R.drawable.icon_delete_rotate);
                    holder.secondButton.setVisibility(View.VISIBLE);
                } else {
                    holder.backgroundView.setImageResource(R.drawable.name_icon_delete);
                    holder.secondButton.setVisibility(View.GONE);
                }
                // Tagged with the holder, not the ad, so the click handler can flip visible and
                // read position.
                holder.backgroundView.setTag(holder);
                holder.backgroundView.setOnClickListener(rowClickListener);
            } else { // 非选择模式
                holder.iconView.setVisibility(View.VISIBLE);
                holder.backgroundView.setVisibility(View.GONE);
                holder.secondButton.setVisibility(View.GONE);

                //  显示图片
                ImageLoader.getInstance().displayImage(adInfo.sAdImg, holder.iconView, imageOptions, null);

                // 是否有广告链接
                if (!TextUtils.isEmpty(adInfo.sAdUrl)) {
                    // 类型
                    if (adInfo.iAdType.equals("1")) {// 包链类型，显示下载按钮
                        // Download button for ad type "1"; the body listener is cleared so a row
                        // recycled from a link ad does not open the web view when its body is
                        // tapped.
                        holder.actionButton.setText("下载");
                        // 恢复原始显示
                        holder.actionButton.setVisibility(View.VISIBLE);
                        holder.closeIcon.setVisibility(View.GONE);
                        holder.adLayout.setOnClickListener(null);
                        // 下载按钮
                        holder.actionButton.setTag(adInfo);
                        holder.actionButton.setOnClickListener(actionClickListener);
                    } else {// 内链类型,隐藏下载按钮，进入内置浏览器
                        // 隐藏按钮
                        holder.actionButton.setVisibility(View.GONE);
                        // Any type other than "1" shows the close icon and makes the whole body
                        // clickable; actionClickListener then opens only type "0".
                        holder.closeIcon.setVisibility(View.VISIBLE);
                        holder.closeIcon.setTag(adInfo);
                        holder.closeIcon.setOnClickListener(actionClickListener);
                        // 整体点击
                        holder.adLayout.setOnClickListener(actionClickListener);
                    }
                } else {
                    // 无广告链接
                    holder.actionButton.setVisibility(View.GONE);
                    holder.closeIcon.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // Any exception while binding is printed, and the partly bound row is still returned.
            e.printStackTrace();
        }

        return v;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Null observers are skipped, and any exception from the base class, such as the
        // IllegalStateException DataSetObservable throws for an observer that was never
        // registered, is printed instead of thrown.
        try {
            if (observer != null) {
                super.unregisterDataSetObserver(observer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Notifies only when a row was selected, which avoids a rebind when nothing changes.
     */
    public void clearSelection() {
        if (selectedPosition != -1) {
            selectedPosition = -1;
            notifyDataSetChanged();
        }
    }

    /**
     * Leaving selection mode drops the chosen row, while entering keeps it; the call always
     * rebinds so rows switch layout.
     */
    public void setSelectionMode(boolean mode) {
        selectionMode = mode;
        if (!mode) {
            selectedPosition = -1;
        }
        notifyDataSetChanged();
    }

    /** 点击统计 */
    private void reportClick(int classId) {
        // Only class ids 1 to 4 produce an event; any other id, such as 0 or 5, logs nothing.
        switch (classId) {
            case 3:
                statsManager.logEvent("clk_func");
                break;
            case 2:
                statsManager.logEvent("clk_life");
                break;
            case 1:
                statsManager.logEvent("clk_gday");
                break;
            case 4:
                statsManager.logEvent("clk_other");
                break;
            default:
                break;
        }
    }
}
