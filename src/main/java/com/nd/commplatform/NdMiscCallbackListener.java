/*
 * Static registry of SDK listeners, one slot per event. Each notify method forwards its code only
 * if a listener is set, and otherwise does nothing. Login codes pass through
 * ErrorCodeChange.convert before delivery. The pay listener is cleared after one notification. The
 * three public fields are assigned directly, since the oauth and session-invalid slots have no
 * setter here.
 */
package com.nd.commplatform;

import com.nd.commplatform.entry.NdThirdAccountTypeInfo;
import com.nd.commplatform.util.ErrorCodeChange;

public class NdMiscCallbackListener {
    /**
     * No setter exists for this slot; callers assign the field directly.
     */
    public static OnOAuthListener oauthListener;
    public static OnLoginProcessListener loginProcessListener;
    public static OnSessionInvalidListener sessionInvalidListener;

    /**
     * Held for the life of the process until replaced; passing null to the setter disables
     * notification.
     */
    private static OnUserInfoChangeListener userInfoChangeListener;
    private static OnSwitchAccountListener switchAccountListener;
    private static OnPayProcessListener payProcessListener;

    public static void notifyUserInfoChange(int errorCode) {
        if (userInfoChangeListener != null) {
            userInfoChangeListener.onUserInfoChanged(errorCode);
        }
    }

    public static void setSwitchAccountListener(OnSwitchAccountListener listener) {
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

    public static void setLoginProcessListener(OnLoginProcessListener listener) {
        NdMiscCallbackListener.loginProcessListener = listener;
    }

    /**
     * Receives the raw code; the listener only ever sees the converted value.
     */
    public static void notifyLoginProcess(int errorCode) {
        if (loginProcessListener != null) {
            loginProcessListener.onLoginProcess(ErrorCodeChange.convert(errorCode));
        }
    }

    public static void setUserInfoChangeListener(OnUserInfoChangeListener listener) {
        userInfoChangeListener = listener;
    }

    public static void setPayProcessListener(OnPayProcessListener listener) {
        NdMiscCallbackListener.payProcessListener = listener;
    }

    public static void notifyPay(int errorCode) {
        if (payProcessListener != null) {
            payProcessListener.onPayProcess(errorCode);
            // One-shot: a listener gets a single pay result, so each new payment must set it
            // again.
            payProcessListener = null;
        }
    }

    /** Told the result of each login step, as ErrorCodeChange gives it (0 logged in). */
    public interface OnLoginProcessListener {
        void onLoginProcess(int code);
    }

    /** Marks the listener set for an invalid session. */
    public interface OnSessionInvalidListener {
    }

    /**
     * Receives the code passed to notifySwitchAccount unchanged.
     */
    public interface OnSwitchAccountListener {
        void onSwitchAccount(int code);
    }

    /**
     * Gets the result code and third-party account info passed to notifyOAuth.
     */
    public interface OnOAuthListener {
        void onOAuthResult(int code, NdThirdAccountTypeInfo info);
    }

    /**
     * Called at most once per registration, since notifyPay clears it.
     */
    public interface OnPayProcessListener {
        void onPayProcess(int code);
    }

    /** Told when an SDK screen goes to the background. */
    public interface OnPlatformBackground {
        void onPlatformBackground();
    }

    /**
     * Told when the user's info changes (code 0) or fails to change.
     */
    public interface OnUserInfoChangeListener {
        void onUserInfoChanged(int code);
    }
}
