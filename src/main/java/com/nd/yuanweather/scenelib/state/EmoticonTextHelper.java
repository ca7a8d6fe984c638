/*
 * Converts between emoticon markup, image spans and Unicode text. buildEmoticonText turns
 * [e]code[/e] tags into ImageSpans, and insertEmoticon puts one image into an EditText through
 * Html.fromHtml and EmojiImageGetter. expandEmoticons turns image spans back into characters
 * decoded from each span's source name. One shared instance holds the emoji loader and the image
 * getter.
 */
package com.nd.yuanweather.scenelib.state;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 构建表情信息
 * 
 */
public final class EmoticonTextHelper {

	private static volatile EmoticonTextHelper instance;
	EmojiManager emoticonLoader;
	private Context context;
	private Html.ImageGetter imageGetter;

	/**
	 * Double-checked locking on the volatile field creates one instance; the context from the
	 * first call is kept for its whole lifetime.
	 */
	public static EmoticonTextHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (EmoticonTextHelper.class) {
				if (instance == null) {
					instance = new EmoticonTextHelper(context);
				}
			}
		}
		return instance;
	}

	private EmoticonTextHelper(Context context) {
		this.context = context;
		emoticonLoader = EmojiManager.getInstance(this.context);
		imageGetter = new EmojiImageGetter(this);
	}

	/**
	 * 表情数据转码成 utf-8
	 * 
	 * @param editable
	 * @return 表情图片替换为对应字符后的文本
	 */
	public static String expandEmoticons(Editable editable) {
		// Works on a copy, so the caller's Editable keeps its text and spans.
		SpannableStringBuilder spannable = new SpannableStringBuilder(editable);
		ImageSpan[] imageSpans = spannable.getSpans(0, editable.length(),
				ImageSpan.class);
		for (ImageSpan span : imageSpans) {
			String imgSrc = span.getSource();
			spannable.replace(spannable.getSpanStart(span),
					spannable.getSpanEnd(span), parseEmoticonCode(imgSrc));
		}
		spannable.clearSpans();
		return spannable.toString();
	}

	/**
	 * 取图片源名中第一个"_"之后的十六进制编码，并解码成unicode字符
	 * */
	private static String parseEmoticonCode(String imgSrc) {

		// Example: source "e_1f604" leaves "1f604", which has five characters, so one code point
		// is decoded; with no underscore, indexOf gives -1 and the whole name is used.
		String filename = imgSrc.substring(imgSrc.indexOf("_") + 1);
		if (filename.length() < 6) {
			return new String(Character.toChars(Integer.parseInt(filename, 16)));
		} else {
			// Names of six or more characters are read as two hex codes joined by an underscore,
			// e.g. "1f1e8_1f1f3", and the chars of both code points are concatenated.
			String[] codes = filename.split("_");
			char[] high = Character.toChars(Integer.parseInt(codes[0], 16));
			char[] low = Character.toChars(Integer.parseInt(codes[1], 16));
			char[] merge = new char[high.length + low.length];

			for (int i = 0; i < high.length; i++) {
				merge[i] = high[i];
			}
			for (int i = high.length; i < merge.length; i++) {
				merge[i] = low[i - high.length];
			}
			return new String(merge);
		}
	}

	/**
	 * 将文本中的表情标记替换为表情图片
	 * 
	 * @param string
	 * @param emotSize
	 */
	public SpannableStringBuilder buildEmoticonText(String string, int emotSize) {
		Pattern pattern = Pattern.compile("\\[e\\](.*?)\\[/e\\]");
		string = emoticonLoader.encodeEmoji(string);
		Matcher m = pattern.matcher(string);
		SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(
				string);
		InputStream is = null;
		while (m.find()) {
			String group = m.group();
			try {
				// Takes the text between the first ']' and the last '[' of the match, which is the
				// code inside one tag; the lazy pattern keeps adjacent tags apart.
				String em = group
						.substring(group.indexOf("]") + 1, group.lastIndexOf("["));
				BitmapDrawable bitmapDrawable = emoticonLoader.getEmojiDrawable(em, emotSize);
				// A code with no drawable stays as plain text, and any exception ends the scan.
				if (bitmapDrawable != null) {
					spannableBuilder.setSpan(new ImageSpan(bitmapDrawable),
							m.start(), m.end(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			} catch (Exception e) {
				break;
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return spannableBuilder;
	}



	/**
	 * 添加表情，并且顺解析表情
	 * 
	 * @param eidTtext
	 * @param resId
	 * @param context
	 */
	public int insertEmoticon(EditText eidTtext, String resId,
			Context context) {
		int index = eidTtext.getSelectionStart();
		Editable edit_text = eidTtext.getText();

		// Html.fromHtml asks EmojiImageGetter for the src, so the result is one placeholder
		// character carrying an ImageSpan.
		CharSequence emoticon = Html.fromHtml(
				("<img src='" + resId + "'/>").toString(), imageGetter, null);
		edit_text.replace(index, index, emoticon, 0, emoticon.length());
		// The length check runs after insertion, so at 200 characters or more the emoticon stays
		// in the Editable, a toast is shown and -1 is returned without moving the cursor.
		if (edit_text.length() >= 200) {
			Toast.makeText(this.context, "评论不允许超过200个字!", Toast.LENGTH_LONG)
					.show();
			return -1;
		}
		eidTtext.setText(edit_text);
		// index + 1 puts the cursor after the single inserted character.
		eidTtext.setSelection(index + 1);
		return eidTtext.getSelectionStart();
	}

}
