/*
 * Bottom popup for a follower row, offering a confirm action, a send-message action and a cancel
 * button. Before each show, FollowerAdapter sets the button text, the confirm listener and the
 * bound follower. bindFollower tags both the confirm button and the message item with the same
 * FollowerInfo, which their handlers read back. Every tap routed to onClick ends by dismissing the
 * popup.
 */
package com.nd.yuanweather.scenelib.adapter.cards;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.LoadingListener;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.LoginBridge;
import com.nd.yuanweather.business.LoginCallback;
import com.nd.yuanweather.business.NotLoggedInException;
import com.nd.yuanweather.business.model.FollowerInfo;

class FollowerPopup extends PopupWindow implements View.OnClickListener {

    final FollowerAdapter adapter;

    private final View actionItem;
    private final Button confirmButton;
    private View.OnClickListener confirmListener;

    FollowerPopup(FollowerAdapter myAdapter) {

        super(myAdapter.activity);
        this.adapter = myAdapter;
        LayoutInflater inflater = LayoutInflater.from(myAdapter.activity);
        View view = inflater.inflate(R.layout.layout_popup_window, null);
        setContentView(view);
        confirmButton = (Button) view.findViewById(R.id.button_confirm);
        confirmButton.setOnClickListener(this);
        actionItem = view.findViewById(R.id.item_send_message);
        actionItem.setOnClickListener(this);
        view.findViewById(R.id.button_cancel).setOnClickListener(this);
        // Taps on the content view's background also reach onClick and fall into the default
        // branch, which dismisses the popup.
        view.setOnClickListener(this);
    }

    void setButtonText(int string) {
        confirmButton.setText(string);
    }

    void setConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
    }

    void bindFollower(FollowerInfo follower) {
        confirmButton.setTag(follower);
        actionItem.setTag(follower);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_send_message:
                // Opens a chat with the bound follower. If the user is not logged in, it shows an
                // overlay, starts the login flow and retries once on success, ignoring a second
                // NotLoggedInException.
                final FollowerInfo tag = (FollowerInfo) actionItem.getTag();
                try {
                    LoginBridge.connectImWithToken(adapter.activity, tag.uid, tag.nickname);
                } catch (NotLoggedInException e) {
                    // 未登录时先登录，登录成功后再重试
                    adapter.activity.attachOverlay(null);
                    AccountManager.getInstance(adapter.activity).startLoginChecked(adapter.activity, new LoginCallback() {
                        @Override
                        public void onLoginResult(int result) {
                            adapter.activity.detachOverlay((LoadingListener) null);
                            if (result == AccountManager.successCode) {
                                try {
                                    LoginBridge.connectImWithToken(adapter.activity, tag.uid, tag.nickname);
                                } catch (NotLoggedInException ignored) {
                                }
                            }
                        }
                    }, true);
                }
                // The popup closes right away, without waiting for the login result.
                dismiss();
                break;

            case R.id.button_confirm:
                // confirmListener must have been set first. It receives the confirm button, whose
                // tag holds the bound follower.
                confirmListener.onClick(v);
                dismiss();
                break;

            default:

                // The cancel button and background taps land here.
                dismiss();
                break;
        }
    }
}
