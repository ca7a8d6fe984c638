/*
 * More-options popup for the user home page with two panels in one layout, a normal panel and a
 * report panel of reasons. A reason click sends a report through the fragment's presenter with the
 * button text and the selection flag, and the delete option blocks the user instead. Any dismissal
 * restores the normal panel, while resetState switches to the report panel and clears the flag, so
 * callers show the popup and then call resetState to open on the reasons.
 */
package com.nd.yuanweather.scenelib.activity.user;

import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.LoadingListener;

class UserHomeMorePopup extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {

    final UserHomeFragment fragment;
    private final View normalView;
    private final View editView;
    /**
     * Set by the batch option and cleared by resetState; passed as the last argument of report.
     */
    private boolean hasSelection;

    UserHomeMorePopup(UserHomeFragment viewpagerfragment) {
        super(viewpagerfragment.activity);
        fragment = viewpagerfragment;
        View view = viewpagerfragment.activity.getLayoutInflater().inflate(R.layout.viewpager_more_popup, null);
        setContentView(view);
        view.findViewById(R.id.delete_activity).setOnClickListener(this);
        view.findViewById(R.id.batch).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(2131363399).setOnClickListener(this);
        view.findViewById(R.id.reason1).setOnClickListener(this);
        view.findViewById(R.id.reason2).setOnClickListener(this);
        view.findViewById(R.id.reason3).setOnClickListener(this);
        view.findViewById(R.id.reason4).setOnClickListener(this);
        normalView = view.findViewById(R.id.prepare_popup);
        editView = view.findViewById(R.id.report_popup);
        // A tap on the popup's background falls to the default branch and closes it.
        view.setOnClickListener(this);
        setOnDismissListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.batch:
                // Switches to the report panel as resetState does, then sets the flag, so the next
                // report is sent with true.
                resetState();
                hasSelection = true;
                break;

            case R.id.delete_activity:
                // The dialog is removed only if blockUser starts nothing. The popup closes and
                // the event is reported either way.
                fragment.addDialog((LoadingListener) null);
                boolean flag = fragment.presenter.blockUser(fragment.userId);
                if (!flag)
                    fragment.removeDialog((LoadingListener) null);

                dismiss();
                fragment.reportEventK("o_del");
                break;
            case R.id.reason1:
            case R.id.reason2:
            case R.id.reason3:
            case R.id.reason4:
            // The view found by this numeric id is handled like the four reasons, so it is cast to
            // Button below as they are.
            case 2131363399:
                // The button's text is sent as the report reason
                fragment.addDialog((LoadingListener) null);
                boolean reportStarted = fragment.presenter.report(fragment.userId, ((Button) view).getText().toString(), hasSelection);
                if (!reportStarted)
                    fragment.removeDialog((LoadingListener) null);

                dismiss();
                break;

            default:
                dismiss();
                break;
        }
    }

    @Override
    public void onDismiss() {
        // Restoring the normal panel here means the next showing starts there unless resetState is
        // called after it.
        normalView.setVisibility(View.VISIBLE);
        editView.setVisibility(View.GONE);
    }

    public void resetState() {
        hasSelection = false;
        normalView.setVisibility(View.GONE);
        editView.setVisibility(View.VISIBLE);
    }
}
