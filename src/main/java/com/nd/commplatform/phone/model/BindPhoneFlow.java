/*
 * Keeps the phone-binding status in static fields that the bind views share, and fills them from
 * one asynchronous server query. queryBindStatus uses the searching flag to refuse overlapping
 * queries. It copies a successful reply into phoneNumber, activityInfo and activated, stores a
 * local bind flag, and then notifies the listener. The getters read those fields, and the
 * local-binding helpers go straight to BindPhoneLocalUtil.
 */
package com.nd.commplatform.phone.model;

import android.content.Context;
import android.util.Log;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.inner.entry.BindStatusInfo;
import com.nd.commplatform.util.BindPhoneLocalUtil;

public class BindPhoneFlow {

    public interface BindSearchListener {}
    
    public interface SearchListener{
        public void onFinished();
    }

    private static boolean enabled = true;
    
    /*
     * 是否正在搜索绑定状态
     */
    private static boolean searching = false;
    
    /*
     * 绑定的手机号
     */
    static String phoneNumber = null;
    
    /*
     * 绑定提示码，id或文本
     */
    static String activityInfo = null;
    
    /*
     * true-激活状态，false-预留状态
     */
    static boolean activated = false;
    
    
    public static String getPhoneNumber() {
		return phoneNumber;
	}

	/**
	 * queryBindStatus sets searching to true and its callback never resets it, so later queries
	 * return at once until this is called with false.
	 */
	public static void setSearching(boolean searching) {
        BindPhoneFlow.searching = searching;
    }

    public static void queryBindStatus(final Context context, final SearchListener listener) {
        // While a query is marked as running, the listener finishes at once, no request is sent
        // and the static fields keep their values.
        if (searching) {
            listener.onFinished();
            return;
        }

        searching = true;
        BindPhoneLocalUtil.loadBindState(context);
        NdCommplatformSdk.getInstance().getBindInfo(context, new NdCallbackListener<BindStatusInfo>() {
            
            @Override
            public void onResult(int responseCode, BindStatusInfo message) {
                Log.d("bindPhone", "responseCode is " + responseCode);
                switch (responseCode) {
                    // Only code zero with a non-null reply updates the fields; any other code
                    // leaves earlier values in place.
                    case 0:
                        if (message != null) {
                            phoneNumber = message.getTip();
                            // activated takes the reply's pending flag, and the persisted state is
                            // the negation of getBindSuccess(), e.g. true stores false.
                            activated = message.getBindPending();
                            activityInfo = message.getBindCode();
                            BindPhoneLocalUtil.persistBindState(context, !message.getBindSuccess());
                        }
                        break;
                    default:
                        break;
                }
                
                // Runs for every response code, so onFinished signals both success and failure.
                listener.onFinished();
            }
        });
        
    }
    
    /*
     * 获取绑定提示id或文本
     */
    public static String getActivityInfo() {
        return activityInfo;
    }   
    
    public static void markLocalBinding(Context con) {
        BindPhoneLocalUtil.saveBindState(con, true);
    }
    
    public static void clearLocalBinding(Context con) {
        BindPhoneLocalUtil.recordCancelBind(con);
    }

    public static boolean isLocalBinding() {
        return BindPhoneLocalUtil.isBind();
    }
    
    public static boolean isActivated() {
        return activated;
    }
}
