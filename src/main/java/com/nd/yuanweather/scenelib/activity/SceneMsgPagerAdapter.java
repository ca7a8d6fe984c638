package com.nd.yuanweather.scenelib.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.nd.android.u.ui.activity.recent_contact.RecentContactListFragment;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.scenelib.fragment.SceneMsgTypeFragment;
import com.nd.yuanweather.scenelib.state.MessageType;

/**
 * Message pages. Users get contacts at 0, then comment, favor and sys. Guests get only the three
 * type pages.
 */
class SceneMsgPagerAdapter extends FragmentPagerAdapter {

    final SceneMsgFragment fragment;
    /**
     * Sized for the four pages a non-guest sees.
     */
    private Fragment pages[] = new Fragment[4];
    /** The account's guest state as the pager last learned it: it changes only with notifyDataSetChanged. */
    private boolean guest;

    public SceneMsgPagerAdapter(SceneMsgFragment fragment, FragmentManager fm) {
        super(fm);
        this.fragment = fragment;
        guest = AccountManager.getInstance(fragment.activity).isGuest();
    }

    @Override
    public void notifyDataSetChanged() {
        guest = AccountManager.getInstance(fragment.activity).isGuest();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return guest ? 3 : 4;
    }

    @Override
    public void finishUpdate(View container) {
        // Exceptions from finishing the pager update are swallowed.
        try {
            super.finishUpdate(container);
        } catch (Exception ignored) {
        }
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        if (position == 0 && !guest) {
            fragment = RecentContactListFragment.newInstance(null);
        } else {
            fragment = new SceneMsgTypeFragment();
            Bundle args = new Bundle();
            // Example: a guest has offset 1, so position 0 is comment, 1 is favor and anything
            // else is sys.
            if (position == 1 - getTypeOffset()) {
                args.putString("type", MessageType.comment.name());
            } else if (position == 2 - getTypeOffset()) {
                args.putString("type", MessageType.favor.name());
            } else {
                args.putString("type", MessageType.sys.name());
            }

            fragment.setArguments(args);
        }

        // Records the last fragment built per position. getFragment returns null for positions not
        // built here, including fragments the FragmentManager restored without calling getItem.
        pages[position] = fragment;
        return fragment;
    }

    /** The page's kind (0 chats, 1 comments, 2 likes, 3 notes), which a guest's page keeps after a sign-in. */
    @Override
    public long getItemId(int position) {
        return position + getTypeOffset();
    }

    /** Each page is built again when the account changes: its messages are the new account's. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /** A page found again under its kind's tag is not built by getItem: it is recorded here as well. */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return pages[position] = (Fragment) super.instantiateItem(container, position);
    }

    public Fragment getFragment(int position) {
        return pages[position];
    }

    public int getTypeOffset() {
        return guest ? 1 : 0;
    }
}
