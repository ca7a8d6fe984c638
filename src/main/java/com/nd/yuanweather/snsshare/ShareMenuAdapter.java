/*
 * Backs the share grid with seven platform entries, each an anonymous ShareMenuItem. Each entry's
 * onClick checks connectivity, then passes the current text, URL and image path to the
 * SnsShareHelper singleton. The owner sets these texts through the setters, and they are read only
 * when an entry is tapped, so they must be set before any click. getView binds each entry's label
 * and icon and runs the entry's own click before an optional listener from the owner. refreshItems
 * marks the entries whose ShareSDK platform is valid, and addItem inserts extra entries at
 * position 2, which shifts the indices refreshItems reads.
 */
package com.nd.yuanweather.snsshare;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.nd.calendar.util.HttpUtil;
import com.nd.yuanweather.R;

import java.util.ArrayList;

public class ShareMenuAdapter extends BaseAdapter {
    final Context context;
    /**
     * Path of the image attached to each share; it is read at click time.
     */
    String imagePath;
    String shareUrl;
    /**
     * Stored trimmed by setShareText and read by all seven built-in entries at click time.
     */
    String shareText;
    /**
     * Only the system-menu entry appends this, and only when it is non-empty.
     */
    String extraText;
    private final LayoutInflater inflater;
    /**
     * Order matters, because refreshItems finds entries by index.
     */
    private ArrayList<ShareMenuItem> menuItems;
    /**
     * May be null; when present it runs after the tapped entry's own action.
     */
    final View.OnClickListener itemClickListener;

    public ShareMenuAdapter(Context context, View.OnClickListener onClickListener) {
        // createItems takes the context as a parameter, so it can run before the field is
        // assigned.
        menuItems = createItems(context);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemClickListener = onClickListener;
    }

