/*
 * Supplies emoticon images for Html.fromHtml: each img source name is looked up through the
 * owner's emoji loader and given square bounds of 16 dp.
 */
package com.nd.yuanweather.scenelib.state;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.nd.calendar.util.CommonUtils;

/**
 * 用于取Spanned文本中的表情图片
 * 
 */
class EmojiImageGetter implements Html.ImageGetter {
	final EmoticonTextHelper owner;

	EmojiImageGetter(EmoticonTextHelper owner) {
		this.owner = owner;
	}

	@Override
	public Drawable getDrawable(String source) {
		final int emoticonSize = CommonUtils.dpToPixels(16.0F);
		Drawable drawable;
		drawable = owner.emoticonLoader.getEmojiDrawable(source, emoticonSize);
		// Bounds are set here because an ImageSpan draws its drawable at the bounds it already
		// has.
		drawable.setBounds(0, 0, emoticonSize, emoticonSize);
		return drawable;
	}

}
