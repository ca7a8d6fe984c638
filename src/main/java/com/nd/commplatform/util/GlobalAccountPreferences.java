/*
 * Keeps one account's login preferences in a file on external storage and reads them back. The
 * file is JSON, and the user name and both sign values are stored encrypted with KeyCipher and
 * then encoded as text by TextCodec. load reads the JSON file when it exists and otherwise reads
 * an older plain XML file; save always writes JSON, so the XML form is only ever read. Both paths
 * are built by getPrefPath from the instance's prefName. The static mark-time helpers each load,
 * change and save a fresh instance of the default file, so they share state only through that
 * file.
 */
package com.nd.commplatform.util;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import lib.codec.crypto.util.KeyCipher;
import lib.codec.crypto.util.TextCodec;

public class GlobalAccountPreferences {
    /**
     * Null selects the file name "config.xml"; any other value is used as the file name in the
     * preference directory, and the JSON file adds ".json" to it.
     */
    protected String prefName;
    protected String userName;
    protected String autoLoginSign;
    protected String tpAutoLoginSign;
    protected boolean autoLogin;
    protected boolean savePassword;
    protected String simNum;
    /**
     * Milliseconds since the epoch, set by refreshMarkTime; 0 means no mark, and isMarkExpired
     * returns false for it.
     */
    protected long markTime;
    protected String thirdPlatformType;

    public GlobalAccountPreferences(String name) {
        prefName = name;
        userName = "";
        autoLoginSign = "";
        autoLogin = false;
        savePassword = false;
        simNum = "";
        markTime = 0;
        tpAutoLoginSign = "";
        thirdPlatformType = "";
    }

    /**
     * Loads the JSON preferences if present, otherwise falls back to the legacy XML file.
     */
    public boolean load() {
        // Only the file's existence is checked here; if the JSON file exists but storage is not
        // mounted, loadJson returns false and the XML file is not tried.
        String prefPath = getJsonPath();
        File file = new File(prefPath);
        if (file.exists() == true) {
            return loadJson();
        }
        
        // After any successful save the JSON file exists, so from then on this branch is no longer
        // taken for the same prefName.
        return loadLegacy();
    }
    
    public boolean save() {
        return saveJson();
    }
    
    public static void refreshMarkTime() {
        // Load before save keeps the other fields of the default file; if load fails, save writes
        // the constructor's blank defaults together with the new time.
        GlobalAccountPreferences accountPreferences = new GlobalAccountPreferences(null);
        accountPreferences.load();
        accountPreferences.markTime = System.currentTimeMillis();
        accountPreferences.save();        
    }
    
    public static boolean isMarkExpired() {
        GlobalAccountPreferences accountPreferences = new GlobalAccountPreferences(null);
        accountPreferences.load();
        // With markTime 1,000,000 and a current time of 87,400,001 the difference is 86,400,001,
        // which is over 86,400,000 ms (24 hours), so the result is true; a mark in the future or
        // exactly 24 hours old gives false.
        if (0 != accountPreferences.markTime) {
            long curTime = System.currentTimeMillis();
            if (curTime > accountPreferences.markTime) {
                if ((curTime - accountPreferences.markTime) > (60*60*24*1000)) {
                    return true;
                }
            }
        }

        return false;
    }
    
    public boolean setUserName(String uname) {
        userName = uname;
        return true;
    }

    public String getUserName() {
        return userName;
    }
    
    public boolean setAutoLoginSign(String sign) {
        autoLoginSign = sign;
        return true;
    }

    public boolean setTpAutoLoginSign(String sign) {
        tpAutoLoginSign = sign;
        return true;
    }

    public String getThirdPlatformType() {
        return thirdPlatformType;
    }

    public void setThirdPlatformType(String thirdPlatformType) {
        this.thirdPlatformType = thirdPlatformType;
    }

    public String getAutoLoginSign() {
        return autoLoginSign;
    }

    public String getTpAutoLoginSign() {
        return tpAutoLoginSign;
    }
    
