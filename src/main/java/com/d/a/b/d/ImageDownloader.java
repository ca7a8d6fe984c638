package com.d.a.b.d;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Represents an image downloader. Can download image with different URI sources.<br />
 * 
 */
public interface ImageDownloader {
   /**
    * Retrieves {@link InputStream} of image by URI (image is located in the network, file system or app resources).
    * @param imageUri Image URI
    * @param loadedFrom    已下载的字节数，用于断点续传
    * @param extra 附加参数
    * @param header 图片请求HTTP头部
    * @return 返回 {@link InputStream} of image
    * @throws IOException if some I/O error occurs during information obtain
    */
    InputStream getStream(String imageUri,long loadedFrom, Object extra, HashMap<String, String> header) throws IOException;
    /*
     * 获取指定Url的网络数据长度
     */
    long getContentLength(String imageUri);
    
    /*
     * 获取指定URL在本地中缓存的字节数据大小
     */
    long getResumeOffset(String imageUri);
    
    /*
     * 删除指定路径的数据
     */
    void remove(String imageUri);
    
   /**
    * Retrieves {@link InputStream} of image by URI (image is located in the network, file system or app resources).
    * @param imageUri Image URI
    * @param ToFile 图像缓存文件
    * @param extra 附加参数
    * @param header 图片请求HTTP头部
    * @return 返回 {@link InputStream} of image
    * @throws IOException if some I/O error occurs during information obtain
    */
    InputStream getFileStream(String imageUri,File ToFile,Object extra, HashMap<String, String> header) throws IOException;
}
