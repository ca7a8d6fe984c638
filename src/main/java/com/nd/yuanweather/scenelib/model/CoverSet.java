/*
 * Reads a JSON array of cover entries and sorts their ids by each entry's type. Type 1 fills
 * coverIds in order, type 2 sets bannerCoverId, type 3 sets avatarCoverId, and other types are
 * skipped.
 */
package com.nd.yuanweather.scenelib.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoverSet {

	public String bannerCoverId;
	
	public String avatarCoverId;;
	
	public String[] coverIds = new String[3];
	
	public void parseCovers(String rawCovers) {
		try {
			JSONArray jsonCovers = new JSONArray(rawCovers);
			int length = jsonCovers.length();
			int index = 0;
			for (int i = 0; i < length; i++) {
				JSONObject jsonCover = jsonCovers.getJSONObject(i);
				switch (jsonCover.getInt("type")) {
				// coverIds has three slots, so a fourth type-1 entry raises
				// ArrayIndexOutOfBoundsException, which the catch below does not handle.
				case 1:
					JSONObject jsonBackCover = jsonCover.getJSONObject("cover");
					if (jsonBackCover != null) {
						coverIds[index++] = jsonBackCover.getString("id");
					}
					break;
				case 2:
					JSONObject jsonBannerCover = jsonCover.getJSONObject("cover");
					if (jsonBannerCover != null) {
						bannerCoverId = jsonBannerCover.getString("id");
					}
					break;
				case 3:
					JSONObject jsonAvatarCover = jsonCover.getJSONObject("cover");
					if (jsonAvatarCover != null) {
						avatarCoverId = jsonAvatarCover.getString("id");
					}
				default:
					break;
				}
			}
		} catch (JSONException e) {
			// Malformed JSON stops parsing at that entry, and fields already set keep their
			// values.
			e.printStackTrace();
		}
	}

}
