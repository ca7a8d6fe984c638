/*
 * Stores and reads text responses as files in an httpCache folder under the app's internal cache
 * directory, keyed by file name. saveContent writes a file, loadContent reads the whole text back,
 * and getLastModified gives the file's time so callers can judge its age. Missing files read as
 * null or 0.
 */
package com.nd.calendar.common;

import android.content.Context;
import android.text.TextUtils;

import com.nd.calendar.util.RawResourceUtil;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class HttpFileCache {
    private Context context;
    private File cacheDir;
    public HttpFileCache(Context context) {
        this.context=context;
        // Only the path is computed here; saveContent creates the folder on the first write.
        cacheDir= new File(this.context.getCacheDir(), "httpCache");
    }

    public boolean saveContent(String fileName, String content){
        try{
            // Null content or an empty name returns false, and so does any exception thrown during
            // the write.
            if(content==null|| TextUtils.isEmpty(fileName)) return false;
            if(!cacheDir.exists()){
                cacheDir.mkdirs();
            }
            return RawResourceUtil.writeToFile(content, new File(cacheDir,fileName));
        }  catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public String loadContent(String filename){
        if(!TextUtils.isEmpty(filename)) {
            File file= new File(cacheDir,filename);
            if(file.exists()){
                String jsonStr=null;
                FileReader fr = null;
                try {
                    // FileReader decodes with the platform default charset; the text is gathered
                    // in 1024-char chunks until read returns -1.
                    fr=new FileReader(file);
                    StringBuilder json = new StringBuilder();
                    char buf[] = new char[1024];
                    int read = -1;
                    while ((read = fr.read(buf)) != -1) {
                        json.append(buf, 0, read);
                    }
                    jsonStr = json.toString();
                }   catch (Exception e){
                    e.printStackTrace();
                }  finally {
                    if(fr!=null){
                        try {
                            fr.close();
                        }catch (IOException e){
                            e.printStackTrace();
                        }
                    }
                }
                // Stays null if reading threw, because jsonStr is set only after the loop
                // finishes.
                return jsonStr;
            }
        }
        return null;
    }

    public long getLastModified(String filename){
        if(!TextUtils.isEmpty(filename)){
            File file= new File(cacheDir,filename);
            if(file.exists()){
                return file.lastModified();
            }
        }

        // Returns 0 for an empty name or a missing file.
        return 0;
    }
}
