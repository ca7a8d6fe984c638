/*
 * Serializable holder of a type, a count and a data string, rendered as "*type:count:data", e.g.
 * type 2, count 5 and data "x" give "*2:5:x". The timestamp, read, extra and url fields are not
 * part of that string.
 */
package com.nd.android.chat.message.request;

import java.io.Serializable;

public class MessageInfo  implements Serializable {

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	/**
	 * Writes the same field that getCount reads.
	 */
	public void setIndex(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}

	public void setData(String label) {
		this.label = label;
	}


	public String getData() {
		return label;
	}

  private int type;
  private int count;
  private String label;
  private long timestamp;
  private boolean read = false;
  private String extra = "";
  public String url;

  public String toString() {
    final StringBuffer buffer = new StringBuffer();
    buffer.append("*");
    buffer.append(this.getType() + ":");
    buffer.append(this.getCount() + ":");
    buffer.append(this.getData());
    return buffer.toString();
  }
}
