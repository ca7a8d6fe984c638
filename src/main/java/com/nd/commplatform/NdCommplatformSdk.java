/*
 * Acts as the single facade a host app calls for account, payment, profile, phone-binding,
 * third-party account and virtual-store features. Almost every public method builds a fresh
 * request object and hands it the caller's Context and NdCallbackListener, so results arrive
 * through that listener rather than as return values. Session and configuration state is not held
 * here but in static fields of ConstantParam, Constant and the account preference helpers; the
 * getters read those fields, and login, logout, restoreState and the debug loaders write them.
 * getInstance lazily builds the one instance and runs initSdk, and init should follow it to reset
 * the session and, on a debuggable app, allow debug URL overrides.
 */
package com.nd.commplatform;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.nd.net.request.RequestManager;
import com.nd.commplatform.act.AutoLoginThridAct;
import com.nd.commplatform.act.Bean91BalanceAct;
import com.nd.commplatform.act.CheckPayPasswordAct;
import com.nd.commplatform.act.ConcernedMicblogAct;
import com.nd.commplatform.act.ConsumRecordsAct;
import com.nd.commplatform.act.DeleteAccountAct;
import com.nd.commplatform.act.GuestLoginAct;
import com.nd.commplatform.act.GuestToOfficialAct;
import com.nd.commplatform.act.IMEIAccountListAct;
import com.nd.commplatform.act.InitTransportAisleAct;
import com.nd.commplatform.act.LoginAct;
import com.nd.commplatform.act.LogoutAct;
import com.nd.commplatform.act.ModifyLoginPasswordAct;
import com.nd.commplatform.act.PayAct;
import com.nd.commplatform.act.ReadyRegistAccountAct;
import com.nd.commplatform.act.RegistAct;
import com.nd.commplatform.act.ShareMsgeToThirdPlatformAct;
import com.nd.commplatform.act.VirtualRechargeRecordsAct;
import com.nd.commplatform.bind.act.BindPhoneAct;
import com.nd.commplatform.bind.act.GetBackPasswordAct;
import com.nd.commplatform.bind.act.GetBindInfoAct;
import com.nd.commplatform.bind.act.LotteryAct;
import com.nd.commplatform.bind.act.ReSetPasswordAct;
import com.nd.commplatform.bind.act.SendBindSMSCodeAct;
import com.nd.commplatform.bind.act.SendPasswordSMSCodeAct;
import com.nd.commplatform.bind.act.SendUnBindSMSCodeAct;
import com.nd.commplatform.bind.act.UnbindPhoneAct;
import com.nd.commplatform.constant.Constant;
import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.entry.NDCanPayPassword;
import com.nd.commplatform.entry.NdAddFriendPermission;
import com.nd.commplatform.entry.NdAppServProInfo;
import com.nd.commplatform.entry.NdBuyInfo;
import com.nd.commplatform.entry.NdIcon;
import com.nd.commplatform.entry.NdLoginConfig;
import com.nd.commplatform.entry.NdLoginStatus;
import com.nd.commplatform.entry.NdNewAppVersionInfo;
import com.nd.commplatform.entry.NdPageList;
import com.nd.commplatform.entry.NdPagination;
import com.nd.commplatform.entry.NdPayRecord;
import com.nd.commplatform.entry.NdPermission;
import com.nd.commplatform.entry.NdProductInfo;
import com.nd.commplatform.entry.NdReChargingRecord;
import com.nd.commplatform.entry.NdReqPurchaseResultInfo;
import com.nd.commplatform.entry.NdSysMsgInfo;
import com.nd.commplatform.entry.NdThirdAccountTypeInfo;
import com.nd.commplatform.entry.NdThirdPartyPlatform;
import com.nd.commplatform.entry.NdThirdPlatformConfig;
import com.nd.commplatform.entry.NdUserInfo;
import com.nd.commplatform.entry.NdVirtualCurrencyBalance;
import com.nd.commplatform.entry.NdVirtualPayResult;
import com.nd.commplatform.inner.entry.BindResultInfo;
import com.nd.commplatform.inner.entry.BindStatusInfo;
import com.nd.commplatform.inner.entry.LotteryResultInfo;
import com.nd.commplatform.term2.accountact.ModifyUserInfoAct;
import com.nd.commplatform.term2.accountact.ND2NewAppVersionAct;
import com.nd.commplatform.term2.accountact.SetFriendsAddPermisionAct;
import com.nd.commplatform.term2.accountact.UploadPhotoAct;
import com.nd.commplatform.term2.accountact.UserInfoAct;
import com.nd.commplatform.term2.messageact.ND2AppServProInfoAct;
import com.nd.commplatform.term2.messageact.ND2SysMsgListAct;
import com.nd.commplatform.term2.messageact.Nd2FeedBackToServProAct;
import com.nd.commplatform.thirdparty.BindDefault91AccountAct;
import com.nd.commplatform.thirdparty.GetBindedThirdAccountListAct;
import com.nd.commplatform.thirdparty.GetThirdPartyPlatformListAct;
import com.nd.commplatform.thirdparty.GetThirdPlatformConfigAct;
import com.nd.commplatform.thirdparty.LoginByOtherAccountAct;
import com.nd.commplatform.thirdparty.OtherBind91Account;
import com.nd.commplatform.thirdparty.UnbindThirdPartyPlatformAct;
import com.nd.commplatform.thirdparty321.Bind3rdAccountAct;
import com.nd.commplatform.thirdparty321.LoginBy3rdAccountAct;
import com.nd.commplatform.thirdparty321.Pool3rd;
import com.nd.commplatform.thirdparty321.Verify3rdAccountAct;
import com.nd.commplatform.util.AddressActUtil;
import com.nd.commplatform.util.GlobalAccountPreferences;
import com.nd.commplatform.util.LoginAccountPreferences;
import com.nd.commplatform.util.ManageEmulatorIMEI;
import com.nd.commplatform.util.ND2AppIconManager;
import com.nd.commplatform.util.ND2IconPersistence;
import com.nd.commplatform.util.ND2UserIconManager;
import com.nd.commplatform.util.Nd3rdPlatformIconManager;
import com.nd.commplatform.util.NdGoodsIconManager;
import com.nd.commplatform.util.Util;
import com.nd.commplatform.virtualstore.act.AppPromotionInfoAct;
import com.nd.commplatform.virtualstore.act.ProductInfoAct;
import com.nd.commplatform.virtualstore.act.ProductInfoListAct;
import com.nd.commplatform.virtualstore.act.ReqPurchaseProductAct;
import com.nd.commplatform.virtualstore.act.VirtualBalanceAct;
import com.nd.commplatform.virtualstore.act.VirtualPayAct;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class NdCommplatformSdk {
    private boolean initialized = false;

    /**
     * Set only by init when the host app's ApplicationInfo carries FLAG_DEBUGGABLE. loadDebugUrls
     * returns at once while this is false, so the readDebugConfigs call made from getInstance
     * never applies debugUrl.xml; only the later call from init can.
     */
    private boolean debugUrlsAllowed = false;

    /**
     * Created lazily by getInstance; the constructor is private, so this is the only instance the
     * class hands out.
     */
    private static NdCommplatformSdk instance = null;

    private NdCommplatformSdk() {
    }

    /**
     * Drops the cached account and resets session flags, so calling it after a login discards that
     * session. For a debuggable app it turns on debugUrlsAllowed and rereads both debug files,
     * which is the only path on which the debugUrl.xml overrides take effect.
     */
    public void init(Context context) {
        Log.d("91SDK version", "1.0.0.2");
        LoginAccountPreferences.cachedAccount = null;
        ConstantParam.resetSessionState();
        // With a null context or ApplicationInfo the app is treated as non-debuggable and nothing
        // further happens.
        if (context != null && context.getApplicationInfo() != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            debugUrlsAllowed = true;
            readDebugConfigs();
        }
    }

    /**
     * Builds the instance on the first call only. That first call disables RequestManager, runs
     * initSdk (cache sweep and debug file reading) and then empties the contact directory named by
     * ConstantParam; later calls just return the existing object.
     */
    public static NdCommplatformSdk getInstance() {
        if (instance == null) {
            RequestManager.getInstance().setEnabled(false);
            instance = new NdCommplatformSdk();
            instance.initSdk();

            try
            {
                // Each entry directly inside the contact directory is deleted, then the directory
                // itself. Any exception from this cleanup is printed and swallowed, so it never
                // stops the instance from being returned.
                File mGetCacheFolder = new File(ConstantParam.getContactDir());
                if(mGetCacheFolder.isDirectory())
                {
                    File files[] = mGetCacheFolder.listFiles();
                    // listFiles returns null when the directory cannot be listed, and the loop is
                    // skipped in that case.
                    if(files != null)
                    {
                        for(int i = 0, size = files.length; i < size; i++)
                        {
                            files[i].delete();
                        }
                    }
                    mGetCacheFolder.delete();
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }

        }
        return instance;
    }

    /**
     * The app id is kept in ConstantParam.screenWidth. getConsumRecords reads that same field, and
     * saveState and restoreState carry it under the key ndappid.
     */
    public void setAppId(int appId) {
        ConstantParam.screenWidth = appId;
    }

    public int getAppId() {
        return ConstantParam.screenWidth;
    }

    /**
     * The app key is kept in ConstantParam.serverTime and saved under ndappkey by saveState.
     */
    public void setAppKey(String appKey) {
        ConstantParam.serverTime = appKey;
    }

    public String getAppKey() {
        return ConstantParam.serverTime;
    }

    public String getVersionName() {
        return "1.0.0.2";
    }

    public String getChannelId() {
        return ConstantParam.channelId;
    }

    /**
     * Returns ConstantParam.platformId only while sessionValid is true, so a guest login alone
     * yields null here.
     */
    public String getAccountName() {
        if (!isLoggedIn()) {
            return null;
        } else {
            return ConstantParam.platformId;
        }
    }

    /**
     * Builds the web recharge page address. The base comes from AddressActUtil.getAddressName with
     * index -1 and Constant.webPayIntroUrl, a field that ActWebRechargeUrl in debugUrl.xml can
     * replace. SessionId and HasSimCard query parameters are then appended.
     */
    public String getWebRechargeUrl(Context paramContext) {
        // HasSimCard is "1" only when Util.isSimCardReady is true and TelephonyManager reports a
        // subscriber id; otherwise it is "0".
        String str1 = ((TelephonyManager) paramContext
                .getSystemService(Context.TELEPHONY_SERVICE))
                .getSubscriberId() != null ? "1" : "0";
        String str2 = (Util.isSimCardReady(paramContext)) ? str1 : "0";
        AddressActUtil localDataCenter = AddressActUtil.getInstance();
        String mUrl = localDataCenter.getAddressName(-1,
                Constant.webPayIntroUrl);
        // When nobody is logged in, getSessionId returns null and string concatenation appends the
        // literal text null, giving for example base?SessionId=null&HasSimCard=0.
        mUrl += "?SessionId=" + getSessionId();
        mUrl += "&HasSimCard=" + str2;

        return mUrl;
    }

    /**
     * Built the same way as getWebRechargeUrl, but with address index -3 and
     * Constant.userCenterVirtualIntroUrl, which ActVirtualPayUrl in debugUrl.xml can replace.
     */
    public String getVirtualPayUrl(Context context) {
        String str1 = ((TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE))
                .getSubscriberId() != null ? "1" : "0";
        String str2 = (Util.isSimCardReady(context)) ? str1 : "0";
        AddressActUtil localDataCenter = AddressActUtil.getInstance();
        String mUrl = localDataCenter.getAddressName(-3,
                Constant.userCenterVirtualIntroUrl);
        mUrl += "?SessionId=" + getSessionId();
        mUrl += "&HasSimCard=" + str2;

        return mUrl;
    }

    /**
     * Unlike the other two URL builders, this one does not query telephony and appends only
     * SessionId. The base comes from index -2 and Constant.virtualMoneyIntroUrl, which
     * ActCustomVirtualPayUrl can replace.
     */
    public String getCustomVirtualPayUrl(Context paramContext) {
        AddressActUtil localDataCenter = AddressActUtil.getInstance();
        String mUrl = localDataCenter.getAddressName(-2,
                Constant.virtualMoneyIntroUrl);
        mUrl += "?SessionId=" + getSessionId();
        return mUrl;
    }

    /**
     * Goes through getLoginStatus rather than isLoggedIn, so a guest login also returns
     * ConstantParam.userSid; only NotLogin yields null.
     */
    public String getSessionId() {
        if (getLoginStatus() == NdLoginStatus.NotLogin) {
            return null;
        } else {
            return ConstantParam.userSid;
        }
    }

    /**
     * autoLogin calls this before each login request it makes and continues only when the listener
     * reports code 0.
     */
    public void initTransportAisle(Context context,
            final NdCallbackListener listener) {
        final InitTransportAisleAct initAct = new InitTransportAisleAct();
        initAct.startInit(context, listener);
    }

    public void getImeiAccountList(Context context,
            final NdCallbackListener<ArrayList<String>> listener) {
        final IMEIAccountListAct accountListAct = new IMEIAccountListAct();
        accountListAct
                .startAccountListRequest(context, listener);
    }

    /**
     * getAccountName, getLoginName, getUin and getAppSecret all depend on this
     * ConstantParam.sessionValid flag. logout clears it through resetSessionState, and
     * restoreState can set it.
     */
    public boolean isLoggedIn() {
        return ConstantParam.sessionValid;
    }

    /**
     * Returns false without sending anything when the config is null or hasCredentials is false.
     * Otherwise it registers the optional process listener and returns true once the LoginAct
     * request is issued; the real outcome is reported to listener.
     */
    public boolean login(NdLoginConfig loginConfig, Context context,
            NdCallbackListener listener,
            NdMiscCallbackListener.OnLoginProcessListener loginListener) {
        boolean started;
        if ((loginConfig == null) || (!loginConfig.hasCredentials())) {
            started = false;
        } else {
            // A null loginListener leaves any previously registered process listener in place.
            if (loginListener != null) {
                NdMiscCallbackListener.setLoginProcessListener(loginListener);
            }

            started = doLogin(loginConfig, context, listener);
        }
        return started;
    }

    /**
     * Does nothing, and never calls listener, when no account session is active. Otherwise it
     * starts the server logout and clears the local session at once, without waiting for the
     * response, so the session getters return null right after this call.
     */
    public void logout(Context context,
            NdCallbackListener listener) {
        if (isLoggedIn()) {
            final LogoutAct logoutAct = new LogoutAct();
            logoutAct.requestLogout(context,
                    listener);
            ConstantParam.resetSessionState();
            ConstantParam.userSid = null;
        }
    }
    
    /**
     * Only resetSessionState runs here. No server request is sent, and userSid is not explicitly
     * nulled as it is in logout.
     */
    public void resetConstants(){
        ConstantParam.resetSessionState();
    }

    /**
     * Always returns true: the result only means the request was handed to LoginAct, not that
     * login succeeded. The config's password is sent as it stands, so autoLogin and loginBySession
     * put the real stored password in before calling this.
     */
    private boolean doLogin(NdLoginConfig loginConfig, Context context,
            NdCallbackListener listener) {
        final LoginAct loginAct = new LoginAct();
        loginAct.requestLogin(loginConfig.getUserName(),
                loginConfig.getPassword(), loginConfig.isAutoLogin(),
                loginConfig.isRememberPassword(), context,
                listener);
        return true;
    }

    /**
     * Rebuilds the last login settings, preferring GlobalAccountPreferences and falling back to
     * LoginAccountPreferences. The password itself is never put in the config; when one is backed
     * by stored data, the config gets eight asterisks instead. Returns null when the current IMSI
     * differs from the stored one or no user name is stored.
     */
    public NdLoginConfig getSavedLoginConfig(Context context) {
        // IMSI of the current SIM. When either this or a stored value is null, the SIM comparisons
        // below are skipped.
        String imsi = ManageEmulatorIMEI.getImsi(context);

        boolean isAutoLogin = false;
        NdLoginConfig config = new NdLoginConfig();

        GlobalAccountPreferences preference = new GlobalAccountPreferences(null);
        String userName = "";
        // The global record wins only when it loads and holds a non-empty user name. An empty name
        // falls through to the local record with userName still empty.
        if (preference.load()) {
            userName = preference.getUserName();
            isAutoLogin = preference.isAutoLogin();

            String imsi2 = preference.getSimNum();
            // An account saved with a different SIM is not offered: for example, current IMSI A
            // and stored IMSI B return null without checking the local record.
            if (imsi != null && imsi2 != null && !imsi.equals(imsi2)) {
                return null;
            }

            // A loaded global record with a null name returns null outright instead of trying
            // LoginAccountPreferences.
            if (userName == null) {
                return null;
            }
            if (preference.getUserName().length() > 0) {
                config.setUserName(preference.getUserName());

                boolean isSaveAutoReadSign = preference.isAutoLogin();
                boolean isSavePassWord = preference.isSavePassword();

                // A stored auto-login sign, or failing that a third-party sign, counts as a saved
                // credential. If neither exists, auto-login is reported as off even when the
                // preference flag was set.
                if (isSaveAutoReadSign || isSavePassWord) {
                    String autoLoginSign = preference.getAutoLoginSign();
                    String tpSign = preference.getTpAutoLoginSign();

                    if (autoLoginSign != null && !autoLoginSign.equals("")) {
                        isSaveAutoReadSign = true;
                        // 填写*来显示密码已保存
                        config.setPassword("********");
                    } else if (tpSign != null && !tpSign.equals("")) {
                        isSaveAutoReadSign = true;
                        // 填写*来显示密码已保存
                        config.setPassword("********");
                    } else {
                        isSaveAutoReadSign = false;
                    }
                }
                // rememberPassword keeps the stored flag even when no sign was found, so a config
                // can have rememberPassword true and no password.
                config.setAutoLogin(isSaveAutoReadSign);
                config.setRememberPassword(isSavePassWord);
                return config;
            }
        }

        // Local fallback, reached when the global record did not load or had an empty user name.
        String imsi2 = LoginAccountPreferences.getSimNum(context);
        if (imsi != null && imsi2 != null && !imsi.equals(imsi2)) {
            return null;
        }

        String savedUserName = LoginAccountPreferences.getUserName(context);
        if (savedUserName == null) {
            return null;
        }

        config.setUserName(savedUserName);

        // This path is reached only with userName empty, so the second operand is true and the
        // local auto-login flag alone decides.
        isAutoLogin = LoginAccountPreferences.isAutoLogin(context)
                && (userName.length() <= 0 || isAutoLogin);
        boolean isSavePassWord = LoginAccountPreferences.isSavePassword(context);

        // As in the global path, a stored password only marks the config with asterisks.
        if (isAutoLogin || isSavePassWord) {
            String password = LoginAccountPreferences.getPassword(context);
            if (password != null && !password.equals("")) {
                config.setPassword("********");
            }
        }

        config.setAutoLogin(isAutoLogin);
        config.setRememberPassword(isSavePassWord);
        return config;
    }

    /**
     * Starts a login from saved data only when getSavedLoginConfig returns a config with
     * credentials and auto-login on. A stored plain password takes precedence; when it is empty
     * and a third-party account value is stored, AutoLoginThridAct is used instead. The transport
     * aisle is set up first, and the return value only says that this chain was started.
     */
    public boolean autoLogin(Context context,
            NdCallbackListener listener,
            NdMiscCallbackListener.OnLoginProcessListener loginListener) {
        NdLoginConfig config = getSavedLoginConfig(context);

        boolean started = false;

        if (config != null) {
            if ((config.hasCredentials()) && (config.isAutoLogin())) {
                if (loginListener != null) {
                    NdMiscCallbackListener.setLoginProcessListener(loginListener);
                }
                {
                    // The real credentials are read straight from LoginAccountPreferences, because
                    // the config holds only the asterisk placeholder.
                    String password = LoginAccountPreferences.getPassword(context);
                    final String thridAccountValue = LoginAccountPreferences.getThirdAccountValue(context);
                    final String thridAccountKey = LoginAccountPreferences.getThirdAccountKey(context);
                    if ((password == null || password.equals(""))
                            && (thridAccountValue != null && !thridAccountValue
                                    .equals(""))) {
                        // A non-zero code from aisle setup is forwarded to listener with null
                        // data, and no login is attempted.
                        initTransportAisle(context,
                                new NdCallbackListener() {

                                    @Override
                                    public void onResult(int code,
                                            Object data) {
                                        if (code == 0) {
                                            AutoLoginThridAct thridAct = new AutoLoginThridAct();

                                            // Passes the stored key, the Pool3rd value stored
                                            // under that key, and the stored account value. The
                                            // inner callback forwards the result code to listener
                                            // with null data whether it is 0 or not.
                                            thridAct.login(
                                                    thridAccountKey,
                                                    Pool3rd.get(context,
                                                            thridAccountKey),
                                                    thridAccountValue, context,
                                                    new NdCallbackListener<Object>() {

                                                        @Override
                                                        public void onResult(
                                                                int code,
                                                                Object data) {
                                                            if (code == 0) {
                                                                listener.onResult(
                                                                        code,
                                                                        null);
                                                            } else {
                                                                listener.onResult(
                                                                        code,
                                                                        null);
                                                            }
                                                        }
                                                    });
                                        } else {
                                            listener.onResult(code, null);
                                        }

                                    }
                                });
                        started = true;
                    } else if (password != null && !password.equals("")) {
                        // Replaces the asterisk placeholder with the stored password before
                        // doLogin sends it.
                        config.setPassword(password);
                        initTransportAisle(context,
                                new NdCallbackListener() {

                                    @Override
                                    public void onResult(int code,
                                            Object data) {
                                        if (code == 0) {
                                            doLogin(config, context,
                                                    listener);
                                        } else {
                                            listener.onResult(code, null);
                                        }
                                    }
                                });
                        started = true;
                    }
                }
            }
        }
        return started;
    }

    /**
     * Logs in again with the stored password under the given user name. It returns false and
     * leaves listener uncalled unless a saved config exists with credentials and remember-password
     * on, and a non-empty password is stored.
     */
    public boolean loginBySession(String userName, boolean rememberPassword,
            boolean autoLogin, Context context,
            NdCallbackListener listener,
            NdMiscCallbackListener.OnLoginProcessListener loginListener) {
        NdLoginConfig config = getSavedLoginConfig(context);
        boolean started = false;
        if ((config == null) || (!config.hasCredentials())
                || (!config.isRememberPassword())) {
            return started;
        } else {
            String password = LoginAccountPreferences.getPassword(context);

            if (password == null || password.equals("")) {
                // 保存的密码为空时不行
                return started;
            } else {
                // The caller's userName, autoLogin and rememberPassword replace the saved values,
                // so the stored password is sent for whatever name is passed.
                config.setUserName(userName);
                config.setPassword(password);
                config.setAutoLogin(autoLogin);
                config.setRememberPassword(rememberPassword);

                if (loginListener != null) {
                    NdMiscCallbackListener.setLoginProcessListener(loginListener);
                }

                started = doLogin(config, context, listener);
                return started;
            }
        }
    }

    /**
     * getLoginName and getUin read ConstantParam.sessionToken and sessionKey and return null while
     * sessionValid is false. getNickname, below, returns accountName in any state.
     */
    public String getLoginName() {
        if (!isLoggedIn()) {
            return null;
        } else {
            return ConstantParam.sessionToken;
        }
    }

    public String getUin() {
        if (!isLoggedIn()) {
            return null;
        } else {
            return ConstantParam.sessionKey;
        }
    }

    public String getNickname() {
        return ConstantParam.accountName;
    }

    /**
     * Reports ConstantParam.autoLogin. isLogEnabled and setLogEnabled likewise share
     * ConstantParam.firstRun.
     */
    public boolean isSandboxMode() {
        return ConstantParam.autoLogin;
    }

    public boolean isLogEnabled() {
        return ConstantParam.firstRun;
    }

    public void setLogEnabled(boolean debug) {
        ConstantParam.firstRun = debug;
    }

    public void readyRegistAccount(final Context context,
            final NdCallbackListener<String> listener) {
        ReadyRegistAccountAct readyRegistAccountAct = new ReadyRegistAccountAct();
        readyRegistAccountAct.startRequest(context,
                listener);
    }

    /**
     * needOLLogin goes to the RegistAct constructor and the other values to register; the outcome
     * arrives through listener.
     */
    public void regist(String userName, String password,
            String nickName, boolean preRegister, final boolean needOLLogin,
            final Context context,
            final NdCallbackListener listener) {
        RegistAct registAct = new RegistAct(needOLLogin);
        registAct.register(userName, password, nickName,
                preRegister, context, listener);
    }
    
    public void modifyLoginPassword(String oldPassword, String newPassword,
            Context context, NdCallbackListener listener) {
        ModifyLoginPasswordAct act = new ModifyLoginPasswordAct();
        act.requestModifyPassword(oldPassword, newPassword, context, listener);
    }
    
    /**
     * Any non-zero ConstantParam.hasPhoneNum counts as true.
     */
    public boolean hasPhoneNum()
    {
        return (ConstantParam.hasPhoneNum != 0);
    }

    /**
     * Returns false when getSavedLoginConfig gives null (changed SIM, no stored name) or a config
     * that fails hasCredentials, whatever the stored flag says.
     */
    public boolean isAutoLoginEnabled(Context context) {
        NdLoginConfig config = getSavedLoginConfig(context);

        if (config != null) {
            if (config.hasCredentials()) {
                return config.isAutoLogin();
            }
        }
        return false;
    }

    /**
     * Writes the flag and persists it at once with save; getSavedLoginConfig reads it back through
     * isAutoLogin.
     */
    public void setAutoLogin(boolean enabled, Context context) {
        if (!enabled) {
            LoginAccountPreferences.setAutoLogin(context, false);
        } else {
            LoginAccountPreferences.setAutoLogin(context, enabled);
        }
        LoginAccountPreferences.save(context);
    }

    public void modifyUserInfo(NdUserInfo userInfo,
            Context context,
            NdCallbackListener listener) {
        ModifyUserInfoAct modifyUserInfoAct = new ModifyUserInfoAct();
        modifyUserInfoAct.requestModifyUserInfo(userInfo, context,
                listener);
    }

    /**
     * bFlag is a bit set turned into three "1"/"0" strings: bit 1 is base info, bit 2 points and
     * bit 4 emotion. For example, bFlag 5 (binary 101) sends base "1", point "0", emotion "1", and
     * 0 sends all "0".
     */
    public void getUserInfo(String uin,
            int bFlag,
            Context context,
            NdCallbackListener<NdUserInfo> listener) {
        String getBaseInfo = (bFlag & 1) != 0 ? "1" : "0";
        String getPoint = (bFlag & 2) != 0 ? "1" : "0";
        String getEmotion = (bFlag & 4) != 0 ? "1" : "0";
        new UserInfoAct().requestUserInfo(uin, getBaseInfo, getPoint, getEmotion,
                context, listener);
    }

    /**
     * Sends nothing when the permission or its add-friend part is null. The pay-password part is
     * optional and sent as null when absent; values are sent as their getValue numbers converted
     * to strings.
     */
    public void setFriendsAddPermission(NdPermission paramNdAddFriendPermission,
            Context paramContext, NdCallbackListener paramNdCallbackListener) {
        if (paramNdAddFriendPermission != null) {
            NdAddFriendPermission mNdAddFriendPermission = paramNdAddFriendPermission
                    .getAddFriendPermission();
            if (mNdAddFriendPermission != null) {
                SetFriendsAddPermisionAct setFriendsAddPermisionAct = new SetFriendsAddPermisionAct();
                String mNdPayPasswordPermission = null;
                if (paramNdAddFriendPermission.getPayPasswordPermission() != null) {
                    mNdPayPasswordPermission = String
                            .valueOf(paramNdAddFriendPermission
                                    .getPayPasswordPermission().getValue());
                }
                setFriendsAddPermisionAct.requestSetAddPermission(null, String
                        .valueOf(mNdAddFriendPermission.getValue()),
                        mNdPayPasswordPermission, null, paramContext,
                        paramNdCallbackListener);
            }
        }
    }

    /**
     * Reuses the set request with "-1" in the last three slots instead of real values; the
     * listener is typed to receive an NdPermission.
     */
    public void getFriendsAddPermission(Context context,
            NdCallbackListener<NdPermission> listener) {
        SetFriendsAddPermisionAct setFriendsAddPermisionAct = new SetFriendsAddPermisionAct();
        setFriendsAddPermisionAct.requestSetAddPermission(null, "-1", "-1",
                "-1", context, listener);
    }

    /**
     * Same request as getFriendsAddPermission, but only the fourth slot is "-1" and the other two
     * are null.
     */
    public void getFriendsAddPermissionStatus(Context context,
            NdCallbackListener<NdPermission> listener) {
        SetFriendsAddPermisionAct setFriendsAddPermisionAct = new SetFriendsAddPermisionAct();
        setFriendsAddPermisionAct.requestSetAddPermission(null, null, null,
                "-1", context, listener);
    }

    /**
     * Only the pay-password slot is filled. A null argument sends nothing and never calls the
     * listener.
     */
    public void setPayPasswordPermission(NDCanPayPassword canPayPassword,
            Context paramContext,
            NdCallbackListener<NdPermission> paramNdCallbackListener) {
        if (canPayPassword != null) {
            SetFriendsAddPermisionAct setFriendsAddPermisionAct = new SetFriendsAddPermisionAct();
            setFriendsAddPermisionAct
                    .requestSetAddPermission(null, null,
                            String.valueOf(canPayPassword.getValue()), null,
                            paramContext, paramNdCallbackListener);
        }
    }

    public void uploadPhoto(byte photos[], final Context context,
                            final NdCallbackListener<String> listener) {
        final UploadPhotoAct photoAct = new UploadPhotoAct();
        photoAct.requestUploadPhoto(photos, context, listener);
    }

    /**
     * The shared ND2UserIconManager gets the portrait type just before loading, matching the
     * portrait cache that clearIconCache sweeps. The boolean comes straight from loadIcon.
     */
    public boolean loadPortraitIcon(String uri, String localPath, int quality,
            Context context, NdCallbackListener<NdIcon> listener) {
        ND2UserIconManager manager = ND2UserIconManager.getInstance();
        manager.setIconType("portrait");
        return manager.loadIcon(uri, quality, localPath, context, listener);
    }

    /**
     * Same pattern as loadPortraitIcon with the app type, which clearIconCache also sweeps.
     */
    public boolean loadAppIcon(String uri, String localPath, int quality,
            Context context, NdCallbackListener<NdIcon> listener) {
        ND2AppIconManager manager = ND2AppIconManager.getInstance();
        manager.setIconType("app");
        return manager.loadIcon(uri, quality, localPath, context, listener);
    }

    public void getVirtualBalance(Context paramContext,
            NdCallbackListener<NdVirtualCurrencyBalance> paramNdCallbackListener) {
        VirtualBalanceAct localVirtualBalanceAct = new VirtualBalanceAct();
        localVirtualBalanceAct.requestBalance(paramContext,
                paramNdCallbackListener);
    }

    public void getBean91Balance(Context paramContext,
            NdCallbackListener<Double> paramNdCallbackListener) {
        Bean91BalanceAct localBean91BalanceAct = new Bean91BalanceAct();
        paramNdCallbackListener.onResult(0, Double.valueOf(0.0D));
    }

    /**
     * Recharge is off only when ConstantParam.payStatus is exactly "0"; null or any other value
     * leaves it on.
     */
    public boolean isRechargeEnabled() {
        return ((ConstantParam.payStatus == null) || (!ConstantParam.payStatus
                .equals("0")));
    }

    public void checkPayPassword(String paramString, Context context,
                                 NdCallbackListener listener) {
        CheckPayPasswordAct act = new CheckPayPasswordAct();
        act.checkPayPassword(paramString, context, listener);
    }

    /**
     * Prices are formatted with two decimals before sending, so 1.5 becomes "1.50" and 3 becomes
     * "3.00"; the quantity is sent as its decimal string.
     */
    public void pay(NdBuyInfo buyInfo, Context context,
            NdCallbackListener<Double> listener) {
        final PayAct payAct = new PayAct();
        DecimalFormat mDecimalFormat = new DecimalFormat("0.00");
        payAct.requestPay(buyInfo.getProductId(), buyInfo.getProductName(),
                buyInfo.getProductDesc(),
                mDecimalFormat.format(buyInfo.getUnitPrice()),
                mDecimalFormat.format(buyInfo.getTotalPrice()),
                String.valueOf(buyInfo.getQuantity()),
                buyInfo.getExtraInfo(), context, listener);
    }

    /**
     * The first argument is ConstantParam.screenWidth, the field setAppId writes, followed by page
     * and page size from the pagination.
     */
    public void getConsumRecords(NdPagination paramNdPagination,
            Context context, NdCallbackListener<NdPageList<NdPayRecord>> listener) {
        ConsumRecordsAct localConsumRecordsAct = new ConsumRecordsAct();
        localConsumRecordsAct.requestRecords(ConstantParam.screenWidth,
                paramNdPagination.getPage(), paramNdPagination.getPageSize(),
                context, listener);
    }

    /**
     * Builds a yyyyMM period string from year and month, where -1 stands for the current one. Year
     * -1 with month 3 gives the current year plus "03", year 7 with month -1 gives "0007" plus the
     * current month, and year 7 with month 12 gives "000712". A given month outside 1..12 returns
     * with no query and no listener call. With both -1 the period stays null.
     */
    public void getVirtualRechargeRecords(NdPagination paramNdPagination,
            int paramInt1, int paramInt2, Context paramContext,
            NdCallbackListener<NdPageList<NdReChargingRecord>> paramNdCallbackListener) {
        VirtualRechargeRecordsAct localVirtualRechargeRecordsAct = new VirtualRechargeRecordsAct();
        Object localObject = null;
        if (-1 == paramInt1 || -1 == paramInt2) {
            if (-1 == paramInt1 && -1 != paramInt2) {
                if (paramInt2 < 1 || paramInt2 > 12) {
                    return;
                }
                // Only the year is taken from the clock in this branch; the month comes from
                // paramInt2, zero-padded to two digits.
                long l = System.currentTimeMillis();
                Date localDate = new Date(l);
                String strYear = new SimpleDateFormat("yyyy").format(localDate);
                localObject = String.format("%s%02d", new Object[] {
                        strYear, Integer.valueOf(paramInt2) });
            } else if (-1 != paramInt1 && -1 == paramInt2) {
                long l2 = System.currentTimeMillis();
                Date localDate2 = new Date(l2);
                String strMonthOfDay = new SimpleDateFormat("MM").format(localDate2);
                localObject = String.format("%04d%s", new Object[] {
                        Integer.valueOf(paramInt1), strMonthOfDay });
            }
        } else {
            if (paramInt2 < 1 || paramInt2 > 12) {
                return;
            }
            localObject = String.format("%04d%02d", new Object[] {
                    Integer.valueOf(paramInt1), Integer.valueOf(paramInt2) });
        }

        localVirtualRechargeRecordsAct.submitQuery(paramNdPagination.getPage(),
                paramNdPagination.getPageSize(), (String) localObject,
                paramContext, paramNdCallbackListener);
    }

    public void getSysMsgList(NdPagination pagination,
            Context context,
            NdCallbackListener<NdPageList<NdSysMsgInfo>> listener) {
        ND2SysMsgListAct sysMsgListAct = new ND2SysMsgListAct();
        sysMsgListAct.requestSysMsgList(pagination, context,
                listener);
    }

    /**
     * Sends the package name, Util.getAppVersion and the installed versionCode as a string. If the
     * package manager cannot find this package, the exception is printed and listener is never
     * called.
     */
    public void checkNewAppVersion(Context context,
            NdCallbackListener<NdNewAppVersionInfo> listener) {

        try {
            ND2NewAppVersionAct nAct = new ND2NewAppVersionAct();
            String packageName = context.getPackageName();
            String appVersion = Util.getAppVersion();
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    packageName, 0);
            String versionCode = "" + pi.versionCode;
            nAct.requestNewAppVersion(packageName, appVersion, versionCode,
                    context, listener);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only turns auto-login off in the preferences; the session and the stored user name stay.
     */
    public void clearLoginState(Context context) {
        LoginAccountPreferences.setAutoLogin(context, false);
        LoginAccountPreferences.save(context);
    }

    public void getAppServiceProInfo(Context context,
            NdCallbackListener<NdAppServProInfo> listener) {
        ND2AppServProInfoAct servProInfoAct = new ND2AppServProInfoAct();
        servProInfoAct.requestAppServProInfo(context,
                listener);
    }

    public void sendFeedback(int type, String content,
            String phoneNumber, Context context,
            NdCallbackListener listener) {
        Nd2FeedBackToServProAct feedbackAct = new Nd2FeedBackToServProAct();
        feedbackAct.requestFeedBack(type, content,
                phoneNumber, context, listener);
    }

    /**
     * Changes local preferences only: no logout request is sent and the session fields stay as
     * they are. With clearUserName set, the stored name becomes an empty string rather than being
     * removed.
     */
    public void logoutAndClearAccount(Context context, boolean clearUserName) {
        if (clearUserName) {
            LoginAccountPreferences.setUserName(context, "");
        }
        LoginAccountPreferences.setAutoLogin(context, false);
        LoginAccountPreferences.save(context);
    }

    /**
     * Runs once from getInstance. It sets ConstantParam.debugMode to false (the value
     * isSdkInitialized reports), sweeps expired caches, then reads the debug files. At this point
     * debugUrlsAllowed is still false, so only versionupdate_debug.xml can take effect.
     */
    private void initSdk() {
        ConstantParam.debugMode = false;
        clearIconCache();

        readDebugConfigs();
    }

    public boolean isVersionUpdateDebug() {
        return ConstantParam.versionUpdateDebug;
    }

    /**
     * Requires mounted external storage. The version-update file is always tried; the URL
     * overrides are tried only when ConstantParam.debugUrlDisabled is false, and loadDebugUrls
     * also requires debugUrlsAllowed.
     */
    private void readDebugConfigs() {
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return;
        }

        String sdcardPath = Environment.getExternalStorageDirectory()
                .getPath();
        // A null or empty storage path falls back to /sdcard, so the file lookups still have a
        // parent directory.
        if (sdcardPath == null || sdcardPath.equals("")) {
            sdcardPath = "/sdcard";
        }

        loadVersionUpdateDebug(sdcardPath);

        if (!ConstantParam.debugUrlDisabled) {
            loadDebugUrls(sdcardPath);
        }
    }

    /**
     * Reads <sdcard>/debugUrl.xml and, for each direct child element of the root, copies its first
     * child's text into the matching Constant URL field. Names are compared ignoring case, unknown
     * names are skipped, and a later duplicate overwrites an earlier one; for example,
     * <actpayurl>X</actpayurl> sets Constant.commonPayUrl to X. Parse and IO errors are printed
     * and keep any fields already set.
     */
    private void loadDebugUrls(String parent) {
        if (!debugUrlsAllowed) {
            return;
        }
        StringBuilder filePath = new StringBuilder(parent);
        filePath.append(File.separator);
        filePath.append("debugUrl.xml");
        File file = new File(filePath.toString());

        if (file.exists()) {
            String nodeName;
            String nodeValue;
            try {
                DocumentBuilderFactory dbfac = DocumentBuilderFactory
                        .newInstance();
                // Entity references are left unexpanded while the file is parsed.
                dbfac.setExpandEntityReferences(false);
                DocumentBuilder docBuilder = dbfac.newDocumentBuilder();
                Document doc = docBuilder.parse(file);

                // 得到 XML 元素
                Element root = doc.getDocumentElement();
                if (root == null) {
                    return;
                }

                NodeList docList = root.getChildNodes();

                if (docList == null) {
                    return;
                }

                int nodeCount = docList.getLength();
                Element element;

                for (int i = 0; i < nodeCount; i++) {
                    Node node = docList.item(i);
                    int nodeType = node.getNodeType();
                    // Text, comment and other non-element children do not match the single case
                    // and are ignored.
                    switch (nodeType) {
                        case Node.ELEMENT_NODE:
                            element = (Element) node;
                            nodeName = element.getNodeName();
                            nodeValue = element.getFirstChild().getNodeValue();
                            if (nodeName.equalsIgnoreCase("ActUserCenterUrl")) {
                                Constant.serviceUrl = nodeValue;
                            } else if (nodeName.equalsIgnoreCase("ActPayUrl")) {
                                Constant.commonPayUrl = nodeValue;
                            } else if (nodeName.equalsIgnoreCase("ActPayUrlTest")) {
                                Constant.commonPayTestUrl = nodeValue;
                            } else if (nodeName.equalsIgnoreCase("ActRechargeUrl")) {
                                Constant.creditUrl = nodeValue;
                            } else if (nodeName.equalsIgnoreCase("ActFPUrl")) {
                                Constant.fpUrl = nodeValue;
                            } else if (nodeName.equalsIgnoreCase("ActMessageUrl")) {
                                Constant.mpServiceUrl = nodeValue;
                            } else if (nodeName.equalsIgnoreCase("ActWebRechargeUrl")) {
                                Constant.webPayIntroUrl = nodeValue;
                            } else if (nodeName.equalsIgnoreCase("ActRankUrl")) {
                                Constant.alUrl = nodeValue;
                            } else if (nodeName.equalsIgnoreCase("ActShopUrl")) {
                                Constant.gpUrl = nodeValue;
                            } else if (nodeName.equalsIgnoreCase("ActAnalystUrl")) {
                                Constant.analystUrl = nodeValue;
                            } else if (nodeName.equalsIgnoreCase("ActVirtualPayUrl")) {
                                Constant.userCenterVirtualIntroUrl = nodeValue;
                            } else if (nodeName.equalsIgnoreCase("ActCustomVirtualPayUrl")) {
                                Constant.virtualMoneyIntroUrl = nodeValue;
                            }
                            break;
                    }
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets ConstantParam.versionUpdateDebug to true when <sdcard>/versionupdate_debug.xml has a
     * root named versionupdate_debug (any case) whose first child text trims to exactly "true".
     * Any other content leaves the flag as it was, since this method never sets it to false.
     */
    private void loadVersionUpdateDebug(String parent) {
        StringBuilder filePath = new StringBuilder(parent);
        filePath.append(File.separator);
        filePath.append("versionupdate_debug.xml");
        File file = new File(filePath.toString());
        if (file.exists()) {
            try {
                DocumentBuilderFactory dbfac = DocumentBuilderFactory
                        .newInstance();
                DocumentBuilder docBuilder = dbfac.newDocumentBuilder();
                Document doc = docBuilder.parse(file);

                // 得到 XML 元素
                Element root = doc.getDocumentElement();

                String nodeName = root.getNodeName();
                String nodeValue = root.getFirstChild().getNodeValue();
                if (nodeName.equalsIgnoreCase("versionupdate_debug")
                        && nodeValue != null && nodeValue.trim().equals("true")) {
                    ConstantParam.versionUpdateDebug = true;
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs only when external storage is mounted and GlobalAccountPreferences reports the sweep
     * mark as expired. It removes expired icons for six cache types, including the portrait, app,
     * 3rd_platform and goods types that the load icon methods set. It then clears Util's cache
     * files and refreshes the mark, so later calls skip until the mark expires again.
     */
    private void clearIconCache() {
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return;
        }

        if (!GlobalAccountPreferences.isMarkExpired()) {
            return;
        }
        // 清除过期头像
        ND2IconPersistence persistence = new ND2IconPersistence(
                "portrait");
        persistence.removeExpiredIcons();

        // 清除过期应用公告图标
        persistence = new ND2IconPersistence("app");
        persistence.removeExpiredIcons();

        // 清除过期个人成绩图标
        persistence = new ND2IconPersistence("achievement");
        persistence.removeExpiredIcons();

        // 清除过期第三方平台图标
        persistence = new ND2IconPersistence("3rd_platform");
        persistence.removeExpiredIcons();

        // 清除过期排行榜成绩图标
        persistence = new ND2IconPersistence("leaderboard");
        persistence.removeExpiredIcons();

        // 清除过期商品图标
        persistence = new ND2IconPersistence("goods");
        persistence.removeExpiredIcons();

        Util.clearCacheFiles();

        // 刷新清除时间
        GlobalAccountPreferences.refreshMarkTime();
    }

    /**
     * All clearing is done by LoginAccountPreferences.clearLoginInfo; no request is sent and no
     * session field is touched here.
     */
    public void clearSavedAccount(Context context) {
        LoginAccountPreferences.clearLoginInfo(context);
    }

    /**
     * Returns ConstantParam.imsi only while sessionValid is true, otherwise null.
     */
    public String getAppSecret() {
        if (isLoggedIn()) {
            return ConstantParam.imsi;
        }
        return null;
    }

    /**
     * Writes ids and session data into a Bundle for restoreState to read back. Values go through
     * the getters, so uin and sessionid are null when logged out; the guest state is stored
     * separately under isguest.
     */
    public void saveState(Bundle bundle) {
        if (bundle != null) {
            bundle.putInt("ndappid", getInstance().getAppId());
            bundle.putString("ndappkey", getInstance().getAppKey());
            bundle.putString("uin", getInstance().getUin());
            bundle.putString("nickname", getInstance().getNickname());
            bundle.putString("sessionid", getInstance().getSessionId());
            bundle.putBoolean("islogin", ConstantParam.sessionValid);
            bundle.putBoolean("isguest", ConstantParam.guestLoggedIn);//游客登录
        }
    }

    /**
     * App id and key are always restored, and a missing ndappid reads as 0 through Bundle.getInt.
     * Session fields are restored only when ConstantParam.sessionKey is empty, so a live session
     * in memory is not overwritten by an older Bundle.
     */
    public void restoreState(Bundle bundle) {
        if (bundle != null) {
            int appId = bundle.getInt("ndappid");
            String appKey = bundle.getString("ndappkey");

            if (TextUtils.isEmpty(ConstantParam.sessionKey)) {
                ConstantParam.sessionKey = bundle.getString("uin");
                ConstantParam.accountName = bundle.getString("nickname");
                ConstantParam.userSid = bundle.getString("sessionid");
                ConstantParam.sessionValid = bundle.getBoolean("islogin");
                ConstantParam.guestLoggedIn = bundle.getBoolean("isguest");//游客登录
            }

            setAppId(appId);
            setAppKey(appKey);
        }
    }

    public void loginByOtherAccount(int accountType, String accountId,
            String password, boolean autoLogin, Context context,
            NdCallbackListener listener) {
        LoginByOtherAccountAct act = new LoginByOtherAccountAct();
        act.loginByOtherAccount(accountType, accountId, password, autoLogin,
                context, listener);
    }

    public void loginBy3rdAccount(String thirdId, String platformId,
            Context context,
            NdCallbackListener<NdThirdAccountTypeInfo> listener) {
        LoginBy3rdAccountAct act = new LoginBy3rdAccountAct();
        act.login(thirdId, platformId, context, listener);
    }

    /**
     * Quality is fixed at 1 for platform icons, and the 3rd_platform type matches the cache that
     * clearIconCache sweeps.
     */
    public boolean load3rdPlatformIcon(String uri, String localPath,
            Context context, NdCallbackListener<NdIcon> listener) {
        Nd3rdPlatformIconManager manager = Nd3rdPlatformIconManager
                .getInstance();
        manager.setIconType("3rd_platform");
        return manager.loadIcon(uri, 1, localPath, context, listener);
    }

    /**
     * The goods type set here matches the goods cache swept by clearIconCache.
     */
    public boolean loadGoodsIcon(String uri, String localPath, int quality,
            Context context, NdCallbackListener<NdIcon> listener) {
        NdGoodsIconManager manager = NdGoodsIconManager.getInstance();
        manager.setIconType("goods");
        return manager.loadIcon(uri, quality, localPath, context, listener);
    }

    public void getThirdPartyPlatformList(Context context,
            NdCallbackListener<List<NdThirdPartyPlatform>> listener) {
        GetThirdPartyPlatformListAct act = new GetThirdPartyPlatformListAct();
        act.startRequest(context, listener);
    }

    public void otherBind91Account(String id, String key, String pip,
            boolean useGuide, boolean immediate, Context context,
            NdCallbackListener listener) {
        OtherBind91Account act = new OtherBind91Account();
        act.bindAccount(id, key, context, listener);
    }

    public void deleteAccount(String accountId, Context context,
            NdCallbackListener listener) {
        DeleteAccountAct act = new DeleteAccountAct();
        act.requestDeleteAccount(accountId, context, listener);
    }

    public void getBindedThirdAccountList(Context context,
            NdCallbackListener<List<NdThirdAccountTypeInfo>> listener) {
        GetBindedThirdAccountListAct act = new GetBindedThirdAccountListAct();
        act.startRequest(context, listener);
    }

    public void bind3rdAccount(String thirdId, String thirdKey, Context context,
            NdCallbackListener<NdThirdAccountTypeInfo> listener) {
        Bind3rdAccountAct act = new Bind3rdAccountAct();
        act.bind(thirdId, thirdKey, context, listener);
    }

    public void shareMessageToThirdPlatform(String text, String key,
            byte[] imgByte, Context context, NdCallbackListener listener) {
        ShareMsgeToThirdPlatformAct act = new ShareMsgeToThirdPlatformAct();
        act.submitShare(text, key, imgByte, context, listener);
    }

    public void getAppPromotionInfo(int appId, Context context,
            NdCallbackListener<String> listener) {
        AppPromotionInfoAct act = new AppPromotionInfoAct();
        act.requestPromotionInfo(appId, context, listener);
    }

    /**
     * The virtual-store methods from here on pass their arguments unchanged to a new request
     * object each call; appId comes from the caller, not from getAppId.
     */
    public void getProductInfoList(int appId, String desp, int feeType,
            int newOrHot, NdPagination pagination, Context context,
            NdCallbackListener<NdPageList<NdProductInfo>> listener) {
        ProductInfoListAct act = new ProductInfoListAct();
        act.requestProductInfoList(appId, desp, feeType, newOrHot, pagination,
                context, listener);
    }

    public void reqPurchaseProduct(int appId, String productId,
            int amountNum, String desp, Context context,
            NdCallbackListener<NdReqPurchaseResultInfo> listener) {
        ReqPurchaseProductAct act = new ReqPurchaseProductAct();
        act.requestPurchase(appId, productId, amountNum, desp, context,
                listener);
    }

    public void virtualPay(String productId, int counter, String response,
            Context context, NdCallbackListener<NdVirtualPayResult> listener) {
        VirtualPayAct act = new VirtualPayAct();
        act.requestPay(productId, counter, response, context, listener);
    }

    public void getThirdPlatformConfig(Context context, String platformName,
            NdCallbackListener<NdThirdPlatformConfig> listener) {
        GetThirdPlatformConfigAct act = new GetThirdPlatformConfigAct();
        act.startRequest(platformName, context, listener);
    }

    public void bindDefault91Account(Context context,
            NdCallbackListener<NdThirdAccountTypeInfo> listener) {
        BindDefault91AccountAct act = new BindDefault91AccountAct();
        act.startRequest(context, listener);
    }

    public void unbindThirdPartyPlatform(Context context, String mid,
            String key, NdCallbackListener<String> listener) {
        UnbindThirdPartyPlatformAct act = new UnbindThirdPartyPlatformAct();
        act.unbindThirdParty(mid, key, context, listener);
    }

    public void verify3rdAccount(String thirdId, String product,
            Context context, NdCallbackListener<Object> listener) {
        Verify3rdAccountAct act = new Verify3rdAccountAct();
        act.verify(thirdId, product, context, listener);
    }

    public void getProductInfo(Context context, String mid,
            NdCallbackListener<NdProductInfo> listener) {
        ProductInfoAct act = new ProductInfoAct();
        act.requestProductInfo(mid, context, listener);
    }

    /**
     * Reports ConstantParam.debugMode, the field initSdk sets to false.
     */
    public boolean isSdkInitialized() {
        return ConstantParam.debugMode;
    }

    public boolean isDebugUrlDisabled() {
        return ConstantParam.debugUrlDisabled;
    }

    /**
     * The phone-binding methods from here on only forward their arguments, md5 included, to a new
     * request object and report through listener.
     */
    public void bindPhone(String phoneNo, String md5, Context context,
            NdCallbackListener<BindResultInfo> listener) {
        BindPhoneAct act = new BindPhoneAct();
        act.bindPhone(phoneNo, md5, context, listener);
    }

    public void getBackPassword(String phoneNo, String md5, String key,
            Context context, NdCallbackListener listener) {
        GetBackPasswordAct act = new GetBackPasswordAct();
        act.getBackPassword(phoneNo, md5, key, context, listener);
    }

    public void getBindInfo(Context context,
            NdCallbackListener<BindStatusInfo> listener) {
        GetBindInfoAct act = new GetBindInfoAct();
        act.queryBindInfo(context, listener);
    }

    public void lottery(Context context,
            NdCallbackListener<LotteryResultInfo> listener) {
        LotteryAct act = new LotteryAct();
        act.requestLottery(context, listener);
    }

    public void resetPassword(String phoneNo, String md5, Context context,
            NdCallbackListener<String> listener) {
        ReSetPasswordAct act = new ReSetPasswordAct();
        act.requestPasswordReset(phoneNo, md5, context, listener);
    }

    public void sendBindSmsCode(String phoneNo, Context context,
            NdCallbackListener listener) {
        SendBindSMSCodeAct act = new SendBindSMSCodeAct();
        act.requestBindSmsCode(phoneNo, context, listener);
    }

    public void sendPasswordSmsCode(String phoneNo, String secret,
            Context context, NdCallbackListener listener) {
        SendPasswordSMSCodeAct act = new SendPasswordSMSCodeAct();
        act.requestPasswordSmsCode(phoneNo, secret, context, listener);
    }

    public void sendUnbindSmsCode(String phoneNo, Context context,
            NdCallbackListener<BindStatusInfo> listener) {
        SendUnBindSMSCodeAct act = new SendUnBindSMSCodeAct();
        act.requestUnbindSmsCode(phoneNo, context, listener);
    }

    public void unbindPhone(String phoneNo, String md5, Context context,
            NdCallbackListener<Boolean> listener) {
        UnbindPhoneAct act = new UnbindPhoneAct();
        act.requestUnbind(phoneNo, md5, context, listener);
    }

    public void concernedMicblog(Context context, NdCallbackListener listener) {
        ConcernedMicblogAct act = new ConcernedMicblogAct();
        act.fetch(context, listener);
    }
    
    public boolean hasAttention()
    {
        return ConstantParam.hasAttention;
    }
    
    /**
     * The guest flag that isGuest and getLoginStatus read is ConstantParam.guestLoggedIn, which
     * saveState and restoreState also carry.
     */
    public void guestLogin(int guestId, final Context context,
            final NdCallbackListener listener)
    {
        GuestLoginAct act = new GuestLoginAct();
        act.requestGuestLogin(guestId, context, listener);
        
    }
    
    public void guestToOfficial(String userName, String password, Context context, NdCallbackListener listener)
    {
        GuestToOfficialAct act = new GuestToOfficialAct();
        act.startRequest(userName, password,  context, listener);
        
    }
    
    public boolean isGuest() {
        return ConstantParam.guestLoggedIn;
    }
    
    public boolean isTokenValid() {
        return ConstantParam.animationEnabled;
    }
    
    /**
     * Account login takes precedence: when sessionValid and guestLoggedIn are both true, the
     * status is AccountLogin.
     */
    public NdLoginStatus getLoginStatus() {
        
        if(isLoggedIn()){
            return NdLoginStatus.AccountLogin;
        }else if(isGuest()){
            return NdLoginStatus.GuestLogin;
        }else{
            return NdLoginStatus.NotLogin;
        }
    }
    
    
    
    /**
     * Plain Pool3rd lookup; autoLogin uses the same lookup with the stored third-party key.
     */
    public String getPool3rdValue(Context context, String key) {
        return Pool3rd.get(context, key);
    }
}
