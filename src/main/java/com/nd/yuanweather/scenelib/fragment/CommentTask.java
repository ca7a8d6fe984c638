/*
 * Posts a comment on a scene photo and reports the outcome to the user. The constructor captures
 * the entry, text, type and reply id. onPreExecute creates the buffer that receives the server
 * response. computeResult sends the request through SceneApi. onResult shows a success toast or
 * passes the failure code and response to SceneManager. On success it copies the new comment id
 * from the response into the entry.
 */
package com.nd.yuanweather.scenelib.fragment;

import android.text.TextUtils;
import android.widget.Toast;

import com.nd.calendar.util.CancellableAsyncTask;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.scenelib.loader.SceneApi;
import com.nd.yuanweather.scenelib.model.SceneEntry;
import com.nd.yuanweather.scenelib.state.SceneManager;

import org.json.JSONException;
import org.json.JSONObject;

class CommentTask extends CancellableAsyncTask {
    private SceneEntry model;

    private StringBuilder builder;

    private long replyId;

    private final String content;

    private final String type;

    final SceneCommentFragment fragment;

    CommentTask(SceneCommentFragment fragment, SceneEntry model, String content, String type, long replyId) {
        this.fragment = fragment;
        this.model = model;
        this.replyId = replyId;
        this.content = content;
        this.type = type;
    }

    @Override
    protected void onPreExecute() {
        // A new buffer per execution keeps response text from an earlier run out of the JSON
        // parsed in onResult.
        builder = new StringBuilder();
    }

    @Override
    protected int computeResult() {
        int code = 0;
        // When either type or content is empty, the request is skipped and code stays 0.
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(content)) {
            code = SceneApi.getInstance().addPhotoComment(fragment.context, type, content, model.name,
                    replyId > 0 ? String.valueOf(replyId) : null,
                    AccountManager.getInstance(fragment.context).getCurrentUid(), builder);
        }
        return code;
    }

    @Override
    protected void onResult(int result) {

        if (result == 0) {
            Toast.makeText(fragment.context, "评论成功!", Toast.LENGTH_LONG).show();
            try {
                JSONObject object = new JSONObject(builder.toString());
                // optLong yields 0 when the response has no "id" field, and malformed JSON leaves
                // model.id unchanged.
                model.id = object.optLong("id");
            } catch (JSONException e) {
            }
        } else {
            // Non-zero codes hand both the code and the raw response text to SceneManager for the
            // error toast.
            SceneManager.showToast(fragment.context, result, builder);
        }
    }
}
