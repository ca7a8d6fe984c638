/*
 * Keeps a map from theme id to skin path as one JSON object in the file theme_skin.dat inside the
 * calendar skin directory. saveTheme adds or replaces an entry, removeTheme deletes one and
 * returns its path, and getThemeSkinDir resolves an id to a directory. Each call reads the whole
 * file, changes it in memory and writes it back in full. The id "0" is never stored or looked up.
 */
package com.nd.yuanweather.appwidget.PandaHome;

import com.nd.calendar.common.FileHelper;
import com.nd.calendar.util.DataUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import org.json.JSONObject;

public class ThemeSkinStore {

	public static boolean saveTheme(String themeId, String themePath) {
        boolean isOk = false;
        if (!"0".equals(themeId)) {
            String themeFile = FileHelper.getCalendarSkinDir() + File.separator;
            File themeDir = new File(themeFile);
            if (!themeDir.exists()) {
                // mkdir creates only the last directory level, so the parent skin path must
                // already exist.
                themeDir.mkdir();
            }
            String file = themeFile + "theme_skin.dat";
            File themeFiles = new File(file);
            JSONObject skinJson = null;
            if (themeFiles.exists()) {
                // An unreadable or malformed file yields null, and a fresh object is used instead,
                // which replaces all earlier entries on write.
                skinJson = readThemeFile(themeFiles);
            }
            if (skinJson != null) {
                skinJson.remove(themeId);
            } else {
                skinJson = new JSONObject();
            }
            try {
                skinJson.put(themeId, themePath);
                writeThemeFile(themeFiles, skinJson);
                isOk = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isOk;
    }
	
	/**
	 * Returns null for id "0". Otherwise it returns the stored path. If that path does not exist,
	 * it tries <skin dir>/<id with spaces as underscores>/ and returns it if present; for example,
	 * "blue sky" becomes ".../blue_sky/". If neither exists, it returns the stored string, which
	 * is "" when there is no entry.
	 */
	public static String getThemeSkinDir(String themeId) {
		String name = null;
		if ("0".equals(themeId)) {
			return null;
		} else {
			String file = FileHelper.getCalendarSkinDir() + File.separator
					+ "theme_skin.dat";
			File themeFiles = new File(file);
			try {
				name = "";
				if (themeFiles.exists()) {
					JSONObject skinJson = null;
					skinJson = readThemeFile(themeFiles);
					if (skinJson != null) {
						name = skinJson.optString(themeId);
					}
				}
				// With no mapping, name is "" and this file does not exist, so the fallback
				// directory is always checked.
				File skinDir = new File(name);
				if (!skinDir.exists()) {
					String skinDirName = FileHelper.getCalendarSkinDir()
							+ File.separator
							+ themeId.replace(" ", "_")+File.separator;
					skinDir = new File(skinDirName);
					if (skinDir.exists()) {
						return skinDirName;
					}
				}
			} catch (Exception e) {
				name = null;
			}
		}
		return name;
	}

	public static String removeTheme(String themeId) {
        String skinName = null;
        if (!"0".equals(themeId)) {
            String file = FileHelper.getCalendarSkinDir() + File.separator + "theme_skin.dat";
            File themeFiles = new File(file);
            if (themeFiles.exists()) {
                JSONObject themeJson = null;
                themeJson = readThemeFile(themeFiles);
                if (themeJson != null) {
                    try {
                        // remove returns the old value, or null when the id is absent.
                        Object value = themeJson.remove(themeId);
                        if (value != null) {
                            // The path is returned only if the shrunken map was written back.
                            if (writeThemeFile(themeFiles, themeJson)) {
                                skinName = value.toString();
                            }
                        }
                    } catch (Exception e) {
                        
                    }
                }
            }
        }
        return skinName;
	}
	
	/**
	 * Overwrites the file with the JSON text and returns false on any write error.
	 */
	static final boolean writeThemeFile(File themeFile, JSONObject skinJson) {		
		boolean isOk = false;
		try {
			FileWriter writer = new FileWriter(themeFile);
            writer.write(skinJson.toString());
            writer.close();
            isOk = true;
		} catch (Exception e) {
		    e.printStackTrace();
		}
		return isOk;
	}
	
	/**
	 * Lines are joined without separators, so the file must hold JSON that stays valid on one
	 * line. Any read or parse error returns null.
	 */
	static JSONObject readThemeFile(File themeFiles) {
        JSONObject json = null;
        try {
            FileReader reader = new FileReader(themeFiles);
            BufferedReader breader = new BufferedReader(reader);
            String line = "";
            StringBuilder returnVal = new StringBuilder();
            while ((line = breader.readLine()) != null) {
                returnVal.append(line);
            }
            breader.close();
            reader.close();
            json = DataUtil.parseJson(returnVal.toString());
        } catch (Exception e) {

        }
        return json;
    }
}
