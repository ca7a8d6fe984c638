/*
 * Login state codes persisted as an int under "login_flag". AppSession reads the value back
 * through fromCode.
 */
package com.common.Entity;

import android.content.Context;

import com.common.AppSession;
import com.nd.android.u.cloud.prefs.PreferenceHelper;

public enum LoginFlag {
    DEFAULT (0),
	LOGIN (1),
	EXIT (2)
	;
    
    private int code;
    LoginFlag(int code){
    	this.code = code;
    }
    
    public int getCode(){
    	return code;
    }
    
    public static LoginFlag fromCode(int code) {
    	for (LoginFlag ac : LoginFlag.values())
        {
            if (ac.code == code)
                return ac;
        }
        // Any unknown stored code maps to DEFAULT rather than failing.
        return DEFAULT;
    }
    
    private static void saveFlag(LoginFlag flag) {
    	// Relies on AppSession's context having been set before any flag is saved.
    	Context context = AppSession.INSTANCE.context;
    	PreferenceHelper prefHelper = PreferenceHelper.getInstance(context);
    	prefHelper.putInt("login_flag", flag.getCode());
    }
    
    public static void setLoggedIn() {
    	saveFlag(LOGIN);
    }
    
}
