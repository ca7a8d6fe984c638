package com.nd.commplatform;

import com.nd.commplatform.entry.NdThirdAccountTypeInfo;
import com.nd.commplatform.util.ErrorCodeChange;

/**
 * Static slots, one listener per event kind; setting a slot replaces the previous listener.
 */
public class NdMiscCallbackListener {
    public static NdMiscCallbackListener$OnOAuthListener oauthListener;
    public static NdMiscCallbackListener$OnLoginProcessListener loginProcessListener;
    public static NdMiscCallbackListener$OnSessionInvalidListener sessionInvalidListener;

    private static NdMiscCallbackListener$OnUserInfoChangeListener userInfoChangeListener;
    private static NdMiscCallbackListener$OnSwitchAccountListener switchAccountListener;
    private static NdMiscCallbackListener$OnPayProcessListener payProcessListener;

    /**
     * Every notify method does nothing while its listener is null.
     */
    public static void notifyUserInfoChange(int errorCode) {
        if (userInfoChangeListener != null) {
            userInfoChangeListener.onUserInfoChanged(errorCode);
        }
    }

    public static void setSwitchAccountListener(NdMiscCallbackListener$OnSwitchAccountListener listener) {
        NdMiscCallbackListener.switchAccountListener = listener;
    }

    public static void notifySwitchAccount(int errorCode) {
        if (switchAccountListener != null) {
            switchAccountListener.onSwitchAccount(errorCode);
        }
    }


    public static void notifyOAuth(int errorCode, NdThirdAccountTypeInfo thirdAccountInfo) {
        if (oauthListener != null) {
            oauthListener.onOAuthResult(errorCode, thirdAccountInfo);
        }
    }

    public static void setLoginProcessListener(NdMiscCallbackListener$OnLoginProcessListener listener) {
        NdMiscCallbackListener.loginProcessListener = listener;
    }

    public static void notifyLoginProcess(int errorCode) {
        if (loginProcessListener != null) {
            // The code passes through ErrorCodeChange.convert before it reaches the listener.
            loginProcessListener.onLoginProcess(ErrorCodeChange.convert(errorCode));
        }
    }

    public static void notifyPay(int errorCode) {
        if (payProcessListener != null) {
            payProcessListener.onPayProcess(errorCode);
            // Cleared after one call, so a pay listener hears only the first result.
            payProcessListener = null;
        }
    }
}