    public boolean setAutoLogin(boolean autolog) {
        autoLogin = autolog;
        return true;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public boolean setSavePassword(boolean sv) {
        savePassword = sv;
        return true;
    }

    public boolean isSavePassword() {
        return savePassword;
    }

    public boolean setSimNum(String num) {
        simNum = num;
        return true;
    }
    
    public String getSimNum() {
        return simNum;
    }
    
    private boolean saveJson() {
        boolean result = false;
        
        String state = Environment.getExternalStorageState();
        // When storage is not mounted nothing is written and false is returned.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            String prefPath = getJsonPath();
            
            try {
                JSONObject jsonObject = new JSONObject();
                // Only these three strings are encrypted; simNum, markTime and thirdPlatformType
                // are written as plain values, and a failed encryption stores "" for its field.
                jsonObject.put("userName", encryptField(userName));
                jsonObject.put("autoLoginSign", encryptField(autoLoginSign));
                jsonObject.put("tpautoLoginSign",encryptField(tpAutoLoginSign));
                jsonObject.put("autoLogin", autoLogin);
                jsonObject.put("isSavePassword", savePassword);
                jsonObject.put("simNum", simNum);
                jsonObject.put("markTime", markTime);
                jsonObject.put("ThirdPlatformType", thirdPlatformType);
                
                // The key names must match those read in loadJson exactly, including
                // "tpautoLoginSign" and "ThirdPlatformType"; the stream overwrites the whole file.
                FileOutputStream fo = new FileOutputStream(prefPath);
                fo.write(jsonObject.toString().getBytes("UTF-8"));
                fo.close();

                result = true;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        return result;
    }
    
    private boolean loadJson() {
        boolean result = false;
        
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            String prefPath = getJsonPath();
            File file = new File(prefPath);
            if (file.exists() == true) {
                FileInputStream fi = null;
                try {
                    fi = new FileInputStream(file);
                    String strEntity = readStream(fi);
                    fi.close();
                    
                    JSONObject jsonObject = new JSONObject(strEntity);
                    // Missing keys fall back to the defaults given here, and decryptField turns an
                    // empty or undecryptable value into ""; fields set before an exception keep
                    // their new values even though false is returned.
                    userName = jsonObject.optString("userName", "");
                    userName = decryptField(userName);
                    autoLoginSign = jsonObject.optString("autoLoginSign", "");
                    autoLoginSign = decryptField(autoLoginSign);
                    tpAutoLoginSign = jsonObject.optString("tpautoLoginSign", "");
                    tpAutoLoginSign = decryptField(tpAutoLoginSign);
                    autoLogin = jsonObject.optBoolean("autoLogin", false);
                    savePassword = jsonObject.optBoolean("isSavePassword", false);
                    simNum = jsonObject.optString("simNum", "");
                    markTime = jsonObject.optLong("markTime", 0);
                    thirdPlatformType = jsonObject.optString("ThirdPlatformType","");
                    
                    result = true;
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }
    
    private boolean loadLegacy() {
        return loadXml();
    }
    
    private boolean loadXml() {
        boolean result = false;
        
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            String prefPath = getPrefPath();
            File file = new File(prefPath);
            if (file.exists() == true) {
                FileInputStream is;
                try {
                    is = new FileInputStream(file);
                    // Only start tags are acted on, matched by name without case; tpAutoLoginSign
                    // and thirdPlatformType are never read from XML and keep their current values.
                    XmlPullParser parser = Xml.newPullParser();
                    parser.setInput(is, "UTF-8");
                    String elmName;
                    
                    int event = parser.getEventType();
                    while (event != XmlPullParser.END_DOCUMENT) {
                           switch (event) { 
                            case XmlPullParser.START_TAG:
                                elmName = parser.getName();
                                if (elmName.equalsIgnoreCase("userName")) {
                                    // In this format the user name is URL-decoded, not decrypted,
                                    // and autoLoginSign is taken as plain text.
                                    userName = URLDecoder.decode(parser.nextText());
                                } else if (elmName.equalsIgnoreCase("autoLoginSign")) {
                                    autoLoginSign = parser.nextText();
                                } else if (elmName.equalsIgnoreCase("autoLogin")) {
                                    String alg = parser.nextText();
                                    // An empty value or "0" means false; any other text, such as
                                    // "1" or "true", means true.
                                    if (alg.length() == 0 || alg.equalsIgnoreCase("0")) {
                                        autoLogin = false;                                        
                                    } else {
                                        autoLogin = true;
                                    }
                                } else if (elmName.equalsIgnoreCase("isSavePassword")) {
                                    String savepassword = parser.nextText();
                                    if (savepassword.length() == 0 || savepassword.equalsIgnoreCase("0")) {
                                        savePassword = false;                                        
                                    } else {
                                        savePassword = true;
                                    }
                                } else if (elmName.equalsIgnoreCase("simNum")) {
                                    simNum = parser.nextText();
                                } else if (elmName.equalsIgnoreCase("markTime")) {
                                    String lt = parser.nextText();
                                    // An empty value gives 0; any other text is parsed as a
                                    // decimal long.
                                    markTime = (lt.length() == 0 ? 0 : Long.parseLong(lt));
                                }
                                break;
                        }
                        event = parser.next();
                    }
                    is.close();
                    
                    result = true;
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {                    
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    // Reads the whole stream, growing the buffer in 1 KB steps.
    private static String readStream(InputStream is) throws IOException {
        // For a 1,500-byte stream, once 1,024 bytes have been read the buffer is full and grows to
        // 2,048; the last 476 bytes bring pos to 1,500, and the next read returns -1.
        byte[] bytes = new byte[1024];  
        int pos = 0;
        while (true) {
            // Each read asks only for the free space left in the buffer, so pos never passes
            // bytes.length.
            int readBytes = is.read(bytes, pos, bytes.length - pos);
            if (readBytes == -1) {
                break;
            }

            pos += readBytes;
            if (bytes.length == pos) {
                byte[] temp = new byte[bytes.length + 1024];
                System.arraycopy(bytes, 0, temp, 0, bytes.length);
                bytes = temp;
            }
        }

        String stringEncoding = "UTF-8";
        // Only the first pos bytes are decoded, so the unused tail of the buffer is left out.
        return new String(bytes, 0, pos, stringEncoding);
    }
 
    private String getPrefPath() {
        String cardPath = Environment.getExternalStorageDirectory().getPath();
        // An empty or null storage path falls back to "/sdcard".
        if ((cardPath == null) || cardPath.equals("")) {
            cardPath = "/sdcard";
        }
        
        File prefDir = new File(cardPath + File.separator 
                + "ndcommplatform_ND" + "/" + "preference");
        // The directory is created on every path lookup, so load and save can also build it; the
        // result of mkdirs is not checked.
        prefDir.mkdirs();

        return prefDir.getPath() + File.separator + (null==prefName?"config.xml":prefName); 
    }
    
    private String getJsonPath() {
        String contentPath = getPrefPath();
        // With a null prefName and the "/sdcard" fallback this gives
        // "/sdcard/ndcommplatform_ND/preference/config.xml.json".
        return contentPath + ".json";
    }
    
    private static String encryptField(String field) {
        // A null or empty value maps to "" without using the cipher, so a blank field stays blank
        // after saving and loading.
        if (TextUtils.isEmpty(field)) {
            return "";
        }

        final KeyCipher keycoder = new KeyCipher("<PREFERENCES_CIPHER_KEY>");
        try {
            // The string is turned into bytes with the platform default charset, and the encrypted
            // bytes are then made text by TextCodec so they fit in a JSON string.
            byte[] keycode = keycoder.encrypt(field.getBytes());
            return TextCodec.encode(keycode);
        } catch (InvalidKeyException e) {
            e.printStackTrace();            
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return "";        
    }

    private static String decryptField(String field) {
        if (TextUtils.isEmpty(field)) {
            return "";
        }

        final KeyCipher keycoder = new KeyCipher("<PREFERENCES_CIPHER_KEY>");
        try {
            // This reverses encryptField: first TextCodec decoding, then decryption; any exception
            // gives "".
            byte[] keycode = TextCodec.decode(field);
            byte[] raw = keycoder.decrypt(keycode);
            return new String(raw);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }
    
}
