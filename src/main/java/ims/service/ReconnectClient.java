/*
 * Re-login entry points that set connect state 6, check the sid and run connectAndLogin. They
 * differ only in that reconnectOnConnecting resets the lose-line timer while relogin leaves it
 * running.
 */
package ims.service;

import android.text.TextUtils;

import ims.IMSdkEntry;
import ims.manager.ConnectionStateManager;
import ims.utils.ImLogger;
import ims.utils.LoginHelper;

public class ReconnectClient extends LoginClient {
    protected boolean relogin() {
        updateHeartbeat(true);
        return loginWithCode(getLoginType());
    }

    protected boolean reconnectOnConnecting() {
        ImLogger.error("IM",
                "Networks available is connectting");
        updateHeartbeat(false);
        return loginWithCode(getLoginType());
    }

    private boolean loginWithCode(int code) {
        ConnectionStateManager.getInstance().setConnectState(6);
        boolean hasValidSid = LoginHelper.hasValidSid(code);
        return hasValidSid && connectAndLogin();
    }

    private int getLoginType() {
        // Type 1 is used when the SDK has no sid and type 5 otherwise; the value goes to
        // LoginHelper.hasValidSid.
        return TextUtils.isEmpty(IMSdkEntry.INSTANCE.sdkDataSupplier.getSid()) ? 1 : 5;
    }
}
