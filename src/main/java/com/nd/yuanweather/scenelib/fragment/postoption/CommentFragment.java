/*
 * Shows two exclusive options for whether a post allows comments and keeps the views' selected
 * state in step with one boolean. A tap goes through updateSelection, which also passes the choice
 * to the hosting ScenePostActivityV2. selectOption changes only the views and the flag, so the
 * state can be set from outside without being sent back to the activity. Both methods use views
 * looked up in onViewCreated, so they need the view to exist first.
 */
package com.nd.yuanweather.scenelib.fragment.postoption;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.yuanweather.R;
import com.nd.yuanweather.scenelib.activity.ScenePostActivityV2;

/**
 * 是否允许评论片段
 */
public class CommentFragment extends Fragment implements View.OnClickListener {

    /**
     * Starts true, so a first view opens with the allow option highlighted; the field also carries
     * the last choice when the view is rebuilt.
     */
    private boolean publicSelected = true;
    private TextView publicOption;
    private TextView privateOption;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup vg, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ss_frag_comment_panel, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        publicOption = (TextView) view.findViewById(R.id.option_allow_comment);
        privateOption = (TextView) view.findViewById(R.id.option_disallow_comment);

        publicOption.setOnClickListener(this);
        privateOption.setOnClickListener(this);

        // Only the true case is re-applied, so a rebuilt view after choosing disallow shows
        // neither option selected.
        if (publicSelected) {
            selectOption(publicSelected);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two options get this listener, so any id other than the allow option is the
        // disallow option.
        boolean isPublic = false;
        switch (v.getId()) {
            // 允许
            case R.id.option_allow_comment:
                isPublic = true;
                break;
        }

        // 选中
        updateSelection(isPublic);

    }

    /**
     * The cast needs the host to be ScenePostActivityV2; any other activity throws
     * ClassCastException.
     */
    private void updateSelection(boolean isPublic) {
        if (isPublic) {
            publicOption.setSelected(true);
            privateOption.setSelected(false);
            ((ScenePostActivityV2) getActivity()).setAllowComment(true);
        } else {
            privateOption.setSelected(true);
            publicOption.setSelected(false);
            ((ScenePostActivityV2) getActivity()).setAllowComment(false);
        }

        publicSelected = isPublic;
    }

    /**
     * Touches publicOption directly, so calling it before onViewCreated throws
     * NullPointerException.
     */
    public void selectOption(boolean allowComment) {
        if (allowComment) {
            publicOption.setSelected(true);
            privateOption.setSelected(false);
        } else {
            privateOption.setSelected(true);
            publicOption.setSelected(false);
        }

        publicSelected = allowComment;
    }

}
