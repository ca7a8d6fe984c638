/*
 * Wraps whichever of the comment or like adapters is current and forwards every row call to it,
 * while managing the ListView's footers. On each data change it removes all tip and loading
 * footers and re-adds the one that fits the current list's state. It then measures rows of both
 * lists, the other list's capped by commentLimit or likeLimit, and when the current list is
 * shorter than the other it adds a blank filler footer that pads it toward the other list's
 * height. setLoading only rebuilds the tip footers, whereas setAdapter, setEnabled and
 * onListTypeChanged run the full update.
 */
package com.nd.yuanweather.scenelib.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.calendar.util.CommonUtils;
import com.nd.yuanweather.R;
import com.nd.yuanweather.scenelib.state.SceneViewUtils;

public class FooterAdapter extends BaseAdapter {

    /**
     * Caps on how many rows of the other list are measured; while the cap is 0, heightOther stays
     * 0 and no filler is added.
     */
    public int commentLimit;
    public int likeLimit;

    private ListView listView;

    private Context context;
    private CommentListAdapter commentAdapter;
    private UserListAdapter likeAdapter;
    /**
     * Adapter currently shown; null until setAdapter is called.
     */
    private BaseAdapter adapter;

    private View headerView;
    private View likeEmptyFooter;
    private View likeLoadingFooter;
    private View commentEmptyFooter;
    private View commentLoadingFooter;
    /**
     * Filler footer from the last update; a new one is inflated each time it is needed, after the
     * old one has been removed.
     */
    private View currentFooter;

    public FooterAdapter(ListView listView, View header, CommentListAdapter commentListAdapter, UserListAdapter userListAdapter) {
        this.listView = listView;
        this.headerView = header;
        this.commentAdapter = commentListAdapter;
        this.likeAdapter = userListAdapter;
        context = listView.getContext();

        commentLoadingFooter = SceneViewUtils.createLoadingView(context);
        likeLoadingFooter = SceneViewUtils.createLoadingView(context);

        // The initial text is replaced in refreshFooters before either footer is added.
        likeEmptyFooter = SceneViewUtils.createTipView(context, "\u6ca1\u6709\u66f4\u591a\u559c\u6b22\u7684\u4eba", false);
        commentEmptyFooter = SceneViewUtils.createTipView(context, "\u6ca1\u6709\u66f4\u591a\u8bc4\u8bba", false);

        tintFooterTexts();
    }

    /**
     * Tints the text of both end-of-list footers grey.
     */
    private void tintFooterTexts() {
        ((TextView) commentEmptyFooter.findViewById(R.id.text_title))
                .setTextColor(Color.parseColor("#999999"));
        ((TextView) likeEmptyFooter.findViewById(R.id.text_title))
                .setTextColor(Color.parseColor("#999999"));
    }

    @Override
    public int getCount() {
        // Only getCount tolerates a missing adapter; the other delegates need setAdapter first.
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return adapter.getView(position, convertView, parent);
    }

    /**
     * Notifies at once, so footers are rebuilt for the new list.
     */
    public void setAdapter(BaseAdapter adp) {
        adapter = adp;
        notifyDataSetChanged();
    }

    public Object getAdapter() {
        return adapter;
    }

    public void onListTypeChanged(ListType type) {
        // Refreshes only when the changed type is the list now shown, e.g. a LIKE change while
        // comments are displayed is ignored.
        if (adapter instanceof CommentListAdapter && type == ListType.COMMENT) {
            notifyDataSetChanged();
        } else if (adapter instanceof UserListAdapter && type == ListType.LIKE) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // The base notify runs first so observers see the new data before footers are reworked.
        super.notifyDataSetChanged();
        updateFooter();
    }

