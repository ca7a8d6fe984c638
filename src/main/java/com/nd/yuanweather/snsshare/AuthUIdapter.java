/*
 * Customizes ShareSDK's authorization page: it hides the SDK logo and, for SinaWeibo and
 * TencentWeibo, puts itself in as the platform's listener while keeping the previous one in
 * backListener. Errors and cancels for action 1 are passed on unchanged. For any other action the
 * original listener is restored and told that action 1 completed, with a null result. onComplete
 * only forwards, and this adapter stays installed.
 */
package com.nd.yuanweather.snsshare;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.authorize.AuthorizeAdapter;

import java.util.HashMap;

/**
 * 截取授权页面的PlatformActionListener回调, 再回调原Listener
 *
 */
public class AuthUIdapter extends AuthorizeAdapter implements PlatformActionListener {

    /**
     * Null when the platform had no listener or when no interception happened; every callback
     * checks it.
     */
    private PlatformActionListener backListener;

    public void onCreate() {
        // 隐藏ShareSDK的logo
        hideShareSDKLogo();

        String platformName = getPlatformName();
        if ("SinaWeibo".equals(platformName) || "TencentWeibo".equals(platformName)) {
            // 截取授权回调
            interceptPlatformActionListener(platformName);
        }
    }

    private void interceptPlatformActionListener (String platform) {
        Platform plat = ShareSDK.getPlatform(getActivity(), platform);
        if (plat != null) {
            // Read before replacing, otherwise the adapter would store itself.
            backListener = plat.getPlatformActionListener();
            plat.setPlatformActionListener(this);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        if (action == 1) {
            platform.setPlatformActionListener(backListener);
            if (backListener != null) {
                backListener.onError(platform, action, t);
            }
        } else {
            platform.setPlatformActionListener(backListener);
            if (backListener != null) {
                backListener.onComplete(platform, 1, null);
            }
        }
    }

    public void onComplete(Platform platform, int action,
            HashMap<String, Object> res) {
        if (backListener != null) {
            backListener.onComplete(platform, action, res);
        }
    }

    public void onCancel(Platform platform, int action) {
        platform.setPlatformActionListener(backListener);
        if (action == 1) {
            if (backListener != null) {
                backListener.onCancel(platform, action);
            }
        } else {
            if (backListener != null) {
                backListener.onComplete(platform, 1, null);
            }
        }
    }
}
