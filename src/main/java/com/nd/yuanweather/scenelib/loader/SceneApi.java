/*
 * Wraps the scene service client behind a single shared instance and turns its raw replies into
 * model objects for the app. Most request methods read the session token from SceneManager, call
 * SceneApiClient with a StringBuilder that receives the reply body, and parse that body as JSON
 * only when the returned code is 0. Results are reported as an int that can be 0, a status code
 * passed on from the client, or a string resource id such as R.string.nd_json_error or
 * R.string.scene_not_login. List methods often follow up with getUsers or getTagCommentCount,
 * which send further requests through the same builder and then parse it as their own reply.
 * Besides the network calls, the class compresses photos for upload and reads the local table of
 * posts still waiting to be uploaded.
 */
package com.nd.yuanweather.scenelib.loader;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.nd.calendar.common.FileHelper;
import com.nd.calendar.util.CommonUtils;
import com.nd.todo.common.db.BaseDbHelper;
import com.nd.yuanweather.R;
import com.nd.yuanweather.scenelib.api.SceneApiClient;
import com.nd.yuanweather.scenelib.cache.SceneDatabase;
import com.nd.yuanweather.scenelib.cache.SceneTable;
import com.nd.yuanweather.scenelib.cache.UploadingTable;
import com.nd.yuanweather.scenelib.model.ContentItem;
import com.nd.yuanweather.scenelib.model.CoverSet;
import com.nd.yuanweather.scenelib.model.ItemGroup;
import com.nd.yuanweather.scenelib.model.SceneBatch;
import com.nd.yuanweather.scenelib.model.SceneCounts;
import com.nd.yuanweather.scenelib.model.SceneDetail;
import com.nd.yuanweather.scenelib.model.SceneEntry;
import com.nd.yuanweather.scenelib.model.SceneImage;
import com.nd.yuanweather.scenelib.model.SceneLink;
import com.nd.yuanweather.scenelib.model.SceneLocation;
import com.nd.yuanweather.scenelib.model.SceneOrder;
import com.nd.yuanweather.scenelib.model.ScenePost;
import com.nd.yuanweather.scenelib.model.SceneRef;
import com.nd.yuanweather.scenelib.model.SceneStats;
import com.nd.yuanweather.scenelib.model.SceneSummary;
import com.nd.yuanweather.scenelib.model.SceneTag;
import com.nd.yuanweather.scenelib.model.SceneTopic;
import com.nd.yuanweather.scenelib.model.SceneWeatherInfo;
import com.nd.yuanweather.scenelib.model.SceneWeatherPost;
import com.nd.yuanweather.scenelib.state.ItemKind;
import com.nd.yuanweather.scenelib.state.MessageType;
import com.nd.yuanweather.scenelib.state.SceneManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance fields. Shared state lives in SceneManager (the token and the in-progress
 * upload list), in SceneApiClient, and in the static thumbnail sizes, so methods can be called in
 * any order.
 */
public class SceneApi {

	private static SceneApi instance = null;
	
	/**
	 * The instance is created on the first call and returned on every later one.
	 */
	public static SceneApi getInstance() {
		if (instance == null) {
			instance = new SceneApi();
		}
		return instance;
	}
	
