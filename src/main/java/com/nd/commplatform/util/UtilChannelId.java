/*
 * Reads a channel id from NdChannelId.xml, preferring the copy bundled in assets over the copy in
 * the app's private storage. When the asset copy has a non-blank id and the private copy is
 * missing or differs, the asset file is copied over the private one so the two match on later
 * calls. Read and parse errors are absorbed and lead to null.
 */
package com.nd.commplatform.util;

import android.content.Context;
import android.util.Xml;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * <p>
 * <strong> 获取渠道ID函数</strong>
 * <p>
 */
public class UtilChannelId {

	private static final String NDCHANNELIDXML = "NdChannelId.xml";

	/**
	 * 获取渠道ID
	 */
	public static String getChannelId(Context c) {
		return getChannel(c);
	}

	/**
	 * assets中的渠道ID优先；与私有目录中保存的不一致时重新复制。
	 */
	private static String getChannel(Context c) {
		String oldc = getOldChannleId(c);
		String newc = getNewChannleId(c);
		// Blank means empty after trimming; for example, an asset value of "  " falls through to
		// the private value, which may itself be null.
		if (null != oldc && !oldc.trim().equals("".trim())) {
			if (newc == null || !oldc.equals(newc)) {
				copyChannelIdXml(c);
			}
			return oldc;
		}
		return newc;
	}

	private static void copyChannelIdXml(Context c) {
		try {
			// Streams the asset into the private file in 1 KB chunks; any I/O error is swallowed.
			FileOutputStream os = c.openFileOutput(NDCHANNELIDXML,
					Context.MODE_PRIVATE);
			InputStream is = c.getAssets().open(NDCHANNELIDXML);
			byte[] buff = new byte[1024];
			int read;
			while (is != null && (read = is.read(buff)) != -1) {
				os.write(buff, 0, read);
			}
			os.flush();
			os.close();
			is.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
	}

	private static String getNewChannleId(Context c) {
		String newid = null;
		try {

			FileInputStream is = c.openFileInput(NDCHANNELIDXML);
			newid = parseChannelXml(is);
			return newid;
		} catch (FileNotFoundException e) {
			// A missing private file yields null, which getChannel treats as a mismatch and
			// answers with a copy.
			return newid;
		}

	}

	private static String getOldChannleId(Context c) {
		String oldid = null;
		try {
			InputStream is = c.getAssets().open(NDCHANNELIDXML);
			oldid = parseChannelXml(is);
			return oldid;
		} catch (IOException e) {
			return oldid;
		}

	}

	private static final int CHANNELID_POS = 0;

	private static final int DEBUGURL_POS = 1;

	private static final int ITEM_COUNT = 2;
	private static final String CHANNELID_TAG = "chl";
	private static final String DEBUGURL_TAG = "debugurl";

	/**
	 * Walks start tags, keeping the text of the last chl and debugurl elements seen. Only the chl
	 * text is returned: null when absent, or whatever was found before a parse error.
	 */
	private static String parseChannelXml(InputStream is) {
		String[] values = new String[ITEM_COUNT];
		XmlPullParser xrp = Xml.newPullParser();
		String temp;
		try {
			xrp.setInput(is, "UTF-8");
			int eventCode = xrp.getEventType();
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				switch (eventCode) {
				case XmlPullParser.START_TAG: {
					if (CHANNELID_TAG.equals(xrp.getName())) {
						temp = xrp.nextText();
						if (null != temp) {
							values[CHANNELID_POS] = temp;
						}
					} else if (DEBUGURL_TAG.equals(xrp.getName())) {
						temp = xrp.nextText();
						if (null != temp) {
							values[DEBUGURL_POS] = temp;
						}
					}
					break;
				}
				}
				eventCode = xrp.next();
			}
		} catch (XmlPullParserException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}

		return values[CHANNELID_POS];
	}
}
