/*
 * Stores SceneWeatherPost records in the uploading table, keyed by the post's cityId, and removes
 * them by the same key.
 */
package com.nd.yuanweather.scenelib.cache;

import android.content.ContentValues;

import com.nd.yuanweather.scenelib.model.SceneWeatherPost;

public class UploadingTable {

	public static int insert(SceneWeatherPost cacheExtra) {
		ContentValues values =  new ContentValues();

		values.put("pic_guid",cacheExtra.cityId);
		values.put("location",cacheExtra.address);
		// weather and watermark are set only when their objects exist. Because REPLACE rewrites
		// the whole row, a null here leaves the column NULL instead of keeping an older value.
		if(cacheExtra.rawJson != null)
			values.put("weather", cacheExtra.rawJson.toString());
		if(cacheExtra.rawExtra != null)
			values.put("watermark",cacheExtra.rawExtra.toString());
				values.put("desc",cacheExtra.description);
		values.put("channel_id",cacheExtra.channelId);
		values.put("citycode",cacheExtra.cityCode);
		values.put("longitude",cacheExtra.cityName);
		values.put("latitude",cacheExtra.districtName);
		values.put("post_time",cacheExtra.weatherTime);
		values.put("weather_stat",cacheExtra.weatherStat);
		values.put("topic_id",cacheExtra.topicId);
		values.put("cityname",cacheExtra.city);
		values.put("c_comment_on",cacheExtra.sponsored);
		values.put("album_stat",cacheExtra.weatherCode);
		values.put("app_id",cacheExtra.temperature);
		
		return SceneDatabase.getInstance().replaceRow("uploading", values);
	}

	/**
	 * Matches on pic_guid, which insert fills from cityId, with quotes doubled to stay inside the
	 * literal. A null cityId matches the text null.
	 */
	public static int delete(SceneWeatherPost item) {
		// 转义单引号，防止SQL注入
		String sql = "delete from uploading where pic_guid = '"
				+ String.valueOf(item.cityId).replace("'", "''") + "'";
		return SceneDatabase.getInstance().execSql(sql);
	}

}
