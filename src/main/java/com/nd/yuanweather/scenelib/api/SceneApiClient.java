/*
 * Wraps one shared HTTP client in a singleton and turns each scene, photo, comment, message, topic
 * and user operation into one call on it. A method typically empties the caller's result builder,
 * builds a relative URL with String.format or a JSON body, and adds a bearer Authorization header
 * from the session id when the call needs one. It then hands result to the client as the response
 * buffer. The returned int mixes three kinds of value: 0 when the client reported 200, any other
 * status unchanged, or an R.string id when the request body could not be built.
 */
package com.nd.yuanweather.scenelib.api;

import android.content.Context;
import android.text.TextUtils;

import com.nd.calendar.net.HttpClient2;
import com.nd.calendar.net.client.UploadHttpClient;
import com.nd.yuanweather.R;
import com.nd.yuanweather.config.ServerSetting;
import com.nd.yuanweather.scenelib.state.ItemKind;
import com.nd.yuanweather.scenelib.state.MessageType;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneApiClient {

    /**
     * Single shared client, created on the first getInstance call and never replaced afterwards.
     */
    private static SceneApiClient instance;
    /**
     * Built as an UploadHttpClient so the same object serves both plain requests and uploadFile;
     * every method below goes through it.
     */
    private HttpClient2 httpClient;

    /**
     * Only the first caller's Context reaches the client; later calls return the existing instance
     * whatever context they pass.
     */
    public static SceneApiClient getInstance(Context context) {
        if(instance == null) {
            instance = new SceneApiClient(context);
        }
        return instance;
    }

    private SceneApiClient(Context context){
        httpClient = new UploadHttpClient(context);
    }

    /**
     * Sends {"client_id", "uap_sid"} to user/uap_login with no Authorization header.
     */
    public int loginByUapSid(String uapSid, int clientId, StringBuilder result){
        // Emptying the caller's builder first keeps a reused StringBuilder from carrying an
        // earlier response into this one.
        result.delete(0, result.length());
        int statusCode = 0;
        try {
            JSONObject reqBody = new JSONObject();
            reqBody.put("client_id", clientId);
            reqBody.put("uap_sid", uapSid);
            statusCode = httpClient.getWithJson("user/uap_login", reqBody, result);
            // 200 is normalised to 0 so callers test for zero; any other status, such as 404 or
            // 201, is returned as is.
            if(statusCode == 200) statusCode = 0;
        } catch (JSONException e) {
            e.printStackTrace();
            // A string resource id replaces the status here, so callers must tell resource ids
            // apart from HTTP codes in the same int.
            statusCode = R.string.nd_json_error;
        }
        return statusCode;
    }

    /**
     * Unlike the other calls, result is not emptied here and the client's status is returned
     * without the 200-to-0 mapping; any exception, not just JSONException, becomes
     * scene_upload_photo_failed.
     */
    public int uploadPhoto(String id, String sid, File file, StringBuilder result){
        int statusCode = 0;
        try{
            String url = "photos";
            HashMap<String, String> headers = buildAuthHeaders(sid);
            statusCode = httpClient.uploadFile(url, file, id, headers, result);
        }catch (Exception e){
            e.printStackTrace();
            statusCode = R.string.scene_upload_photo_failed;
        }
        return statusCode;
    }

    /**
     * Values are formatted into the query unescaped, so none may contain &, ? or spaces. Example:
     * cityCode "X", channelId 3, timestamp 0, size 20, chkcode "c", pageNum 1 gives
     * cities/X/channels/3/scenes?timestamp=0&size=20&chkcode=c&page_num=1.
     */
    public int getChannelScenes(String cityCode, int channelId, long timestamp, int size, String chkcode, int pageNum, StringBuilder result) {
        result.delete(0, result.length());
        int statusCode = 0;
        String url = String.format("cities/%s/channels/%s/scenes?timestamp=%d&size=%d&chkcode=%s&page_num=%d",
                cityCode, channelId, timestamp, size, chkcode, pageNum);
        statusCode = httpClient.get(url, result);
        if(statusCode == 200) statusCode = 0;
        return statusCode;
    }

    /**
     * Unauthenticated list call; the city goes last in the query as citycode, and the same
     * unescaped-value rule applies.
     */
    public int getWeatherMains(String cityCode, long timestamp, int size, String chkcode, StringBuilder result) {
        result.delete(0, result.length());
        int statusCode = 0;
        String url = String.format("weathermains?timestamp=%d&size=%d&chkcode=%s&citycode=%s",
                timestamp, size, chkcode, cityCode);
        statusCode = httpClient.get(url, result);
        if(statusCode == 200) statusCode = 0;
        return statusCode;
    }

    /**
     * Builds the scene body from many optional parts; only JSONException is caught, so a null
     * photos array throws NullPointerException out of the method.
     */
    public int createScene(String[] photos, String longitude, String latitude,
                              String cityCode, String address, String desc, long channelId, JSONObject weather, JSONObject watermark,
                              String[] tags, long topicId, int weatherStat, int commentOn, int scope, String sid, StringBuilder result) {
        result.delete(0, result.length());
        int statusCode = 0;
        try {
            JSONObject reqBody = new JSONObject();
            // org.json drops a key put with a null value, so a null weather or watermark is simply
            // left out of the body.
            reqBody.put("weather", weather);
            reqBody.put("watermark", watermark);
            JSONObject location = new JSONObject();
            // The coordinate system is always labelled gcj-02, so longitude and latitude must
            // already be in that system.
            location.put("type", "gcj-02");
            location.put("longitude", longitude);
            location.put("latitude", latitude);
            location.put("address", address);
            // citycode is sent only when non-null and non-empty.
            if(!TextUtils.isEmpty(cityCode)) reqBody.put("citycode", cityCode);
            reqBody.put("location", location);
            reqBody.put("desc", desc);
            reqBody.put("channel_id", channelId);
            // The scope argument travels under the key album_stat.
            reqBody.put("album_stat", scope);
            // tags are left out entirely when null or empty rather than sent as an empty array.
            if(tags!=null && tags.length > 0){
                JSONArray array = new JSONArray();
                for(String tag: tags) array.put(tag);
                reqBody.put("tags", array);
            }
            JSONArray array = new JSONArray();
            // photos is always sent; an empty array gives "photos": [].
            for(String url: photos) array.put(url);
            reqBody.put("photos", array);
            // A topicId of 0 or below means no topic, and the key is omitted.
            if(topicId > 0) reqBody.put("topic_id", topicId);
            reqBody.put("weather_stat", weatherStat);
            reqBody.put("c_comment_on", commentOn);

            String url = "scenes";
            HashMap<String, String> headers = buildAuthHeaders(sid);
            statusCode = httpClient.getWithJsonAndHeaders(url, reqBody, headers, result);
            if(statusCode == 200) statusCode = 0;
        } catch (JSONException e) {
            e.printStackTrace();
            statusCode = R.string.nd_json_error;
        }
        return statusCode;
    }

    /**
     * photoId is sent as scene_id; String.format with no arguments just returns the path.
     */
    public int reportAdView(String photoId, String sid, StringBuilder result){
        result.delete(0, result.length());
        int statusCode = 0;
        try {
            JSONObject reqBody = new JSONObject();
            reqBody.put("scene_id", photoId);
            String url = String.format("advertise/see");
            HashMap<String, String> headers = buildAuthHeaders(sid);
            statusCode = httpClient.getWithJsonAndHeaders(url, reqBody, headers, result);
            if(statusCode == 200) statusCode = 0;
        } catch (JSONException e) {
            e.printStackTrace();
            statusCode = R.string.nd_json_error;
        }
        return statusCode;
    }

    /**
     * Same body and headers as reportAdView, only the path differs.
     */
    public int reportAdDownload(String photoId, String sid, StringBuilder result){
        result.delete(0, result.length());
        int statusCode = 0;
        try {
            JSONObject reqBody = new JSONObject();
            reqBody.put("scene_id", photoId);
            String url = String.format("advertise/down");
            HashMap<String, String> headers = buildAuthHeaders(sid);
            statusCode = httpClient.getWithJsonAndHeaders(url, reqBody, headers, result);
            if(statusCode == 200) statusCode = 0;
        } catch (JSONException e) {
            e.printStackTrace();
            statusCode = R.string.nd_json_error;
        }
        return statusCode;
    }

    /**
     * Unauthenticated; the body holds only the user id as uid.
     */
    public int updateUserInfo(long userId, StringBuilder result){
        result.delete(0, result.length());
        int statusCode = 0;
        try {
            JSONObject reqBody = new JSONObject();
            reqBody.put("uid", userId);
            String url = String.format("user/update_user_info");
            statusCode = httpClient.getWithJson(url, reqBody, result);
            if(statusCode == 200) statusCode = 0;
        } catch (JSONException e) {
            e.printStackTrace();
            statusCode = R.string.nd_json_error;
        }
        return statusCode;
    }

    /**
     * lastId is sent as the hotscore query value, so paging continues from the last score seen.
     */
    public int getHotScenes(long lastId, long timestamp, int size, String chkcode, int pageNum, StringBuilder scenes) {
        scenes.delete(0, scenes.length());
        int statusCode = 0;
        String url = String.format("scene/hot?hotscore=%d&timestamp=%d&size=%d&chkcode=%s&page_num=%d",
                lastId, timestamp, size, chkcode, pageNum);
        statusCode = httpClient.get(url, scenes);
        if(statusCode == 200) statusCode = 0;
        return statusCode;
    }

    /**
     * Authenticated fetch of one scene; id is placed in the path unescaped.
     */
    public int getScene(String id, String sid, StringBuilder scene){
        scene.delete(0, scene.length());
        int statusCode = 0;
        String url = String.format("scenes/%s", id);
        HashMap<String, String> headers = buildAuthHeaders(sid);
        statusCode = httpClient.getWithHeaders(url, headers, scene);
        if(statusCode == 200) statusCode = 0;
        return statusCode;
    }

    /**
     * Same URL and headers as getScene; only the client method, postWithHeaders with no body,
     * differs.
     */
    public int deleteScene(String id, String sid, StringBuilder result){
        result.delete(0, result.length());
        int statusCode = 0;
        String url = String.format("scenes/%s", id);
        HashMap<String, String> headers = buildAuthHeaders(sid);
        statusCode = httpClient.postWithHeaders(url, headers, result);
        if(statusCode == 200) statusCode = 0;
        return statusCode;
    }

    /**
     * Body is {"favors": {"mine": 1}} when favor is true and 0 otherwise; markPhotoSeen and
     * setPhotoCommentSwitch use the same URL and differ only in body.
     */
    public int setPhotoFavor(String sceneId, String photoId, String sid, boolean favor, StringBuilder result){
        result.delete(0, result.length());
        int statusCode = 0;
        try {
            JSONObject reqBody = new JSONObject();
            JSONObject favors = new JSONObject();
            favors.put("mine", favor ? 1 : 0);
            reqBody.put("favors", favors);
            String url = String.format("scenes/%s/photos/%s", sceneId, photoId);
            HashMap<String, String> headers = buildAuthHeaders(sid);
            statusCode = httpClient.postWithJson(url, reqBody, headers, result);
            if(statusCode == 200) statusCode = 0;
        } catch (JSONException e) {
            e.printStackTrace();
            statusCode = R.string.nd_json_error;
        }
        return statusCode;
    }

    /**
     * Body is always {"see": 1}.
     */
    public int markPhotoSeen(String sceneId, String photoId, String sid, StringBuilder result){
        result.delete(0, result.length());
        int statusCode = 0;
        try {
            JSONObject reqBody = new JSONObject();
            reqBody.put("see", 1);
            String url = String.format("scenes/%s/photos/%s", sceneId, photoId);
            HashMap<String, String> headers = buildAuthHeaders(sid);
            statusCode = httpClient.postWithJson(url, reqBody, headers, result);
            if(statusCode == 200) statusCode = 0;
        } catch (JSONException e) {
            e.printStackTrace();
            statusCode = R.string.nd_json_error;
        }
        return statusCode;
    }

    /**
     * type and desc are sent as given; null values are dropped from the body by org.json.
     */
    public int reportScene(String sceneId, String sid, String type, String desc, StringBuilder result){
        result.delete(0, result.length());
        int statusCode = 0;
        try {
            JSONObject reqBody = new JSONObject();
            reqBody.put("type", type);
            reqBody.put("desc", desc);
            String url = String.format("scenes/%s/reports", sceneId);
            HashMap<String, String> headers = buildAuthHeaders(sid);
            statusCode = httpClient.getWithJsonAndHeaders(url, reqBody, headers, result);
            if(statusCode == 200) statusCode = 0;
        } catch (JSONException e) {
            e.printStackTrace();
            statusCode = R.string.nd_json_error;
        }
        return statusCode;
    }

    /**
     * Static, needs no instance; the image name is sceneId and type joined by an underscore, e.g.
     * sceneId "abc" with type 2 ends in photos/abc_2.jpg, and the full address is passed through
     * ServerSetting.url.
     */
    public static String getPhotoUrl(String sceneId, int type){
        return ServerSetting.url("http://img.weather-photos.example/photos/" + sceneId + "_" + type + ".jpg");
    }

    /**
     * last_id goes into befid and last_timestamp into bef_timestamp; a null string appears in the
     * query as "null", and a null type throws at type.name().
     */
    public int getUnreadMessageCount(long uid, String last_timestamp, String last_id, MessageType type, String sid, StringBuilder result){
        result.delete(0, result.length());
        int statusCode = 0;
        String url = String.format("users/%d/messages/cnt?befid=%s&bef_timestamp=%s&type=%s", uid, last_id, last_timestamp, type.name());
        HashMap<String, String> headers = buildAuthHeaders(sid);
        statusCode = httpClient.getWithHeaders(url, headers, result);
        if(statusCode == 200) statusCode = 0;
        return statusCode;
    }

    /**
     * 只获取一个类型的消息
     */
    public int getMessages(long uid, long pre_timestamp, MessageType type, String pre_id, int size, String sid, StringBuilder result){
        // pre_timestamp and size are always in the query; the type is sent by enum constant name.
        int statusCode = 0;
        result.delete(0, result.length());
        String url = String.format("users/%d/messages?pre_timestamp=%d&type=%s&size=%d", uid, pre_timestamp, type.name(), size);
        // preid is appended only when pre_id is non-empty, so the first page is asked for without
        // it.
        if(!TextUtils.isEmpty(pre_id)) url += "&preid=" + pre_id;
        HashMap<String, String> headers = buildAuthHeaders(sid);
        statusCode = httpClient.getWithHeaders(url, headers, result);
        if(statusCode == 200) statusCode = 0;
        return statusCode;
    }

    /**
     * offset is sent as pos and count as size.
     */
    public int getTags(int offset, int count, StringBuilder result){
        result.delete(0, result.length());
        int statusCode = 0;
        String url = String.format("tags?pos=%d&size=%d", offset, count);
        statusCode = httpClient.get(url, result);
        if(statusCode == 200) statusCode = 0;
        return statusCode;
    }

    /**
     * comment_id is added only when commentId is non-empty; creator_id carries userId.
     */
    public int addPhotoComment(String sceneId, String photoId, String text, String commentId, long userId, String sid, StringBuilder result){
        result.delete(0, result.length());
        int statusCode = 0;
        try{
            String url = String.format("scenes/%s/photos/%s/comments", sceneId, photoId);
            JSONObject reqBody = new JSONObject();
            reqBody.put("text", text);
            if(!TextUtils.isEmpty(commentId)) reqBody.put("comment_id", commentId);
            reqBody.put("creator_id", userId);
            HashMap<String, String> headers = buildAuthHeaders(sid);
            statusCode = httpClient.getWithJsonAndHeaders(url, reqBody, headers, result);
            if(statusCode == 200) statusCode = 0;
        }catch (JSONException e){
            e.printStackTrace();
        }
        return statusCode;
    }


    /**
     * Same URL as reportComment; deleteComment uses postWithHeaders while reportComment uses
     * getWithBody with an empty body.
     */
    public int deleteComment(long commentId, String sid, StringBuilder result) {
        result.delete(0, result.length());
        int statusCode = 0;
        String url = String.format("comments/%d", commentId);
        HashMap<String, String> headers = buildAuthHeaders(sid);
        statusCode = httpClient.postWithHeaders(url, headers, result);
        if(statusCode == 200) statusCode = 0;
        return statusCode;
    }

    /**
     * A null or empty preId is sent as "0". Example: preId null, timestamp 0, size 10 gives
     * ?preid=0&pre_timestamp=0&size=10.
     */
    public int getPhotoComments(String sceneId, String photoId, long timestamp, String preId, int size, String sid, StringBuilder result){
        result.delete(0, result.length());
        int statusCode = 0;
        String url = String.format("scenes/%s/photos/%s/comments?preid=%s&pre_timestamp=%d&size=%d",
                sceneId, photoId, TextUtils.isEmpty(preId) ? "0" : preId, timestamp, size);
        HashMap<String, String> headers = buildAuthHeaders(sid);
        statusCode = httpClient.getWithHeaders(url, headers, result);
        if(statusCode == 200) statusCode = 0;
        return statusCode;
    }

    /**
     * commentId goes into preid exactly as given, with no "0" substitution as in getPhotoComments.
     */
    public int getPhotoDetail(String sceneId, String photoId, String commentId, long timestamp, int size, String sid, StringBuilder result){
        result.delete(0, result.length());
        int statusCode = 0;
        String url = String.format("scenes/%s/photos/%s?preid=%s&pre_timestamp=%d&size=%d",
                sceneId, photoId, commentId, timestamp, size);
        HashMap<String, String> headers = buildAuthHeaders(sid);
        statusCode = httpClient.getWithHeaders(url, headers, result);
        if(statusCode == 200) statusCode = 0;
        return statusCode;
    }

    /**
     * The status starts as nd_json_error so that a JSONException while building the body returns
     * that id.
     */
    public int getUserList(long[] userIds, StringBuilder result){
        result.delete(0, result.length());
        int statusCode = R.string.nd_json_error;
        try{
            JSONObject reqBody = new JSONObject();
            StringBuilder sb = new StringBuilder();
            // Joins the ids with commas and no trailing comma: {3, 7, 9} gives "3,7,9", an empty
            // array gives "".
            for(int i=0; i<userIds.length; i++){
                sb.append(userIds[i]);
                if(i < userIds.length-1)
                    sb.append(",");
            }
            reqBody.put("uids", sb.toString());
            String url = "user/g_userlist";
            statusCode = httpClient.getWithJson(url, reqBody, result);
            if(statusCode == 200) statusCode = 0;
        }catch (JSONException e){
            e.printStackTrace();
        }
        return statusCode;
    }

    public int getMessageSwitch(long userId, String sid, StringBuilder result){
        result.delete(0, result.length());
        int statusCode = 0;
        String url = String.format("users/%d/messages/switch", userId);
        HashMap<String, String> headers = buildAuthHeaders(sid);
        statusCode = httpClient.getWithHeaders(url, headers, result);
        if(statusCode == 200) statusCode = 0;
        return statusCode;
    }

    public int reportComment(long commentId, String sid, StringBuilder result) {
        result.delete(0, result.length());
        int statusCode = 0;
        String url = String.format("comments/%d", commentId);
        HashMap<String, String> headers = buildAuthHeaders(sid);
        statusCode = httpClient.getWithBody(url, "", headers, result);
        if(statusCode == 200) statusCode = 0;
        return statusCode;
    }

    /**
     * The kind travels in the query by enum name and act in the JSON body.
     */
    public int setMessageSwitch(long userId, ItemKind type, int act, String sid, StringBuilder result){
        result.delete(0, result.length());
        int statusCode = 0;
        try{
            String url = String.format("users/%d/messages/switch?type=%s", userId, type.name());
            JSONObject reqBody = new JSONObject();
            reqBody.put("act", act);
            HashMap<String, String> headers = buildAuthHeaders(sid);
            statusCode = httpClient.getWithJsonAndHeaders(url, reqBody, headers, result);
            if(statusCode == 200) statusCode = 0;
        }catch (JSONException e){
            e.printStackTrace();
        }
        return statusCode;
    }

    /**
     * Same URL as getCommentSwitch; the body carries only act.
     */
    public int setCommentSwitch(long userId, int act, String sid, StringBuilder result){
        result.delete(0, result.length());
        int statusCode = 0;
        try{
            String url = String.format("users/%d/comments/switch", userId);
            JSONObject reqBody = new JSONObject();
            reqBody.put("act", act);
            HashMap<String, String> headers = buildAuthHeaders(sid);
            statusCode = httpClient.getWithJsonAndHeaders(url, reqBody, headers, result);
            if(statusCode == 200) statusCode = 0;
        }catch (JSONException e){
            e.printStackTrace();
        }
        return statusCode;
    }


    public int getCommentSwitch(long userId, String sid, StringBuilder result){
        result.delete(0, result.length());
        int statusCode = 0;
        String url = String.format("users/%d/comments/switch", userId);
        HashMap<String, String> headers = buildAuthHeaders(sid);
        statusCode = httpClient.getWithHeaders(url, headers, result);
        if(statusCode == 200) statusCode = 0;
        return statusCode;
    }

    /**
     * Body is {"comment_switch": {"status": commentOn}}.
     */
    public int setPhotoCommentSwitch(String sceneId, String photoId, int commentOn, String sid, StringBuilder result){
        result.delete(0, result.length());
        int statusCode = 0;
        try{
            String url = String.format("scenes/%s/photos/%s", sceneId, photoId);
            JSONObject reqBody = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("status", commentOn);
            reqBody.put("comment_switch", data);
            HashMap<String, String> headers = buildAuthHeaders(sid);
            statusCode = httpClient.postWithJson(url, reqBody, headers, result);
            if(statusCode == 200) statusCode = 0;
        }catch (JSONException e){
            e.printStackTrace();
        }
        return statusCode;
    }

    /**
     * Asks the city resource for the latest_scene_time field only through the fields query value.
     */
    public int getLatestSceneTime(String cityCode, StringBuilder result) {
        result.delete(0, result.length());
        int statusCode = 0;
        String url = String.format("cities/%s?fields=latest_scene_time", cityCode);
        statusCode = httpClient.get(url, result);
        if(statusCode == 200) statusCode = 0;
        return statusCode;
    }

    public int getTopics(long timestamp, int direct, StringBuilder result) {
        result.delete(0, result.length());
        int statusCode = 0;
        String url = String.format("topics?timestamp=%d&direct=%d", timestamp, direct);
        statusCode = httpClient.get(url, result);
        if(statusCode == 200) statusCode = 0;
        return statusCode;
    }

    /**
     * timestamp is sent as pre_timestamp, alongside size and upload_type.
     */
    public int getTopicList(long timestamp, int size, int uploadType, StringBuilder result) {
        result.delete(0, result.length());
        int statusCode = 0;
        String url = String.format("topics/list?pre_timestamp=%d&size=%d&upload_type=%d",
                timestamp, size, uploadType);
        statusCode = httpClient.get(url, result);
        if(statusCode == 200) statusCode = 0;
        return statusCode;
    }

    /**
     * The before argument is sent as the type query value.
     */
    public int getTopicScenes(long topicId, long timestamp, int size, int before, int pageNum, StringBuilder result) {
        result.delete(0, result.length());
        int statusCode = 0;
        String url = String.format("topics/%d/scenes?timestamp=%d&size=%d&type=%d&page_num=%d",
                topicId, timestamp, size, before, pageNum);
        statusCode = httpClient.get(url, result);
        if(statusCode == 200) statusCode = 0;
        return statusCode;
    }

    /**
     * Authenticated; the header map is built inline for the single call.
     */
    public int getMyFavorPhotos(long uid, String sid, StringBuilder result){
        result.delete(0, result.length());
        int statusCode = httpClient.getWithHeaders(String.format("users/%d/favors", uid), buildAuthHeaders(sid), result);
        if(statusCode == 200) statusCode = 0;
        return statusCode;
    }

    public int getMyComments(long uid, String sid, StringBuilder result){
        result.delete(0, result.length());
        int statusCode = httpClient.getWithHeaders(String.format("users/%d/comments", uid), buildAuthHeaders(sid), result);
        if(statusCode == 200) statusCode = 0;
        return statusCode;
    }

    /**
     * Same comma-joined uids body and nd_json_error default as getUserList, sent to a different
     * endpoint.
     */
    public int getUsersPhotoNum(long[] userIds, StringBuilder result){
        result.delete(0, result.length());
        int statusCode = R.string.nd_json_error;
        try{
            JSONObject reqBody = new JSONObject();
            StringBuilder sb = new StringBuilder();
            for(int i=0; i<userIds.length; i++){
                sb.append(userIds[i]);
                if(i < userIds.length-1)
                    sb.append(",");
            }
            reqBody.put("uids", sb.toString());
            String url = "user/get_users_photo_num";
            statusCode = httpClient.getWithJson(url, reqBody, result);
            if(statusCode == 200) statusCode = 0;
        }catch (JSONException e){
            e.printStackTrace();
        }
        return statusCode;
    }

    /**
     * Each call gets its own map: requests run on several threads at once, and a shared map let one
     * request go out with another's token (or with the Host header of an earlier fallback). A null
     * sid is sent as "Bearer null".
     */
    private HashMap<String, String> buildAuthHeaders(String sid){
        HashMap<String, String> authHeaders = new HashMap<String, String>();
        String auth = "Bearer " + sid;
        authHeaders.put("Authorization", auth);
        return authHeaders;
    }

}
