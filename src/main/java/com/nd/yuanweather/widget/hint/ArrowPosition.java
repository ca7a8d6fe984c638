/*
 * Says whether a hint's arrow and text go above or below its anchor.
 */
package com.nd.yuanweather.widget.hint;

public enum ArrowPosition {
	above, below
}