    private void updateFooter() {
        // Footer count taken before refreshFooters, so later code can tell whether that call
        // changed it.
        final int numFooters = listView.getFooterViewsCount();
        refreshFooters();

        listView.removeFooterView(currentFooter);
        // Space below the header; before layout getHeight is 0, so with a header of fixed positive
        // height listHeight is negative and the method returns without a filler.
        int listHeight = listView.getHeight() - headerView.getLayoutParams().height;

        BaseAdapter adpOtherList;
        int maxOther;
        // The other list is the like list when comments are shown, otherwise the comment list.
        if (adapter instanceof CommentListAdapter) {
            adpOtherList = likeAdapter;
            maxOther = likeLimit;
        } else {
            adpOtherList = commentAdapter;
            maxOther = commentLimit;
        }
        int curCount = getCount();
        int height = 0;
        // Builds a fresh row for each position and stops once the summed height fills the space.
        for (int i = 0; i < curCount; i++) {
            View v = getView(i, null, listView);
            try {
                // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
                v.measure(0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            height += v.getMeasuredHeight();
            if (height >= listHeight) break;
        }


        int otherCount = adpOtherList.getCount();
        int heightOther = 0;
        for (int i = 0; i < otherCount; i++) {
            // Measures at most maxOther rows of the other list.
            if (i >= maxOther) break;
            View v = adpOtherList.getView(i, null, listView);
            try {
                v.measure(0, 0);
            } catch (StringIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            heightOther += v.getMeasuredHeight();
            if (heightOther >= listHeight) break;
        }


        // 判断另外一个tab的listview高度是否大于当前的高度
        if (heightOther > height && heightOther < listHeight) listHeight = heightOther;
        else if (heightOther < height && height < listHeight) listHeight = height;
        // Example with listHeight 800: height 200 and heightOther 500 lowers the target to 500,
        // giving a 300 px filler; height 300 and heightOther 100 lowers it to 300, so the method
        // returns here.
        if (height >= listHeight || height == heightOther || heightOther == 0) return;

        // The filler's text is shown only when the current list is empty and finished; otherwise
        // it is blank padding.
        currentFooter = LayoutInflater.from(context).inflate(R.layout.sl_empty_content, null);
        int newHeight = listHeight - height;
        TextView msgView = (TextView) currentFooter.findViewById(R.id.empty_text);
        if (adapter instanceof UserListAdapter) {
            // An empty, idle, disabled like list shows its tip inside the filler and drops the
            // separate tip footer.
            if (likeAdapter.getCount() == 0 && !likeAdapter.getLoadingMore() && !likeAdapter.getEnabled()) {
                listView.removeFooterView(likeEmptyFooter);
                msgView.setText(R.string.sl_empty_list_tip1);
                msgView.setVisibility(View.VISIBLE);
            } else {
                msgView.setVisibility(View.GONE);
            }
        } else {
            // Same as the like branch, with the comment icon above the text.
            if (commentAdapter.getCount() == 0 && !commentAdapter.getLoading() && !commentAdapter.getEnabled()) {
                listView.removeFooterView(commentEmptyFooter);
                Drawable topDrawable = context.getResources().getDrawable(R.drawable.sl_empty_cmt_icon);
                topDrawable.setBounds(0, 0, topDrawable.getIntrinsicWidth(), topDrawable.getIntrinsicHeight());
                msgView.setCompoundDrawables(null, topDrawable, null, null);
                msgView.setText(R.string.sl_empty_list_tip);
                msgView.setVisibility(View.VISIBLE);
            } else {
                msgView.setVisibility(View.GONE);
            }
        }

        // When refreshFooters left a different number of footers than before, the comment tip
        // footer's height is taken off the filler.
        if (listView.getFooterViewsCount() > 0 && numFooters != listView.getFooterViewsCount()) {
            newHeight -= commentEmptyFooter.getHeight();
        }
        // An empty list gets a filler at least 130 dp tall so the tip has room.
        if (newHeight < CommonUtils.dpToPixels(130) && adapter.getCount() == 0) {
            newHeight = CommonUtils.dpToPixels(130);
        }

        // Minimum height lets the filler grow to fill the gap even with little content.
        currentFooter.setMinimumHeight(newHeight);
        listView.addFooterView(currentFooter);
    }

    /**
     * Only the loading or tip footers are rebuilt; the filler is not recomputed.
     */
    public void setLoading(boolean loading, ListType type) {
        if (type == ListType.COMMENT) commentAdapter.setLoading(loading);
        else likeAdapter.setLoadingMore(loading);

        refreshFooters();
    }

    /**
     * Runs the full update, filler included.
     */
    public void setEnabled(boolean enabled, ListType type) {
        if (type == ListType.COMMENT) commentAdapter.setEnabled(enabled);
        else likeAdapter.setEnabled(enabled);

        notifyDataSetChanged();
    }

    /**
     * Removes all four tip and loading footers, then adds at most one: the loading footer while
     * loading, otherwise the tip footer once the adapter is no longer enabled.
     */
    private void refreshFooters() {
        listView.removeFooterView(likeLoadingFooter);
        listView.removeFooterView(likeEmptyFooter);
        listView.removeFooterView(commentLoadingFooter);
        listView.removeFooterView(commentEmptyFooter);

        if (adapter instanceof UserListAdapter) {
            // The like list shows no footer unless its selectionMode is on.
            if (!likeAdapter.selectionMode) return;
            if (likeAdapter.getLoadingMore()) {
                listView.addFooterView(likeLoadingFooter);
                return;
            }
            if (likeAdapter.getEnabled()) return;
            TextView msgView = (TextView) likeEmptyFooter.findViewById(R.id.text_title);
            int paddingV;
            // An empty list gets the icon and 30 dp padding, and a non-empty one gets plain text
            // with 10 dp padding.
            if (likeAdapter.getCount() == 0) {
                Drawable topDrawable = context.getResources().getDrawable(R.drawable.sl_empty_like_icon);
                topDrawable.setBounds(0, 0, topDrawable.getIntrinsicWidth(), topDrawable.getIntrinsicHeight());
                msgView.setCompoundDrawables(null, topDrawable, null, null);
                msgView.setText(R.string.sl_empty_list_tip1);
                paddingV = CommonUtils.dpToPixels(30);
            } else {
                msgView.setCompoundDrawables(null, null, null, null);
                msgView.setText(R.string.sl_empty_list_tip2);
                paddingV = CommonUtils.dpToPixels(10);
            }
            msgView.setPadding(paddingV, paddingV, paddingV, paddingV);
            listView.addFooterView(likeEmptyFooter);
        } else {
            // Same order for comments: loading first, then nothing while enabled, then the tip.
            if (commentAdapter.getLoading()) {
                listView.addFooterView(commentLoadingFooter);
                return;
            }

            if (commentAdapter.getEnabled()) return;
            TextView msgView = (TextView) commentEmptyFooter.findViewById(R.id.text_title);
            int paddingV;
            if (commentAdapter.getCount() == 0) {
                Drawable topDrawable = context.getResources().getDrawable(R.drawable.sl_empty_cmt_icon);
                topDrawable.setBounds(0, 0, topDrawable.getIntrinsicWidth(), topDrawable.getIntrinsicHeight());
                msgView.setCompoundDrawables(null, topDrawable, null, null);
                msgView.setText(R.string.sl_empty_list_tip);
                paddingV = CommonUtils.dpToPixels(30);
            } else {
                msgView.setCompoundDrawables(null, null, null, null);
                msgView.setText(R.string.sl_empty_cmt_list_tip);
                paddingV = CommonUtils.dpToPixels(10);
            }
            msgView.setPadding(paddingV, paddingV, paddingV, paddingV);
            listView.addFooterView(commentEmptyFooter);
        }
    }
}
