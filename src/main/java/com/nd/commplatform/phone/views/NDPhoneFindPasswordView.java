/*
 * Forgotten-password screen: the user enters an account and its bound phone number, requests an
 * SMS code, then submits all three through getBackPassword. Both request methods validate in a
 * fixed order (account, then phone, and the code too when submitting). Each then disables its
 * trigger view, registers the callback with addListener and raises updateShowCount before calling
 * the SDK, and the callback re-enables the view and lowers the count. A successful submit opens
 * the set-password page for the account. Another screen pre-fills the account through pushAccount,
 * which stores it in content message 10005, and restoreAccount reads it when this view is shown.
 */
package com.nd.commplatform.phone.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.controlcenter.ContentMessage;
import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.r.R;
import com.nd.commplatform.util.HttpToast;
import com.nd.commplatform.widget.NdFrameInnerContent;

public class NDPhoneFindPasswordView extends NdFrameInnerContent {

    TextView gainText;
    View gainView;
    View bindView;
    /**
     * Seconds left before gainView is re-enabled; counts down from 40 and resets to 40 when it
     * reaches 0.
     */
    int countdown = 40;
    Handler countdownHandler;
    private EditText accountEdit;
    private EditText phoneEdit;
    private EditText codeEdit;

    public NDPhoneFindPasswordView(Context context) {
        super(context);
    }

