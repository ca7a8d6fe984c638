/*
 * Loads a widget skin configuration from one of two sources: a serialized .skin object in the app
 * assets, or, when the path starts with the file separator, a skin.xml on disk with a serialized
 * cache file beside it. loadSkin chooses the source and falls back to a bundled asset skin when
 * the requested one can't be read. It replaces the shared config field only when the skin path
 * differs from the last one applied. Skins parsed from disk are written back to the cache on a
 * background thread through saveConfig, and readConfig deserializes for both the asset reader and
 * the cache reader.
 */
package com.nd.yuanweather.appwidget.weather.skin;

import android.content.Context;
import android.content.res.AssetManager;

import com.nd.yuanweather.appwidget.helper.WidgetHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class SkinLoader {
	
	/**
	 * The skin in use; it is replaced only when loadSkin gets a new skin path, so repeated calls
	 * with the same path keep it.
	 */
	public WidgetSkinConfig config = new WidgetSkinConfig();
	/**
	 * Path of the last skin switched to, compared against each request; null before the first
	 * load.
	 */
	public String skinPath = null;
	public boolean absolutePath = false;

	
	/**
	 * Whether the current config has a size; refreshed on every call that returns nonzero.
	 */
	public boolean applied = false;
	
	/**
	 * Returns 0 on failure; otherwise bit 0x01 is set, 0x02 when the bundled
	 * fallback skin was used and 0x04 when a newly loaded skin was applied.
	 */
	public int loadSkin( Context context, String skinPath, String className, String pretreatPath) {
		InputStream skinFile = null;
		WidgetSkinConfig loadedSkin = null;
		File configFile = null;
		String skinXml = null;
		int r = 0;
		AssetManager am;
		String sc;
		try {
			am = context.getAssets();
			sc = WidgetHelper.getScreenSizeUnderscore(context);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		try {
			// A null skinPath throws here and lands in the asset fallback below.
			absolutePath = skinPath.startsWith(File.separator); 
			if (!absolutePath) {
				loadedSkin = loadFromAssets(am, skinPath, className, sc);
				if (loadedSkin == null) {
					throw new Exception();
				}
			} else {
				skinXml = skinPath + "skin.xml";
				File file = new File(skinXml);
				
				if (!file.exists()) {
					throw new Exception();
				}
				// The cache name includes skin.xml's modification time, so after skin.xml is
				// edited the old cache is not found and the file is parsed again.
				String configFileName = className + "_" + sc + "_"
						+ file.lastModified() + ".skin";
				configFile = new File(skinPath, configFileName);
				loadedSkin = loadFromFile(configFile);
				if (loadedSkin == null) {
					// On a cache miss the open skin.xml stream is kept for parsing below; the
					// finally block closes it.
					skinFile = new FileInputStream(file);
				}
			}
		} catch (Exception e) {
			// fall back to a skin bundled in the assets
			try {
				absolutePath = false;
				if (pretreatPath == null) {
					skinPath = "skin1/";
				} else {
					skinPath = pretreatPath;
				}
				// A null result here is not caught; when the path differs from the last one, the
				// branch below throws and the call returns 0.
				loadedSkin = loadFromAssets(am, skinPath, className, sc);
				r |= 0x02;
				skinFile = null;
			} catch (Exception e1) {
				e1.printStackTrace();
				return 0;
			}
		}
		
		try {
			// Example: a first call with an asset path sets 0x04 and 0x01 and returns 5; a
			// fallback adds 0x02, giving 7; a repeat with the same path returns 1, or 3 after a
			// fallback.
			if (this.skinPath == null || (skinPath != null && !skinPath.equals(this.skinPath))) {
				this.skinPath = skinPath;
				if (loadedSkin != null) {
					config = loadedSkin;
					applied = config.hasSize();
				} else {
					if (!absolutePath) {
						throw new Exception();
					}
					loadedSkin = new WidgetSkinConfig();
					boolean re = loadedSkin.readWidget(skinFile , WidgetHelper.getScreenSize(context), className);
					applied = loadedSkin.hasSize();
					// If the screen-sized parse reports failure but still found a size, skin.xml
					// is reopened and parsed again with an empty screen size.
					if (!re && applied) {
						// parse skin.xml again without a screen size
						if (!absolutePath) {
							loadedSkin = loadFromAssets(am, skinPath, className, sc);
							applied = loadedSkin.hasSize();
							skinFile = null;
						} else {
							try {
								if (skinFile != null)
									skinFile.close();
							} catch (Exception e) {
							}
							skinFile = null;
							skinFile = new FileInputStream(skinXml);
							applied = loadedSkin.readWidget(skinFile, "", className);
						}
					}
					config = loadedSkin;
					if (configFile != null) {
						final WidgetSkinConfig skinToSave = loadedSkin;
						final File cacheFile = configFile;
						// The cache write runs off the calling thread and its failures are
						// ignored, so a later call with no cache simply parses skin.xml again.
						new Thread() {
							@Override
							public void run() {
								try {
									saveConfig(skinToSave, cacheFile);
								} catch (Exception e) {}
							}
						}.start();
					}
				}
				r |= 0x04;
			} else {
				applied = config.hasSize();
			}
			r |= 0x01;
			return r;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			try {
				if (skinFile != null)
					skinFile.close();
			} catch (Exception e) {
			}
		}
	}
	
	private static WidgetSkinConfig loadFromFile(File configFile) {
		WidgetSkinConfig r = null;
		InputStream stream = null;
		try {
			stream = new FileInputStream(configFile);
			r = readConfig(stream);		
		} catch (Exception e) {
		} finally {
			try {
				if (stream != null) {
					stream.close();
				}
			} catch (Exception e) {}
		}
		return r;
	}
	
	private static WidgetSkinConfig loadFromAssets(AssetManager am, String skinPath, String className, String sc) {
		WidgetSkinConfig r = null;
		sc = WidgetSkinConfig.toSkinScreenSize(sc);		
		// For example, skinPath "skin1/" and class name Clock give skin1/pretreat/Clock_ followed
		// by the converted screen size and .skin.
		String config = skinPath + "pretreat/" + className + "_" + sc + ".skin";
		InputStream stream = null;
		boolean translate = false;
		try {
			stream = am.open(config);
		} catch (Exception e) {}
		if (stream == null) {
			// If there is no asset for this screen size, the 320x480 variant is tried and rescaled
			// after reading.
			String scn = "320*480".replace('*', 'x');
			config = config.replace(sc, scn);
			try {
				stream = am.open(config);
			} catch (Exception e) {}
			if (stream != null) {
				translate = true;
			}
		}
		if (stream != null) {
			r = readConfig(stream);
			if (r != null && translate) {
				r.scaleFrom320Screen();
			}
			try {
				stream.close();
			} catch (Exception e) {}
		}
		return r;
	}
	
	/**
	 * Reads one Java-serialized WidgetSkinConfig; any failure, including an object of the wrong
	 * type, gives null.
	 */
	private static WidgetSkinConfig readConfig(InputStream stream) {
		WidgetSkinConfig r = null;
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(stream);
			r = (WidgetSkinConfig) in.readObject();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
			r = null;
		} catch (Exception e) {
			e.printStackTrace();
			r = null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {}
		}
		return r;
	}
	
	/**
	 * Replaces configFile with the serialized config; returns false if any step throws.
	 */
	static boolean saveConfig(WidgetSkinConfig config, File configFile ) {
		boolean r = false;
		try {
			if (configFile.exists()) {
				configFile.delete();
			}
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(configFile));
			out.writeObject(config);
			out.close();
			r = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return r;
	}
}
