/*
 * Wraps another ImageDownloader and, right after each request, copies the length and resume offset
 * the delegate recorded for the caller's URI into its own maps. HTTP and HTTPS streams are
 * returned wrapped in SkippingInputStream, and other schemes are returned unchanged.
 * getContentLength and getResumeOffset answer from these copies, with missing or non-positive
 * entries read as 0.
 */
package com.d.a.b.d;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import com.d.a.b.a.SkippingInputStream;

/**
 * Decorator. Records content length and resume offset reported by the wrapped downloader and wraps
 * network streams in {@link SkippingInputStream}.
 * 
 */
public class CachedDownloader implements ImageDownloader {
	/**
	 * Copies of the delegate's lengths, keyed by the URI the caller passed.
	 */
	private HashMap<String, Long> contentLengths;
	/**
	 * Copies of the delegate's resume offsets, with the same keys.
	 */
	private HashMap<String, Long> resumeOffsets;
	private final ImageDownloader delegate;

	public CachedDownloader(ImageDownloader WrappedDownloader) {
		contentLengths = new HashMap<String, Long>();
		resumeOffsets = new HashMap<String, Long>();
		this.delegate = WrappedDownloader;
	}

	/*
	 * 包装传入的图像下载器 未设置文件存储路径获取Url图片流
	 */
	@Override
	public InputStream getStream(String imageUri, long loadedBitmapLen,
			Object extra, HashMap<String, String> header) throws IOException {
		// The delegate call must come first, because the two lookups below read what it has just
		// recorded; if it throws, these maps stay unchanged.
		InputStream stream = delegate.getStream(imageUri, loadedBitmapLen,
				extra, header);
		putContentLength(imageUri, delegate.getContentLength(imageUri));
		this.putResumeOffset(imageUri, delegate.getResumeOffset(imageUri));

		// Only network streams are wrapped.
		switch (Scheme.ofUri(imageUri)) {
		case HTTP:
		case HTTPS:
			return new SkippingInputStream(stream);
		default:
			return stream;
		}
	}

	/*
	 * 返回记录的指定URL网络数据长度
	 */
	@Override
	public long getContentLength(String imageUri) {
		// Missing and non-positive entries read as 0.
		long contentLen = 0;
		if (this.contentLengths != null && this.contentLengths.size() > 0) {
			Long lenVal = this.contentLengths.get(imageUri);
			contentLen = lenVal != null ? lenVal : 0;
			if (contentLen <= 0)
				contentLen = 0;
		}
		return contentLen;
	}

	public void putContentLength(String imageUri, long contentLen) {
		if (this.contentLengths != null)
			this.contentLengths.put(imageUri, contentLen);
	}

	/*
	 * 获取指定URL在本地中缓存的字节数据大小
	 */
	@Override
	public long getResumeOffset(String imageUri) {
		long resumeOffset = 0;
		if (this.resumeOffsets != null && this.resumeOffsets.size() > 0) {
			Long resLenVal = this.resumeOffsets.get(imageUri);
			resumeOffset = resLenVal != null ? resLenVal : 0;
			if (resumeOffset <= 0)
				resumeOffset = 0;
		}
		return resumeOffset;
	}

	public void putResumeOffset(String imageUri, long resumeOffset) {
		if (this.resumeOffsets != null)
			this.resumeOffsets.put(imageUri, resumeOffset);
	}

	/*
	 * 删除指定URL记住的已传送字节数和数据长度
	 */
	@Override
	public void remove(String imageUri) {
		// Clears only this wrapper's entries; remove is not forwarded, so the delegate keeps its
		// own.
		if (this.contentLengths != null)
			this.contentLengths.remove(imageUri); // 删除指定Key的数据
		if (this.resumeOffsets != null)
			this.resumeOffsets.remove(imageUri); // 删除指定Key的数据
	}

	@Override
	public InputStream getFileStream(String imageUri, File ToFile,
			Object extra, HashMap<String, String> header) throws IOException {
		// Same order as getStream: delegate first, then copy its recorded values.
		InputStream stream = delegate.getFileStream(imageUri, ToFile, extra,
				header);
		putContentLength(imageUri, delegate.getContentLength(imageUri));
		this.putResumeOffset(imageUri, delegate.getResumeOffset(imageUri));
		switch (Scheme.ofUri(imageUri)) {
		case HTTP:
		case HTTPS:
			return new SkippingInputStream(stream);
		default:
			return stream;
		}
	}

}
