/*
 * Mutable state of one chunked upload, shared by ChunkUploader's steps: the file key, resume
 * offset, chunk size that shrinks on failure, retry counter and error log.
 */
package com.nd.android.u.transfer;

import com.nd.android.chat.message.LoginUser;

import java.io.File;

public class UploadRequest
{
    public StringBuilder log = new StringBuilder();
    public File file = null;
    public String userId = "";
    public String fileKey = "";
    public String uploadUrl = LoginUser.INSTANCE.getDisplayName() + "ofs/upload_u_rest.php";

    public int packageSize = 8192;
    public int shrinkShift = 1;

    public int maxRetries = 3;
    public int currentRetry = 0;

    public long offset = 0;
    public boolean finished = false;
}
