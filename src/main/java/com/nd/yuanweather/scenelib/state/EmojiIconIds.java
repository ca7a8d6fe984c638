package com.nd.yuanweather.scenelib.state;

public class EmojiIconIds {
    /**
     * Six entries, so valid indexes run from 0 to 5.
     */
    public static int[] ids = {
        2130903416,
        2130903417,
        2130903418,
        2130903419,
        2130903420,
        2130903421,
    };
}
