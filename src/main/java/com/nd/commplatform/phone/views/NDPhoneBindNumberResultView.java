/*
 * Result page shown after a phone number is bound. showPhoneResult hands over the number by
 * content message and shows the frame; on becoming visible, the view reads and unregisters that
 * message and prints a success text with the login name and number. Its button starts a lottery
 * request through the SDK. The button stays disabled and a show counter stays raised until the
 * callback arrives. Success opens the lottery page with the returned lottery id, and failure
 * becomes a toast.
 */
package com.nd.commplatform.phone.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.controlcenter.ContentMessage;
import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.inner.entry.LotteryResultInfo;
import com.nd.commplatform.r.R;
import com.nd.commplatform.util.HttpToast;
import com.nd.commplatform.widget.NdFrameInnerContent;

public class NDPhoneBindNumberResultView extends NdFrameInnerContent {
    
    private String phoneNo;
    
    private TextView resultView;
    
    Button bindLotteryButton;
    
    public NDPhoneBindNumberResultView(Context context) {
        super(context);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.nd_bind_phone_number_result, null);
    }

    @Override
    protected void onCreated() {
        titleBarVisible = false;
        returnButtonVisible = false;
        title = null;
        rightButtonVisible = false;
        defaultVisible = false;
        wrapInScrollView = false;
    }

    @Override
    protected void onViewCreated(View view) {
        findViewById(R.id.nd_title_bar_button_left).setOnClickListener(
                new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        UtilControlView.showPreview(null);
                    }
                }
                ); 
        
        bindLotteryButton = (Button) findViewById(R.id.nd_bind_phone_lottery);
        bindLotteryButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                requestLottery();
            }
        });
        
        resultView = (TextView) findViewById(R.id.nd_bind_phone_result);
    }
    
    @Override
    protected void onVisibilityChanged(boolean visible, int preOrientation) {
        clearFocus();
        if (visible) {
            // Reads the message before formatting; if none is waiting, phoneNo keeps its value
            // from an earlier showing, or null.
            initContent();
            resultView.setText(getContext().getString(
                    R.string.nd_bind_phone_result_success_format, NdCommplatformSdk.getInstance().getLoginName(), phoneNo));
        }
    }

    public static void showPhoneResult(String phone) {
        // message 10001 carries the phone number to frame 4002
        ContentMessage m = new ContentMessage(10001); 
        m.putExtra("phoneNo", phone);
        UtilControlView.showControlFrameFlagged(4002, false, m);
    }

    private void initContent() {
        
        ContentMessage m = UtilControlView.getMessage(10001);
        if (m != null) {
            phoneNo = (String) m.getExtra("phoneNo");
            
            UtilControlView.unregisterMessage(m);
        }
    }
    
    final void requestLottery() {
        // Disabling the button blocks a second request until the callback turns it back on.
        bindLotteryButton.setEnabled(false);
        
        NdCallbackListener<LotteryResultInfo> l = new NdCallbackListener<LotteryResultInfo>(
                ) {
                    
                    @Override
                    public void onResult(int responseCode, LotteryResultInfo message) {
                        // Re-enabled and the counter lowered for every response code, pairing with
                        // updateShowCount(true) before the request.
                        bindLotteryButton.setEnabled(true);
                        updateShowCount(false);

                        switch (responseCode) {
                            case 0:
                                // On success the lottery page shows the lottery id as its tip, not
                                // the result text.
                                NDPhoneBindLotteryView.showTips(message.getLotteryId());
                                break;   
                            default:{
                                // A null reply, or a null or blank result text, falls back to the
                                // generic error toast for the code; otherwise the server's own
                                // text is shown. For example, a result of two spaces trims to
                                // empty and takes the generic path.
                                if (message == null || message.getLotteryResult() == null || message.getLotteryResult().trim().equals("".trim()))
                                    HttpToast.showErrorToast(this, getContext(), responseCode);
                                else Toast.makeText(getContext(), message.getLotteryResult(), Toast.LENGTH_LONG).show();
                                }
                                break;
                        }
                    }
                };

        // The listener is added and the counter raised before the SDK call, so both are in place
        // before any callback can arrive.
        addListener(l);
        updateShowCount(true);
        NdCommplatformSdk.getInstance().lottery(getContext(), l);
    }
    
}
