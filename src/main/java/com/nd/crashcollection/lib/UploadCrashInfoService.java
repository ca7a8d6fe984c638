/*
 * Uploads saved crash records in batches on a worker thread. Each start checks for a network,
 * loads up to one record (five on Wi‑Fi) from `CrashStore`, and builds one JSON object per record
 * with the stored device id. It deflates and posts the array, parses the reply as a JSON array of
 * ids and deletes those ids from the store. On Wi‑Fi it keeps loading batches until none remain;
 * otherwise it stops after one batch. The static `appCode`, set before the service starts, is
 * written into every record.
 */
package com.nd.crashcollection.lib;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.nd.todo.common.http.HttpSender;
import com.nd.yuanweather.config.ServerSetting;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadCrashInfoService extends Service {
    /**
     * Static and shared by all instances. It is 0 until `setAppCode` is called.
     */
    private static int appCode = 0;
    public static void setAppCode(int v) {
        appCode = v;
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Network and storage work runs on a separate thread because `onStartCommand` runs on the
        // main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 无网络连接则退出
                    if (!hasNetwork(UploadCrashInfoService.this)) {
                        return;
                    }

                    // 如果不是 wifi，则每次只发送一条
                    int maxSend = 1;
                    if (isWifiConnected(UploadCrashInfoService.this)) {
                        maxSend = 5;
                    }

                    CrashStore store = new CrashStore(UploadCrashInfoService.this);
                    // The store is initialised before the first `load`.
                    store.init();
                    List<CrashInfo> crashInfos = store.load(maxSend);

                    // 逐批发送等待中的数据，直到没有剩余
                    while (!crashInfos.isEmpty()) {
                        // 构建上报数据
                        JSONArray arr = new JSONArray();
                        // The device id is read or created once per batch and shared by every
                        // record in it.
                        String imei = getDeviceId2(UploadCrashInfoService.this);
                        for (CrashInfo ci : crashInfos) {
                            JSONObject json = buildReportJson(imei, ci);
                            // A record whose JSON could not be built is left out, so the array can
                            // be shorter than the loaded list.
                            if (json != null) {
                                arr.put(json);
                            }
                        }

                        // 网络错误时可以中断发送
                        String errorIds = sendReport(arr.toString(), "http://crash.example/CrashCollection/collect");
                        // An empty reply ends the loop, and the loaded records stay in the store
                        // because nothing is deleted.
                        if (TextUtils.isEmpty(errorIds)) {
                            break;
                        }

                        // 解析服务器返回的数据 id
                        List<Long> ids = new ArrayList<Long>();
                        // A reply that is not a JSON array of numbers, or an empty array, returns
                        // from the thread without reaching `stopSelf`.
                        try {
                            arr = new JSONArray(errorIds);
                            int len = arr.length();
                            for (int i = 0; i < len; i++) {
                                ids.add(arr.getLong(i));
                            }
                        } catch (JSONException e) {
                            return;
                        }

                        // 服务器未返回 id
                        if (ids.isEmpty()) {
                            return;
                        }

                        // 删除已经成功发送的数据
                        store.delete(ids);

                        // 非 wifi 时不继续发送剩余数据
                        if (!isWifiConnected(UploadCrashInfoService.this)) {
                            break;
                        }
                        
                        // 发送剩余的数据
                        crashInfos = store.load(maxSend);
                    }

                    // 退出服务
                    UploadCrashInfoService.this.stopSelf();
                } catch (Exception e) {
                }
            }
        }).start();
        // `START_STICKY` lets the system restart the service after it is killed. The intent is not
        // used, so a restart simply runs another pass.
        return START_STICKY;
    }
    
    @Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound; it only works through `startService`.
		return null;
	}

    /**
     * 检查网络联接
     */
    private boolean hasNetwork(Context context) {
        // True only when there is an active network and it reports connected.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return true;
        }
        return false;
    }
    
    /**
     * 是否 wifi 联接
     */
    final boolean isWifiConnected(Context ctx) {
        // Checks the Wi‑Fi network specifically, not whichever network is active.
        ConnectivityManager connManager = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * 获取设备号
     */
    final String getDeviceId2(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences("deviceId", Context.MODE_PRIVATE);
        String deviceId = sharedPrefs.getString("deviceId", null);
        if (TextUtils.isEmpty(deviceId)) {
            try {
                deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            } catch (Exception e) {
            }
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString().replace("-", "");
            }
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putString("deviceId", deviceId);
            editor.commit();
        }
        return deviceId;
    }

    /**
     * 构建上报数据
     */
    private JSONObject buildReportJson(String imei, CrashInfo ci) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("imei", imei);
            json.put("manufacturer", Build.MANUFACTURER);
            json.put("brand", Build.BRAND);
            json.put("model", Build.MODEL);
            json.put("app_code", appCode);
            json.put("android_sdk", ci.getAndroidSdk());
            json.put("android_release", ci.getAndroidRelease());
            json.put("language", ci.getLanguage());
            json.put("app_version", ci.getAppVersion());
            json.put("network_type", ci.getNetworkType());
            json.put("crash_type", ci.getCrashType());
            json.put("crash_info", ci.getCrashInfo());
            json.put("crash_time", ci.getCrashTime());
            String v = ci.getCrashStackMd5();
            json.put("crash_stack_md5", v == null ? "" : v);
        } catch (JSONException e) {
            json = null;
        }
        return json;
    }
   
    /**
     * 压缩并发送报告
     * @param content 报告内容
     * @param reportUrl 上报地址
     * @return 服务器返回的内容
     */
    private String sendReport(String content, String reportUrl) {
        // The deflated body is posted through the `HttpSender` from `CrashReportFactory`, with the
        // address passed through `ServerSetting.url`. The reply is collected into the
        // `StringBuilder`, so "" means nothing came back.
        String reportContent = deflate(content);
        HttpSender mSender = CrashReportFactory.createSender(UploadCrashInfoService.this);
        StringBuilder sb = new StringBuilder();
        mSender.post(ServerSetting.url(reportUrl), reportContent, sb);
        return sb.toString();
    }
    
    /**
     * 压缩报告内容
     * @param content 报告内容
     * @return
     *      压缩后的内容，压缩失败，返回空串
     */
    private String deflate(String content) {
        if (content != null && content.length() != 0) {
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                DeflaterOutputStream dos = new DeflaterOutputStream(bos);
                dos.write(content.getBytes("ISO-8859-1"));
                dos.close();
                return bos.toString("ISO-8859-1");
            } catch (Exception e) {
                return "";
            }
        } else {
            return content;
        }
    }
}
