/*
 * Opens or closes one comment row's detail view with a height animation, and keeps the adapter's
 * per-position expanded flags and its one selected row in step. A click that arrives while the
 * detail's animation is still running is held back and replayed once that animation ends. Opening
 * a row needs a network connection, and it first collapses any other open row.
 */
package com.nd.yuanweather.scenelib.adapter;

import android.view.View;
import android.view.animation.Animation;
import android.widget.Toast;

import com.nd.calendar.util.HttpUtil;
import com.nd.yuanweather.R;

class CommentItemClickListener implements View.OnClickListener {
    final CommentListAdapter adp;
    final int position;
    final View detail;

    CommentItemClickListener(CommentListAdapter adapter, View detail, int position) {
        adp = adapter;
        this.detail = detail;
        this.position = position;
    }

    @Override
    public void onClick(final View view) {
        Animation anim = detail.getAnimation();
        if (anim != null && anim.hasStarted() && !anim.hasEnded()) {
            // 动画进行中，等动画结束后再重新处理这次点击
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // performClick runs onClick again after the animation ends, so the toggle
                    // below acts on the settled visibility.
                    view.performClick();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            // Drops the finished animation so the next click's in-progress check finds none.
            detail.setAnimation(null);
            // Holds the state before the click: a visible detail gives true, which clears the
            // flag, runs animateHeight(detail, 1) and reports state 1.
            boolean expanded = detail.getVisibility() == View.VISIBLE;
            if (!expanded && !HttpUtil.isNetworkAvailable(view.getContext())) {
                Toast.makeText(view.getContext(), R.string.sl_no_network, Toast.LENGTH_LONG).show();
            } else {
                if (!expanded) {
                    adp.expandedStates.set(position, true);
                } else {
                    adp.expandedStates.set(position, false);
                }
                if (!expanded) {
                    // Only one row stays selected, with -1 meaning none; a different open row is
                    // collapsed with 1 and its flag cleared.
                    if (adp.selectedPosition != -1 && adp.selectedPosition != position) {
                        if (adp.selectedView != null) adp.animateHeight(adp.selectedView, 1);
                        adp.expandedStates.set(adp.selectedPosition, false);
                    }
                    adp.selectedView = detail;
                    adp.selectedPosition = position;
                } else {
                    if (adp.selectedPosition == position) adp.selectedPosition = -1;
                }
                adp.animateHeight(detail, expanded ? 1 : 0);
                adp.onItemStateChanged(view, position, expanded ? 1 : 0);
            }
        }
    }
}
