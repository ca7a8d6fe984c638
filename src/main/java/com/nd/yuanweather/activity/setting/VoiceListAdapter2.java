/*
 * ListView adapter that renders each VoiceInfo row (name, download count, icon, size, star rating,
 * progress bar, an action button and a use button) and keeps rows in step with download and
 * install events. The action button's tag holds a VoiceButtonAction that createAction picks from
 * voice.status, and one shared listener runs whatever action that tag holds. Actions call back
 * into createAction and bindAction to replace themselves. Status and progress updates find a row
 * by download URL, change its VoiceInfo in place, and repaint only that row when
 * VoiceManagerAty.getItemView finds it on screen, instead of calling notifyDataSetChanged.
 */
package com.nd.yuanweather.activity.setting;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nd.yuanweather.R;
import com.nd.yuanweather.alarm.VoicePlayerView;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.model.VoiceInfo;
import com.nd.yuanweather.scenelib.state.SceneViewUtils;

import java.util.ArrayList;

public class VoiceListAdapter2 extends BaseAdapter {
    private final Activity activity;
    private ListView listView;
    /**
     * Package-visible so button actions can reach it through their owner.
     */
    VoicePlayerView downloadManager;
    /**
     * The list passed in is stored as is, so appendVoices and the status setters change the
     * caller's list and its VoiceInfo objects.
     */
    private ArrayList<VoiceInfo> voices;
    private final LayoutInflater inflater;
    private final DisplayImageOptions displayOptions;
    private View.OnClickListener rowClickListener;
    
    
    ImageLoader imageLoader = ImageLoader.getInstance();
    
    public VoiceListAdapter2(Activity activity, ListView listView, VoicePlayerView downloadManager,
            ArrayList<VoiceInfo> voices, View.OnClickListener onRowClick) {
        this.activity = activity;
        this.listView = listView;
        this.downloadManager = downloadManager;
        this.voices = voices;
        inflater = activity.getLayoutInflater();
        displayOptions = SceneViewUtils.createDisplayOptions(activity);
        rowClickListener = onRowClick;
    }

    @Override
    public int getCount() {
        // Only getCount and appendVoices tolerate a null list; the other methods that read voices
        // need it to be set.
        return voices == null ? 0 : voices.size();
    }

    @Override
    public Object getItem(int position) {
        return voices.size() < position ? null : voices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        VoiceViewHolder holder;
        // Fresh rows get a holder stored in the view's tag and have their info block sized once.
        // Recycled rows reuse the holder, so every field below must be rebound on each call.
        if (convertView == null) {
            convertView = inflater.inflate(getLayoutResId(), null);
            holder = new VoiceViewHolder(this, convertView);
            convertView.setTag(holder);
            fitLayoutWidth(convertView);
        } else {
            holder = (VoiceViewHolder) convertView.getTag();
        }
        
        final VoiceInfo voiceInfo = (VoiceInfo) getItem(position);
        holder.nameView.setText(voiceInfo.voicename);
        holder.downloadCountView.setText(activity.getString(R.string.download_count, voiceInfo.downCnt));
        loadIcon(holder, voiceInfo);
        holder.sizeView.setText(activity.getString(R.string.file_size, voiceInfo.size));
        // The star rating maps 0 to 5 onto a 0 to 100 bar; for example, star 3.5 gives 70.
        holder.starBar.setProgress((int) (voiceInfo.star / 5f * 100));
        // The action button's tag becomes the action, while updateButtonState puts the VoiceInfo
        // itself in the use button's tag.
        VoiceButtonAction action = createAction(voiceInfo);
        bindAction(holder.actionButton, action);
        updateButtonState(holder.useButton, voiceInfo);

        holder.actionButton.setOnClickListener(clickListener);
        holder.useButton.setOnClickListener(rowClickListener);
        // A downloadSize of -1 means no download is in progress; otherwise the bar shows the
        // percentage, so 300 of 1200 gives 25.
        if (voiceInfo.downloadSize >= 0) {
            holder.downloadProgress.setVisibility(View.VISIBLE);
            holder.downloadProgress.setProgress((int) ((float) voiceInfo.downloadSize / (float) voiceInfo.totalSize * 100));
        } else {
            holder.downloadProgress.setVisibility(View.GONE);
        }
        return convertView;
    }

    protected int getLayoutResId() {
        return R.layout.item_voice_manager;
    }

