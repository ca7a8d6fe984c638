/*
 * Shows SceneSummary messages for one MessageType category, plus an optional marker row that
 * separates newer messages from the last-read one onward. getView builds a message row for
 * positive ids and a text divider row otherwise. insertDivider adds that marker when setItems or
 * appendItems runs, so setLastReadId must come before the items do. Message rows load an avatar
 * and a photo thumbnail, show emoji-rendered text and a relative time, and store their position as
 * a tag on the avatar and photo. onClick reads that tag to open the post detail or the sender's
 * home page and logs an event name chosen by category.
 */
package com.nd.yuanweather.scenelib.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nd.calendar.util.CommonUtils;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.UpdateHelper;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.EventLogger;
import com.nd.yuanweather.config.AppConfig;
import com.nd.yuanweather.scenelib.activity.SceneDetailNewAty;
import com.nd.yuanweather.scenelib.activity.user.UserHomeActivity;
import com.nd.yuanweather.scenelib.api.SceneApiClient;
import com.nd.yuanweather.scenelib.loader.SceneApi;
import com.nd.yuanweather.scenelib.model.ScenePost;
import com.nd.yuanweather.scenelib.model.SceneSummary;
import com.nd.yuanweather.scenelib.state.EmojiManager;
import com.nd.yuanweather.scenelib.state.EmoticonTextHelper;
import com.nd.yuanweather.scenelib.state.MessageType;
import com.nd.yuanweather.scenelib.state.SceneManager;
import com.nd.yuanweather.scenelib.state.SceneViewUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MessageAdapter extends BaseAdapter implements View.OnClickListener
{
    private Context context;
    ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    /**
     * For sys the avatar, title and second summary line are hidden and the summary is centred.
     */
    private MessageType category;
    /**
     * Id of the message before which the marker row is placed.
     */
    private long lastReadId;
    /**
     * Stays true until a marker has been inserted, so at most one marker is ever added.
     */
    private boolean dividerPending;

    /**
     * Held softly so the bitmap can be reclaimed under memory pressure; createDividerView rebuilds
     * it when cleared.
     */
    private SoftReference<Bitmap> dividerBitmap;
    private LayoutInflater inflater;

    /**
     * Null until setItems; getCount treats null as empty, but appendItems needs setItems to have
     * run first.
     */
    private List<SceneSummary> items;

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public MessageAdapter(Context context, MessageType category) {
        imageLoader = ImageLoader.getInstance();
        dividerPending = true;
        this.context = context;
        this.category = category;
        inflater = LayoutInflater.from(context);
        displayOptions = SceneViewUtils.createDisplayOptions(context);
        createDividerBitmap();
    }

    // Tiles the background drawable horizontally across the screen width.
    private Bitmap createDividerBitmap() {
        BitmapDrawable drawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.jj_bgrepeat);
        int screenWidth = WeatherBackgroundManager.getInstance(context).getScreenWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        Rect rect = new Rect(0, 0, screenWidth, intrinsicHeight);
        drawable.setTileModeX(Shader.TileMode.REPEAT);
        drawable.setBounds(rect);
        Bitmap bitmap = Bitmap.createBitmap(rect.width(), rect.height(), drawable.getBitmap().getConfig());
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    public void setLastReadId(long id) {
        lastReadId = id;
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    public SceneSummary getItemAt(int position) {
        if ((items.size() >= position) && (position >= 0)) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Returns -1 for the marker row.
        return items.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SceneSummary item = getItemAt(position);
        if (item == null) {
            return null;
        } else if (item.id > 0) {
            // The row's divider shows only if the row is not last and the next item is not the
            // marker; with 5 items, position 2 followed by the marker and position 4 both hide it.
            return createItemView(position, convertView, item,
                    (position >= getCount() - 1 || getItemAt(position + 1).id >= 0) && position != getCount() - 1);
        } else {
            return createDividerView(convertView);
        }
    }

    private View createDividerView(View convertView) {
        // Divider views carry a null tag and message rows a holder, so only a tagless view is
        // reused here.
        if ((convertView == null) || (convertView.getTag() != null)) {
            TextView textView = new TextView(context);
            textView.setText("更早消息");
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            textView.setTextColor(context.getResources().getColor(R.color.c8));
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if ((dividerBitmap == null) || (dividerBitmap.get() == null)) {
                dividerBitmap = new SoftReference<Bitmap>(createDividerBitmap());
            }
            textView.setBackgroundDrawable(new BitmapDrawable(dividerBitmap.get()));
            // The null tag is what marks this view as a divider for both reuse checks.
            textView.setTag(null);
            convertView = textView;
        }
        return convertView;
    }

    private View createItemView(int position, View convertView, SceneSummary item, boolean showDivider) {
        MessageViewHolder holder;
        // A null tag means the recycled view is a divider, so a message row is inflated instead.
        if ((convertView == null) || (convertView.getTag() == null)) {
            convertView = inflater.inflate(R.layout.item_message, null);

            holder = new MessageViewHolder(this);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.avatar);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            holder.summaryView = (TextView) convertView.findViewById(R.id.summary);
            holder.likeButton = (ImageView) convertView.findViewById(R.id.thumb);
            holder.extraView = (TextView) convertView.findViewById(R.id.summary2);
            holder.dividerView = convertView.findViewById(R.id.item_divider);

            holder.likeButton.setOnClickListener(this);
            holder.avatarView.setOnClickListener(this);
            if (MessageType.sys == category) {
                holder.avatarView.setVisibility(View.GONE);
                holder.titleView.setVisibility(View.GONE);
                holder.extraView.setVisibility(View.GONE);
                holder.summaryView.setMinHeight(0);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.summaryView.getLayoutParams();
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                // Passing 0 as the anchor removes the layout's BELOW rule so centring can apply.
                layoutParams.addRule(RelativeLayout.BELOW, 0);
                layoutParams.bottomMargin = CommonUtils.dpToPixels(5);
                holder.summaryView.setLayoutParams(layoutParams);
            }

            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }

        SceneManager.loadAvatar(imageLoader, holder.avatarView, item.sortKey, true);
        holder.titleView.setText(item.title);
        int emojiPixels = CommonUtils.dpToPixels(24);
        // With a location, the second line shows the name and the summary shows the location;
        // without one, the summary shows the name and the second line collapses.
        if (!TextUtils.isEmpty(item.location)) {

            // The model fields are overwritten with their emoji-encoded text before being rendered
            // at 24 dp.
            item.name = EmojiManager.getInstance(context).encodeEmoji(item.name);
            holder.extraView.setText(EmoticonTextHelper.getInstance(context).buildEmoticonText(item.name, emojiPixels));

            item.location = EmojiManager.getInstance(context).encodeEmoji(item.location);
            holder.summaryView.setText(EmoticonTextHelper.getInstance(context).buildEmoticonText(item.location, emojiPixels));

            ViewGroup.LayoutParams layoutParams = holder.extraView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.extraView.setLayoutParams(layoutParams);
        } else {
            item.name = EmojiManager.getInstance(context).encodeEmoji(item.name);
            holder.summaryView.setText(EmoticonTextHelper.getInstance(context).buildEmoticonText(item.name, emojiPixels));
            ViewGroup.LayoutParams layoutParams = holder.extraView.getLayoutParams();
            // Height 0 hides the line while keeping it in the layout for relative positioning.
            layoutParams.height = 0;
            holder.extraView.setLayoutParams(layoutParams);
        }

        holder.timeView.setText(SceneManager.formatRelativeTime(item.endTime));

        // The thumbnail URL is built from the description field at thumbnail width.
        String url = SceneApiClient.getInstance(context).getPhotoUrl(item.description, SceneApi.thumbWidth);
        imageLoader.displayImage(url, holder.likeButton, displayOptions);

        // onClick reads these position tags back, so they must be refreshed on every bind.
        holder.likeButton.setTag(Integer.valueOf(position));
        holder.avatarView.setTag(Integer.valueOf(position));
        if (!showDivider) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * The marker is inserted into the caller's list, which is then kept by reference, so the list
     * must be mutable.
     */
    public void setItems(List<SceneSummary> sceneSummaries) {
        insertDivider(sceneSummaries);
        items = sceneSummaries;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the photo and avatar get this adapter as listener, and both carry an Integer
        // position tag.
        int position = (Integer) view.getTag();
        switch (id) {
            case R.id.thumb: {
                openDetail(view, position);
                String eventName;
                switch (category) {
                    case sys:
                        eventName = "clk_alt";
                        break;
                    case comment:
                        eventName = "clk_comm";
                        break;
                    default:
                        eventName = "clk_like";
                }
                EventLogger.getInstance(context, AppConfig.getChannel()).logEvent(eventName);
                break;
            }
            case R.id.avatar:
                SceneSummary item = getItemAt(position);
                // The context must be an Activity for this cast and for openDetail.
                UserHomeActivity.startUserHome((Activity) context, item.sortKey, item.title, item.subtitle);
                String eventName;
                switch (category) {
                    case sys:
                        eventName = "p_like";
                        break;
                    case comment:
                        eventName = "p_comm";
                        break;
                    default:
                        eventName = "p_alt";
                }
                EventLogger.getInstance(context, AppConfig.getChannel()).logEvent(eventName);
                break;
        }
    }

    public void openDetail(View view, int position) {
        // Without a network connection nothing is opened.
        if (!UpdateHelper.checkNetwork(context)) {
            return;
        }

        SceneSummary item = getItemAt(position);
        // Builds a one-post list from the summary: cover becomes sceneId and description becomes
        // coverId.
        ScenePost post = new ScenePost();
        post.sceneId = item.cover;
        post.state = ScenePost.STATE_ON;
        post.coverId = item.description;
        String uuid = UUID.randomUUID().toString();
        ArrayList<ScenePost> scenePosts = new ArrayList<ScenePost>();
        scenePosts.add(post);
        // The tapped view's width and a fresh random id are handed to the detail screen.
        SceneDetailNewAty.launch((Activity) context, scenePosts, SceneApi.thumbWidth, view.getWidth(), 0, 0, uuid);
    }

    public void appendItems(ArrayList<SceneSummary> sceneTags) {
        // The marker can land in an appended page if no earlier page placed it.
        insertDivider(sceneTags);
        items.addAll(sceneTags);
    }

    // Inserts a single marker row (id -1) before the last-read message, once.
    private void insertDivider(List<SceneSummary> sceneTags) {
        if (!dividerPending) {
            return;
        }
        int size = sceneTags.size();
        for (int i = 0; i < size; i++) {
            // With ids 9, 8, 7 and lastReadId 8 the list becomes 9, marker, 8, 7. A match at index
            // 0 adds nothing and leaves the flag set, so a later page may still get the marker.
            if (sceneTags.get(i).id == lastReadId) {
                if (i > 0) {
                    SceneSummary divider = new SceneSummary();
                    divider.id = -1;
                    sceneTags.add(i, divider);
                    dividerPending = false;
                }
                break;
            }
        }
    }
}