    @Override
    protected void onCreated() {
        // Unlike the bind screen, this one uses the shared title bar with a return button and
        // wraps its content in a scroll view.
        titleBarVisible = true;
        returnButtonVisible = true;
        title = getContext().getString(R.string.nd_find_password_title);
        rightButtonVisible = false;
        rightButtonText = "";
        rightButtonListener = null;
        defaultVisible = false;

        wrapInScrollView = true;
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.nd_find_password, null);
        return view;
    }

    @Override
    protected void onViewCreated(View view) {
        accountEdit = (EditText) view.findViewById(R.id.nd_find_password_bind_edit_account);
        phoneEdit = (EditText) view.findViewById(R.id.nd_find_password_bind_edit_phone_number);
        codeEdit = (EditText) view.findViewById(R.id.nd_find_password_bind_edit_code);
        gainView = view.findViewById(R.id.nd_find_password_gain);
        gainView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initContent();
            }
        });
        gainText = (TextView) view.findViewById(R.id.nd_find_password_gain_text);
        bindView = view.findViewById(R.id.nd_find_password_bind);
        bindView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitFindPassword();
            }
        });
    }

    @Override
    protected void onVisibilityChanged(boolean visibility, int showcount) {
        // Focus is cleared on each visibility change. On showing, the account field is set to the
        // last restored account, or null if none was ever pushed.
        clearFocus();
        if (visibility) {
            restoreAccount();
            accountEdit.setText(account);
        }
    }

   /**
    * Both overrides only delegate to the superclass.
    */
   @Override public NdFrameInnerContent withId(int id) { return
   super.withId(id); }
     
   @Override public boolean onKeyDown(int keyCode, KeyEvent event) { return
   super.onKeyDown(keyCode, event); }

    /**
     * Requests the password-reset SMS code for the typed account and phone. Each failing check
     * shows its own toast and stops, so nothing is sent until both pass.
     */
    final void initContent() {
        String testAccount = accountEdit.getText().toString();
        if (!isAccountValid(testAccount)) {
            return;
        }
        String phoneNumber = phoneEdit.getText().toString();
        if (!isPhoneNumberValid(phoneNumber)) {
            return;
        }
        codeEdit.requestFocus();
        // Disabled while the request runs. On code 0, startCountdown disables it again right after
        // the callback has re-enabled it.
        gainView.setEnabled(false);
        NdCallbackListener<Object> callback = new NdCallbackListener<Object>() {
            @Override
            public void onResult(int code, Object content) {
                gainView.setEnabled(true);
                updateShowCount(false);
                switch (code) {
                    case 0:
                        Toast.makeText(getContext(), R.string.nd_sms_had_send_tip, Toast.LENGTH_LONG).show();
                        startCountdown();
                        break;
                    case -25004: // 手机号未绑定
                        HttpToast.showToast(getContext(), R.string.nd_find_password_no_bind_tips);
                        break;
                    default:
                        HttpToast.showErrorToast(this, getContext(), code);
                        break;
                }
            }
        };
        addListener(callback);
        updateShowCount(true);
        // 发送忘记密码验证短信
        NdCommplatformSdk.getInstance().sendPasswordSmsCode(testAccount, phoneNumber, getContext(), callback);
    }

    /**
     * Same one-second tick as the bind screen: an immediate first tick, then one every 1000 ms
     * showing 40 down to 1. On the tick after 1, the text hides, gainView is re-enabled and
     * countdown returns to 40.
     */
    final void startCountdown() {
        gainView.setEnabled(false);
        gainText.setVisibility(View.VISIBLE);
        countdownHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (countdown > 0) {
                    gainText.setText(getContext().getString(R.string.nd_find_password_wait_format, countdown));
                    countdownHandler.sendMessageDelayed(new Message(), 1 * 1000);
                    countdown--;
                } else {
                    gainView.setEnabled(true);
                    gainText.setVisibility(View.INVISIBLE);
                    countdown = 40;
                }
            }
        };
        countdownHandler.sendMessage(new Message());
    }

    /**
     * Submits account, phone and code. Validation stops at the first failure, so with an empty
     * account the user sees only the account toast.
     */
    final void submitFindPassword() {
        // Final so the callback can hand it to the set-password page.
        final String account = accountEdit.getText().toString();
        if (!isAccountValid(account)) {
            return;
        }
        String phoneNumber = phoneEdit.getText().toString();
        if (!isPhoneNumberValid(phoneNumber)) {
            return;
        }
        String code = codeEdit.getText().toString();
        if (!isCodeValid(code)) {
            return;
        }
        bindView.setEnabled(false);
        NdCallbackListener<Object> callback = new NdCallbackListener<Object>() {
            @Override
            public void onResult(int code, Object content) {
                bindView.setEnabled(true);
                updateShowCount(false);
                switch (code) {
                    case 0:
                        // Success passes the same account to the set-password page; nothing on
                        // this view is cleared.
                        NDPhoneSetPasswordView.openSetPasswordPage(account);
                        break;
                    case -25004: // 手机号未绑定
                        HttpToast.showToast(getContext(), R.string.nd_find_password_no_bind_tips);
                        break;
                    default: {
                        HttpToast.showErrorToast(this, getContext(), code);

                        break;
                    }
                }
            }
        };

        addListener(callback);
        updateShowCount(true);
        // 发送忘记密码请求
        NdCommplatformSdk.getInstance().getBackPassword(account, code, phoneNumber, getContext(), callback);
    }

    /**
     * Rejects only blank input; the untrimmed code is what gets sent.
     */
    private boolean isCodeValid(String code) {
        if (TextUtils.isEmpty(code.trim())) {
            HttpToast.showToast(getContext(), R.string.nd_find_password_error_empty_code);
            return false;
        }
        return true;
    }

    private boolean isAccountValid(String testAccount) {
        if (TextUtils.isEmpty(testAccount.trim())) {
            HttpToast.showToast(getContext(), R.string.nd_null_account);
            return false;
        }
        return true;
    }

    /**
     * Requires exactly 11 ASCII digits after trimming. For example, "13800000000" passes, while
     * "+8613800000000" or "1380000000" fail with the invalid-number toast; empty input gets the
     * empty-number toast.
     */
    private boolean isPhoneNumberValid(String phoneNumber) {
        phoneNumber = phoneNumber.trim();

        if (TextUtils.isEmpty(phoneNumber)) {
            HttpToast.showToast(getContext(), R.string.nd_find_password_error_empty_number);
            return false;
        } else {
            boolean result = true;
            if (phoneNumber.length() != 11) {
                result = false;
            } else {
                for (int i = 0; i < phoneNumber.length(); i++) {
                    if (phoneNumber.charAt(i) < '0' || phoneNumber.charAt(i) > '9') {
                        result = false;
                        break;
                    }
                }
            }
            if (!result) {
                HttpToast.showToast(getContext(), R.string.nd_find_password_error_invalid_number);
                return false;
            }
        }

        return true;
    }
    
    /**
     * Stores the account in content message 10005 and shows frame 4005; restoreAccount reads it
     * once this view is shown.
     */
    public static void pushAccount(String account) {
        ContentMessage msg = new ContentMessage(10005);
        msg.putExtra("account", account);

        UtilControlView.showControlFrame(4005,
                msg);
    }

    /**
     * Last account read from message 10005; it is reused on later shows when no new message
     * arrives.
     */
    private String account;

    /**
     * Unregisters the message only when one was found, so a pushed account fills the field once.
     * Without a message, account keeps its previous value.
     */
    private void restoreAccount() {
        ContentMessage accountMessage = UtilControlView
                .getMessage(10005);
        if (accountMessage != null) {
            account = (String) accountMessage.getExtra("account");
            UtilControlView.unregisterMessage(accountMessage);
        }
    }

}
