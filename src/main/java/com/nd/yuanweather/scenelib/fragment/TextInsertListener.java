/*
 * Callback that receives text to insert, where EmojiGridAdapter passes null for its delete key.
 */
package com.nd.yuanweather.scenelib.fragment;

interface TextInsertListener {

    public void onInsert(String text);
}