    private ArrayList<ShareMenuItem> createItems(Context context) {
        ArrayList<ShareMenuItem> items = new ArrayList<ShareMenuItem>();
        ShareMenuItem shareMenuItem = new ShareMenuItem() {
            @Override
            public void onClick(View view) {
                if (!HttpUtil.isNetworkAvailable(context)) {
                    Toast.makeText(context, R.string.no_available_network_prompt_toast, Toast.LENGTH_LONG).show();
                } else {
                    String signedText = shareText + "\u3010\u6765\u81ea@demo_account \u3011";
                    String content;
                    // keep the post within 140 characters, counting 20 for the link
                    int len = signedText.length() + 20;
                    if (len > 140) {
                        // Only shareText is shortened; the suffix and the URL stay whole. Example:
                        // if text plus suffix is 150 characters, len is 170 and diff is 30, so the
                        // last 30 characters of shareText are cut.
                        int diff = len - 140;
                        content = shareText.substring(0, shareText.length() - diff) + "\u3010\u6765\u81ea@demo_account \u3011" + shareUrl;
                    } else {
                        content = signedText + shareUrl;
                    }

                    SnsShareHelper.getInstance().shareToSinaWeibo(context, content, imagePath);
                }
            }
        };
        shareMenuItem.label = context.getString(R.string.share_to_sina_weibo);
        shareMenuItem.selectedRes = R.drawable.share_piccar_sw;
        shareMenuItem.normalRes = R.drawable.share_piccar_s;
        items.add(shareMenuItem);

        shareMenuItem = new ShareMenuItem() {
            @Override
            public void onClick(View view) {
                if (!HttpUtil.isNetworkAvailable(context)) {
                    Toast.makeText(context, R.string.no_available_network_prompt_toast, Toast.LENGTH_LONG).show();
                } else {
                    String signedText = shareText + "\u3010\u6765\u81ea@demo_account2 \u3011";
                    String content;
                    // keep the post within 140 characters, counting 21 for the link
                    int len = signedText.length() + 21;
                    // This is the same budget as the Sina entry, but with its own suffix and 21
                    // counted for the link; 150 characters of text plus suffix give len 171 and
                    // cut 31.
                    if (len > 140) {
                        int diff = len - 140;
                        content = shareText.substring(0, shareText.length() - diff) + "\u3010\u6765\u81ea@demo_account2 \u3011" + shareUrl;
                    } else {
                        content = signedText + shareUrl;
                    }
                    SnsShareHelper.getInstance().shareToTencentWeibo(context, content, imagePath);
                }
            }
        };
        shareMenuItem.label = context.getString(R.string.share_to_tencent_weibo);
        shareMenuItem.selectedRes = R.drawable.share_piccar_tw;
        shareMenuItem.normalRes = R.drawable.share_piccar_t;
        items.add(shareMenuItem);

        shareMenuItem = new ShareMenuItem() {
            @Override
            public void onClick(View view) {
                if (!HttpUtil.isNetworkAvailable(context)) {
                    Toast.makeText(context, R.string.no_available_network_prompt_toast, Toast.LENGTH_LONG).show();
                } else {
                    int wechatMaxLen = 140;
                    String weatherContent;
                    // Longer text is cut to its first 140 characters; for 200 characters diff is
                    // 60 and the substring keeps indices 0 to 140. The URL is passed separately
                    // and isn't counted.
                    if (shareText.length() > wechatMaxLen) {
                        int diff = shareText.length() - wechatMaxLen;
                        weatherContent = shareText.substring(0, shareText.length() - diff);
                    } else {
                        weatherContent = shareText;
                    }
                    SnsShareHelper.getInstance().shareToWechat(context, weatherContent, shareUrl, imagePath);
                }
            }
        };
        shareMenuItem.label = context.getString(R.string.share_to_wechat);
        shareMenuItem.selectedRes = R.drawable.share_piccar_wcw;
        shareMenuItem.normalRes = R.drawable.share_piccar_wc;
        items.add(shareMenuItem);

        shareMenuItem = new ShareMenuItem() {
            @Override
            public void onClick(View view) {
                if (!HttpUtil.isNetworkAvailable(context)) {
                    Toast.makeText(context, R.string.no_available_network_prompt_toast, Toast.LENGTH_LONG).show();
                } else {
                    // No length cap is applied for QQ; the text, URL and image path go as they
                    // were set.
                    SnsShareHelper.getInstance().shareToQQ(context, shareText, shareUrl, imagePath);
                }
            }
        };
        shareMenuItem.label = context.getString(R.string.share_to_qq);
        shareMenuItem.selectedRes = R.drawable.share_piccar_qw;
        shareMenuItem.normalRes = R.drawable.share_piccar_q;
        items.add(shareMenuItem);

        shareMenuItem = new ShareMenuItem() {
            @Override
            public void onClick(View view) {
                if (!HttpUtil.isNetworkAvailable(context)) {
                    Toast.makeText(context, R.string.no_available_network_prompt_toast, Toast.LENGTH_LONG).show();
                } else {
                    // For Moments the URL is appended to the text and is also passed on its own.
                    String weatherContent = shareText + shareUrl;
                    SnsShareHelper.getInstance().shareToWechatMoments(context, weatherContent, shareUrl, imagePath);
                }
            }
        };
        shareMenuItem.label = context.getString(R.string.share_to_wechat_moments);
        shareMenuItem.selectedRes = R.drawable.share_piccar_pyw;
        shareMenuItem.normalRes = R.drawable.share_piccar_py;
        items.add(shareMenuItem);

        shareMenuItem = new ShareMenuItem() {
            @Override
            public void onClick(View view) {
                if (!HttpUtil.isNetworkAvailable(context)) {
                    Toast.makeText(context, R.string.no_available_network_prompt_toast, Toast.LENGTH_LONG).show();
                } else {
                    // The arguments here are text, image, then URL, in a different order from the
                    // QQ call.
                    SnsShareHelper.getInstance().shareToQZone(context, shareText, imagePath, shareUrl);
                }
            }
        };
        shareMenuItem.label = context.getString(R.string.share_to_qzone);
        shareMenuItem.selectedRes = R.drawable.share_piccar_qzw;
        shareMenuItem.normalRes = R.drawable.share_piccar_qz;
        items.add(shareMenuItem);

        shareMenuItem = new ShareMenuItem() {
            @Override
            public void onClick(View view) {
                if (!HttpUtil.isNetworkAvailable(context)) {
                    Toast.makeText(context, R.string.no_available_network_prompt_toast, Toast.LENGTH_LONG).show();
                } else {

                    String content = shareText;
                    // TextUtils.isEmpty treats both null and empty as absent, so the plain
                    // shareText is sent in those cases.
                    if (!TextUtils.isEmpty(extraText)) {
                        content = content + extraText;
                    }
                    // This call takes the tapped view rather than the context.
                    SnsShareHelper.getInstance().shareBySystemMenu(view, content, imagePath);
                }
            }
        };
        shareMenuItem.label = context.getString(R.string.share_by_others);
        shareMenuItem.selectedRes = R.drawable.share_others;
        shareMenuItem.normalRes = R.drawable.share_others;
        items.add(shareMenuItem);

        return items;
    }

