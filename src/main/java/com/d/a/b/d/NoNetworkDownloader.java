package com.d.a.b.d;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Decorator. Provides possibility to forbid network requests (download from Web) for {@link ImageDownloader}.<br />
 * If network requests are forbidden then {@link IllegalStateException} will be thrown
 * ({@link Scheme#HTTP HTTP} or {@link Scheme#HTTPS HTTPS} scheme in incoming URI are treated as network request).<br />
 * 
 */
public class NoNetworkDownloader implements ImageDownloader {
	/**
	 * Every non-network request is passed to this downloader unchanged.
	 */
	private final ImageDownloader delegate;

	public NoNetworkDownloader(ImageDownloader WrappedDownloader) {
		this.delegate = WrappedDownloader;
	}

	@Override
	public InputStream getStream(String imageUri, long loadedBitmapLen,
			Object extra, HashMap<String, String> header) throws IOException {
		switch (Scheme.ofUri(imageUri)) {
		case HTTP:
		case HTTPS:
			// Network schemes always fail, before the delegate is ever called.
			throw new IllegalStateException();
		default:
			return delegate.getStream(imageUri, loadedBitmapLen, extra, header);
		}
	}

	/*
	 * 获取指定Url的网络数据长度
	 */
	@Override
	public long getContentLength(String imageUri) {
		// Always 0: the delegate's records are not consulted, since no network request goes
		// through here.
		return 0;
	}

	/*
	 * 获取指定URL在本地中缓存的字节数据大小
	 */
	@Override
	public long getResumeOffset(String imageUri) {
		return 0;
	}

	/**
	 * Nothing to clear, because this class stores no per-URI state.
	 */
	@Override
	public void remove(String imageUri) {
		
	}

	@Override
	public InputStream getFileStream(String imageUri, File ToFile,
			Object extra, HashMap<String, String> header) throws IOException {
		switch (Scheme.ofUri(imageUri)) {
		case HTTP:
		case HTTPS:
			throw new IllegalStateException();
		default:
			return delegate.getFileStream(imageUri, ToFile, extra, header);
		}

	}

}
