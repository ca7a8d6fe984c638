/*
 * Places chat media files under a "yuan/<kind>" folder, on external storage when it is mounted and
 * otherwise in the app's internal cache, creating the folder on demand. Each public getter pairs
 * getOrCreateDir with a name builder. Voice files get a stable md5-based name, images a
 * time-stamped one, and other files their own base name plus a short hash of their source. Also
 * holds small copy, bitmap-saving and path helpers.
 */
package com.nd.android.chat.util;

import com.nd.android.u.util.HashUtils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import com.common.AppSession;
import com.nd.android.u.AppConstants;

public class FileUtils {
    public static String[] IMAGE_EXTENSIONS = {"jpg", "jpeg", "png","gif"};
    private final static String OFILE_CACHE_DIR = "ofile";
    private final static String VOICE_CACHE_DIR = "audio";
    private final static String IMAGE_CACHE_DIR = "image";
    
    /** 得到缓存目录，不存在则新建 */
    public static File getOrCreateDir(String childPath) throws IOException {
        String userId = null;
        String finalPath = "";
        if (!TextUtils.isEmpty(userId)) {
            long loginTime = AppSession.INSTANCE.getLoginTime();
            finalPath = "yuan/" + userId.trim() + "(" + loginTime + ")" + "/" + childPath;
        } else {  
            finalPath = "yuan/" + childPath;
        }
        File dir;
        // When external storage is mounted, AppConstants.useExternalFilesDir chooses the
        // app-specific external files area over a folder at the storage root; otherwise the
        // internal cache directory is the base.
        if (CacheDirUtils.isExternalStorageMounted()) {
        	// 此目录在/sdcard/Android/data/<package_name>/files/<type>
        	dir = AppConstants.useExternalFilesDir ? AppSession.INSTANCE.context.getExternalFilesDir(finalPath) : new File(Environment.getExternalStorageDirectory(), finalPath);
        } else {
            dir = new File(AppSession.INSTANCE.context.getCacheDir(), finalPath);
        }
        
        // Throws IOException rather than returning a path that cannot hold files, including when a
        // plain file already occupies that name.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException(String.format("%s cannot be created!", dir.toString()));
        }
        if (!dir.isDirectory()) {
            throw new IOException(String.format("%s is not a directory!", dir.toString()));
        }
        return dir;
    }
    
    /**
     * The same name always maps to the same file, so two requests for one voice message share
     * "androidVoice<md5>.amr".
     */
    public static String buildVoiceFileName(String name) {
        return "androidVoice" + HashUtils.md5(name) + ".amr";
    }
    
    /**
     * Appends the current time in millis, so repeated calls with the same name give distinct files
     * unless they land in the same millisecond.
     */
    private static String buildImageFileName(String name,boolean isGif) {
    	String suffix = isGif ? ".gif" : ".jpg";
        return name + System.currentTimeMillis() + suffix;
    }
    
    /**
     * Splits name at its last dot and inserts "_" plus the first 8 characters of oname's md5:
     * "a.txt" becomes "a_<8 chars>.txt". A name with no dot, or ending in a dot, keeps neither
     * base nor extension and becomes just "_<8 chars>".
     */
    private static String buildOfileName(String name, String oname) {
        String newName = "";
        String ext = "";

        if (name.length() > 0) {
            int pos = name.lastIndexOf('.');
            if (pos > -1 && pos < (name.length() - 1)) {
                newName = name.substring(0, pos);
                ext = name.substring(pos);
            }
        }

        String md5 = HashUtils.md5(oname);
        md5 = md5.length() > 8 ? md5.substring(0, 8) : md5;
        newName += "_" + md5;
        newName += ext;

        return newName;
    }
    
    public static File getAudioFile(String FileName) throws IOException {
        return new File(getOrCreateDir(VOICE_CACHE_DIR), buildVoiceFileName(FileName));
    }
    
    public static File getImageFile(String FileName) throws IOException {
        return new File(getOrCreateDir(IMAGE_CACHE_DIR), buildImageFileName(FileName, false));
    }
    public static File getTypedImageFile(String FileName ,boolean isGif) throws IOException {
    	return new File(getOrCreateDir(IMAGE_CACHE_DIR), buildImageFileName(FileName, isGif));
    }
    public static File getOtherFile(String FileName, String fileUrl) throws IOException {
        return new File(getOrCreateDir(OFILE_CACHE_DIR), buildOfileName(FileName, fileUrl));
    }
    /**
     * Copies in 4 KB chunks until read returns -1; the target is overwritten, not appended to.
     */
    public static void copyFile(File sourceFile, File targetFile) throws IOException {
        FileInputStream fi = new FileInputStream(sourceFile);
        FileOutputStream fo = new FileOutputStream(targetFile);
        byte buf[] = new byte[4096];
        for (;;) {
            final int length = fi.read(buf);
            if (length == -1)
                break;
            fo.write(buf, 0, length);
        }
        fi.close();
        fo.flush();
        fo.close();
    }

    /** 将bitmap保存为jpg格式图 */
    public static void saveBitmapAsJpeg(File file, Bitmap bitmap) throws IOException {
        if (bitmap != null) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (out != null) {
                // Written as JPEG at quality 80. A null bitmap, or a target that cannot be opened,
                // writes nothing and raises nothing.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

	/**
	 * Only paths containing the separator are cut to their last part: "a/b/c.jpg" gives "c.jpg",
	 * while "c.jpg" is returned as is.
	 */
	public static String getFileNameFromPath(String filePath) {
		String ret = filePath;
		int idx = filePath.indexOf(File.separator);
		if (idx >= 0) {
			File file = new File(filePath);
			ret = file.getName();
		}
		return ret;
	} 
	
	  public static String toFileUri(String localPath) {
	        return "file://" + localPath;
	    }
}
