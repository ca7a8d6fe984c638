/*
 * Binds comment entries to recycled list rows, showing author, text, time and like count, and
 * chooses which action buttons appear by comparing each entry's sortKey with the signed-in user's
 * id and with the id given to setUserId. Button taps carry the row index as their tag and go to
 * the action or comment listener, while avatar taps open the author's home page. Prepending an
 * entry arms a one-shot fade that getView plays and a posted ClearFlagTask ends. Each row's detail
 * panel is measured once, cached by position, and hidden with a negative bottom margin unless its
 * bit in expandedStates is set; FooterAdapter reads the loading and enabled flags.
 */
package com.nd.yuanweather.scenelib.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nd.calendar.util.CommonUtils;
import com.nd.yuanweather.R;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.data.EventLogger;
import com.nd.yuanweather.config.AppConfig;
import com.nd.yuanweather.scenelib.activity.user.UserHomeActivity;
import com.nd.yuanweather.scenelib.customeview.SlideAnimation;
import com.nd.yuanweather.scenelib.model.SceneEntry;
import com.nd.yuanweather.scenelib.state.EmoticonTextHelper;
import com.nd.yuanweather.scenelib.state.SceneManager;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

public class CommentListAdapter extends BaseAdapter implements View.OnClickListener,
        Animation.AnimationListener {

    private final Context context;
    private final LayoutInflater inflater;

    /**
     * Backing list for getCount, getView and the id lookups; the four mutators below change it
     * without calling notifyDataSetChanged, so callers must notify afterwards.
     */
    private List<SceneEntry> items = new ArrayList<SceneEntry>();

    /**
     * Compared with currentUserId in getView; stays 0 until setUserId is called.
     */
    private long userId;
    /**
     * Read once in the constructor, so a later account change is not seen by an existing adapter.
     */
    private long currentUserId;

    /**
     * loading and enabled are not used when drawing rows here; FooterAdapter reads them to pick
     * the loading footer or the tip footer.
     */
    private boolean loading;
    private boolean enabled = true;

    private OnCommentClickListener commentListener;
    private OnItemActionListener actionListener;

    ImageLoader imageLoader;

    private Handler handler;
    private Runnable clearTask = new ClearFlagTask(this);
    /**
     * True from prependItem until ClearFlagTask runs; while set, every bound row plays a fade.
     */
    boolean animatePending;
    /**
     * Loaded once and shared by every row that animates.
     */
    private final Animation fadeInAnim, fadeOutAnim;

    /**
     * Detail view of the selected row while it is bound, or null; selectedPosition is -1 when
     * nothing is selected, and expandedStates holds one bit per position.
     */
    View selectedView = null;
    int selectedPosition = -1;
    BitSet expandedStates = new BitSet();

    public OnItemAnimationListener expandListener;

    public CommentListAdapter(Context context, DisplayImageOptions cfgMain) {
        imageLoader = ImageLoader.getInstance();

        this.context = context;
        inflater = LayoutInflater.from(this.context);
        currentUserId = AccountManager.getInstance(context).getCurrentUid(); // 判断是否为自己的评论

        fadeInAnim = AnimationUtils.loadAnimation(this.context, R.anim.sl_abc_fade_in);
        fadeOutAnim = AnimationUtils.loadAnimation(this.context, R.anim.sl_abc_fade_out);
        // The no-argument Handler binds to the constructing thread's Looper, so ClearFlagTask runs
        // on that thread.
        handler = new Handler();
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Reports the row containing the selected detail view, not the detail view itself.
        if (expandListener != null && selectedView != null)
            expandListener.onItemAnimationEnd((View) selectedView.getParent(), selectedPosition);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int index) {
        return getItemAt(index);
    }

    public SceneEntry getItemAt(int index) {
        // Returns null for an index past the end instead of throwing.
        return items != null && index < items.size() ? items.get(index) : null;
    }

    @Override
    public long getItemId(int index) {
        SceneEntry item = getItemAt(index);
        long sortKey = item.sortKey;

        // Uses sortKey as the id when it is not negative, otherwise the negated position, e.g.
        // index 3 with sortKey -1 gives id -3.
        return sortKey >= 0 ? sortKey : index * -1;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        SceneEntry item = getItemAt(index);
        // With no entry the recycled view is returned as it is, which may be null.
        if (item == null) return convertView;
        ItemViewHolder vh;
        // Only a view whose tag is an ItemViewHolder is reused; any other view is replaced by a
        // fresh inflation.
        if (convertView != null && convertView.getTag() instanceof ItemViewHolder) {
            vh = (ItemViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.sl_scene_detail_list_item, null);
            vh = new ItemViewHolder(this);
            vh.avatarView = (ImageView) convertView.findViewById(R.id.avatar);
            vh.nameView = (TextView) convertView.findViewById(R.id.name_view);
            vh.timeView = (TextView) convertView.findViewById(R.id.time_view);
            vh.contentView = (TextView) convertView.findViewById(R.id.comment_view);
            vh.likeButton = (Button) convertView.findViewById(R.id.like_btn);
            vh.deleteButton = (Button) convertView.findViewById(R.id.delete_btn);
            vh.shareButton = (Button) convertView.findViewById(R.id.share_btn);
            vh.replyButton = (Button) convertView.findViewById(R.id.reply_btn);
            vh.countView = (TextView) convertView.findViewById(R.id.like_count_view);
            vh.likeIcon = (ImageView) convertView.findViewById(R.id.like_icon);


            vh.likeButton.setOnClickListener(this);
            vh.deleteButton.setOnClickListener(this);
            vh.replyButton.setOnClickListener(this);

            vh.commentBar = convertView.findViewById(R.id.common_bar);
            vh.ownBadge = convertView.findViewById(R.id.own_badge);
            vh.followBadge = convertView.findViewById(R.id.follow_badge);
            vh.moreContainer = convertView.findViewById(R.id.more_container);

            vh.avatarView.setOnClickListener(this);
            vh.avatarView.setOnClickListener(this);
            vh.shareButton.setOnClickListener(this);
            vh.commentBar.setOnClickListener(this);
            convertView.setTag(vh);
        }
        // The avatar is loaded by item.sortKey, which is also compared with the user ids below and
        // passed as the user id when the avatar is tapped.
        SceneManager.loadAvatar(imageLoader, vh.avatarView, item.sortKey, true);
        vh.nameView.setText(item.title);
        vh.contentView.setText(EmoticonTextHelper.getInstance(context)
                .buildEmoticonText(item.name, CommonUtils.dpToPixels(16F)));
        vh.timeView.setText(SceneManager.formatRelativeTime(item.duration));

        // Tags are rewritten on every bind because a recycled row may still hold another entry's
        // values; onClick reads them back.
        vh.avatarView.setTag(R.id.tag_id, item.sortKey);
        vh.shareButton.setTag(R.id.tag_id, item.sortKey);
        vh.shareButton.setTag(R.id.tag_name, item.title);
        vh.avatarView.setTag(R.id.tag_phonenum, item.subtitle);
        vh.avatarView.setTag(R.id.tag_name, item.title);
        // 判断是否存在点赞数
        if (item.rank > 0) {
            // When rank is 0 or below, both the count and its icon are hidden.
            vh.countView.setText(String.valueOf(item.rank));
            vh.countView.setVisibility(View.VISIBLE);
            vh.likeIcon.setVisibility(View.VISIBLE);
        } else {
            vh.countView.setVisibility(View.GONE);
            vh.likeIcon.setVisibility(View.GONE);
        }
        // 判断是否为自己的评论
        if (currentUserId == item.sortKey) {
            // 自己的评论.
            vh.commentBar.setVisibility(View.INVISIBLE);
            // For the user's own comment, the bar above is made INVISIBLE rather than GONE so it
            // keeps its space, and only the like button and own badge stay visible.
            vh.replyButton.setVisibility(View.GONE);
            vh.deleteButton.setVisibility(View.GONE);
            vh.ownBadge.setVisibility(View.VISIBLE);
            vh.followBadge.setVisibility(View.GONE);
            vh.likeButton.setVisibility(View.VISIBLE);
            vh.shareButton.setVisibility(View.GONE);
        } else {
            // 别人的评论.
            vh.commentBar.setVisibility(View.VISIBLE);
            vh.replyButton.setVisibility(View.VISIBLE);
            vh.deleteButton.setVisibility(View.VISIBLE);
            vh.ownBadge.setVisibility(View.GONE);
            // On other people's comments, the like button and follow badge appear only when the
            // signed-in user is the user set through setUserId.
            if (currentUserId == userId) {
                vh.likeButton.setVisibility(View.VISIBLE);
                vh.followBadge.setVisibility(View.VISIBLE);
            } else {
                vh.likeButton.setVisibility(View.GONE);
                vh.followBadge.setVisibility(View.GONE);
            }
            // item.selected hides both share and the more container.
            if (item.selected) {
                vh.shareButton.setVisibility(View.GONE);
                vh.moreContainer.setVisibility(View.GONE);
            } else {
                vh.shareButton.setVisibility(View.VISIBLE);
                vh.moreContainer.setVisibility(View.VISIBLE);
            }
        }
        // The plain tag holds the row index, which onClick casts back to Integer.
        vh.likeButton.setTag(index);
        vh.deleteButton.setTag(index);
        vh.replyButton.setTag(index);
        vh.shareButton.setTag(index);
        vh.commentBar.setTag(index);
        // While a prepend is pending, row 0 fades in and schedules the flag clear, and all other
        // bound rows fade out.
        if (animatePending) {
            if (index == 0) {
                convertView.startAnimation(fadeInAnim);
                scheduleClear();
            } else {
                convertView.startAnimation(fadeOutAnim);
            }
        }
        // Runs after the texts are set so the detail panel is measured with the current content.
        measureAndBind(convertView, index);
        return convertView;
    }

    private void scheduleClear() {
        // The flag is cleared after one fade-out duration, so rows bound within that window still
        // animate.
        handler.postDelayed(clearTask, fadeOutAnim.getDuration());
    }

    public void setItems(List<SceneEntry> result) {
        // Copies the given entries in place of the old ones; result must not be null.
        items.clear();
        items.addAll(result);
    }

    public void prependItem(SceneEntry item) {
        items.add(0, item);
        // Arms the fade that getView plays on the next bind.
        animatePending = true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.avatar:
                // Assumes context is an Activity; the avatar's id, name and phone tags were set in
                // getView.
                UserHomeActivity.startUserHome(((Activity) context),
                        (Long) view.getTag(R.id.tag_id),
                        (String) view.getTag(R.id.tag_name),
                        (String) view.getTag(R.id.tag_phonenum));
                break;
            case R.id.reply_btn:
            case R.id.like_btn:
            case R.id.delete_btn:
            case R.id.share_btn:
                // These four buttons share one callback, and the listener tells them apart by the
                // view passed in.
                if (actionListener != null) actionListener.onActionClick(view, (Integer) view.getTag());
                break;
            case R.id.common_bar:
                if (commentListener != null) {
                    commentListener.onCommentClick((Integer) view.getTag());
                }
                // The event is logged even when no comment listener is set.
                EventLogger event = EventLogger.getInstance(context, AppConfig.getChannel());
                event.logEvent("exp_cmt");
                break;
        }
    }

    public void addItems(ArrayList<SceneEntry> comments) {
        // Appends under the list's lock.
        synchronized (items) {
            items.addAll(comments);
        }
    }

    /**
     * 从列表中删除一条数据
     */
    public void removeItem(SceneEntry item) {
        synchronized (items) {
            // Removes the first entry equal to item; nothing changes if none matches.
            items.remove(item);
        }
    }

    public void setCommentListener(OnCommentClickListener listener) {
        commentListener = listener;
    }

    /**
     * 设置入口用户的id，当前用户即入口用户时显示点赞按钮和关注标记
     */
    public void setUserId(long uid) {
        this.userId = uid;
    }

    /**
     * Package-private so that FooterAdapter can set it.
     */
    void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setActionListener(OnItemActionListener listener) {
        this.actionListener = listener;
    }

    public void setExpandListener(OnItemAnimationListener listener) {
        this.expandListener = listener;
    }

    public boolean hasSelection() {
        // -1 is the no-selection value that collapseSelected restores.
        return selectedPosition != -1;
    }

    public void measureAndBind(View convertView, int index) {
        // measure the detail view then bind the item views
        try {
            // Any exception, such as a row with no content or detail view, is swallowed, so the
            // row comes back without expand state or click handler.
            View content = convertView.findViewById(R.id.content);
            View detail = convertView.findViewById(R.id.detail);
            detail.measure(convertView.getWidth(), convertView.getHeight());
            bindItemView(content, detail, index);
        } catch (Exception e) {

        }
    }

    private void bindItemView(View content, View detail, int index) {
        // A recycled detail view that now shows another position no longer counts as the selected
        // one; the next line re-links it if this row is the selected one.
        if (detail == selectedView && index != selectedPosition) selectedView = null;
        if (index == selectedPosition) selectedView = detail;
        // A position's height is measured only the first time it is bound; later binds reuse the
        // cached value.
        if (measuredHeights.get(index, -1) == -1) {
            measuredHeights.put(index, detail.getMeasuredHeight());
            applyExpandState(detail, index);
        } else {
            applyExpandState(detail, index);
        }
        // A new click listener is made on each bind so it captures this row's detail view and
        // index.
        content.setOnClickListener(new CommentItemClickListener(this, detail, index));
    }

    protected void onItemStateChanged(View content, int index, int state) {
        // Passes the row's content view, unlike onAnimationEnd, which passes the selected detail's
        // parent.
        if (expandListener != null) expandListener.onItemAnimationEnd(content, index);
    }

    /**
     * Detail heights in pixels keyed by position; get returns 0 for a position never stored.
     */
    private final SparseIntArray measuredHeights = new SparseIntArray(10);

    private void applyExpandState(View detail, int index) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) detail.getLayoutParams();
        // A collapsed panel is GONE with a bottom margin of minus its cached height, e.g. a 120 px
        // detail gets -120; an expanded one gets margin 0.
        if (expandedStates.get(index)) {
            detail.setVisibility(View.VISIBLE);
            lp.bottomMargin = 0;
        } else {
            detail.setVisibility(View.GONE);
            lp.bottomMargin = 0 - measuredHeights.get(index);
        }
    }

    final void animateHeight(View detail, int mode) {
        Animation anim = new SlideAnimation(detail, mode);
        // Every expand or collapse slide lasts 330 ms.
        anim.setDuration(330);
        detail.startAnimation(anim);
    }

    public boolean collapseSelected() {
        if (hasSelection()) {
            // Mode 1 is the slide used for collapsing here; it runs only if the selected detail is
            // still bound, and the state is reset either way.
            if (selectedView != null) animateHeight(selectedView, 1);
            expandedStates.set(selectedPosition, false);
            selectedPosition = -1;
            return true;
        }
        // Returns false when nothing was selected, so callers can tell whether a collapse
        // happened.
        return false;
    }

    void setLoading(boolean b) {
        // Called by FooterAdapter.setLoading, which then rebuilds the footers.
        loading = b;
    }

    /**
     * 获取评论数据状态
     */
    public boolean getLoading() {
        return loading;
    }
}