	/**
	 * The reply is a JSON array of message objects, and each one becomes a SceneSummary appended
	 * to listMessage. A missing required key throws part way through the array. The summaries
	 * added before that point stay in the list, getUsers is skipped, and the client's code of 0 is
	 * still returned.
	 */
	public int getMessageList(Context context, ArrayList<SceneSummary> listMessage, long sceneId, long offset, 
			MessageType type, String limit, int order, StringBuilder errorBuilder) {
		// The token is not checked for emptiness here. The request is sent even when no one is
		// logged in, unlike reportAdView and the methods after it.
		String sceneToken = SceneManager.getInstance().getSceneToken();
		int reval = SceneApiClient.getInstance(context).getMessages(sceneId, offset, type, limit, order, sceneToken, errorBuilder);
		if (reval == 0) {
			try {
				JSONArray array = new JSONArray(errorBuilder.toString());
				int gdCount = array.length();
				long[] uids = new long[gdCount];
				for(int j = 0; j < gdCount; j++) {
					JSONObject object = array.getJSONObject(j);
					SceneSummary summary = new SceneSummary();
					summary.description = object.getString("photo_id");
					summary.name = object.getString("body");
					summary.sortKey = object.getLong("actor");
					summary.startTime = object.getLong("receiver");
					// event_time arrives in seconds and is stored in milliseconds, so 1700000000
					// becomes 1700000000000.
					summary.endTime = object.getLong("event_time") * 1000;
					summary.cover = object.getString("scene_id");
					summary.updateTime = object.optLong("comment_id");
					summary.location = object.optString("reply");
					summary.id = object.getLong("id");
					// uids stays in step with the summaries added in this call. getUsers, however,
					// walks the whole of listMessage and matches each item by its sortKey, so
					// items already in the list are given titles again as well.
					uids[j] = summary.sortKey;
					listMessage.add(summary);
				}
				// getUsers passes errorBuilder to the user-list request and then parses it as that
				// reply, so after this call the builder no longer holds the message JSON.
				getUsers(context, uids, listMessage, errorBuilder);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return reval;
	}
	
	/**
	 * Both switches land in one SceneCounts: c_msg_on goes to total and f_msg_on goes to done. A
	 * missing key throws, leaves the object partly filled, and the method still returns 0.
	 */
	public int getMessageSettings(Context context, SceneCounts counts, long userId, StringBuilder errorBuilder) {
		String sceneToken = SceneManager.getInstance().getSceneToken();
		int reval =  SceneApiClient.getInstance(context).getMessageSwitch(userId, sceneToken, errorBuilder);
		if (reval == 0) {
			try {
				JSONObject object = new JSONObject(errorBuilder.toString());
				counts.total = object.getInt("c_msg_on");
				counts.done = object.getInt("f_msg_on");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return reval;
	}
	
	public int setMessageSwitch(Context context, long userId, ItemKind type, int act, StringBuilder errorBuilder) {
		String sceneToken = SceneManager.getInstance().getSceneToken();
		return  SceneApiClient.getInstance(context).setMessageSwitch(userId, type, act, sceneToken, errorBuilder);
	}
	
	public int setCommentSwitch(Context context, long userId, int act, StringBuilder errorBuilder) {
		String sceneToken = SceneManager.getInstance().getSceneToken();
		return SceneApiClient.getInstance(context).setCommentSwitch(userId, act, sceneToken, errorBuilder);
	}
	
	/**
	 * Only counts.failed is written. The same SceneCounts can therefore be filled by
	 * getMessageSettings and this method without either overwriting the other.
	 */
	public int getCommentSettings(Context context, SceneCounts counts, long userId, StringBuilder errorBuilder) {
		String sceneToken = SceneManager.getInstance().getSceneToken();
		int reval = SceneApiClient.getInstance(context).getCommentSwitch(userId, sceneToken, errorBuilder);
		if (reval == 0) {
			try {
				JSONObject object = new JSONObject(errorBuilder.toString());
				counts.failed = object.getInt("c_comment_on");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return reval;
	}
	
	public int setPhotoCommentSwitch(Context context, String sceneId, String photoId, int commentOn, StringBuilder errorBuilder) {
		String sceneToken = SceneManager.getInstance().getSceneToken();
		return SceneApiClient.getInstance(context).setPhotoCommentSwitch(sceneId, photoId, commentOn, sceneToken, errorBuilder);
	}
	
	/**
	 * The only non-zero result is R.string.nd_json_error, returned when the body is not a JSON
	 * array. parseSceneArray itself returns 0 on every path.
	 */
	private int parseSceneList(ArrayList<ScenePost> listPost, StringBuilder errorbuilder, String key) {
		int reval = 0;
		try {
			JSONArray array = new JSONArray(errorbuilder.toString());
			reval = parseSceneArray(listPost, array,key);
		} catch (JSONException e) {
			e.printStackTrace();
			return R.string.nd_json_error;
		}
		return reval;
	}
	
	/**
	 * Elements that are not objects are skipped. Missing nested objects become 0 or "" through the
	 * optNested helpers, so one sparse entry never stops the loop. key selects which location
	 * field fills address. With "city", address and city hold the same value.
	 */
	private int parseSceneArray(ArrayList<ScenePost> listPost, JSONArray array,String key) {
		int count = array.length();
		for (int i = 0; i < count; i++) {
			JSONObject scene = array.optJSONObject(i);
			if (scene == null) continue;
			ScenePost post = new ScenePost();
			post.sceneId = scene.optString("id");
			post.coverId = optNestedString(scene, "cover", "id");
			post.photoCount = optNestedInt(scene, "photos", "num");
			post.city = optNestedString(scene, "location", "city");
			post.address = optNestedString(scene, "location", key);
			post.favorCount = optNestedInt(scene, "favors", "num");
			JSONObject replyObject = scene.optJSONObject("see");
			if (replyObject != null) {
				post.commentCount = replyObject.optInt("num");
			}
			post.type = scene.optInt("hotscore");
			post.flags = optNestedInt(scene, "recommend", "score");
			post.creatorId = optNestedInt(scene, "creator", "id");
			post.createTime = scene.optLong("create_time");
			post.description = scene.optString("desc");
			post.total = scene.optInt("adflag");
			// The image info object is optional. When it is present, its height goes into
			// viewCount and its width into likeCount. When it is absent, both fields keep their
			// defaults.
			JSONObject photoSetting = scene.optJSONObject("photos_image_info");
			if (photoSetting != null) {
				post.viewCount = photoSetting.optInt("height");
				post.likeCount = photoSetting.optInt("width");
			}
			post.pageSize = scene.optInt("mine");
			
			// Every post built from a server reply is marked STATE_ON. uploadScene sets the same
			// state on a post it has just published.
			post.state = ScenePost.STATE_ON;
			listPost.add(post);
		}
		return 0;
	}
	
	/**
	 * The uid and range are fixed values and are signed with the tag "city" before the request is
	 * made. On success the raw reply is parsed into coverSet and also stored under location
	 * through ScenePrefs, so the last result for that location is kept.
	 */
	public int fetchCachedScenes(Context context, CoverSet coverSet, String location, StringBuilder errorBuilder) {
		long uid = 1990100131;
		int range = 8;
		int reval = 0;
		String tag = "city";
		String path = buildSignedParam(range,uid,tag);
		reval =  SceneApiClient.getInstance(context).getWeatherMains(location, uid, range,path,errorBuilder);
		if (reval == 0) {
			String resultString = errorBuilder.toString();
			coverSet.parseCovers(resultString);
			ScenePrefs.getInstance(context).saveLastSceneIndex(location, resultString);
		}
		return reval;
	}
	
	/**
	 * 创建签名
	 */
	private String buildSignedParam(int range,long uid,String tag) {
		// The current time is part of the signed text, so the signature has to be recomputed for
		// every request and cannot be cached.
		long timestamp = System.currentTimeMillis();
		String stringPid = CommonUtils.formatDateTime(new Date(timestamp));
		// The text to sign joins the fields with '|', for example uid 5, range 8 and tag "city"
		// give "5|8|city|" followed by the formatted time and the fixed suffix. getHotScenes and
		// getNearbyScenes pass their rows argument in the range slot.
		String stringToSign = uid +"|"+range+"|"+tag+"|"+stringPid+"|SIGN_SECRET_PLACEHOLDER";
		return CommonUtils.md5(stringToSign);
	}
	
	/**
	 * Returns the client's code even when parsing fails. A body that is not a JSON array leaves
	 * listPost unchanged while the method still returns 0.
	 */
	public int getHotScenes(Context context, ArrayList<ScenePost> listPost, int range, long uid, int rows, int state, StringBuilder builder) {
		String tag = "hot";
		String path = buildSignedParam(rows,uid,tag);
		int reval = SceneApiClient.getInstance(context).getHotScenes(range, uid, rows,path, state, builder);
		if (reval == 0) {
			parseSceneList(listPost, builder, "city");
		}
		return reval;
	}
	
	/**
	 * Signs with the tag "city" but parses with "address_short", so address holds the short
	 * address rather than the city name.
	 */
	public int getNearbyScenes(Context context, ArrayList<ScenePost> listPost, String location, int range, long uid, int rows, int state, StringBuilder builder) {
		String tag = "city";
		String path = buildSignedParam(rows,uid,tag);
		int reval = SceneApiClient.getInstance(context).getChannelScenes(location, range,uid, rows,path, state, builder);
		if (reval == 0) {
			parseSceneList(listPost, builder, "address_short");
		}
		return reval;
	}
	
	/**
	 * A tag is dropped only when its status is present and equal to 0, because optInt defaults to
	 * 1. Kept tags are always marked visible. A missing id or name throws, which ends the loop
	 * with the tags added so far and a return of 0.
	 */
	public int getTags(Context context, ArrayList<SceneOrder> listOrder, int rows, int state, StringBuilder builder) {
		int reval = SceneApiClient.getInstance(context).getTags(rows, state, builder);
		if (reval == 0) {
			try {
				JSONArray array = new JSONArray(builder.toString());
				int count = array.length();
				for (int i = 0; i < count; i++) {
					JSONObject object =  array.getJSONObject(i);
					if (object.optInt("status", 1) != 0) {
						SceneOrder order = new SceneOrder();
						order.id = object.getInt("id");
						order.name = object.getString("name");
						order.visible = true;
						order.rank = object.optInt("order");
						listOrder.add(order);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return reval;
	}
	
	/**
	 * The default thumbnail size, which updateThumbSizes restores when small is false.
	 */
	public static int thumbWidth = 200;
	public static int thumbHeight = 320;
	/**
	 * The sizes are static, so every caller shares the last setting. For example, a
	 * 1080-pixel-wide screen gives thumbWidth=360 and thumbHeight=540, and thumbHeight is then capped to 480.
	 */
	public static void updateThumbSizes(Context context, boolean small) {
		if (small) {
			int width = context.getResources().getDisplayMetrics().widthPixels;
			thumbWidth = width / 3;
			thumbHeight = width / 2;
			if (thumbHeight > 480) {
				thumbHeight = 480;
			}
			if (thumbWidth > 480) {
				thumbWidth = 480;
			}
		} else {
			thumbWidth = 200;
			thumbHeight = 320;
		}
	}
	
	/**
	 * Asks for 20 topics per call. If an element cannot be read, the topics parsed before it
	 * remain in listTopic and the method returns R.string.nd_json_error.
	 */
	public int getHotTopics(Context context, ArrayList<SceneTopic> listTopic, long size, int state, StringBuilder builder) {
		int reval = SceneApiClient.getInstance(context).getTopicList(size, 20, state, builder);
		if (reval == 0) {
			try {
				JSONArray array = new JSONArray(builder.toString());
				int count = array.length();
				for (int i = 0; i < count; i++) {
					JSONObject object =  array.getJSONObject(i);
					SceneTopic topic = new SceneTopic();
					parseTopic(topic, object);
					listTopic.add(topic);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				reval = R.string.nd_json_error;
			}
		}
		return reval;
	}
	
	/**
	 * Fills the caller's topic in place instead of creating a new one, so fields the reply lacks
	 * keep the defaults chosen in parseTopic.
	 */
	public int getTopicDetail(Context context, SceneTopic topic, StringBuilder builder) {
		int reval = SceneApiClient.getInstance(context).getTopics(0, 0, builder);
		if (reval == 0) {
			try {
				JSONObject object =  new JSONObject(builder.toString());
				parseTopic(topic, object);
			} catch (JSONException e) {
				e.printStackTrace();
				reval = R.string.nd_json_error;
			}
		}
		return reval;
	}
	
	/**
	 * id is the only required key, and getLong throws without it. Every other field falls back to
	 * 0 or "", so a partly filled topic is still accepted.
	 */
	private void parseTopic(SceneTopic topic, JSONObject object) throws JSONException{
		
		topic.id = object.getLong("id");
		topic.name = object.optString("title");
		topic.description = object.optString("desc");
		topic.createTime = object.optLong("create_time");
		topic.coverUrl = object.optString("cover");
		topic.followCount = object.optInt("scene_num");
		topic.status = object.optInt("status");
		topic.lastActiveTime = object.optLong("end_time");
		topic.postCount = object.optInt("dis_upload_stat");
		topic.imageUrl = object.optString("detail_desc");
	}
	
	/**
	 * Exchanges the sid for an access token. The token is kept in memory for later requests and
	 * written to preferences together with the data needed to tell when it expires.
	 */
	public int saveAccessToken(Context context, long uid, String sid, StringBuilder errorBuilder) {
		int reval =  SceneApiClient.getInstance(context).loginByUapSid(sid, 1, errorBuilder);
		if (reval == 0) {
			try {
				JSONObject object = new JSONObject(errorBuilder.toString());
				String format = "TOKEN_%d";
				String token = object.getString("access_token");
				// The access token is what gets stored through setSceneToken. isLoggedIn and the
				// empty-check in the request methods below read it back through getSceneToken.
				SceneManager.getInstance().setSceneToken(token);
				SharedPreferences sp = context.getSharedPreferences("SCENE_TOKEN", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				// The token is stored under TOKEN_<uid>. ALARM_TIME records when it was saved, so
				// that together with EXPIRES_IN the moment it expires can be worked out.
				editor.putString(String.format(format, uid), token);
				// getLong throws when expires_in is missing. By that point setSceneToken has
				// already run, so the token is active in memory, but no preference value has been
				// committed and the method returns R.string.nd_json_error.
				editor.putLong("EXPIRES_IN", object.getLong("expires_in"));
				editor.putLong("ALARM_TIME", System.currentTimeMillis());
				// commit writes the values synchronously before the method returns.
				editor.commit();
			} catch (JSONException e) {
				e.printStackTrace();
				reval = R.string.nd_json_error;
			}
		}
		return reval;
	}
	
	/**
	 * The post is written to the uploading table before anything is sent, so a failed upload
	 * leaves a row that loadUploadingPosts will show later. The steps are: upload the photo,
	 * create the scene from the returned photo id, and on success move the image, store the scene
	 * and remove the uploading row.
	 */
	public int uploadScene(Context context, long uid, SceneWeatherPost post, StringBuilder errorBuilder) {
		int reval = 0;
		try {
			post.weatherTime = System.currentTimeMillis();
			UploadingTable.insert(post);
			File tmpFile = new File(post.imagePath);
			String md5 = SceneManager.getFileMd5(tmpFile);
			reval = SceneApiClient.getInstance(context).uploadPhoto(md5, SceneManager.getInstance().getSceneToken(), tmpFile, errorBuilder);
			// uploadPhoto reports success as 200, while createScene, checked below, uses 0. Any
			// other upload code becomes R.string.scene_upload_photo_failed.
			if (reval != 200) {
				reval = R.string.scene_upload_photo_failed;
			} else {
				JSONObject object = new JSONObject(errorBuilder.toString());
				String sceneId = object.getString("id");
				// The single photo id is sent as a one-element array.
				reval = SceneApiClient.getInstance(context).createScene(new String[]{ sceneId }, post.cityName, post.districtName, post.cityCode, post.address, post.description,
						post.channelId, post.rawJson, post.rawExtra, post.uploadExtra, post.topicId, post.weatherStat, post.sponsored?1:0, post.weatherCode, SceneManager.getInstance().getSceneToken(), errorBuilder);
				if (reval == 0) {
					object = new JSONObject(errorBuilder.toString());
					post.sceneId = object.getString("scene_id");
					File file = new File(FileHelper.getPostCacheFile(), post.sceneId + ".jpg");
					post.imagePath = file.getAbsolutePath();
					post.coverId = "file://" + post.imagePath;
					post.creatorId = uid;
					// weatherTime is in milliseconds and createTime in seconds, so 1700000000123
					// becomes 1700000000.
					post.createTime = post.weatherTime / 1000;
					post.state = ScenePost.STATE_ON;
					// The temporary image is moved to <post cache>/<sceneId>.jpg, which is the
					// path that imagePath and coverId were just set to.
					tmpFile.renameTo(file);
					SceneTable.insert(post);
					// The uploading row is removed only after the post has been stored as a
					// published scene.
					UploadingTable.delete(post);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return reval;
	}
	
	/**
	 * Decodes the image at src, rotates it upright from its EXIF orientation, and shrinks it so
	 * its shorter side is at most getImageMaxSize. The result is written to target as an
	 * 80-quality JPEG, and selected EXIF tags are then copied across. Failures are caught and
	 * printed, and nothing is reported back to the caller.
	 */
	public void compressImage(String src, Context context,String target) {
		FileOutputStream fileOutputStream = null;
		Bitmap bitmap = null;
		try {
			int imgSize = getImageMaxSize(context);
			int rotate = getExifRotation(src);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(src, options);
			// BitmapFactory reports -1 for the bounds when the file cannot be decoded as an image,
			// and the method then returns without writing target.
			if ((options.outWidth == -1) || (options.outHeight == -1)) {
				return;
			}
			int originalSize = (options.outWidth > options.outHeight) ? options.outHeight
					: options.outWidth;
			BitmapFactory.Options options2 = new BitmapFactory.Options();
			options2.inSampleSize = 1;
			options2.inJustDecodeBounds = false;
			int sampleSize = 1;
			// Doubles the sample size while half of the subsampled shorter side is still above the
			// limit. For example, a shorter side of 4000 with a limit of 1080 gives 2000 at sample
			// 1 and 1000 at sample 2, so the loop stops at 2 and decodes a shorter side of about
			// 2000.
			int scale = originalSize / sampleSize / 2;
			while (scale > imgSize) {
				sampleSize *= 2;
				scale = originalSize / sampleSize / 2;
			}
			options2.inSampleSize = sampleSize;
			bitmap = BitmapFactory.decodeFile(src, options2);

			int bw = bitmap.getWidth();
			int bh = bitmap.getHeight();
			int ss = (bw > bh) ? bh : bw;
			// Continuing the example, 1080 / 2000 gives a scale of 0.54, so the shorter side ends
			// at 1080. An image whose shorter side is 800 would give 1.35, which is capped to 1,
			// so small images are never enlarged.
			float s = (float) imgSize / ss;
			if (s > 1.0f) {
				s = 1.0f;
			}
			Bitmap tmp = null;
			Matrix matrix = new Matrix();
			// Rotation and scaling are combined in one matrix, so only one new bitmap is created.
			matrix.postRotate(rotate);
			matrix.postScale(s, s);
			tmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
			if (tmp != null) {
				// The source EXIF is read before writing because a JPEG produced by
				// Bitmap.compress carries no EXIF data. TAG_ORIENTATION is not among the copied
				// tags. The pixels are already rotated, so copying it would make viewers rotate
				// the image a second time.
				ExifInterface exifInterface = new ExifInterface(src);
				fileOutputStream = new FileOutputStream(new File(target));
				if (tmp.compress(Bitmap.CompressFormat.JPEG, 80,
						fileOutputStream)) {
					bitmap.recycle();
					fileOutputStream.flush();
					ExifInterface targetExif = new ExifInterface(target);
					copyExifTags(exifInterface, targetExif);
					targetExif.saveAttributes();
				}
				tmp.recycle();
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError oom) {
			// the image is skipped when it cannot be decoded in memory
		} catch (NullPointerException nullException) {
			nullException.printStackTrace();
		} finally {
			try {
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
				if (bitmap != null) {
					bitmap.recycle();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Only the three plain rotation orientations map to degrees. A missing tag, a normal
	 * orientation, the flipped variants, and any read error all give 0.
	 */
	public int getExifRotation(String filePath) {
		int rotate = 0;
		try {
			ExifInterface exif = new ExifInterface(filePath);
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, 0);

			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				rotate = 90;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				rotate = 270;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				rotate = 180;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rotate;
	}
	
	/**
	 * Returns 1080 only when the screen height is above 480 pixels and the app memory class is
	 * above 40 MB. Otherwise it returns 720, the limit compressImage uses for the shorter side.
	 */
	public int getImageMaxSize(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		int maxSize = 720;
		if (context.getResources().getDisplayMetrics().heightPixels > 480 && am.getMemoryClass() > 40) {
			maxSize = 1080;
		}
		return maxSize;
	}
	
	/**
	 * Each tag is copied only when the source has a non-empty value, and failures are isolated per
	 * tag.
	 */
	private void copyExifTags(ExifInterface from, ExifInterface to) {
		copyExifTag(from, to, ExifInterface.TAG_WHITE_BALANCE);
		copyExifTag(from, to, ExifInterface.TAG_DATETIME);
		copyExifTag(from, to, ExifInterface.TAG_MAKE);
		copyExifTag(from, to, ExifInterface.TAG_MODEL);
		copyExifTag(from, to, ExifInterface.TAG_FLASH);
		copyExifTag(from, to, ExifInterface.TAG_IMAGE_WIDTH);
		copyExifTag(from, to, ExifInterface.TAG_IMAGE_LENGTH);
		copyExifTag(from, to, ExifInterface.TAG_GPS_LATITUDE);
		copyExifTag(from, to, ExifInterface.TAG_GPS_LONGITUDE);
		copyExifTag(from, to, ExifInterface.TAG_GPS_LONGITUDE_REF);
		copyExifTag(from, to, ExifInterface.TAG_EXPOSURE_TIME);
		copyExifTag(from, to, ExifInterface.TAG_F_NUMBER);
		copyExifTag(from, to, ExifInterface.TAG_ISO_SPEED_RATINGS);
		copyExifTag(from, to, ExifInterface.TAG_GPS_ALTITUDE);
		copyExifTag(from, to, ExifInterface.TAG_GPS_ALTITUDE_REF);
		copyExifTag(from, to, ExifInterface.TAG_GPS_TIMESTAMP);
		copyExifTag(from, to, ExifInterface.TAG_GPS_DATESTAMP);
		copyExifTag(from, to, ExifInterface.TAG_WHITE_BALANCE);
		copyExifTag(from, to, ExifInterface.TAG_FOCAL_LENGTH);
		copyExifTag(from, to, ExifInterface.TAG_GPS_PROCESSING_METHOD);
	}

	/**
	 * Errors as well as exceptions are caught, so one unreadable tag does not stop the remaining
	 * tags from being copied.
	 */
	private void copyExifTag(ExifInterface from, ExifInterface to,
			String tagName) {
		try {
			String tagVal = from.getAttribute(tagName);
			if (!TextUtils.isEmpty(tagVal)) {
				to.setAttribute(tagName, tagVal);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The reply goes into a local builder that is discarded, so callers see only the status code.
	 */
	public int updateUserInfo(Context context, long uid) {
		StringBuilder builder = new StringBuilder();
		return SceneApiClient.getInstance(context).updateUserInfo(uid, builder);
	}
	
	/**
	 * The reply is an object holding cnt and a data array. Each comment stores its author id in
	 * sortKey and its create_time, converted from seconds to milliseconds, in duration. When a
	 * comment quotes another, the quoted comment's id goes to startTime and its author id to
	 * endTime.
	 */
	public int getCommentsList(Context context, ItemGroup itemGroup, String sceneId, String photoId, String limit, long timestamp, int order, StringBuilder errorBuilder) {
		int reval = 0;
		String sceneToken = SceneManager.getInstance().getSceneToken();
		reval = SceneApiClient.getInstance(context).getPhotoComments(sceneId, photoId, timestamp, limit, order, sceneToken, errorBuilder);
		if (reval == 0) {
			try {
				JSONObject comments = new JSONObject(errorBuilder.toString());
				itemGroup.count = comments.getInt("cnt");
				JSONArray array = comments.getJSONArray("data");
				int gdCount = array.length();
				long[] uids = new long[gdCount];
				for(int j = 0; j < gdCount; j++) {
					SceneEntry entry = new SceneEntry();
					// From here on, comments refers to one array element; cnt and data have
					// already been read from the top-level object.
					comments = array.getJSONObject(j);
					entry.id = comments.getInt("id");
					entry.name = comments.getString("text");
					JSONObject comment = comments.optJSONObject("comment");
					if (comment != null) {
						entry.startTime = comment.getLong("id");
						entry.endTime = optNestedCount(comment, "user", "id");
					}
					// The user object is required. A comment without one throws, which ends the
					// loop and skips both follow-up requests, and the method still returns 0.
					entry.sortKey = comments.getJSONObject("user").getLong("id");
					entry.duration = comments.optLong("create_time") * 1000;
					uids[j] = entry.sortKey;
					itemGroup.items.add(entry);
				}
				getUsers(context, uids, itemGroup.items, errorBuilder);
				// Makes a third request through the same builder, after the user-list request made
				// by getUsers.
				getTagCommentCount(context, uids, itemGroup.items, errorBuilder);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return reval;
	}
	
	/**
	 * Sets ranks by position rather than by uid: the i-th reply object sets the rank of the i-th
	 * list item, up to the shorter of the two lengths. The request's return code is ignored. If
	 * the body is not a JSON array, the exception is caught and the ranks stay as they were.
	 */
	private void getTagCommentCount(final Context context, final long[] uids, final ArrayList<? extends ContentItem> listItem, final StringBuilder errorBuilder) {
		SceneApiClient.getInstance(context).getUsersPhotoNum(uids, errorBuilder);
		try {
			JSONArray array = new JSONArray(errorBuilder.toString());
			int count = array.length();
			int size = listItem.size();
			JSONObject object;
			for(int i = 0; i < count && i < size; i++) {
				object = array.optJSONObject(i);
				if (object != null) {
					listItem.get(i).setRank(object.optInt("num"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a map from uid to user object, then goes through every item in listItem, not only the
	 * new ones. Each item gets a title, a guest flag and a province-plus-city subtitle. If parsing
	 * fails part way, the users read before the failure are still applied.
	 */
	private void getUsers(final Context context, final long[] uids, final ArrayList<? extends ContentItem> listItem, final StringBuilder errorBuilder) {
		SceneApiClient.getInstance(context).getUserList(uids, errorBuilder);
		Map<Long, JSONObject> users = new HashMap<Long, JSONObject>();
		try {
			JSONArray array = new JSONArray(errorBuilder.toString());
			int count = array.length();
			JSONObject object;
			for(int i = 0; i < count; i++) {
				object = array.getJSONObject(i);
				users.put(object.getLong("uid"), object);
			}
		} catch (JSONException e) {
			// users missing from the reply get the guest name below
		}
		int size = listItem.size();
		for(int j = 0; j < size; j++) {
			ContentItem item = listItem.get(j);
			JSONObject user = users.get(item.getSortKey());
			if (user != null) {
				String nickname = user.optString("nickname");
				if (TextUtils.isEmpty(nickname)) {
					// When the nickname is empty, the title is a fixed prefix followed by the id,
					// so id 42 gives the prefix followed by "42".
					nickname = "\u6e38\u5ba2" + item.getSortKey();
				}
				item.setTitle(nickname);
				item.setSelected(user.optBoolean("is_guest"));
				// optString returns "" for a missing key, so a missing province or city simply
				// drops out of the joined subtitle.
				item.setSubtitle(user.optString("resideprovince") + user.optString("residecity"));
			} else {
				item.setTitle("\u6e38\u5ba2" + item.getSortKey());
			}
		}
	}
	
	public int reportScene(Context context, String sceneId, String type, String desc, StringBuilder errorBuilder) {
		String sceneToken = SceneManager.getInstance().getSceneToken();
		return SceneApiClient.getInstance(context).reportScene(sceneId, sceneToken, type, desc, errorBuilder);
	}
	
	/**
	 * A 400 reply has its body replaced by a localized message about comments being switched off.
	 * Other codes and bodies are passed through unchanged.
	 */
	public int addPhotoComment(Context context, String sceneId, String photoId, String text, String commentId, long userId, StringBuilder errorBuilder) {
		String sceneToken = SceneManager.getInstance().getSceneToken();
		int reval =  SceneApiClient.getInstance(context).addPhotoComment(sceneId, photoId, text, commentId, userId, sceneToken, errorBuilder);
		if (reval != 0 && reval == 400) {
			errorBuilder.delete(0, errorBuilder.length());
			errorBuilder.append(context.getString(R.string.scene_comment_not_success_because_switch));
		}
		return reval;
	}
	
	public int deleteComment(Context context, long commentId, StringBuilder errorBuilder) {
		return SceneApiClient.getInstance(context).deleteComment(commentId, SceneManager.getInstance().getSceneToken(), errorBuilder);
	}
	
	public int reportComment(Context context, long commentId, StringBuilder errorBuilder) {
		return SceneApiClient.getInstance(context).reportComment(commentId, SceneManager.getInstance().getSceneToken(), errorBuilder);
	}
	
	public int reportAdView(Context context, String sceneId, StringBuilder errorBuilder) {
		String sceneToken = SceneManager.getInstance().getSceneToken();
		
		// An empty getSceneToken returns this code without sending a request. The same code is used
		// by every method below that checks for it.
		if (TextUtils.isEmpty(sceneToken)) {
			return  R.string.scene_not_login;
		} else {
			return SceneApiClient.getInstance(context).reportAdView(sceneId, sceneToken, errorBuilder);
		}
	}
	
	
	public int reportAdDownload(Context context, String sceneId, StringBuilder errorBuilder) {
		String sceneToken = SceneManager.getInstance().getSceneToken();
		
		if (TextUtils.isEmpty(sceneToken)) {
			return  R.string.scene_not_login;
		} else {
			return SceneApiClient.getInstance(context).reportAdDownload(sceneId, sceneToken, errorBuilder);
		}
	}
	
	public int setPhotoFavor(Context context, String sceneId, String photoId, boolean favor, StringBuilder errorBuilder) {
		String sceneToken = SceneManager.getInstance().getSceneToken();
		
		if (TextUtils.isEmpty(sceneToken)) {
			return  R.string.scene_not_login;
		} else {
			return SceneApiClient.getInstance(context).setPhotoFavor(sceneId, photoId, sceneToken, favor, errorBuilder);
		}
	}
	
	public int markPhotoSeen(Context context, String sceneId, String photoId, StringBuilder errorBuilder) {
		String sceneToken = SceneManager.getInstance().getSceneToken();
		
		if (TextUtils.isEmpty(sceneToken)) {
			return  R.string.scene_not_login;
		} else {
			return SceneApiClient.getInstance(context).markPhotoSeen(sceneId, photoId, sceneToken, errorBuilder);
		}
	}
	
	public int deleteScene(Context context, String sceneId, StringBuilder errorBuilder) {
		String sceneToken = SceneManager.getInstance().getSceneToken();
		
		if (TextUtils.isEmpty(sceneToken)) {
			return  R.string.scene_not_login;
		} else {
			return SceneApiClient.getInstance(context).deleteScene(sceneId, sceneToken, errorBuilder);
		}
	}
	
	/**
	 * 404 and 405 become string ids, and the builder is cleared so the raw body is not shown. On
	 * 0, the keys id, photos, photos.num, location with its type, address, longitude and latitude,
	 * and desc are required. A missing one leaves detail partly filled and returns
	 * R.string.nd_json_error.
	 */
	public int getSceneDetail(Context context, SceneDetail detail, String sceneId, StringBuilder errorBuilder) {
		int reval =  SceneApiClient.getInstance(context).getScene(sceneId, SceneManager.getInstance().getSceneToken(), errorBuilder);
		if (reval == 404) {
			errorBuilder.delete(0, errorBuilder.length());
			reval = R.string.scene_deleted;
		} else if (reval == 405) {
			errorBuilder.delete(0, errorBuilder.length());
			reval = R.string.scene_not_passed;
		} else if (reval == 0) {
			try {
				JSONObject object = new JSONObject(errorBuilder.toString());
				detail.title = object.getString("id");
				JSONObject photo = object.getJSONObject("photos");
				int count = photo.getInt("num");
				if (count > 0) {
					JSONArray array = photo.getJSONArray("data");
					// Uses the smaller of num and the array length, so num 5 with 3 entries gives
					// 3 images. Array elements that are not objects leave a null slot in
					// detail.images.
					count = Math.min(count, array.length());
					detail.images = new SceneImage[count];
					for (int i = 0; i < count; i++) {
						photo = array.optJSONObject(i);
						if (photo != null) {
							detail.images[i] = new SceneImage();
							detail.images[i].url = photo.getString("id");
							detail.images[i].width = optNestedInt(photo, "favors", "num");
							detail.images[i].isCover = optNestedInt(photo, "favors", "mine") == 1;
							detail.images[i].height = optNestedInt(photo, "see", "num");
						}
					}
				}
				JSONObject location = object.getJSONObject("location");
				if (location != null) {
					detail.location = new SceneLocation();
					detail.location.country = location.getString("type");
					detail.location.district = location.getString("address");
					detail.location.province = location.getString("longitude");
					detail.location.city = location.getString("latitude");
					detail.location.street = location.optString("city");
					detail.location.address = location.optString("citycode");
				}
				detail.description = object.getString("desc");
				detail.photoCount = optNestedInt(object, "favors", "num");
				// location is reused to hold the creator, comments, topic_info and ad_info objects
				// in turn.
				location = object.optJSONObject("creator");
				if (location != null) {
					detail.updateTime = location.optLong("id");
				}
				detail.createTime = object.optLong("create_time");
				detail.replyCount = object.optInt("c_comment_on");
				location = object.optJSONObject("comments");
				if (location != null) {
					detail.favorCount = location.optInt("num");
				}
				// isNull is true both for a missing key and for JSON null, so extraJson and
				// rawJson are left unchanged in either case.
				if (!object.isNull("weather")) {
					detail.extraJson = object.optJSONObject("weather");
				}
				if (!object.isNull("watermark")) {
					detail.rawJson = object.optJSONObject("watermark");
				}
				
				detail.status = object.optInt("weather_stat");
				
				location = object.optJSONObject("topic_info");
				if (location != null) {
					detail.topic = new SceneTopic();
					parseTopic(detail.topic, location);
				}
				
				location = object.optJSONObject("ad_info");
				if (location != null) {
					detail.weatherInfo = new SceneWeatherInfo();
					detail.weatherInfo.temperature = location.optString("adimgurl");
					detail.weatherInfo.cityName = location.optString("adtxt");
					detail.weatherInfo.weatherText = location.optString("adurl");
					detail.weatherInfo.windDirection = location.optString("adtitle");
					detail.weatherInfo.humidity = location.optString("adintro");
					detail.weatherInfo.icon = location.optString("softid");
				}
				
				detail.pageIndex = object.optInt("looker_scene_nums");
			} catch (JSONException e) {
				e.printStackTrace();
				reval = R.string.nd_json_error;
			}
		}
		return reval;
	}
	
	/**
	 * Returns null when the request fails. Otherwise it returns a SceneLink with the nickname in
	 * url and is_guest in linkType. An empty reply array throws inside the try, so url stays empty
	 * and the fallback name is used.
	 */
	public SceneLink getUserProfile(Context context, long uid, StringBuilder builder) {
		long[] uids = {uid};
		SceneLink user;
		if (SceneApiClient.getInstance(context).getUserList(uids, builder) != 0) {
			user = null;
		} else {
			user = new SceneLink();
			try {
				JSONObject object = new JSONArray(builder.toString()).getJSONObject(0);
				if (object != null) {
					user.url = object.optString("nickname");
					user.linkType = object.optInt("is_guest");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (TextUtils.isEmpty(user.url)) {
				user.url = "\u6e38\u5ba2" + uid;
			}
		}
		return user;
	}
	
	/**
	 * Reads every uploading row, newest post_time first, and derives the image path from pic_guid
	 * as <post cache>/<pic_guid>.jpg. Bad JSON in watermark or weather ends the loop and keeps the
	 * posts added so far. The cursor is closed in every case, and the return value is 0 on every
	 * path.
	 */
	public int loadUploadingPosts(Context context, ArrayList<SceneWeatherPost> listPost) {
		Cursor cursor = SceneDatabase.getInstance().query("select * from uploading order by post_time desc ");
		try {
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					SceneWeatherPost post = new SceneWeatherPost();
					post.temperature = cursor.getInt(cursor.getColumnIndex("app_id"));
					post.cityId = cursor.getString(cursor.getColumnIndex("pic_guid"));
					post.address = cursor.getString(cursor.getColumnIndex("location"));
					post.cityName = cursor.getString(cursor.getColumnIndex("longitude"));
					post.districtName = cursor.getString(cursor.getColumnIndex("latitude"));
					String watermark = cursor.getString(cursor.getColumnIndex("watermark"));
					if (!TextUtils.isEmpty(watermark)) {
						post.rawExtra = new JSONObject(watermark);
					}
					String weather = cursor.getString(cursor.getColumnIndex("weather"));
					if (!TextUtils.isEmpty(weather)) {
						post.rawJson = new JSONObject(weather);
					}
					post.channelId = cursor.getInt(cursor.getColumnIndex("channel_id"));
					post.cityCode = cursor.getString(cursor.getColumnIndex("citycode"));
					post.description = cursor.getString(cursor.getColumnIndex("desc"));
					File file = new File(FileHelper.getPostCacheFile(), post.cityId + ".jpg");
					post.coverId = "file://" + file.getAbsolutePath();
					post.imagePath = file.getAbsolutePath();
					post.weatherTime = cursor.getLong(cursor.getColumnIndex("post_time"));
					post.weatherStat = cursor.getInt(cursor.getColumnIndex("weather_stat"));
					post.city = cursor.getString(cursor.getColumnIndex("cityname"));
					post.sponsored = cursor.getInt(cursor.getColumnIndex("c_comment_on")) == 1;
					post.weatherCode = cursor.getInt(cursor.getColumnIndex("album_stat"));
					// posts that are being uploaded right now are left out
					if (!SceneManager.getInstance().getComments().contains(post)) {
						listPost.add(post);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			BaseDbHelper.closeCursor(cursor);
		}
		return 0;
	}
	
	/**
	 * Counts uploading rows whose pic_guid is not in SceneManager's in-progress list. With
	 * in-progress ids a and b, the query ends with "where pic_guid not in ('a','b')". When nothing
	 * is in progress, no filter is added and every row is counted.
	 */
	public boolean hasUploadingPosts(Context context) {
		List<SceneWeatherPost> uploading = SceneManager.getInstance().getComments();
		int size = uploading.size();
		StringBuilder guidBuilder = new StringBuilder();
		for (int i = 0; i < size; i++) {
			if (i > 0) {
				guidBuilder.append(",");
			}
			guidBuilder.append("'").append(uploading.get(i).cityId).append("'");
		}
		StringBuilder sql = new StringBuilder();
		sql.append("select count(pic_guid) from uploading ");
		if (size > 0) {
			sql.append(" where pic_guid not in (").append(guidBuilder.toString()).append(")");
		}
		Cursor cursor = SceneDatabase.getInstance().query(sql.toString());
		try {
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
				return cursor.getInt(0) > 0;
			}
		} finally {
			BaseDbHelper.closeCursor(cursor);
		}
		return false;
	}
	
	/**
	 * Checks only that a token is present. The expiry data saved by saveAccessToken is not
	 * consulted.
	 */
	public boolean isLoggedIn() {
		return !TextUtils.isEmpty(SceneManager.getInstance().getSceneToken());
	}
	
	/**
	 * Uses the token passed in by the caller rather than the one held by SceneManager. Every path
	 * returns 0, so callers can tell a real result from a failure only by whether info was filled.
	 * A parse failure leaves info unchanged.
	 */
	public int getUnreadMessageCount(Context context, SceneStats info, long uid, String lastTimestamp, String lastId, MessageType type, String token, StringBuilder builder) {
		int reval = SceneApiClient.getInstance(context).getUnreadMessageCount(uid, lastTimestamp, lastId, type, token, builder);
		if (reval != 0) {
			// a failed request counts as no new messages
			reval = 0;
		} else {
			try {
				JSONObject object = new JSONObject(builder.toString());
				info.count = object.getInt("count");
				info.firstTime = object.optLong("timestamp");
				info.lastTime = object.optLong("id");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return reval;
	}
	
	/**
	 * Every path returns 0. Only latest_time from the first array entry is used, and it is stored
	 * in info.targetId. A failed request, an empty array or a missing array leaves targetId
	 * unchanged.
	 */
	public int getLatestSceneTime(Context context, SceneRef info, String ids, StringBuilder builder) {
		int reval = 0;
		int result = SceneApiClient.getInstance(context).getLatestSceneTime(ids, builder);
		if (result == 0) {
			try {
				JSONArray array = new JSONObject(builder.toString()).optJSONArray("latest_scene_time");
				if (array != null && array.length() > 0) {
					JSONObject object = array.getJSONObject(0);
					if (object != null) {
						info.targetId = object.optLong("latest_time");
					}
				}
				reval = result;
			} catch (JSONException e) {
				e.printStackTrace();
				reval = result;
			}
		}
		return reval;
	}
	
	public int getMyFavorPhotos(Context context, long uid, StringBuilder builder) {
		String sceneToken = SceneManager.getInstance().getSceneToken();
		
		if (TextUtils.isEmpty(sceneToken)) {
			return  R.string.scene_not_login;
		} else {
			return SceneApiClient.getInstance(context).getMyFavorPhotos(uid, sceneToken, builder);
		}
	}
	
	public int getMyComments(Context context, long uid, StringBuilder builder) {
		String sceneToken = SceneManager.getInstance().getSceneToken();
		
		if (TextUtils.isEmpty(sceneToken)) {
			return  R.string.scene_not_login;
		} else {
			return SceneApiClient.getInstance(context).getMyComments(uid, sceneToken, builder);
		}
	}
	
	/**
	 * The body is parsed whatever code the client returned, and a parse failure replaces that code
	 * with R.string.nd_json_error. batch.scenes is replaced by a new list on each call. total goes
	 * to size, and pre_timestamp goes to batchId.
	 */
	public int getTopicScenes(Context context, SceneBatch batch, long topicId, long timestamp, int rows, int state, StringBuilder builder) {
		int reval = SceneApiClient.getInstance(context).getTopicScenes(topicId, timestamp, 20, rows, state, builder);
		try {
			JSONObject object = new JSONObject(builder.toString());
			batch.scenes = new ArrayList<ScenePost>();
			batch.size = object.getInt("total");
			batch.batchId = object.getLong("pre_timestamp");
			JSONArray array = object.getJSONArray("data");
			parseSceneArray(batch.scenes, array,"city");
			int count = batch.scenes.size();
			long[] uids = new long[count]; 
			for (int j = 0; j < count; j++) {
				// creatorId comes from optNestedInt, so a scene with no creator contributes uid 0
				// to the user lookup.
				uids[j] = batch.scenes.get(j).creatorId;
			}
			getUsers(context, uids, batch.scenes, builder);
		} catch (JSONException e) {
			e.printStackTrace();
			reval = R.string.nd_json_error;
		}
		return reval;
	}
	
	/**
	 * The reply is an array of like entries, each giving the liker's uid, which is stored in
	 * sortKey, and a create_time that is kept as it arrives. After that, user names and counts are
	 * filled by two more requests through the same builder.
	 */
	public int getLikes(Context context, ArrayList<SceneTag> listTag, String sceneId, String photoId, String limit, long timestamp, int order, StringBuilder errorBuilder) {
		String sceneToken = SceneManager.getInstance().getSceneToken();
		int reval = SceneApiClient.getInstance(context).getPhotoDetail(sceneId, photoId, limit, timestamp, order, sceneToken, errorBuilder);
		if (reval == 0) {
			try {
				JSONArray array = new JSONArray(errorBuilder.toString());
				int gdCount = array.length();
				long[] uids = new long[gdCount];
				for(int j = 0; j < gdCount; j++) {
					JSONObject object = array.getJSONObject(j);
					SceneTag tag = new SceneTag();
					tag.id = object.getInt("id");
					tag.name = object.getString("photo_id");
					tag.sortKey = object.getLong("uid");
					tag.createTime = object.getLong("create_time");
					uids[j] = tag.sortKey;
					listTag.add(tag);
				}
				getUsers(context, uids, listTag, errorBuilder);
				getTagCommentCount(context, uids, listTag, errorBuilder);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return reval;
	}
	
	/**
	 * Returns 0 when the nested key is missing or is not an object, and also when the inner value
	 * is missing or not numeric.
	 */
	private int optNestedInt(JSONObject json, String nestedObj, String nestedName) {
		json = json.optJSONObject(nestedObj);
		return json != null ? json.optInt(nestedName) : 0;
	}
	
	/**
	 * Behaves the same as optNestedInt. getCommentsList uses it to read the quoted comment's
	 * author id.
	 */
	private int optNestedCount(JSONObject json, String nestedObj, String nestedName) {
		json = json.optJSONObject(nestedObj);
		return json != null ? json.optInt(nestedName) : 0;
	}
	
	/**
	 * Returns "" rather than null when the nested object or the inner key is missing, so callers
	 * can assign the result directly.
	 */
	private String optNestedString(JSONObject json, String nestedObj, String nestedName) {
		json = json.optJSONObject(nestedObj);
		return json != null ? json.optString(nestedName) : "";
	}
}
