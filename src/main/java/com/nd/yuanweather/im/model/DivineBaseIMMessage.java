/*
 * Holds a parsed divination chat message. getTitle and getResult Base64-decode the title and
 * result into their own fields the first time each is called, so those fields hold encoded text
 * until the getter has run.
 */
package com.nd.yuanweather.im.model;

import android.text.TextUtils;

import com.alipay.android.app.lib.Base64;

public  class DivineBaseIMMessage{
    public String imtype;
    public String imtitle;
    public String imresult;
    public String bussid;
    public int iself;

    // Title and result arrive Base64-encoded and are decoded once, on first access.
    private boolean titleDecoded = false;
    private boolean resultDecoded = false;

    public String getTitle(){
        if(!titleDecoded){
            // The flag is set first, so a second call never decodes text that is already decoded.
            titleDecoded = true;
            if(!TextUtils.isEmpty(imtitle)) {
                imtitle = new String(Base64.decode(imtitle));
            }
        }
        return imtitle;
    }

    public String getResult(){
        if(!resultDecoded){
            resultDecoded = true;
            if(!TextUtils.isEmpty(imresult)){
                imresult = new String(Base64.decode(imresult));
            }
        }
        return imresult;
    }
}
