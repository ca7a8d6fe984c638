/*
 * Uploads a file to the server in three HTTP steps, and can also ask the server to carry a file by
 * path. uploadFile first calls createFile, which makes sure a session id is cached in
 * ChatConfig.lastKeyword, logging in when it is empty, and registers the file's name, size and
 * digests to get a file key. It then calls uploadChunk to post the bytes as multipart chunks from
 * a resumable offset, and finally calls finishUpload to close the key. Each step is retried up to
 * the request's maxRetries, and the UploadRequest carries the key, offset, chunk size and error
 * log between steps.
 */
package com.nd.android.u.transfer;

import android.text.TextUtils;

import com.common.chat.ChatAppAdapter;
import com.common.chat.ProtocolDispatcher;
import com.common.http.HttpException;
import com.common.http.ResponseReadException;
import com.common.http.SessionApiClient;
import com.nd.android.cache.DownloadRegistry;
import com.nd.android.chat.message.ChatConfig;
import com.nd.android.chat.message.LoginUser;
import com.nd.android.chat.message.model.ProgressListener;
import com.nd.android.u.util.FileDigest;
import com.nd.android.chat.util.FileLogger;
import com.nd.android.chat.util.FileUtils;
import com.nd.android.chat.util.JsonUtils;
import com.nd.yuanweather.config.ServerSetting;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ChunkUploader
{

    /**
     * Receives onUpdate, onComplete and onError from every public operation; each call site checks
     * it for null, so it may be left unset.
     */
    private ProgressListener listener;
    

    final String contentType = "multipart/form-data";
    final String boundaryPrefix = "--";
    final String boundary = "****************fD4fH3gL0hK7aI6";
    final String lineSeparator = System.getProperty("line.separator");

    /**
     * Shared by createFile, finishUpload and login; createFile refreshes its session id from the
     * cache before posting.
     */
    private SessionApiClient httpClient;

    public ChunkUploader(String userId)
    {
        httpClient = new SessionApiClient(userId);
    }

    public void setListener(ProgressListener listener)
    {
        this.listener = listener;
    }

    /**
     * Returns true only after all three steps succeed and onComplete has received the file key;
     * each false return is preceded by one onError call when a listener is set. An HttpException
     * from any step is caught outside the loops, so it ends the whole upload without using the
     * remaining retries.
     */
    public boolean uploadFile(UploadRequest uploadEntity) {
        String fileKey = "";
        try {
            // createFile returns an empty key only for soft failures, such as no session id or a
            // digest IOException, so only those are retried here.
            for (int i = 0; i < uploadEntity.maxRetries; ++i) {
                uploadEntity.currentRetry = i;
                fileKey = createFile(uploadEntity, true);
                if(!TextUtils.isEmpty(fileKey)) {
                    break;
                }
            }

            if(TextUtils.isEmpty(fileKey)) {
                if (listener != null) {
                    listener.onError("create file fail", 0);
                }
                return  false;
            }

            uploadEntity.fileKey = fileKey;

            for (int i = 0; i < uploadEntity.maxRetries; ++i) {
                uploadEntity.currentRetry = i;
                // uploadChunk halves packageSize after each IOException, so with the default 8192
                // the attempts use 8192, 4096, then 2048; this floor raises a smaller size back to
                // 1024. The offset is never reset, so each retry resumes after the last chunk the
                // server accepted.
                if(uploadEntity.packageSize < 1024) {
                    uploadEntity.packageSize = 1024;
                }

                if(uploadChunk(uploadEntity)) {
                    uploadEntity.finished = true;
                    break;
                }
            }

            // finished is set only when uploadChunk returns true, which means end of file was
            // reached with every chunk acknowledged.
            if(!uploadEntity.finished) {
                if (listener != null) {
                    listener.onError("upload file fail", 0);
                }
                return false;
            }

            // finishUpload returns false on a null or non-200 reply, so those are retried; an
            // HttpException it raises goes to the catch below.
            for (int i = 0; i < uploadEntity.maxRetries; i++) {
                uploadEntity.currentRetry = i;
                if(finishUpload(uploadEntity)) {
                    if (listener != null) {
                        listener.onComplete(uploadEntity.fileKey);
                    }

                    return true;
                }
            }

        } catch (HttpException e) {
            e.printStackTrace();
            if(listener != null) {
                listener.onError("upload fail:" + e.getMessage(), 0);
            }

            return false;
        }

        // Reached only when every finishUpload attempt returned false.
        if(listener != null) {
            listener.onError("upload file end fail", 0);
        }

        return false;
    }

    /**
     * Posts k to ofs/upload_e_rest.php, using the getDisplayName() value as prefix, and returns
     * true only for result 200. A null body, another result or unparsable JSON appends a line
     * tagged with currentRetry to uploadEntity.log and returns false.
     */
    public boolean finishUpload(UploadRequest uploadEntity) throws HttpException {
        final String uploadFileEndUrl = LoginUser.INSTANCE.getDisplayName() + "ofs/upload_e_rest.php";

        Map<String, String> params = new HashMap<String, String>();
        String fileKey = uploadEntity.fileKey;
        params.put("k", fileKey);

        JSONObject jobject = httpClient.postForm(uploadFileEndUrl, params).getJson();
        if (jobject == null) {
            uploadEntity.log.append("uploadFileEnd:" + uploadEntity.currentRetry + " time,error:null json**");
        } else {
            try {
                int result = jobject.getInt("result");
                if (result == 200) {
                    return true;
                } else {
                    uploadEntity.log.append("uploadFileEnd:" + uploadEntity.currentRetry + " time,error:" + jobject.getString("errorinfo") + "**");
                }
            } catch (JSONException e) {
                uploadEntity.log.append("uploadFileEnd:" + uploadEntity.currentRetry + " time,error:json error:" +  jobject.toString() +"**");
            }
        }

        return false;
    }

    /**
     * Streams the file from uploadEntity.offset to end of file with one POST per chunk of up to
     * packageSize bytes, advancing offset after each 200 reply so a later call resumes where this
     * one stopped. It returns false for a null file or an IOException, shrinking packageSize first
     * in the second case. An empty file, or an offset already at end of file, posts nothing and
     * returns true.
     */
    public boolean uploadChunk(UploadRequest uploadEntity) throws HttpException {
        final File file = uploadEntity.file;
        if(file == null) {
            return false;
        }

        final long fileSize = file.length();
        InputStream is = null;
        InputStream response = null;
        DataOutputStream out = null;
        HttpURLConnection connection = null;

        try {
            // The buffer is sized once per call, so a packageSize that was shrunk only takes
            // effect on the next call.
            byte[] buffer = new byte[uploadEntity.packageSize];
            int read;
            URL url = new URL(ServerSetting.url(uploadEntity.uploadUrl));
            FileLogger.debug("xx", "curpos:" + uploadEntity.offset);
            is = new FileInputStream(file);
            // Skips the bytes that earlier calls already had acknowledged.
            is.skip(uploadEntity.offset);
            while( (read = is.read(buffer, 0, uploadEntity.packageSize)) != -1) {
                // Each chunk gets its own connection, so the previous response, output stream and
                // connection are released first; the finally block releases the last ones.
                if (response != null) {
                    response.close();
                    response = null;
                }
                if (out != null) {
                    out.close();
                    out = null;
                }
                if (connection != null) {
                    connection.disconnect();
                    connection = null;
                }
                // A new random boundary is made for each request, and the Content-Type header and
                // every part delimiter must use the same one.
                String MPboundary = UUID.randomUUID().toString();
                connection = (HttpURLConnection) url.openConnection();
                connection.setReadTimeout(60000);
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setUseCaches(true);
                // Authenticates with the session id that createFile cached, so this step relies on
                // createFile having run first.
                connection.setRequestProperty("Cookie", "PHPSESSID=" + ChatConfig.getInstance().lastKeyword);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("connection", "keep-alive");
                connection.setRequestProperty("Charsert", "UTF-8");

                connection.setRequestProperty("Content-Type", contentType + ";" + "boundary=" + MPboundary);

                Map<String, String> params = new HashMap<String, String>();
                String fileKey = uploadEntity.fileKey;
                params.put("k", fileKey);
                // rs and re give the inclusive byte range of this chunk: at offset 8192 with 4096
                // bytes read, rs is 8192 and re is 12287.
                params.put("rs", uploadEntity.offset + "");
                params.put("re", (uploadEntity.offset + read - 1) + "");


                // Each field becomes its own part, made of a delimiter line, a Content-Disposition
                // header, a blank line and the value; HashMap iteration decides the order of the
                // parts.
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    sb.append(boundaryPrefix);
                    sb.append(MPboundary);
                    sb.append("\r\n");
                    sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + "\r\n");
                    sb.append("\r\n");
                    sb.append(entry.getValue());
                    sb.append("\r\n");
                }


                out = new DataOutputStream(connection.getOutputStream());
                out.write(sb.toString().getBytes());


                if (file != null) {
                    StringBuilder split = new StringBuilder();
                    split.append(boundaryPrefix);
                    split.append(MPboundary);
                    split.append("\r\n");
                    // Only the first read bytes of the buffer are sent, because the last chunk is
                    // usually shorter than packageSize.
                    split.append("Content-Disposition: form-data; name=\"chunk\"; filename=\""
                            + "0" + "\"" + "\r\n");
                    split.append("Content-Type: application/octet-stream");
                    split.append("\r\n");
                    split.append("\r\n");
                    out.write(split.toString().getBytes());


                    out.write(buffer, 0, read);
                    out.write("\r\n".getBytes());

                }

                final String end = new StringBuilder().append(boundaryPrefix)
                        .append(MPboundary).append("--").append("\r\n")
                        .toString();
                out.write(end.getBytes());
                out.flush();


                // Reading the response code completes the exchange, waiting at most the 60 second
                // read timeout.
                int responseCode = connection.getResponseCode();
                response = connection.getInputStream();
                if (responseCode == 200) {
                    // Offset advances only after a 200, which is what lets a retry resume without
                    // resending acknowledged bytes.
                    uploadEntity.offset += read;
                    if (listener != null) {
                        listener.onUpdate(uploadEntity.offset, fileSize);
                    }
                } else {
                    throw new HttpException("error response code");
                }
            }

        }catch (IOException e) {
            uploadEntity.log.append("uploadFileUpdate:" + uploadEntity.currentRetry + " time,error:" +  e.getMessage()+",uploadEntity.packageSize:"+uploadEntity.packageSize+"**");
            // With shrinkShift 1 this halves the chunk size for the next attempt, for example from
            // 8192 to 4096.
            uploadEntity.packageSize = uploadEntity.packageSize >> uploadEntity.shrinkShift;
            return false;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (response != null) {
                    response.close();
                }
                if (out != null) {
                    out.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    /**
     * Registers the file and returns its key. Returns an empty string when no session id is
     * obtained or the digests raise IOException. Throws HttpException for a null or unparsable
     * reply and for any result other than 200, except that a 403 with retry true gets one fresh
     * login and one more attempt.
     */
    public String createFile(UploadRequest uploadEntity, boolean retry) throws HttpException
    {
        final String createFileUrl = LoginUser.INSTANCE.getDisplayName() + "ofs/upload_c_rest.php";

        final Map<String, String> params = new HashMap<String, String>();
        final File file = uploadEntity.file;
        final String receiverId = uploadEntity.userId;

        final long fileSize = file.length();
        final String md5;
        final String sh;
        try {
            // The cached id in ChatConfig.lastKeyword is also used for uploadChunk's Cookie
            // header, and a login happens only when it is empty.
            String poi = ChatConfig.getInstance().lastKeyword;

            if (TextUtils.isEmpty(poi)) {
                poi = login(receiverId);
            }

            if (TextUtils.isEmpty(poi)) {
                return "";
            }

            if (!poi.equals(ChatConfig.getInstance().lastKeyword)) {
                ChatConfig.getInstance().lastKeyword = poi;
            }

            md5 = FileDigest.md5(file);
            sh = FileDigest.sha1(file);
        } catch (IOException e1) {
            if (e1 != null) {
                uploadEntity.log.append("createFile:" + uploadEntity.currentRetry + " time,error:" + e1.getMessage()+"**");
            }
            return "";
        }

        // n carries the file name, sz the byte length, m the MD5, s a fixed MIME type and sh the
        // SHA-1.
        params.put("n", FileUtils.getFileNameFromPath(file.getName()));
        params.put("sz", fileSize + "");
        params.put("m", md5);
        params.put("s", "application/octet-stream");
        params.put("sh", sh);
        // Makes sure the post goes out under the id that was just cached.
        httpClient.updateSessionId(ChatConfig.getInstance().lastKeyword);
        JSONObject jobject = httpClient.postForm(createFileUrl, params).getJson();
        if (jobject != null) {
            try {
                int result = jobject.getInt("result");
                String errorInfo = JsonUtils.getStringSafe(jobject, "errorinfo");
                if (result == 200) {
                    return JsonUtils.getStringSafe(jobject, "fkey");
                } else if (result == 403) {
                    ChatConfig.getInstance().lastKeyword = "";
                    if (retry) {
                        FileLogger.debug("debug", "relogin");
                        String poi_d = login(receiverId);
                        if (TextUtils.isEmpty(poi_d)) {
                            throw new HttpException(
                                    "relogin shareServer fail:"
                                            + "no sid response from server");
                        }
                        ChatConfig.getInstance().lastKeyword = poi_d;
                        return createFile(uploadEntity, false);
                    }else{
                        throw new HttpException(
                                "relogin shareServer fail:"
                                        + errorInfo);
                    }

                } else {
                    // Any other result also clears the cached id; both branches throw and differ
                    // only in their message.
                    ChatConfig.getInstance().lastKeyword = "";
                    if (retry) {
                        throw new HttpException(
                                "relogin shareServer fail:"
                                        + errorInfo);
                    }
                    throw new HttpException("createFile error:"
                            + errorInfo);
                }

            } catch (JSONException e) {
                throw new HttpException("get json error:" + jobject.toString());
            }
        }

        throw new HttpException("createFile error:no response data from server");
    }

    /**
     * Calls check.php?s=userId and returns the sid from the reply; result 200 returns it at once.
     * On result 406 it asks the dispatcher, with codes 9 and 91002, for a sid and repeats the
     * check with that sid, throwing unless the repeat returns 200. A null reply, any other result
     * or a JSON error raises HttpException.
     */
    public String login(String userId) throws HttpException {
        final String loginShareServerUrl = LoginUser.INSTANCE
                .getDisplayName() + "check.php?s=" + userId;
        JSONObject jobject = httpClient.fetchWithSessionReplace(loginShareServerUrl, userId).getJson();
        if (jobject == null) {
            throw new HttpException("loginShareFileService fail");
        }
        try {
            final int result = jobject.getInt("result");
            if (result != 200) {
                if (result == 406) {
                    // retry the check with the sid held by the kernel module
                    String sid_s = "";
                    ChatAppAdapter adapter = new ChatAppAdapter();
                    int ret = ProtocolDispatcher.INSTANCE.dispatch(9, 91002, adapter);
                    if (ret == 0) {
                        if (adapter.result instanceof String) {
                            sid_s = (String) adapter.result;
                        }
                    }

                    // Without a sid from the dispatcher no second check is made, and the sid field
                    // of the 406 reply is read as it stands.
                    if (!TextUtils.isEmpty(sid_s)) {
                        final String loginShareServerUrl_s = LoginUser.INSTANCE
                                .getDisplayName() + "check.php?s=" + sid_s;
                        jobject = httpClient.fetch(loginShareServerUrl_s).getJson();
                        if (jobject == null) {
                            throw new HttpException("loginShareFileService fail");
                        }
                        if (jobject.getInt("result") != 200) {
                            throw new HttpException(
                                    "loginShareFileService fail:"
                                            + jobject
                                            .getString("errorinfo"));
                        }
                    }
                } else
                    throw new HttpException("loginShareFileService fail:"
                            + jobject.getString("errorinfo"));
            }
            return jobject.getString("sid");
        } catch (JSONException e1) {
            throw new HttpException("loginShareFileService fail:json error");
        }
    }

    /**
     * Logs in for a sid, fetches ofs/carry.php with a client built from that sid, and returns fkey
     * after firing onComplete. A failed login, a null reply, a non-200 result, or a read or JSON
     * error is appended to errorlog, and the method returns an empty string.
     */
    public String transmitFile(String para, StringBuilder errorlog) {
        String result = "";
        // para is appended verbatim after carry.php, with no separator added.
        String transmitFileUrl = LoginUser.INSTANCE.getDisplayName() + "ofs/carry.php" + para;
        try {
            String pull = login(DownloadRegistry.INSTANCE.session.getUserId());
            if (!TextUtils.isEmpty(pull)){
                SessionApiClient client = new SessionApiClient(pull);
                JSONObject jobject = client.fetch(transmitFileUrl).getJson();

                if (jobject == null) {
                    throw new HttpException("transmitFile fail");
                }
                int res = jobject.getInt("result");

                if (res != 200) {
                    throw new HttpException("transmitFile fail:"+ jobject.getString("errorinfo"));
                }
                result = jobject.getString("fkey");
                if(listener != null){
                    listener.onComplete(result);
                }
                return result;

            }else
            {
                errorlog.append("loginShareFileService fail");
            }
        } catch (ResponseReadException e) {
            e.printStackTrace();
            errorlog.append(e.getMessage());
        } catch (HttpException e) {
            e.printStackTrace();
            errorlog.append(e.getMessage());
        } catch (JSONException e) {
            errorlog.append(e.getMessage());
            e.printStackTrace();
        }

        // errorlog also keeps anything the caller put in it, and onError receives the whole text.
        if(listener != null){
            listener.onError(errorlog.toString(), 0);
        }
        return result;
    }
}
