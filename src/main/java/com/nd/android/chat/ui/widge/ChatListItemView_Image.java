/*
 * Image chat bubble that records whether the GIF view is visible after the superclass binds a
 * message, and opens ShowImagesActivity when tapped. A group message with a non-empty body opens
 * that one image, using the message URL as its thumbnail. Any other message has each MessageInfo
 * item turned into a full server URL plus a screen-sized thumbnail URL, and the whole list is
 * sent. A message that is a single face smiley opens nothing and reports the click as unhandled.
 * The list-based path shows a toast instead of opening anything when external storage is not
 * mounted.
 */
package com.nd.android.chat.ui.widge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.common.AppSession;
import com.common.smiley.Smileyhelper;
import com.nd.android.u.chat.R;
import com.nd.android.u.commonWidget.ChatListItemView_Image_Common;
import com.nd.android.chat.message.request.MessageInfo;
import com.nd.android.chat.message.model.ChatMessage;
import com.nd.android.chat.message.factory.ParserRegistry;
import com.nd.android.u.ui.activity.chat_relative_image.ShowImagesActivity;
import com.nd.android.chat.util.CacheDirUtils;
import com.nd.android.chat.util.FileUtils;
import com.nd.android.chat.util.ToastUtils;
import com.nd.yuanweather.config.ServerSetting;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

public class ChatListItemView_Image extends ChatListItemView_Image_Common {
    public boolean isGifVisible() {
        return gifVisible;
    }

    /**
     * Set only at the end of setMessage, so it describes the most recently bound message.
     */
    private boolean gifVisible = false;

    public ChatListItemView_Image(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatListItemView_Image(Context context) {
        super(context);
    }

    @Override
    public void setMessage(ChatMessage item) {
        super.setMessage(item);
        // This is read after super.setMessage, so the superclass has already chosen gifView's
        // visibility for this message.
        gifVisible =  (gifView.getVisibility() == View.VISIBLE);
    }

    @Override
    protected void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(
                R.layout.chat_list_item_image, this, true);
        gifView = (GifImageView) findViewById(R.id.gifpic);
        imageView = (ImageView) findViewById(R.id.norpic);
        placeholderView = (ImageView) findViewById(R.id.defaultgif);
        // Making the view clickable lets a tap reach performClick.
        setClickable(true);
    }

    @Override
    public boolean performClick() {

        ChatMessage msg = getMessage();
        String imgUrl = msg.getBody();
        if (msg.isGroup() && !TextUtils.isEmpty(imgUrl)) {

            openImage(imgUrl, msg.getUrl());

        } else {

            ArrayList<Object> items = msg.getItems();
            // A lone type 257 item whose data is a face smiley id returns false and opens no
            // viewer. The data must parse as an int, or parseInt throws.
            if( items.size() == 1 ){

                Object objItem = items.get(0);
                if( objItem instanceof MessageInfo){

                    MessageInfo info = (MessageInfo) objItem;
                    if( info.getType() == 257 ){

                        int id = Integer.parseInt(info.getData());
                        if( Smileyhelper.getInstance().isFaceSmiley(id) ){
                            return false;
                        }
                    }
                }
            }

            ArrayList<String> urlList = new ArrayList<String>();
            ArrayList<String> urlListthumb = new ArrayList<String>();
            // Items that are not MessageInfo are skipped. Each added entry gets exactly one full
            // URL and one thumbnail URL, so the two lists stay index-aligned.
            for (Object objItem : items) {
                if( objItem instanceof MessageInfo){
                    MessageInfo imgInfo = (MessageInfo)objItem;
                    // The item data is formatted by the parser from createParser(1, 2), then
                    // turned into a full address by ServerSetting.url.
                    String fullPath = ServerSetting.url(ParserRegistry.INSTANCE.createParser(1, 2).format(imgInfo.getData(), "", 2));
                    urlList.add(fullPath);

                    // A screen no larger than 1000 px in both dimensions asks for thumb=120, and
                    // any other screen asks for thumb=440. Example: 720x1280 has a height over
                    // 1000, so it gets 440.
                    if(AppSession.INSTANCE.displayMetrics.heightPixels <=1000 && AppSession.INSTANCE.displayMetrics.widthPixels<=1000)
                        urlListthumb.add( fullPath+"&thumb=120");
                    else
                        urlListthumb.add( fullPath+"&thumb=440");
                }
            }
            openImageList(urlList, urlListthumb);

        }
        // Every path except the lone-smiley case reports the click as handled.
        return true;
    }

    private void openImage(String imgUrl, String imgUrlThumb) {
        Intent i = new Intent();
        Bundle bundle = new Bundle();
        ArrayList<String> strArray = new ArrayList<String>();

        // Both the image and the thumbnail go through FileUtils.toFileUri. THUMB_LIST is only
        // added when the thumbnail string is non-empty, and this path does not check storage.
        strArray.add(FileUtils.toFileUri(imgUrl));
        if (!TextUtils.isEmpty(imgUrlThumb)) {
            ArrayList<String> thumbArray = new ArrayList<String>();
            thumbArray.add(FileUtils.toFileUri(imgUrlThumb));
            bundle.putStringArrayList("THUMB_LIST", thumbArray);
        }
        bundle.putStringArrayList("urlList", strArray);
        bundle.putBoolean("chat", true);
        i.putExtras(bundle);
        i.setClass(context, ShowImagesActivity.class);
        context.startActivity(i);
    }

    private void openImageList(ArrayList<String> urlList,
                               ArrayList<String> urlListthumb) {
        // Without mounted external storage, only a toast is shown and no activity starts.
        if (!CacheDirUtils.isExternalStorageMounted()) {
            ToastUtils
                    .showGlobalToastByResId(R.string.sdcard_not_found);
        } else {

            Intent i = new Intent();
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("urlList", urlList);
            bundle.putStringArrayList("THUMB_LIST",
                    urlListthumb);
            bundle.putBoolean("chat", true);
            i.putExtras(bundle);
            i.setClass(context, ShowImagesActivity.class);
            context.startActivity(i);
        }
    }


}
