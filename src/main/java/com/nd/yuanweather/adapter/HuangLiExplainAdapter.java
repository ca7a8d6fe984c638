/*
 * Lists explanation entries, each row showing the noun, its original name in parentheses when it
 * differs from the modern name, a description and an optional link line. The link line appears
 * only for a nonzero URL type with a non-empty URL. The row's entry is stored as the link's tag,
 * so one shared listener can act on it: type 2 starts an APK download when the network is
 * available, and any other type opens the URL with an ACTION_VIEW intent. Every link click is
 * logged under the entry's noun.
 */
package com.nd.yuanweather.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrazo.CommData.HuangLiExplainInfo;
import com.nd.calendar.common.FileHelper;
import com.nd.calendar.util.HttpUtil;
import com.nd.download.DownloadStarter;
import com.nd.yuanweather.R;
import com.nd.yuanweather.business.data.EventLogger;
import com.nd.yuanweather.config.AppConfig;

import java.io.File;
import java.util.List;

public class HuangLiExplainAdapter extends BaseAdapter {
    Context mContext = null;
    private List<HuangLiExplainInfo> explainList = null;
    private LayoutInflater inflater = null;
    /**
     * While 0 the noun keeps its layout color; any nonzero value is applied to every bound entry,
     * and a link row then overrides it.
     */
    private int textColor;

    private View.OnClickListener linkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HuangLiExplainInfo info = (HuangLiExplainInfo) v.getTag();
            if (info != null) {
                int type = info.getUrlType();
                // The download is saved as "<noun>.apk" in the soft download directory; with no
                // network nothing starts, but the click is still logged below.
                if (type == 2) { // 独立APP下载
                    if (HttpUtil.isNetworkAvailable(mContext)) {
                        File fileName = new File(FileHelper.getSoftDownDir(mContext), info.getNoun() + ".apk");
                        DownloadStarter.startDownload(mContext, info.getNoun(), info.getUrl(), fileName);
                    }
                } else { // 打开链接
                    String u = info.getUrl();
                    // A null or empty URL opens nothing, though the click is still logged.
                    if (u != null && u.length() > 0) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(u));
                        mContext.startActivity(intent);
                    }
                }
                // 统计
                EventLogger.getInstance(mContext, AppConfig.getChannel()).logEvent(info.getNoun());
            }
        }
    };

    public HuangLiExplainAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    public void setExplainList(List<HuangLiExplainInfo> list) {
        explainList = list;
    }

    @Override
    public int getCount() {
        return (explainList != null) ? explainList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the HuangLiExplainInfo, so getItem cannot be used to
        // reach an entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        View v = convertView;
        HuangLiExplainHolder holder = null;

        if (v == null) {
            v = inflater.inflate(R.layout.hl_explain_item, parent, false);
            holder = new HuangLiExplainHolder(this);

            holder.nounView = (TextView) v.findViewById(R.id.hli_noun);
            holder.origNameView = (TextView) v.findViewById(R.id.hli_orig_name);
            holder.describeView = (TextView) v.findViewById(R.id.hli_describe);
            holder.linkView = (TextView) v.findViewById(R.id.hli_link);

            v.setTag(holder);
        } else {
            holder = (HuangLiExplainHolder) v.getTag();
        }

        HuangLiExplainInfo info = explainList.get(pos);
        // A null entry blanks all three texts and hides the link, so a recycled row shows nothing
        // from its previous entry.
        if (info == null) {
            holder.nounView.setText("");
            holder.origNameView.setText("");
            holder.describeView.setText("");
            holder.linkView.setVisibility(View.GONE);
        } else {
            if (textColor != 0) {
                holder.nounView.setTextColor(textColor);
            }

            String modernFontName = info.getModernName();
            String oldFontName = info.getOrigName();
            String noun = info.getNoun();
            holder.nounView.setText(noun);
            // For example, original name "A" and modern name "B" show "(A)"; equal names, an empty
            // or null original name, or a null modern name hide this view.
            if (oldFontName != null && oldFontName.length() > 0 && modernFontName != null && !modernFontName.equals(oldFontName)) {
                holder.origNameView.setText("(" + oldFontName + ")");
                holder.origNameView.setVisibility(View.VISIBLE);
            } else {
                holder.origNameView.setVisibility(View.GONE);
            }

            holder.describeView.setText(info.getDescribe());
            int type = info.getUrlType();
            String url = info.getUrl();
            if (type != 0 && url != null && url.length() > 0) {
                String msg;
                // Type 2 uses the download label and every other nonzero type the "more" label;
                // each is followed by a bold " >> " marker inside a font tag and rendered through
                // Html.fromHtml.
                if (type == 2) {
                    msg = mContext.getString(R.string.explain_link_download);
                    Spanned link = Html.fromHtml(msg + "<font textColor='#ef9400'><b> >> </b></font>");
                    holder.linkView.setText(link);
                } else {
                    msg = mContext.getString(R.string.explain_link_more);
                    Spanned link = Html.fromHtml(msg + "<font textColor='#ef9400'><b> >> </b></font>");
                    holder.linkView.setText(link);
                }
                holder.linkView.setVisibility(View.VISIBLE);
                // The listener and tag are set on each bind because the row view may be recycled
                // from another entry.
                holder.linkView.setOnClickListener(linkClickListener);
                holder.linkView.setTag(info);

                // Rows with a link get the calendar_ad_text color for their noun, which overrides
                // textColor.
                holder.nounView.setTextColor(mContext.getResources().getColor(R.color.calendar_ad_text));
            } else {
                holder.linkView.setVisibility(View.GONE);
            }
        }

        return v;
    }

}
