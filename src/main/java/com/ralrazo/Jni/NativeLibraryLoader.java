/*
 * Loads a native library by name. If the normal library path fails, it tries the same file under
 * the system root's vendor/lib directory.
 */
package com.ralrazo.Jni;

import android.os.Environment;

import java.io.File;

public class NativeLibraryLoader {
	
	private boolean loaded = false;
	
	public NativeLibraryLoader(String name) {
		try {
			loaded = loadNativeLibrary(name);
		} catch (UnsatisfiedLinkError e) {
			loaded = false;
			e.printStackTrace();
		}
	}
	
	public boolean loadNativeLibrary(String name) {
		try {
			System.loadLibrary(name);
			return true;
		} catch (UnsatisfiedLinkError e) {
			// fall back to the vendor library directory
			String fileName = System.mapLibraryName(name);
			File dir = new File(Environment.getRootDirectory(), "vendor/lib");
			File lib = new File(dir, fileName);
			if (lib.isFile()) {
				try {
					System.load(lib.getAbsolutePath());
					return true;
				} catch (UnsatisfiedLinkError e1) {
				}
			}
		}
		return false;
	}
}
