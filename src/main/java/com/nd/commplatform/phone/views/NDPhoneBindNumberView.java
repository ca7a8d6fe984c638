/*
 * Screen for binding a phone number to the logged-in account: the user requests an SMS code for a
 * number, waits out a countdown before another request, then submits the number with the code.
 * Each SDK request disables its button, registers its callback through addListener and raises
 * updateShowCount(true) before the call, and the callback re-enables the button and lowers the
 * count again. Another screen can pre-fill the number by calling pushPhoneNumber, which parks it
 * in content message 10006. restorePhoneNumber reads and removes that message when this view
 * becomes visible. The layout's own back button and a confirmed success dialog both leave through
 * UtilControlView.showPreview(null).
 */
package com.nd.commplatform.phone.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.controlcenter.ContentMessage;
import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.inner.entry.BindResultInfo;
import com.nd.commplatform.phone.model.BindPhoneFlow;
import com.nd.commplatform.r.R;
import com.nd.commplatform.util.HttpToast;
import com.nd.commplatform.widget.NdFrameInnerContent;

/**
 * 绑定手机号
 * 
 */
public class NDPhoneBindNumberView extends NdFrameInnerContent {

    /**
     * Shows the seconds left before another code can be requested; it is made visible only while a
     * countdown runs.
     */
    TextView gainText;
    Button gainButton;
    Button bindButton;
    /**
     * Seconds left before the gain button is re-enabled; countdownHandler decrements it and resets
     * it to 40 once it reaches 0.
     */
    int countdown = 40;
    /**
     * Replaced on each startCountdown call; the no-argument Handler posts to the looper of the
     * thread that creates it.
     */
    Handler countdownHandler;
    private EditText phoneEdit;
    private EditText codeEdit;

    public NDPhoneBindNumberView(Context context) {
        super(context);

    }

