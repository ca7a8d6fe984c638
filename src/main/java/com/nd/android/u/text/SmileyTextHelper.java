/*
 * Builds display text for a chat message. Smiley codes are first turned into spans. Then each URL
 * match found in the raw text is swapped in the builder for a linkified copy colored with a fixed
 * ForegroundColorSpan. getDisplayMetrics2 reads display metrics from the SDK entry's context.
 */
package com.nd.android.u.text;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;

import com.common.smiley.Smileyhelper;
import com.nd.android.chat.util.RegexPatterns;

import ims.IMSdkEntry;

import java.util.regex.Matcher;

/**
 * 表情显示文本
 */
public class SmileyTextHelper {
    public static DisplayMetrics getDisplayMetrics2()
    {
        return IMSdkEntry.INSTANCE.context.getResources().getDisplayMetrics();
    }

	public  static SpannableStringBuilder buildSmileyText(String key){
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(Smileyhelper.getInstance().toSpannable(key, 0));
        //匹配url
        Matcher matcher = RegexPatterns.URL_PATTERN.matcher(key);
        while (matcher.find()){

            int start = matcher.start();
            int end = matcher.end();
            String group = key.substring(start, end);

            new SpannableString(group);
            SpannableString spannable = Smileyhelper.getInstance().linkifyUrls(group);
            spannable.setSpan(new ForegroundColorSpan(-14658166), 0, group.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Swaps the matched range for the linkified copy, whose color span covers its full
            // length.
            builder.replace(start,end,spannable);
        }
        return builder;
    }
}
