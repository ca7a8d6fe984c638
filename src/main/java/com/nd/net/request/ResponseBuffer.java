package com.nd.net.request;

/** Holds the reply of one request. */
public class ResponseBuffer {
	private byte[] data;

	public byte[] getData() {
		return data;
	}

	void setData(byte[] data) {
		this.data = data;
	}
}
