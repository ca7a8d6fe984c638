package com.nd.android.u.text;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the rich text of chat messages: attributes and text of the first element of a name, e.g.
 * {@code <body fmt="0" appid="8001"><msg>hi</msg></body>}.
 */
public class XmlParser {

	/** The values of the attributes of the first tag element, in the order asked; null when there is no such element. */
	public static String[] parseTags(String xml, String tag, String... attrs) {
		if (xml == null) {
			return null;
		}
		Matcher m = Pattern.compile("<" + Pattern.quote(tag) + "(\\s[^>]*?)?/?>").matcher(xml);
		if (!m.find()) {
			return null;
		}
		String head = m.group(1) == null ? "" : m.group(1);
		String[] values = new String[attrs.length];
		for (int i = 0; i < attrs.length; i++) {
			Matcher a = Pattern.compile("\\s" + Pattern.quote(attrs[i]) + "\\s*=\\s*[\"']([^\"']*)[\"']").matcher(head);
			values[i] = a.find() ? unescape(a.group(1)) : null;
		}
		return values;
	}

	/** Like parseTags, but null also when the element lacks the first attribute. */
	public static String[] extractAttributes(String xml, String tag, String... attrs) {
		String[] values = parseTags(xml, tag, attrs);
		return values == null || values[0] == null ? null : values;
	}

	/** The text inside the first tag element, tags within it taken out; null when there is none. */
	public static String parseTag(String xml, String tag) {
		if (xml == null) {
			return null;
		}
		Matcher m = Pattern.compile("<" + Pattern.quote(tag) + "(\\s[^>]*)?>(.*?)</" + Pattern.quote(tag) + ">",
				Pattern.DOTALL).matcher(xml);
		return m.find() ? unescape(m.group(2).replaceAll("<[^>]*>", "")) : null;
	}

	public static String extractText(String xml, String tag) {
		return parseTag(xml, tag);
	}

	private static String unescape(String s) {
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'")
				.replace("&amp;", "&");
	}
}
