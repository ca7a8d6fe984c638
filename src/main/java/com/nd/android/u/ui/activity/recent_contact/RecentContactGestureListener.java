/*
 * Turns gestures on the fragment's recent-contact list into actions: a single tap opens the
 * touched contact, a leftward fling marks it read, and a long press shows its action dialog. Each
 * handler maps the event's coordinates to an adapter position with positionOf, and the private
 * helpers use that position on the fragment's adapter. The fragment is shared state: the listener
 * reads its list view, adapter, spacing values and forwarding parameter, and writes the cached row
 * height into headerPx. Every gesture handler returns false, so none of them consumes the event.
 */
package com.nd.android.u.ui.activity.recent_contact;

import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.nd.android.u.chat.R;
import com.nd.android.chat.message.request.base.RecentContact;
import com.nd.android.u.f.event.GroupEventLogger;
import com.nd.android.im.message.dialog.action.ActionDialogs;
import com.nd.android.chat.message.sync.RecentContactList;
import com.nd.android.chat.util.ToastUtils;

import de.greenrobot.event.EventBus;

class RecentContactGestureListener extends GestureDetector.SimpleOnGestureListener {

    /**
     * Owning fragment; its headerPx starts at 0 and is filled in by the first fling that finds a
     * laid-out row.
     */
    final RecentContactListFragment fragment;

    RecentContactGestureListener(RecentContactListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        int pos = positionOf(e);
        open(pos);
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        // 这里用于取得第一个列表项的高度，第一次为0
        if (fragment.headerPx == 0) {
            if (fragment.listView.getChildCount() > 0) {
                // The first visible child's height becomes the vertical tolerance for horizontal
                // swipes and stays cached for later flings.
                fragment.headerPx = fragment.listView.getChildAt(0).getHeight();
            }
        }

        // 如果高度未取得,或e1、e2为null,直接退出
        if (fragment.headerPx == 0 || e1 == null || e2 == null) {
            return false;
        }

        // 竖向偏移超过阈值则不处理
        int thresholdPx = fragment.headerPx == 0 ? fragment.flingThresholdPx : fragment.headerPx;
        boolean overThreshold = Math.abs(e1.getY() - e2.getY()) > thresholdPx;

        if (overThreshold) {
            return false;
        }

        // 向左滑动且距离和速度足够时标记为已读
        if (e1.getX() - e2.getX() > fragment.smallSpacingPx && Math.abs(velocityX) > fragment.spacingPx) {
            // The row is taken from the fling's starting point, not where the finger lifted.
            int pos = positionOf(e1);
            markRead(pos);
        }

        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        int pos = positionOf(e);
        showDetail(pos);
    }

    private void open(int position) {
        if (position < 0) {
            return;
        }

        if (fragment.adapter == null) {
            return;
        }

        RecentContact data = fragment.adapter.getContact(position);
        if (data == null) {
            return;
        }

        FragmentActivity activity = fragment.getActivity();

        // isEnabled returns true, so the contact is launched; the other branch forwards it with
        // the fragment's forwarding parameter.
        if (isEnabled()){
            data.launch(activity);
        }else{
            data.forward(activity, fragment.forwardingParam);
        }

    }

    private void showDetail(int position) {
        if (position < 0) {
            return;
        }

        RecentContact item = getItem(position);
        if (item != null) {
            ActionDialogs.INSTANCE.showDialog(fragment.getActivity(), item);
        }
    }

    private boolean isEnabled() {
        return true;
    }

    /**
     * Returns null for a negative position, when isEnabled fails, or when the adapter is not set
     * yet; callers treat null as nothing to do.
     */
    private RecentContact getItem(int position) {

        if (position < 0) {
            return null;
        }

        if (!isEnabled()) {
            return null;
        }

        return fragment.adapter == null ? null : fragment.adapter.getContact(position);
    }

    private void markRead(int position) {

        RecentContact data = getItem(position);

        if (data == null) {
            return;
        }

        // Contacts with no unread messages are skipped, so no toast or event is raised for them.
        if (data.getUnreadCount() == 0) {
            return;
        }

        // 标记为已读
        RecentContactList.INSTANCE.markRead(data);

        // 通知改变数据
        EventBus.getDefault().post(new GroupEventLogger());
        ToastUtils.showGlobalToastByResId(R.string.already_read);

        data.ackMessage();
        // The adapter is non-null here because getItem returns an item only when the adapter
        // exists.
        fragment.adapter.notifyDataSetChanged();
    }

    private int positionOf(MotionEvent e) {
        // pointToPosition gives -1 when no row is hit, and header views are subtracted so that a
        // tap on a header or empty space yields a negative position that every helper ignores.
        return fragment.listView==null ? -1 : fragment.listView.pointToPosition((int) e.getX(), (int) e.getY()) - fragment.listView.getHeaderViewsCount();
    }
}
