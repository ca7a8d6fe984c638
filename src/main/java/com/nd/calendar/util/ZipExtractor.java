/*
 * Extracts every entry of a zip archive into a directory, copying each file's bytes in 1 KB
 * chunks. Every entry name first goes through resolveEntry, which throws if the canonical path
 * falls outside the target directory.
 */
package com.nd.calendar.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压文档工具
 *
 */
public class ZipExtractor {

	public static void unzip(String archive,
			String decompressDir) throws IOException {
		Log.v("XZip", "UnZipFolder(String, String)");
		FileInputStream fis = new FileInputStream(archive);
		ZipInputStream zis = new ZipInputStream(fis);
		ZipEntry entry;
		while ((entry = zis.getNextEntry()) != null) {
			int count;
			String name = entry.getName();
			if (entry.isDirectory()) {
				// Directory entry names end with a slash, which is dropped before resolving.
				name = name.substring(0, name.length()-1);
				File fmd = resolveEntry(decompressDir, name);
				fmd.mkdirs();
				continue;
			}
			File f = resolveEntry(decompressDir, name);
			// Parent directories are created here because a file entry may appear before its
			// directory entry, or with none at all.
			f.getParentFile().mkdirs();
			f.createNewFile();
			FileOutputStream fos = new FileOutputStream(f);
			byte data[] = new byte[1024];
			while ((count = zis.read(data)) != -1) {
				fos.write(data, 0, count);
				fos.flush();
			}
			fos.close();
		}
		zis.close();
	}

	private static File resolveEntry(String decompressDir, String name) throws IOException {
		String basePath = new File(decompressDir + File.separator).getCanonicalPath();
		File target = new File(decompressDir + File.separator + name);
		String targetPath = target.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		// The separator on the prefix stops a sibling like /data/outx from matching /data/out. For
		// example, the name ../y resolves to /data/y and is rejected.
		if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
			throw new IOException("Entry is outside of the target dir: " + name);
		}
		return target;
	}

	@Override
	public void finalize() {		
	}
	
}
