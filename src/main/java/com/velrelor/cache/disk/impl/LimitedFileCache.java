package com.velrelor.cache.disk.impl;

import com.velrelor.cache.disk.impl.naming.FileNameGenerator;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Cache which limits total cache size. If cache size exceeds specified limit then file with the most oldest last
 * usage date will be deleted.
 *
 */
public abstract class LimitedFileCache extends FileCache
{

	/**
	 * Same unit as getFileSize, bytes.
	 */
	private final int maxSize;
	final AtomicInteger currentSize;
	final Map<File, Long> accessTimes = Collections.synchronizedMap(new HashMap<File, Long>());

	public LimitedFileCache(File cacheDir, FileNameGenerator fileNameGenerator, int maxSize)
	{
		super(cacheDir, fileNameGenerator);
		this.maxSize = maxSize;
		currentSize = new AtomicInteger();
		scanExistingFiles();
	}

	private void scanExistingFiles()
	{
		// Runs in the background. Until it finishes, currentSize starts at 0 and accessTimes holds
		// only files touched since.
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				File[] files = cacheDir.listFiles();
				if (files == null)
					return;
				int size = 0;
				for (File file : files)
				{
					int s = getFileSize(file);
					size += s;
					// The file time serves as the access time, matching what put and get write.
					accessTimes.put(file, file.lastModified());
				}
				currentSize.set(size);

			}
		}).start();

	}

	@Override
	public void put(String name, File file)
	{
		int size = getFileSize(file);
		int curCacheSize = currentSize.get();

		// evict the oldest files until the new file fits into the limit
		while (curCacheSize + size > maxSize)
		{
			int freedSize = evictOldest();

			// Nothing left to evict; the file is still counted even if this exceeds maxSize.
			if (freedSize == 0)
				break;
			curCacheSize = currentSize.addAndGet(-freedSize);
		}

		currentSize.addAndGet(size);

		Long currentTime = System.currentTimeMillis();
		// The access time is also written to disk so a later scan restores the eviction order.
		file.setLastModified(currentTime);

		accessTimes.put(file, currentTime);
	}

	@Override
	public File get(String name) {
		File file = super.get(name);

		Long currentTime = System.currentTimeMillis();
		file.setLastModified(currentTime);

		accessTimes.put(file, currentTime);
		
		return file;
	}

	/**
	 * Removes the file with the oldest access time.<br />
	 * Size of deleted file returns.
	 */
	private int evictOldest()
	{
		// An empty map returns 0, which ends the eviction loop in put.
		if (accessTimes.isEmpty())
			return 0;

		Set<Map.Entry<File, Long>> entries = accessTimes.entrySet();
		File eldestFile = null;
		Long eldestAccessTime = null;

		// Iterating a synchronizedMap view requires holding the map's own lock.
		synchronized (accessTimes)
		{
			for (Map.Entry<File, Long> entry : entries)
			{
				if (eldestFile == null)
				{
					eldestFile = entry.getKey();
					eldestAccessTime = entry.getValue();
				}
				else
				{
					Long lastModifiedTime = entry.getValue();

					if (lastModifiedTime < eldestAccessTime)
					{
						eldestFile = entry.getKey();
						eldestAccessTime = lastModifiedTime;
					}
				}
			}
		}

		int eldestSize = getFileSize(eldestFile);
		if (eldestFile.delete())
			accessTimes.remove(eldestFile);

		return eldestSize;
	}

	/** Returns size of file in bytes */
	protected abstract int getFileSize(File file);

}
