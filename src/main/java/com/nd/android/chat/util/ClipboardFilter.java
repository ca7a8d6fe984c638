/*
 * Filters text going into a field: it tells pasted text from typed text by comparing each inserted
 * chunk with the clipboard, and records the length the field should reach after the edit. An
 * inserted smiley tag becomes a listener callback instead of text. The pasting and skipNext flags
 * carry over between calls. pasting stays set until the caller clears it with setPasting(false),
 * and skipNext bypasses the clipboard check for exactly one call.
 */
package com.nd.android.chat.util;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.InputFilter;
import android.text.Spanned;

import com.common.smiley.SmileyResources;

public class ClipboardFilter  implements InputFilter {
	
	private ClipboardManager clipboard;
	private OnSmileySelectedListener listener;
	// 标记是否为粘帖动作
	private boolean pasting = false;
	// 标记是否跳过一次替换表情的判断
	private boolean skipNext = false;
	// 期望的字符串长度
	private int expectedLength;
	
	public ClipboardFilter(Context context) {
		super();
		this.clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	public void setListener(OnSmileySelectedListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Returning null keeps the inserted text as typed; returning "" drops it. Example: with
	 * "hello" on the clipboard and the cursor at 5, inserting "hello" sets pasting and makes
	 * expectedLength 10. Inserting "x" instead gives expectedLength 6 and keeps "x" with no smiley
	 * check.
	 */
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		CharSequence cs = null;
		if (clipboard.getText() != null && !pasting) {
			// 没有粘帖动作的字符输入
			if (skipNext) {
				// 不需要进行粘帖的判断
				skipNext = false;
				cs = replaceSmileyTags(source);
			} else {
				// 需要进行粘帖的判断
				String clipboardContent = clipboard.getText().toString();
				if (source.toString().equals(clipboardContent)) {
					// 是粘帖动作
					pasting = true;
					expectedLength = dstart + clipboardContent.length();
					cs = replaceSmileyTags(source);
		        } else {
		        	// 不是粘帖动作
		        	expectedLength = dstart + source.length();
		        }
			}
		} else if (clipboard.getText() != null) {
			cs = replaceSmileyTags(source);
		} else {
			// 预期的长度
			expectedLength = dstart + source.length();
			cs = replaceSmileyTags(source);
		}
		return cs;
	}
	
	/**
	 * 在字符串中是否存在表情
	 * 
	 * @param source
	 * @return 若存在表情并替换则返回空字符串，否则返回原来的字符
	 */
	private CharSequence replaceSmileyTags(CharSequence source) {
		if (listener != null) {
			String s = source.toString();
			// Only a chunk shaped like "&<img>7<img>&" qualifies. The markers are stripped, and
			// the rest must parse as an int lying between the first and last entries of
			// SmileyResources.smileyIds. A non-number falls into the empty catch and leaves the
			// text unchanged; with no listener set nothing is removed.
			if (s.startsWith("&<img>") 
				&& s.endsWith("<img>&")) {
				s = s.replace("&<img>", "");
				s = s.replace("<img>&", "");
				
				try {
					int smileyId = Integer.valueOf(s);
					int firstId = SmileyResources.smileyIds[0];
					int lastId = SmileyResources.smileyIds[SmileyResources.smileyIds.length - 1];
					if (smileyId >= firstId && smileyId <= lastId) {
						// 替换表情
						listener.onSmileySelected(smileyId);
						source = "";
					}
				} catch (Exception e) {
				}
			}
		}
		return source;
	}
	
	public void setPasting(boolean pasting) {
		this.pasting = pasting;
	}	
	
	public boolean isPasting() {
		return pasting;
	}
	
	public int getExpectedLength() {
		return expectedLength;
	}
	
	public void setSkipNext(boolean skipNext) {
		this.skipNext = skipNext;
	}
	
	public boolean isSkipNext() {
		return skipNext;
	}
	
}
