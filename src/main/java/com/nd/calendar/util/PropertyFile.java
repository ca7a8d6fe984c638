/*
 * Keeps a java.util.Properties map backed by one file. The constructor loads the file if present,
 * setProperty and getProperty work only in memory, and save writes the whole map back over the
 * file.
 */
package com.nd.calendar.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class PropertyFile {
	private Properties properties;
	private File file;
	
	/**
	 * A missing file leaves the map empty, and an IOException from load reaches the caller.
	 */
	public PropertyFile(String xh_path) throws IOException {
		file = new File(xh_path);
		properties = new Properties();
		if (file.exists()) {
			FileInputStream is = null;
			try {
				is = new FileInputStream(file);
				properties.load(is);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				try {
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public boolean save() {
		FileOutputStream fos = null;
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			fos = new FileOutputStream(file);
			properties.store(fos, "");
		} catch (Exception e) {
			e.printStackTrace();
			// Returns false if creating, opening or writing fails. Once opened, the file is
			// already truncated, so a failed write can leave it empty or partial.
			return false;
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	public void setProperty(String key, String value) {
	    properties.put(key, value);
	}
	
	public String getProperty(String key) {
	    // Returns null for a missing key; both setProperty and load store only strings, so the
	    // cast holds.
	    return (String) properties.get(key);
	}
}