    @Override
    protected void onCreated() {
        // No title bar, return or right button, and no scroll wrapper, because the inflated layout
        // carries its own back button, which is wired in onViewCreated.
        titleBarVisible = false;
        returnButtonVisible = false;
        title = null;
        rightButtonVisible = false;
        defaultVisible = false;

        wrapInScrollView = false;
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.nd_bind_phone_number, null);
        return view;
    }
    
    @Override
    protected void onViewCreated(View contentView) {
        // 帐号
        TextView accountTextView = (TextView) findViewById(R.id.nd_account);
        // The tip is formatted with the current login name so the user sees which account the
        // number will be bound to.
        accountTextView.setText(getContext().getString(R.string.nd_bind_phone_account_tips, NdCommplatformSdk.getInstance().getLoginName()));

        // 返回
        findViewById(R.id.nd_title_bar_button_left).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UtilControlView.showPreview(null);
            }
        });
        bindButton = (Button) findViewById(R.id.nd_bind_phone_number_bind);
        bindButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bindPhone();
            }
        });
        gainButton = (Button) findViewById(R.id.nd_bind_phone_number_gain);
        gainButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        gainText = (TextView) findViewById(R.id.nd_number_gain_text);
        phoneEdit = (EditText) findViewById(R.id.nd_bind_edit_phone_number);
        codeEdit = (EditText) findViewById(R.id.nd_bind_edit_code);
    }

    @Override
    protected void onVisibilityChanged(boolean visibility, int showcount) {
        // Focus is cleared on every show or hide, but only on showing is a pushed number pulled
        // in. If no message was pushed, phoneNumber keeps its last value, so the field gets the
        // previously pushed number, or null if none was ever pushed.
        clearFocus();
        if (visibility) {
            restorePhoneNumber();
            phoneEdit.setText(phoneNumber);
        }
    }

    /**
     * Requests an SMS code for the typed number. This check differs from isPhoneNumberValid:
     * dashes are removed only for the length count and 11 or more remaining characters pass, so
     * "138-0000-0000" is accepted and sent with its dashes.
     */
    final void sendCode() {
        String phoneNumber = phoneEdit.getText().toString();
        if (phoneNumber == null || phoneNumber.trim().equals("".trim())) {
            Toast.makeText(getContext(), R.string.nd_account_register_hint_phone, Toast.LENGTH_LONG).show();
            return;
        }
        // "".trim() is just the empty string, so every '-' is stripped before counting; for
        // example "1380000000" (10 characters) is rejected here.
        if (phoneNumber.replace("-", "".trim()).length() < 11) {
            Toast.makeText(getContext(), R.string.nd_phone_phone_invalid, Toast.LENGTH_LONG).show();
            return;
        }
        // Focus moves to the code field at once so the user can type the code while the request
        // runs.
        codeEdit.requestFocus();
        // Disabled until the callback arrives so the request cannot be sent twice. On success,
        // startCountdown disables it again right after the callback has re-enabled it.
        gainButton.setEnabled(false);
        NdCallbackListener<Object> callback = new NdCallbackListener<Object>() {
            @Override
            public void onResult(int code, Object content) {
                gainButton.setEnabled(true);
                updateShowCount(false);
                switch (code) {
                    case 0:
                        Toast.makeText(getContext(), R.string.nd_sms_had_send_tip, Toast.LENGTH_LONG).show();
                        startCountdown();
                        break;
                    default:
                        HttpToast.showErrorToast(this, getContext(), code);
                        break;
                }
            }
        };
        // The listener is registered and the show count raised before the SDK call; the callback
        // lowers the count on every result code.
        addListener(callback);
        updateShowCount(true);
        NdCommplatformSdk.getInstance().sendBindSmsCode(phoneNumber, getContext(), callback);
    }

    /**
     * Drives a once-per-second tick. The first message is handled at once, and each tick with
     * countdown above 0 shows the value, schedules the next tick 1000 ms later and decrements.
     * Starting from 40, the text shows 40 down to 1. The 41st tick, about 40 seconds in, hides the
     * text, re-enables the button and resets countdown to 40 for the next run.
     */
    final void startCountdown() {
        gainButton.setEnabled(false);
        gainText.setVisibility(View.VISIBLE);
        countdownHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (countdown > 0) {
                    gainText.setText(getContext().getString(R.string.nd_bind_phone_number_wait_format, countdown));
                    countdownHandler.sendMessageDelayed(new Message(), 1 * 1000);
                    countdown--;
                } else {
                    gainButton.setEnabled(true);
                    gainText.setVisibility(View.INVISIBLE);
                    countdown = 40;
                }
            }
        };
        countdownHandler.sendMessage(new Message());
    }

    /**
     * Accepts exactly 11 ASCII digits after trimming. Empty input gets the enter-phone hint, and
     * anything else wrong, such as "138 0000 0000" or a 10-digit number, gets the invalid-number
     * toast. Only a trimmed local copy is checked; the caller keeps its raw text.
     */
    private boolean isPhoneNumberValid(String phoneNumber) {
        phoneNumber = phoneNumber.trim();

        if (TextUtils.isEmpty(phoneNumber)) {
            HttpToast.showToast(getContext(), R.string.nd_account_register_hint_phone);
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
                HttpToast.showToast(getContext(), R.string.nd_phone_phone_invalid);
                return false;
            }
        }

        return true;
    }

    /**
     * Submits the number and SMS code. The raw field text is passed to the SDK and to the result
     * screen, not the trimmed copy that was validated.
     */
    final void bindPhone() {

        final String phoneNo = phoneEdit.getText().toString();
        if (!isPhoneNumberValid(phoneNo)) {
            return;
        }

        String code = codeEdit.getText().toString();
        if (code == null || code.trim().equals("".trim())) {
            Toast.makeText(getContext(), R.string.nd_bind_phone_number_enter_code_tip, Toast.LENGTH_LONG).show();
            return;
        }
        // Kept disabled until the SDK answers so the bind request cannot be sent twice.
        bindButton.setEnabled(false);

        NdCallbackListener<BindResultInfo> callback = new NdCallbackListener<BindResultInfo>() {
            @Override
            public void onResult(int code, BindResultInfo content) {
                bindButton.setEnabled(true);
                updateShowCount(false);
                switch (code) {
                    case 0: {
                        // Result code 0 records the binding locally before the branch below
                        // decides what to show.
                        BindPhoneFlow.markLocalBinding(getContext());
                        // A bound result opens the result screen for this number. A null or
                        // unbound content still counts as success and falls through to the generic
                        // success dialog naming the login name and number.
                        if(content != null && content.getBound()){
                            NDPhoneBindNumberResultView.showPhoneResult(phoneNo);
                        }else if(content != null && content.getBound() && content.getMessage() != null && !content.getMessage().trim().equals("".trim())){
                            showResultDialog(true,
                                    getContext().getString(R.string.nd_bind_phone_number_success),
                                    content.getMessage());
                        }else{
                            showResultDialog(
                                true,
                                getContext().getString(R.string.nd_bind_phone_number_success),
                                getContext().getString(R.string.nd_bind_phone_result_format_2,
                                        NdCommplatformSdk.getInstance().getLoginName(),
                                        phoneNo)
                                );
                        }
                    }
                        break;
                    default:
                        // A non-blank server message is shown in a failure dialog; otherwise the
                        // result code is mapped to the standard error toast.
                        if (content != null && content.getMessage() != null
                                && !content.getMessage().trim().equals("".trim())) {
                            showResultDialog(false,
                                    getContext().getString(R.string.nd_bind_phone_failure),
                                    content.getMessage());
                        } else {
                            HttpToast.showErrorToast(this, getContext(), code);
                        }
                        break;
                }
            }
        };
        addListener(callback);
        updateShowCount(true);
        NdCommplatformSdk.getInstance().bindPhone(code, phoneNo, getContext(), callback);
    }

    /**
     * Shows a modal result dialog. The back key is consumed and touches outside do not cancel it,
     * so only the confirm button closes it. Confirming a success also returns to the preview,
     * while a failure leaves the user on this form.
     */
    private void showResultDialog(final boolean isSuccess, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.nd_bind_phone_result_confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isSuccess) {
                            UtilControlView.showPreview(null);
                        }
                    }
                })
                .setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        switch (keyCode) {
                            // Returning true consumes the back key so it cannot dismiss the
                            // dialog.
                            case KeyEvent.KEYCODE_BACK:
                                return true;
                            default: {
                            }
                        }
                        return false;
                    }
                });
        AlertDialog dialog = builder.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Parks the number in content message 10006 and shows frame 4001 with the flag false;
     * restorePhoneNumber picks the number up when this view becomes visible.
     */
    public static void pushPhoneNumber(String phone) {
        ContentMessage phoneMessage = new ContentMessage(10006);
        phoneMessage.putExtra("phoneNumber", phone);

        UtilControlView.showControlFrameFlagged(4001,
                false,
                phoneMessage);
    }

    /**
     * Shows frame 4001 with the flag true and passes no content message.
     */
    public static void resetPhoneBindFrame() {
        UtilControlView.showControlFrameFlagged(4001,
                true,
                null);
    }

    /**
     * Last number read from message 10006; it survives later shows when no new message has been
     * pushed.
     */
    private String phoneNumber;

    /**
     * Reads message 10006 and then always removes it, so a pushed number fills the field only
     * once. With no message, phoneNumber is left unchanged.
     */
    private void restorePhoneNumber() {
        ContentMessage phoneMessage = UtilControlView
                .getMessage(10006);
        if (phoneMessage != null) {
            phoneNumber = (String) phoneMessage.getExtra("phoneNumber");
        }
        UtilControlView.removeMessage(10006);
    }

}
