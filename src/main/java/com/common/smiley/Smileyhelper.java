package com.common.smiley;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.widget.EditText;
import android.widget.ImageView;

import com.common.db.SmileyHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Inline smileys travel in the text as &lt;img&gt; tags (&amp;&lt;img&gt;id&lt;img&gt;&amp;, the form the clipboard
 * filter reads) and are shown as pictures; the panel's face smileys are sent alone as image messages, shown from
 * assets/smiley/&lt;id&gt;.gif. Tab 0 is the history of the ones used last.
 */
public class Smileyhelper {
	private static final Pattern TAG = Pattern.compile("&<img>(\\d+)<img>&");
	private static final Pattern URL = Pattern.compile("(https?://|www\\.)[^\\s]+");
	private static Smileyhelper instance;

	private List<Smiley> history;

	public static synchronized Smileyhelper getInstance() {
		if (instance == null) {
			instance = new Smileyhelper();
		}
		return instance;
	}

	public static String tag(int smileyId) {
		return "&<img>" + smileyId + "<img>&";
	}

	/** The panel's smileys, which go alone as picture messages (as the clipboard filter sends a pasted one). */
	public boolean isFaceSmiley(int smileyId) {
		return smileyId >= SmileyResources.smileyIds[0] && smileyId <= SmileyResources.smileyIds[SmileyResources.smileyIds.length - 1];
	}

	public List<Smiley> getSmileysByType(int type) {
		List<Smiley> list = new ArrayList<Smiley>();
		if (type == 0) {
			if (history == null) {
				history = SmileyHolder.getInstance().getSmileyManager().list();
			}
			list.addAll(history);
		} else if (type == 1 || type == 2) {
			int half = SmileyResources.smileyIds.length / 2;
			for (int i = (type - 1) * half; i < type * half; i++) {
				list.add(getSmiley(SmileyResources.smileyIds[i]));
			}
			list.add(getSmiley(SmileyResources.DELETE_ID));
		}
		return list;
	}

	public Smiley getSmiley(int smileyId) {
		Smiley s = new Smiley();
		s.smileyId = smileyId;
		s.name = "smiley_" + smileyId;
		s.previewPath = "smiley/" + smileyId + ".gif";
		return s;
	}

	/** The history is read again after a use was recorded. */
	public void reloadRemoteSmileys() {
		history = null;
	}

	/** A plain placeholder picture per smiley: a disc whose colour tells the smileys apart. */
	public Drawable getDrawable(Context context, int smileyId) {
		ShapeDrawable d = new ShapeDrawable(new OvalShape());
		d.getPaint().setColor(Color.HSVToColor(new float[] { (smileyId * 47) % 360, 0.6f, 0.95f }));
		int size = (int) (20 * context.getResources().getDisplayMetrics().density);
		d.setIntrinsicWidth(size);
		d.setIntrinsicHeight(size);
		d.setBounds(0, 0, size, size);
		return d;
	}

	public boolean setImageFromAsset(Context context, ImageView view, String name) {
		view.setImageDrawable(getDrawable(context, Integer.parseInt(name.substring(name.lastIndexOf('_') + 1))));
		return true;
	}

	/** Inserts a smiley's tag at the cursor, shown as its picture. */
	public void insertSmiley(int smileyId, Drawable drawable, EditText editText, int type, int flags) {
		String tag = tag(smileyId);
		SpannableString s = new SpannableString(tag);
		s.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		Editable text = editText.getText();
		int start = Math.max(editText.getSelectionStart(), 0);
		text.insert(start, s);
	}

	/** The text to send: the tags stay as they are in the text. */
	public String expandTextSmileys(String text) {
		return text;
	}

	public SpannableString toSpannable(CharSequence text, int type) {
		SpannableString s = new SpannableString(text);
		Matcher m = TAG.matcher(text);
		while (m.find()) {
			Drawable d = getDrawable(com.common.AppSession.INSTANCE.context, Integer.parseInt(m.group(1)));
			s.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return s;
	}

	public SpannableString buildSpannableText(String text, int type, int size) {
		return toSpannable(text, type);
	}

	/** For notifications: each smiley becomes [smiley]. */
	public String toTipText(String text, int type) {
		return text == null ? null : TAG.matcher(text).replaceAll("[smiley]");
	}

	public SpannableString linkifyUrls(String text) {
		SpannableString s = new SpannableString(text);
		Matcher m = URL.matcher(text);
		while (m.find()) {
			String url = m.group();
			s.setSpan(new URLSpan(url.startsWith("www.") ? "http://" + url : url), m.start(), m.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return s;
	}
}
