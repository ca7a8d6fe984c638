package com.nd.commplatform.entry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A piece of a system message's text. Plain text is a tag of type 0; a link is written
 * {type|param,param|text} and is clickable (type 1 user, 2 app, 101 and 102 pay actions, 4 web).
 */
public class NdTag {
	private int type;
	private List<String> params = new ArrayList<String>();
	private String text;

	public int getType() {
		return type;
	}

	public List<String> getParams() {
		return params;
	}

	public String getText() {
		return text;
	}

	public boolean isClickable() {
		return type != 0;
	}

	/** Splits content into its text and link tags. */
	public static List<NdTag> parseTags(String content) {
		List<NdTag> tags = new ArrayList<NdTag>();
		if (content == null) {
			return tags;
		}
		int pos = 0;
		while (pos < content.length()) {
			int open = content.indexOf('{', pos);
			int close = open < 0 ? -1 : content.indexOf('}', open);
			String[] parts = close < 0 ? null : content.substring(open + 1, close).split("\\|", 3);
			if (parts == null || parts.length != 3 || !parts[0].matches("\\d+")) {
				int end = close < 0 ? content.length() : close + 1;
				tags.add(text(content.substring(pos, end)));
				pos = end;
				continue;
			}
			if (open > pos) {
				tags.add(text(content.substring(pos, open)));
			}
			NdTag tag = new NdTag();
			tag.type = Integer.parseInt(parts[0]);
			if (parts[1].length() > 0) {
				tag.params.addAll(Arrays.asList(parts[1].split(",")));
			}
			tag.text = parts[2];
			tags.add(tag);
			pos = close + 1;
		}
		return tags;
	}

	private static NdTag text(String text) {
		NdTag tag = new NdTag();
		tag.text = text;
		return tag;
	}
}
