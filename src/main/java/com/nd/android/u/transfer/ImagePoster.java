/*
 * Posts one image file in a single upload request and reports the file key or an error through a
 * ProgressListener. postImage logs in first when no session id is held, uploads to
 * ops/upload_rest.php, and on a 403 reply logs in again and uploads once more. login makes the
 * same check.php exchange as ChunkUploader.login, but stores the sid both in this instance and in
 * the client. The client is static, so every ImagePoster shares it and its session id.
 */
package com.nd.android.u.transfer;

import android.text.TextUtils;

import com.common.chat.ChatAppAdapter;
import com.common.chat.ProtocolDispatcher;
import com.common.http.HttpException;
import com.common.http.SessionApiClient;
import com.nd.android.cache.DownloadRegistry;
import com.nd.android.chat.message.LoginUser;
import com.nd.android.chat.message.model.ProgressListener;
import com.nd.android.chat.util.FileLogger;
import com.nd.android.chat.util.JsonUtils;
import com.nd.android.chat.util.TextHelper;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ImagePoster
{
    /**
     * Created once at class initialization from the user id current at that time; updateSessionId
     * in login changes it for all instances.
     */
    private static SessionApiClient httpClient = new SessionApiClient(DownloadRegistry.INSTANCE.session.getUserId());
    private ProgressListener listener;
    /**
     * Empty until login succeeds; postImage reads it only to decide whether a login is needed.
     */
    private String sessionId = "";

    public void setListener(ProgressListener listener)
    {
        this.listener = listener;
    }
    
    /**
     * Throws HttpException when the check fails or yields an empty sid; a 406 reply is retried
     * with the dispatcher's sid as in ChunkUploader.login.
     */
    public void login() throws HttpException
    {

        final String loginShareServerUrl = LoginUser.INSTANCE
                .getDisplayName() + "check.php?s=" + DownloadRegistry.INSTANCE.session.getUserId();
        JSONObject jobject = httpClient.fetchWithSessionReplace(loginShareServerUrl, DownloadRegistry.INSTANCE.session.getUserId()).getJson();

        // When login is called from postImage, the catch there fires onError again, so a null
        // reply gives two onError calls, the first with an empty reason.
        if (jobject == null) {
            if(listener != null){
                listener.onError("", 0);
            }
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
                            + jobject.toString());
            }
            // An empty sid throws instead of reaching the client, and sessionId stays empty, so
            // the next postImage logs in again.
            sessionId = jobject.getString("sid");
            if (!TextUtils.isEmpty(sessionId)) {
                httpClient.updateSessionId(sessionId);
            } else {
                throw new HttpException("loginShareFileService fail:"
                        + "null sid");
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            throw new HttpException("loginShareFileService fail:"
                    + e1.getMessage());
        }
    }
    
    public void postImage(File file)
    {
        try
        {
            // Only the first post of an instance logs in; later posts reuse sessionId and depend
            // on the 403 path to refresh it.
            if (TextUtils.isEmpty(sessionId))
                login();
            String shareFileServiceUrl = LoginUser.INSTANCE
                    .getDisplayName() + "ops/upload_rest.php?s=" + DownloadRegistry.INSTANCE.session.getUserId();
            JSONObject jobject = httpClient.upload(shareFileServiceUrl, file, null).getJson();
            if (jobject == null)
                throw new HttpException("postImage fail: empty response");

            try
            {
                int result = jobject.getInt("result");
                // One relogin and one repeated upload are made; a second 403 falls through to
                // onError with the server's errorinfo.
                if (result == 403)
                {
                    FileLogger.debug("debug", "postImageToShareFileService relogin");
                    login();
                    jobject = httpClient.upload(shareFileServiceUrl, file, null).getJson();
                    if (jobject == null)
                        throw new HttpException("postImage fail: empty response");
                    result = jobject.getInt("result");
                }
                if (result == 200)
                {
                    String s = JsonUtils.getStringSafe(jobject, "fkey");
                    // onComplete receives the converted key, not the raw fkey.
                    s = TextHelper.convertCharset(s, "UTF-8", "US-ASCII");
                    if(listener != null){
                        listener.onComplete(s);
                    }
                } else{
                    if (listener != null)
                    {
                        listener.onError(jobject.optString("errorinfo"), 0);
                    }
                }
            } catch (JSONException e)
            {
                if (listener != null)
                {
                    listener.onError(e.getMessage(), 0);
                }
            }
        } catch (HttpException e)
        {
            // Login failures and null replies from either upload end here, with the exception
            // message as the reason.
            if (listener != null)
            {
                listener.onError(e.getMessage(), 0);
            }
            e.printStackTrace();
        }
    }
}
