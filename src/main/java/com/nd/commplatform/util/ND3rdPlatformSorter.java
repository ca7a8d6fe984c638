/*
 * Orders third-party platforms by most recent use and keeps that order in a private JSON file. The
 * constructor loads the saved entries. sortPlatforms appends any unseen platform, returns the
 * platforms in entry order and saves. recordUsage moves a platform's entry to the front,
 * increments its count and saves. Names are matched case-insensitively throughout.
 */
package com.nd.commplatform.util;

import android.content.Context;

import com.nd.commplatform.entry.NdThirdPartyPlatform;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ND3rdPlatformSorter {	
	/**
	 * Saved order, most recently used first; counts are persisted but do not affect ordering here.
	 */
	private Vector<PlatformEntry> entries = new Vector<PlatformEntry>(5);
	
	public ND3rdPlatformSorter(Context context) {
		super();
		try {
			// Any read or parse failure is ignored, leaving whatever entries were added before it,
			// possibly none.
			loadConfig(context);
		} catch (Exception e) {
			
		}
	}
	
	public List<NdThirdPartyPlatform> sortPlatforms(Context context, 
			List<NdThirdPartyPlatform> platforms) {
		for (NdThirdPartyPlatform platform : platforms) {
			int count = entries.size();
			boolean exists = false;
			for (int i = 0; i < count; ++i) {
				if (entries.elementAt(i).name.equalsIgnoreCase(platform.getName())) {
					exists = true;
					break;
				}				
			}
			if (!exists) {
				// Unseen platforms start at count 0 and go last. For example, saved [B, A] with
				// input [A, C] gives entries [B, A, C] and result [A, C].
				entries.add(new PlatformEntry(this, platform.getName(), 0));
			}
		}
		
		Vector<NdThirdPartyPlatform> sortedPlatforms 
						= new Vector<NdThirdPartyPlatform>(platforms.size());
		for (int i = 0; i < entries.size(); ++i) {
			for (NdThirdPartyPlatform platform : platforms) {
				if (platform.getName().equalsIgnoreCase(
						entries.elementAt(i).name)) {
					sortedPlatforms.add(platform);
					// Each match is removed from the caller's list, so the passed list is changed;
					// the break right after keeps the for-each from going on over the modified
					// list.
					platforms.remove(platform);
					break;
				}
			}
		}

		try {
			// Saving here makes newly seen platforms persist even if they are never used.
			saveConfig(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return sortedPlatforms;
	}
	
	public void recordUsage(Context context, String platformName) {
		// An unknown name leaves the entries as they are, but the file is still rewritten.
		int index = -1;
		for (int i = 0; i < entries.size(); ++i) {
			if (platformName.equalsIgnoreCase(entries.elementAt(i).name)) {
				entries.elementAt(i).count += 1;
				index = i;
				break;
			}			
		}
		// 最近使用的平台移到最前
		if (index >= 0) {
			PlatformEntry entry = entries.remove(index);
			entries.insertElementAt(entry, 0);
		}
		
		try {
			saveConfig(context);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	private static final String CONFIG_FILENAME = "3rd_platform_config.json";
	/**
	 * Expects {"array":[{"type":name,"count":n},...]} and reads the whole file into one buffer
	 * sized by its length.
	 */
	private void loadConfig(Context context) throws IOException, JSONException {
		File configFile = context.getFileStreamPath(CONFIG_FILENAME);
		if (configFile.exists()) {
			byte[] data = new byte[(int)configFile.length()];
	        FileInputStream fis = new FileInputStream(configFile);
	        DataInputStream dis = new DataInputStream(fis);
	        dis.readFully(data);
	        
	        JSONObject jsonObject = new JSONObject(new String(data));
	        JSONArray jsonArray = jsonObject.getJSONArray("array");
	        for (int i = 0; i < jsonArray.length(); ++i) {
	        	JSONObject entryObject = jsonArray.getJSONObject(i);
	        	String entryKey = entryObject.getString("type");
	        	int entryCount = entryObject.getInt("count");
	        	entries.add(new PlatformEntry(this, entryKey, entryCount));	        	
	        }
	        
			dis.close();
			fis.close();
		}
	}
	
	private void saveConfig(Context context) throws IOException, JSONException {
		File configFile = context.getFileStreamPath(CONFIG_FILENAME);

		configFile.createNewFile();

		JSONObject jObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < entries.size(); ++i) {
			PlatformEntry entry = entries.elementAt(i);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("type", entry.name);
			jsonObject.put("count", entry.count);
			jsonArray.put(jsonObject);
		}
		jObject.put("array", jsonArray);

        // Writing through a new stream replaces the previous file content entirely.
        FileOutputStream fos = new FileOutputStream(configFile);
        fos.write(jObject.toString().getBytes());
        fos.close();
	}	
}
