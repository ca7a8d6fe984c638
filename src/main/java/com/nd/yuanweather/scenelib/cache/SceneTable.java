/*
 * Writes ScenePost records into user_scene and deletes them by scene id, both through the shared
 * SceneDatabase instance.
 */
package com.nd.yuanweather.scenelib.cache;

import android.content.ContentValues;

import com.nd.yuanweather.scenelib.model.ScenePost;

public class SceneTable {

	/**
	 * Columns are filled from fields whose names differ from theirs, for example nickname into
	 * citycode and pageIndex into weather_stat. The row replaces any earlier one with the same
	 * creator and id.
	 */
	public static int insert(ScenePost item) {
		ContentValues values = new ContentValues();
		values.put("id", item.sceneId);
		values.put("photos", item.photoCount);
		values.put("citycode", item.nickname);
		values.put("cityname", item.city);
		values.put("location", item.address);
		values.put("desc", item.description);
		values.put("channel_id", item.sortValue);
		values.put("cover", item.coverId);
		values.put("recommend", item.flags);
		values.put("hotscore", item.type);
		values.put("favor", item.favorCount);
		values.put("see", item.commentCount);
		values.put("creator", item.creatorId);
		values.put("create_time", item.createTime);
		values.put("from_net", item.state);
		values.put("topic_id", item.updateTime);
		values.put("weather_stat", item.pageIndex);
		return SceneDatabase.getInstance().replaceRow("user_scene", values);
	}

	public static int deleteById(String id) {
		// 转义单引号，防止SQL注入
		String sql = "delete from user_scene where id='" + String.valueOf(id).replace("'", "''") + "'";
		return SceneDatabase.getInstance().execSql(sql);
	}

}
