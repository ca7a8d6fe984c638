/*
 * A plain holder for one crash record. `CrashHandler` fills it, `CrashStore` saves it, and
 * `UploadCrashInfoService` turns it into upload JSON. Apart from the getters and setters, its only
 * logic is `setStackHash`, which derives an upper-case MD5 hex string identifying the stack.
 */
package com.nd.crashcollection.lib;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class CrashInfo {
    private int androidSdk;
    private String androidRelease;
    private String language;
    private int appVersion;
    private String networkType;
    private String crashType;
    private String crashInfo;
    /**
     * Set either directly through `setCrashStackMd5` or computed by `setStackHash`.
     */
    private String crashStackMd5;
    private long crashTime;
    
    public void setAndroidSdk(int v) {
        androidSdk = v;
    }
    
    public int getAndroidSdk() {
        return this.androidSdk;
    }
    
    public void setAndroidRelease(String v) {
        androidRelease = v;
    }
    
    public String getAndroidRelease() {
        return this.androidRelease;
    }
    
    public void setLanguage(String v) {
        language = v;
    }
    
    public String getLanguage() {
        return this.language;
    }
    
    public void setAppVersion(int v) {
        appVersion = v;
    }
    
    public int getAppVersion() {
        return this.appVersion;
    }
    
    public void setNetworkType(String v) {
        networkType = v;
    }
    
    public String getNetworkType() {
        return this.networkType;
    }
    
    public void setCrashType(String v) {
        crashType = v;
    }
    
    public String getCrashType() {
        return this.crashType;
    }
    
    public void setCrashInfo(String v) {
        crashInfo = v;
    }
    
    public String getCrashInfo() {
        return crashInfo;
    }
    
    public void setCrashStackMd5(String v) {
        crashStackMd5 = v;
    }
    
    /**
     * The hashed text is "version:trace". For version 42 and a trace starting "X\n…", MD5 runs
     * over "42:X\n…".
     */
    public void setStackHash(int appVersion, String stackTrace) {
        crashStackMd5 = md5Hex(String.format(Locale.getDefault(), "%d:%s", appVersion, stackTrace), true);
    }
    
    public String getCrashStackMd5() {
        return crashStackMd5;
    }
    
    public void setCrashTime(long v) {
        crashTime = v;
    }
    
    public long getCrashTime() {
        return crashTime;
    }
    
    /**
     * Turns each digest byte into two hex digits. A signed byte is shifted into 0–255 (-1 becomes
     * 255, giving "ff"), and values below 16 get a leading zero (10 gives "0a"). A 16-byte digest
     * therefore yields 32 characters. The result is "" if MD5 is unavailable, and `getBytes` uses
     * the platform default charset.
     */
    private String md5Hex(String content, boolean upperCase){
        String result = "";
        try{
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(content.getBytes());
            byte[] digest = messageDigest.digest();
            StringBuilder hexString = new StringBuilder("");
            for (int i = 0; i < digest.length; i++){
                int d = digest[i];
                if (d < 0){
                    d += 256;
                }
                if (d < 16){
                    hexString.append("0");
                }
                hexString.append(Integer.toHexString(d));
            }
            result = hexString.toString();
            if (upperCase){
               result = result.toUpperCase(Locale.getDefault());
            }
        }
        catch(NoSuchAlgorithmException e){
           e.printStackTrace();
        }
        return result;
     }
}