    private void loadIcon(VoiceViewHolder holder, VoiceInfo voice) {
        // The icon view's tag remembers the URL last requested, so a recycled row showing the same
        // voice skips a new image load.
        Object tag = holder.iconView.getTag();
        if (tag == null || !tag.equals(voice.imgUrl)) {
            imageLoader.displayImage(voice.imgUrl, holder.iconView, displayOptions);
            holder.iconView.setTag(voice.imgUrl);
        }
    }

    private void fitLayoutWidth(View convertView) {
        LinearLayout infoView = (LinearLayout) convertView.findViewById(R.id.info);
        infoView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.AT_MOST), 0);
        
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) infoView.getLayoutParams();
        int rightWidth = infoView.getMeasuredHeight();
        
        // The info block's width becomes the screen width minus twice the left padding minus
        // rightWidth; a 720 screen with padding 20 leaves 680 minus rightWidth.
        int parentWidth = WeatherBackgroundManager.getInstance(activity).getScreenWidth();
        parentWidth -= convertView.getPaddingLeft() * 2;
        
        layoutParams.width = parentWidth - rightWidth;
        infoView.requestLayout();
        
    }

    public void markInUse(VoiceInfo voiceInfo) {
        // Sets inUse on every voice whose voiceid matches and clears it on all others, then
        // redraws all rows.
        for (VoiceInfo voice : voices) {
            if (voiceInfo.voiceid == voice.voiceid) {
                voice.inUse = true;
            } else {
                voice.inUse = false;
            }
        }
        notifyDataSetChanged();
    }

    public void appendVoices(ArrayList<VoiceInfo> list) {
        // An empty batch or a null list leaves the adapter unchanged.
        if (list.isEmpty() || voices == null) {
            return;
        }
        voices.addAll(list);
        notifyDataSetChanged();
    }

    public void updateDownloadProgress(String url, long progress, long total) {
        // Rows are matched by download URL; an unknown URL is ignored.
        int index = indexOfUrl(url);
        if (index >= 0) {
            VoiceInfo voice = (VoiceInfo) getItem(index);
            // Reaching total stores -1, which hides the progress bar here and in getView; for
            // example, 1200 of 1200 stores -1.
            voice.downloadSize = progress == total ? -1 : progress;
            voice.totalSize = total;
            View view = VoiceManagerAty.getItemView(listView, index);
            if (view != null) {
                VoiceViewHolder holder = (VoiceViewHolder) view.getTag();
                // The move to status 5 happens only inside the on-screen branch. The first report
                // for a row rebinds its button to PauseDownloadAction, and later reports skip this
                // step.
                if (voice.status != 5) {
                    voice.status = 5;
                    VoiceButtonAction action = new PauseDownloadAction(this,voice);
                    bindAction(holder.actionButton, action);
                }
                if (progress != total) {
                    holder.downloadProgress.setVisibility(View.VISIBLE);
                    holder.downloadProgress.setProgress((int) ((float) progress / (float) total * 100));
                } else {
                    holder.downloadProgress.setVisibility(View.GONE);
                }
            }
        }
    }

    public VoiceButtonAction createAction(VoiceInfo voiceInfo) {
        VoiceButtonAction action = null;

        // Status codes map to actions as follows: 1 gives UpdateAction when needUpdate is set and
        // InstalledAction otherwise; 3 gives DownloadAction; 4 WaitingAction; 5
        // PauseDownloadAction; 6 IdleAction. Any other code returns null.
        switch (voiceInfo.status) {
        case 1:
            if (voiceInfo.needUpdate) {
                action = new UpdateAction(this,voiceInfo);
            } else {
                action = new InstalledAction(this);
            }
            break;
        case 3:
            action = new DownloadAction( this,voiceInfo);
            break;
        case 4:
            action = new WaitingAction(this);
            break;
        case 5:
            action = new PauseDownloadAction(this,voiceInfo);
            break;
        case 6:
            action = new IdleAction(this);
            break;
            
        default:
            break;
        }
        return action;
    }

    private void updateButtonState(Button button, VoiceInfo voiceInfo) {
        // The use button is shown only for status 1; its text and colors show whether the voice is
        // in use.
        button.setTag(voiceInfo);
        boolean show = (voiceInfo.status == 1);
        button.setVisibility(show ? View.VISIBLE : View.GONE);
        if (voiceInfo.inUse) {
            button.setText(R.string.using);
            button.setBackgroundResource(R.drawable.btn_yuan_orange_solid);
            button.setTextColor(Color.WHITE);
        } else {
            button.setText(R.string.apply);
            button.setBackgroundResource(R.drawable.btn_comm_03);
            button.setTextColor(activity.getResources().getColor(R.color.yuan_orange_text));
        }
        View arrow = ((ViewGroup) button.getParent()).findViewById(R.id.action_arrow);
        // The arrow and the smaller 13 dip text appear only for a visible button whose voice needs
        // an update; otherwise the text is 16 dip with no arrow.
        if (!show || !voiceInfo.needUpdate) {
            arrow.setVisibility(View.GONE);
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        } else {// 显示更新按钮状态
            arrow.setVisibility(View.VISIBLE);
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        }

    }

    void bindAction(Button button, VoiceButtonAction action) {
        // clickListener reads this tag, so a button must be bound before it can be clicked.
        button.setTag(action);

        // A label id above zero shows the button with that text; otherwise the button and the
        // row's arrow are hidden.
        boolean showLabel = action.getLabelResId() > 0;

        button.setVisibility(showLabel ? View.VISIBLE : View.GONE);
        if (showLabel) {
            button.setText(action.getLabelResId());
        } else { // 隐藏箭头
            ((ViewGroup) button.getParent()).findViewById(R.id.action_arrow).setVisibility(View.GONE);
        }

    }

    /**
     * One listener is shared by every row; the row is known only through the action stored in the
     * clicked button's tag.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            VoiceButtonAction action = (VoiceButtonAction) v.getTag();
            action.performAction(v);
        }
    };

    final int indexOfUrl(String url) {
        // Linear scan that returns the first voice whose non-null downUrl equals url, or -1 if
        // none matches.
        int size = voices.size();
        for (int i = 0; i < size; i++) {
            VoiceInfo voice = voices.get(i);
            if (voice.downUrl != null && voice.downUrl.equals(url)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 根据needUpdate重新计算状态
     */
    public void refreshStatus(String url) {
        // With recalculation on, the status argument is ignored: the voice becomes status 1 if
        // needUpdate is set, else status 3.
        setStatus(url, 0, false, true);
    }

    public void markPaused(String url) {
        // Sets status 4 with needUpdate cleared, so createAction then gives a WaitingAction.
        setStatus(url, 4, false, false);
    }

    /*
     * 如果recalculateStatus为true，则根据needUpdate来计算status，otherwise，则直接使用传入的status和needUpdate
     */
    private void setStatus(String url, int status, boolean needUpdate, boolean recalculateStatus) {
        int index = indexOfUrl(url);
        if (index >= 0) {
            VoiceInfo voice = (VoiceInfo) getItem(index);
            if (recalculateStatus) {
                voice.status = voice.needUpdate ? 1 : 3;
            } else {
                voice.status = status;
                voice.needUpdate = needUpdate;
            }
            // The check reads the status argument, not the voice's new status. Every current
            // caller therefore clears downloadSize: refreshStatus and resetStatus pass 0,
            // markPaused passes 4 and markNeedsUpdate passes 1.
            if (status != 5) {
                voice.downloadSize = -1;
            }
            // Off-screen rows are not repainted here; getView draws them from the updated
            // VoiceInfo when they scroll in.
            View view = VoiceManagerAty.getItemView(listView, index);
            if (view != null) {
                VoiceViewHolder holder = (VoiceViewHolder) view.getTag();
                VoiceButtonAction action = createAction(voice);
                bindAction(holder.actionButton, action);
                updateButtonState(holder.useButton, voice);

                if (voice.downloadSize >= 0) {
                    holder.downloadProgress.setVisibility(View.VISIBLE);
                    holder.downloadProgress.setProgress((int) ((float) voice.downloadSize / (float) voice.totalSize * 100));
                } else {
                    holder.downloadProgress.setVisibility(View.GONE);
                }
            }
        }
    }

    public void resetStatus(String url) {
        // Same effect as refreshStatus.
        setStatus(url, 0, false, true);
    }

    public void markNeedsUpdate(String url) {
        // Status 1 with needUpdate cleared makes createAction return InstalledAction; the
        // downloadManager is then told to stop playing.
        setStatus(url, 1, false, false);
        downloadManager.stopPlaying();
    }

    

    
}