    @Override
    public int getCount() {
        return menuItems.size();
    }

    @Override
    public Object getItem(int i) {
        return menuItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids come from the label's hash, so two entries with equal labels share an id.
        return menuItems.get(i).label.hashCode();
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Rows are recycled, so a new row is inflated only when none is passed in.
            view = inflater.inflate(R.layout.share_weather_square_item, null);
        }
        final ShareMenuItem shareMenuItem = (ShareMenuItem) getItem(position);
        ImageView imageView = (ImageView) view.findViewById(R.id.share_weather_square_item_img);
        // The listener is replaced on every bind, so a recycled row always acts for the entry now
        // at its position.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The entry's share action runs first, then the owner's listener, which the popup
                // uses to dismiss itself.
                shareMenuItem.onClick(view);
                if (itemClickListener != null) {
                    itemClickListener.onClick(view);
                }
            }
        });
        TextView textView = (TextView) view.findViewById(R.id.share_weather_square_item_label);
        textView.setText(shareMenuItem.label);
        imageView.setImageResource(shareMenuItem.getCurrentRes());
        return view;
    }

    public void refreshItems() {
        // Seven entries are built, so more than seven means addItem put one at index 2, which
        // pushes Wechat and the entries after it down by one. Example: with eight entries Wechat
        // is read at index 3 and QZone at 6, while Sina and Tencent stay at 0 and 1.
        boolean hasWxApi = menuItems.size() > 7;
        int wxApiIndexOffset = hasWxApi ? 1 : 0;
        try {
            // sina
            Platform weibo = ShareSDK.getPlatform(context, SinaWeibo.NAME);
            // An entry is marked selected only when its platform exists and isValid returns true.
            menuItems.get(0).setSelected(weibo != null && weibo.isValid());
            //tencentweibo
            weibo = ShareSDK.getPlatform(context, TencentWeibo.NAME);
            menuItems.get(1).setSelected(weibo != null && weibo.isValid());
            // wechat
            weibo = ShareSDK.getPlatform(context, Wechat.NAME);
            menuItems.get(2 + wxApiIndexOffset).setSelected(weibo != null && weibo.isValid());
            // qq
            weibo = ShareSDK.getPlatform(context, QQ.NAME);
            menuItems.get(3 + wxApiIndexOffset).setSelected(weibo != null && weibo.isValid());
            // wechat moments
            weibo = ShareSDK.getPlatform(context, WechatMoments.NAME);
            menuItems.get(4 + wxApiIndexOffset).setSelected(weibo != null && weibo.isValid());
            // qzone
            weibo = ShareSDK.getPlatform(context, QZone.NAME);
            menuItems.get(5 + wxApiIndexOffset).setSelected(weibo != null && weibo.isValid());
        } catch (Exception ex) {
            // An exception leaves the remaining entries unchanged, but the grid is still redrawn
            // below.
            ex.printStackTrace();
        }

        // Redraws the grid so the icons show the new selection states.
        this.notifyDataSetChanged();
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setShareText(String shareText) {
        // shareText must not be null, since trim is called on it.
        this.shareText = shareText.trim();
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    public void addItem(ShareMenuItem shareMenuItem) {
        // Extra entries go at index 2, between Tencent Weibo and Wechat, and refreshItems moves
        // its later lookups down by one when the list has grown.
        menuItems.add(2, shareMenuItem);
    }
}
