/*
 * Keeps an in-memory map from integer area codes to area names. The map is filled from a single
 * encrypted file cached on external storage. loadAddresses requires the cache directory to hold
 * exactly one file and checks the file's bytes against the hash stored in its name. It then either
 * parses the file or, when the file is from an earlier day or fails the check, asks the server for
 * newer data. A successful server fetch encrypts the result and replaces the directory's contents
 * with one file named from the version hash and the content hash. getAddressName reads the map and
 * falls back to the caller's default.
 */
package com.nd.commplatform.util;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.address.act.AddressAct;
import com.nd.commplatform.address.act.CheckAddressAct;

import lib.codec.crypto.util.ByteEncoder;
import lib.codec.crypto.util.KeyCipher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressActUtil {
    
    /**
     * Filled only by parseAddressData and never cleared, so once it holds entries, loadAddresses
     * returns at once for the life of the process.
     */
    private static HashMap<Integer, String> areaNames = new HashMap<Integer, String>();
    /**
     * Path of the single cached file, set by checkCachedFile; the version, staleness and read
     * helpers all build a File from it, so it must be set first.
     */
    static String cachedFilePath = null;
    /**
     * When true, getAddressName ignores the map and returns the caller's default.
     */
    private static boolean disabled;

    private static AddressActUtil instance = null;

    /**
     * The instance is created on the first call; every field is static, so it carries no state of
     * its own.
     */
    public static AddressActUtil getInstance() {
        if (instance == null) {
            instance = new AddressActUtil();
        }
        return instance;
    }

    private AddressActUtil() {}

    /**
     * 加载地址
     * 
     * @param context
     */
    public static void loadAddresses(Context context) {
        if (areaNames != null && !areaNames.isEmpty()) {
            return;
        }

        // Besides returning the result, checkCachedFile sets cachedFilePath, which the three calls
        // below read.
        if (checkCachedFile()) {
            byte[] data = readCacheFile();
            // The second part of the file name must equal the hash of the bytes just read. An
            // empty or unreadable file gives null data and a null hash, which counts as a
            // mismatch, so the cache is cleared.
            if (isVersionMatching(hashBytes(data))) {
                // A file last written on an earlier calendar day triggers a server check instead
                // of being parsed, so the map stays empty after this call.
                if (isCacheStale()) {
                    checkAddressUpdate(context);
                } else {
                    parseAddressData(data);
                }
            } else {
                clearCache();
                checkAddressUpdate(context);
            }

        } else {
            checkAddressUpdate(context);
        }

    }

    /**
     * 获取地址名称
     * 
     * @param id
     * @param defaultName
     * @return
     */
    public static String getAddressName(int id, String defaultName) {
        // Example: if the map holds code 11 with a name, getAddressName(11, d) returns that name;
        // an absent code, a blank name or the disabled flag returns d.
        if (!disabled) {
            String areaName = areaNames.get(id);
            if (areaName != null && !areaName.trim().equals("".trim())) {
                defaultName = areaName;
            }
        }
        return defaultName;
    }

    public static void setDisabled(boolean disabled) {
        AddressActUtil.disabled = disabled;
    }

    /** 检查地址编码表 **/
    private static void checkAddressUpdate(final Context context) {
        // new Handler() binds to the calling thread's Looper, so the caller must be on a thread
        // that has one; the check then runs on that thread after the current message finishes.
        new Handler().post(new Runnable() {
            @Override
            public void run() {

                // 1 检查地址版本
                new CheckAddressAct().checkAddress(context,
                        new NdCallbackListener<HashMap<String, String>>() {

                            @Override
                            public void onResult(int status,
                                    HashMap<String, String> result) {
                                // Only status 0 goes on; any other status leaves both the cache
                                // and the map untouched.
                                if (status == 0) {
                                    // 2 获取并保存最新的本地化文件
                                    String newVersion = hashBytes(result.get("ver").getBytes());
                                    // With no cached file known, the data is always fetched.
                                    // Otherwise it is fetched only if the name's first part
                                    // differs from the hash of the server version, or if the name
                                    // does not split into exactly two parts.
                                    if (cachedFilePath == null) {
                                        fetchAddressData(context, newVersion, result.get("data"));
                                    } else {
                                        File file = new File(cachedFilePath);
                                        String[] split = file.getName().split("_");
                                        if (split != null && split.length == 2) {
                                            String localVersion = split[0];

                                            if (!newVersion.equals(localVersion)) {
                                                fetchAddressData(context, newVersion,
                                                        result.get("data"));
                                            }
                                        } else {
                                            fetchAddressData(context, newVersion, result.get("data"));
                                        }

                                    }
                                }
                            }
                        });
            }

        });

    }

    private static void parseAddressData(byte[] data) {

        JSONObject jsonObj;
        try {
            // Null data leaves the map unchanged.
            if (data != null) {
                KeyCipher cipher = new KeyCipher("YOUR_CIPHER_KEY");
                try {
                    // If decryption throws, the trace is printed and the undecrypted bytes are
                    // parsed as they are.
                    data = cipher.decrypt(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String dataStr = new String(data, "utf-8");
                jsonObj = new JSONObject(dataStr);
                // Expects an object whose "List" array holds entries with a name under "U" and
                // comma-separated codes under "A"; a missing or null List adds nothing.
                JSONArray areaArray = getJsonArray(jsonObj, "List");
                if (areaArray != null && areaArray.length() > 0) {
                    int count = areaArray.length();
                    for (int i = 0; i < count; i++) {
                        // A malformed entry is caught here and skipped, and the loop goes on with
                        // the next entry.
                        try {
                            JSONObject area = areaArray.getJSONObject(i);
                            String areaName = getJsonString(area, "U");
                            String areaCodes = getJsonString(area, "A");
                            if (areaCodes != null) {
                                String[] split = areaCodes.split(",");
                                if (split != null && split.length > 0) {
                                    for (String areaCode : split) {
                                        // Example: {"U":"N","A":"11,12"} maps both 11 and 12 to
                                        // "N", and a later entry with the same code overwrites it.
                                        // A code that is not an integer throws
                                        // NumberFormatException, which none of the catches here
                                        // handle.
                                        areaNames.put(Integer.parseInt(areaCode), areaName);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns null for a null object, an absent or JSON-null key, or a value that is not an array.
     */
    private static JSONArray getJsonArray(JSONObject json, String key) {
        if (json != null && !json.isNull(key)) {
            try {
                return json.getJSONArray(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns null for a null object or an absent or JSON-null key; a JSONException from getString
     * also yields null.
     */
    private static String getJsonString(JSONObject json, String key) {
        if (json != null && !json.isNull(key)) {
            try {
                return json.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Sends encodedContent to the server, and on status 0 saveToCache encrypts the returned string
     * and stores it under versionHash. The map is not filled here, so the new data is used only by
     * a later loadAddresses.
     */
    static void fetchAddressData(Context context, final String versionHash, String encodedContent) {

        new AddressAct().queryAddress(context, encodedContent, new NdCallbackListener<String>() {

            @Override
            public void onResult(int status, String address) {
                if (status == 0) {
                    saveToCache(address, versionHash);
                }
            }
        });

    }

    private static String getAddressDir() {
        String sdcard = Environment.getExternalStorageDirectory().getPath();
        // Falls back to /sdcard when the storage path is null or empty; the trailing separator
        // lets callers append a file name directly.
        if (sdcard == null || sdcard.equals("")) {
            sdcard = "/sdcard";
        }
        return sdcard + File.separator + "ndcommplatform_ND"
                + File.separator + "comm" + File.separator + "adrs" + File.separator;

    }

    private static boolean checkCachedFile() {
        File file = new File(getAddressDir());
        if (file.exists() && file.isDirectory()) {
            File[] listFiles = file.listFiles();
            if (listFiles != null) {
                // Exactly one file counts as a cache. Zero or several files are all deleted and
                // false is returned, and a missing directory is created.
                if (listFiles.length == 1) {
                    cachedFilePath = listFiles[0].getPath();
                    return true;
                } else {
                    for (File listFile : listFiles) {
                        listFile.delete();
                    }
                }
            }
        } else {
            file.mkdirs();
        }
        return false;
    }

    /**
     * Deletes each entry in the address directory; saveToCache calls this before writing, so the
     * directory ends with the single file that checkCachedFile requires.
     */
    public static void clearCache() {
        File file = new File(getAddressDir());
        if (file.exists() && file.isDirectory()) {
            File[] listFiles = file.listFiles();
            for (File listFile : listFiles) {
                listFile.delete();
            }
        }
    }

    /**
     * Null input gives null, which isVersionMatching treats as a mismatch; otherwise it returns
     * ByteEncoder's string digest of the bytes.
     */
    static String hashBytes(byte[] data) {
        if (data == null) {
            return null;
        } else {
            ByteEncoder byteEncoder = new ByteEncoder();
            return byteEncoder.digestString(data);
        }

    }

    private static boolean isVersionMatching(String version) {
        boolean matching = true;
        // Example: for a file named "a_b", version "b" matches. Version "a", a null version, a
        // blank second part, or a name that does not split into exactly two parts does not match.
        File file = new File(cachedFilePath);
        String[] split = file.getName().split("_");
        if (split != null && split.length == 2) {
            String localVersion = split[1];
            if (version != null && localVersion != null && !localVersion.trim().equals("".trim())) {
                if (!localVersion.equals(version)) {
                    matching = false;
                }
            } else {
                matching = false;
            }
        } else {
            matching = false;
        }
        return matching;
    }

    private static boolean isCacheStale() {
        File file = new File(cachedFilePath);
        long lastModified = file.lastModified();
        // Compares local calendar days, not elapsed time: a file written at 23:59 is stale at
        // 00:01, while one written at 00:01 is still fresh at 23:59 the same day.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String currFormat = format.format(new Date());
        String lastFormat = format.format(new Date(lastModified));
        if (!currFormat.equals(lastFormat)) {
            return true;
        } else {
            return false;
        }

    }

    private static void saveToCache(String address, String newVersion) {
        KeyCipher cipher = new KeyCipher("YOUR_CIPHER_KEY");
        try {
            byte[] byteData = cipher.encrypt(address);
            // The name joins the hash of the version hash with the hash of the encrypted bytes;
            // isVersionMatching later checks the file's bytes against the second part.
            String newFileName = hashBytes(newVersion.getBytes()) + "_" + hashBytes(byteData);
            // Clearing before writing keeps the directory at one file, so a failure after this
            // point leaves no complete cache file behind.
            clearCache();
            File finalFile = new File(getAddressDir() + newFileName);
            finalFile.getParentFile().mkdir();
            finalFile.createNewFile();

            FileOutputStream fout = new FileOutputStream(finalFile);
            fout.write(byteData);
            fout.flush();
            fout.close();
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

    }

    private static byte[] readCacheFile() {
        FileInputStream fin;
        byte[] data = null;
        try {
            fin = new FileInputStream(new File(cachedFilePath));

            // Reads up to 1024 bytes at a time and grows the result by copying after each read.
            // Example: reads of 1024, 1024 and 452 bytes give a 2500-byte array. An empty file
            // returns null, and so does any exception.
            byte[] buf = new byte[1024];
            int count = -1;
            while ((count = fin.read(buf)) != -1) {
                if (data == null) {
                    data = new byte[count];
                    System.arraycopy(buf, 0, data, 0, count);
                } else {
                    byte[] newData = new byte[data.length + count];
                    System.arraycopy(data, 0, newData, 0, data.length);
                    System.arraycopy(buf, 0, newData, data.length, count);
                    data = newData;
                }
            }
            return data;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
