/*
 * Base class for API callers. It holds one HttpBaseClient, chosen when the object is built, and
 * sends GET requests through it. Before sending, it adds a sid query parameter taken from a static
 * session id that all instances share.
 */
package com.common.http;

public class ApiClient {
    protected static String sessionId;
    protected HttpBaseClient client;

    public ApiClient() {
        // Passing false means this constructor always gets a FileUploadHttpClient.
        selectClient(false);
    }

    /**
     * client使用判断，目前共有两种：FileUploadHttpClient、OapsidHttpClient
     * OapsidHttpClient：使用oapsid来校验cookie.
     * @param isOapsid
     */
	private void selectClient(boolean isOapsid) {
		if(isOapsid){
			client = new OapsidHttpClient();
		}else{
			client = new FileUploadHttpClient();
		}
	}
    
    protected String appendSessionId(String url) {
        // Nothing is appended when there is no id, or when the URL already contains "sid" or the
        // id itself. With id S, "list" becomes "list?sid=S" and "list?p=2" becomes
        // "list?p=2&sid=S".
        if (sessionId != null && !"".equals(sessionId) && url != null && !url.contains("sid")
                && !url.contains(sessionId)) {
            if (url.contains("?")) {
                url = url + "&sid=" + sessionId;
            } else {
                url = url + "?sid=" + sessionId;
            }
        }

        return url;
    }

    
    public HttpResult fetch(String url) throws HttpException {
        String storageUrl = appendSessionId(url);
        return client.sendJson(storageUrl, null, "GET");
    }

}
