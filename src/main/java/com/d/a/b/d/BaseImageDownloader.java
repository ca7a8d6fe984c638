/*
 * Opens image data by URI scheme and, for HTTP and HTTPS, supports resumable downloads built on
 * Range requests. Network calls first probe the server, then record per URL the total length and
 * the offset the returned stream starts at; callers read these back through getContentLength and
 * getResumeOffset until remove clears them. getStream takes the resume offset from the caller,
 * while getFileStream derives it from a ".tmp" file beside the target and checks it against a
 * ".info" file holding the last known length and Last-Modified value. Redirects are followed by
 * reopening through openHttpConnection, so each hop repeats the probe.
 */
package com.d.a.b.d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;

import com.d.a.c.StreamUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Base implementation of {@link com.d.a.b.d.ImageDownloader}. Responsible for sending request, receiving response and prepare {@link InputStream} of
 * image.<br />
 * Network requests use the <b>Range</b> header to resume interrupted downloads.
 * 
 */
public class BaseImageDownloader implements ImageDownloader {

    /**
     * Total byte length per URL as last seen on a response; it can be -1 when the server sends no
     * length, which getContentLength reports as 0.
     */
    private HashMap<String, Long>  		  contentLengths;
	/**
	 * Byte offset per URL at which the most recently returned stream begins; 0 when the download
	 * restarts from the start.
	 */
	private HashMap<String, Long>         resumeOffsets;
    /**
     * Only the application context is kept, not the Context passed in.
     */
    protected final Context               context;
    /**
     * Milliseconds; 5000 from the constructor, applied to every connection opened here.
     */
    protected final int                   connectTimeout;
    /**
     * Milliseconds; 20000, applied together with connectTimeout.
     */
    protected final int                   readTimeout;
    /**
     * HTTP header names are case-insensitive, so this and the "RANGE" literal used elsewhere name
     * the same header.
     */
    private final String rangeHeader = "Range";
    private final String contentRangeHeader = "Content-Range";

    public BaseImageDownloader(Context context) {
    	contentLengths = new HashMap<String, Long>();
    	resumeOffsets = new HashMap<String, Long>();
        this.context = context.getApplicationContext();
        this.connectTimeout = 5000;
        this.readTimeout = 20000;
    }

    @Override
    public InputStream getStream(String imageUri, long loadedBitmapLen, Object extra, HashMap<String, String> header) throws IOException {
        // Only HTTP and HTTPS use loadedBitmapLen and header; the other schemes ignore them and
        // record nothing in the length and offset maps.
        switch (Scheme.ofUri(imageUri)) {
            case HTTP:
            case HTTPS:
                return getHttpStream(imageUri, loadedBitmapLen, extra, header);
            case FILE:
                return getLocalFileStream(imageUri, extra);
            case CONTENT:
                return getContentStream(imageUri, extra);
            case ASSETS:
                return getAssetStream(imageUri, extra);
            case DRAWABLE:
                return getDrawableStream(imageUri, extra);
            case UNKNOWN:
            default:
                return getUnsupportedStream(imageUri, extra);
        }
    }

    protected InputStream getHttpStream(String imageUri, long loadedBitmapLen, Object extra, HashMap<String, String> header) throws IOException {
        HttpURLConnection conn = openHttpConnection(imageUri, loadedBitmapLen, header);
        long redirectTimesLen = 0;
        
        // Follows at most five further 3xx responses by reopening at the Location header; each hop
        // records its length and offset under the redirect URL rather than under imageUri.
        while (conn.getResponseCode() / 100 == 3 && redirectTimesLen < 5) {
            conn= openHttpConnection(conn.getHeaderField("Location"), loadedBitmapLen, header);
            redirectTimesLen++;
        }
        return new BufferedInputStream(conn.getInputStream(), 8192);
    }

    protected HttpURLConnection openHttpConnection(String imageUri, long loadedBitmapLen, HashMap<String, String> header) throws IOException {
    	// Characters in the allowed set are kept as they are, so an already formed URL keeps its
    	// separators and existing %-escapes, while spaces and other characters are
    	// percent-encoded.
    	String encodedImageUri = Uri.encode(imageUri, "@#&=*+-_.,:!?()/~'%");
        HttpURLConnection conn = (HttpURLConnection) new URL(encodedImageUri).openConnection();
        // A server that honours the range answers with a Content-Range such as "bytes 0-0/N",
        // which is what marks it as resumable below.
        conn.setRequestProperty("RANGE","bytes=0-0"); //先以响应报文头的Content-Range字段解析出总字节长度
        
        // 添加HTTP头部
        if(header != null && header.size() > 0){
            Iterator iter = header.entrySet().iterator();
           while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                String val = (String) entry.getValue();
                // Caller headers go on this probe connection and again on the reopened connection
                // below.
                conn.setRequestProperty(key,val);
           }
        }
        
        // Timeouts must be set before the header read below, because that read sends the request.
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        
        // getHeaderField sends the request implicitly. A missing Content-Range means the range was
        // ignored, so the probe response itself, carrying the whole body, is returned and the
        // offset is forced to 0.
        if(TextUtils.isEmpty(conn.getHeaderField(this.contentRangeHeader))){//如果不是断点续传的情况
        	loadedBitmapLen = 0; //从头开始下载
        	// getContentLength returns -1 when the server sends no length.
        	this.putContentLength(imageUri, conn.getContentLength()); //设置对应获取URL图片的获取长度
        }
        else{//如果服务器支持断点续传
        	// For example, "bytes 0-0/48213" records 48213 as the total, even though this probe's
        	// own body is one byte.
        	this.putContentLength(imageUri, this.parseTotalLength(conn.getHeaderField(this.contentRangeHeader))); //设置对应获取URL图片的获取长度
        	// The probe asked for only one byte, so a second connection makes the real request; it
        	// is not connected here, and the caller's first getResponseCode or getInputStream
        	// sends it.
        	conn.disconnect();
        	conn = (HttpURLConnection) new URL(encodedImageUri).openConnection();//重新打开连接
        	if(header != null){
        		for(Map.Entry<String, String> entry : header.entrySet())
        			conn.setRequestProperty(entry.getKey(), entry.getValue());
        	}
        	// With loadedBitmapLen 1200 this asks for "bytes=1200-", so the body starts at byte
        	// 1200 of the resource.
        	conn.setRequestProperty(this.rangeHeader, "bytes=" + loadedBitmapLen + "-"); //获取断点处继续，即跳过已经下载获取的字节数
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
        }
        // Recorded under imageUri as passed, which during a redirect is the Location URL.
        this.putResumeOffset(imageUri, loadedBitmapLen); //设置对应获取URL图片的已下载过的字节长度
        return conn;
    }

   /**
    * 获取图片流，网络图片借助缓存文件支持断点续传
    */
    @Override
    public InputStream getFileStream(String imageUri, File ToFile,Object extra, HashMap<String, String> header) throws IOException 
    {
    	// Differs from getStream only for HTTP and HTTPS; the other schemes ignore ToFile.
    	switch (Scheme.ofUri(imageUri)) 
    	{
	        case HTTP:
	        case HTTPS:
	            return getHttpStreamWithCache(imageUri, ToFile, extra, header);
	        case FILE:
	            return getLocalFileStream(imageUri, extra);
	        case CONTENT:
	            return getContentStream(imageUri, extra);
	        case ASSETS:
	            return getAssetStream(imageUri, extra);
	        case DRAWABLE:
	            return getDrawableStream(imageUri, extra);
	        case UNKNOWN:
	        default:
	            return getUnsupportedStream(imageUri, extra);
	    }
    }
    
    protected InputStream getHttpStreamWithCache(String imageUri, File ToFile,Object extra, HashMap<String, String> header) throws IOException
    {
    	// For ToFile "/cache/img" the side files are "/cache/img.tmp" and "/cache/img.info".
    	String path = ToFile.getParent();
    	String fileName  = ToFile.getName();
    	
    	// The tmp file's length is the resume point; the info file holds two lines, the content
    	// length and the Last-Modified value in milliseconds, and is rewritten at the end of this
    	// method.
    	File tmpFile = new File(path + "/" + fileName + ".tmp");
        File cfgFile = new File(path + "/" + fileName + ".info");
    	
        long loadedBitmapLen = 0; //已下载的位图字节长度
        String encodedImageUri = Uri.encode(imageUri, "@#&=*+-_.,:!?()/~'%");
        
        HttpURLConnection conn=(HttpURLConnection)new URL(encodedImageUri).openConnection();
        // "bytes=0-" asks for the whole resource, so a range-capable server answers with a
        // Content-Range and a Content-Length equal to the full size, which is the value compared
        // with the saved length.
        conn.setRequestProperty("RANGE","bytes=0-");
        // 添加HTTP头部
        if(header != null && header.size() > 0){
            Iterator iter = header.entrySet().iterator();
           while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                String val = (String) entry.getValue();
                conn.setRequestProperty(key,val);
           }
        }

        conn.setConnectTimeout(this.connectTimeout);
        conn.setReadTimeout(this.readTimeout);
        conn.connect();

        int contentLen = 0;
        long lastModified = 0;
        // Without a Content-Length the size cannot be checked, so any partial download is
        // discarded and both side files start empty.
        if(TextUtils.isEmpty(conn.getHeaderField("Content-Length"))){//如果内容长度为空
        	contentLen = 0; //设置内容总长度为0
        	this.putContentLength(imageUri, conn.getContentLength()); // 设置联网请求头所声明图片长度
        	lastModified = conn.getLastModified();
        	if (tmpFile.exists() || cfgFile.exists()) {
        		tmpFile.delete();
        		cfgFile.delete();
            } 
        
        	tmpFile.createNewFile();
        	cfgFile.createNewFile();
        }
        else//如果内容长度不为空，即不是分段传送而是一次性的传送
        {

        	contentLen = conn.getContentLength(); // 设置联网请求头所声明图片长度
        	this.putContentLength(imageUri, contentLen);
        	lastModified = conn.getLastModified();
        	// Resuming needs both files; if either is missing, the else branch at the end resets
        	// both.
        	if (tmpFile.exists() && cfgFile.exists()) 
        	{
        		BufferedReader reader = null;
                try 
                {
                	reader = new BufferedReader(new InputStreamReader(new FileInputStream(cfgFile)));
                	// 读出存储内容总长度
                	String localLengthStr = reader.readLine();

                	// 读出存储最后修改时间
                	String localLastModifiedTime = reader.readLine();

                	// An empty stored length reads as "0", which matches no positive
                	// Content-Length and so forces a restart.
                	if (TextUtils.isEmpty(localLengthStr))
                		localLengthStr  = "0"; //没有记录时按0处理
                	else
                		localLengthStr = localLengthStr.trim(); 

                	// An empty stored time becomes the current time, which normally differs from
                	// the server value and so also forces a restart.
                	if (TextUtils.isEmpty(localLastModifiedTime))
                		localLastModifiedTime = new Date().getTime()+"";
                	else
                		localLastModifiedTime = localLastModifiedTime.trim();

                	// Both checks compare decimal strings, for example "5000" against contentLen
                	// 5000 and the stored milliseconds against getLastModified(); a change on the
                	// server means a fresh download.
                	if (! localLengthStr.equals(contentLen+"") || ! localLastModifiedTime.equals(lastModified+""))
                	{
                		tmpFile.delete(); //删除下载的临时缓存文件
                		cfgFile.delete(); //删除记录数据文件大小的配置文件
	                    tmpFile.createNewFile();
	                    cfgFile.createNewFile();
                	}
                	else //如果服务器上的长度和最后修改时间与本地记录一致
                	{
                		//如果没有断点续传响应的话
                		if(TextUtils.isEmpty(conn.getHeaderField(this.contentRangeHeader)))
                		{
                        	// The server ignored the range, so the body starts at byte 0 and the
                        	// old partial data cannot be continued.
                        	tmpFile.delete(); //删除下载的临时缓存文件
	                        cfgFile.delete(); //删除记录数据文件大小的配置文件
	                        tmpFile.createNewFile();
	                        cfgFile.createNewFile();
                		}
                		else//如果是断点续传响应，
                			{
                			// Example: with a stored "5000" that matches and 1200 bytes in the tmp
                			// file, the new connection asks for bytes=1200- and the offset
                			// recorded is 1200. The tmp file must therefore hold exactly the first
                			// bytes of the resource, in order.
                			loadedBitmapLen = tmpFile.length();
                            conn.disconnect();
                            // Not connected yet; getResponseCode in the redirect loop below sends
                            // this request.
                            conn = (HttpURLConnection) new URL(encodedImageUri).openConnection();//重新打开连接
                            if(header != null){
                                for(Map.Entry<String, String> entry : header.entrySet())
                                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                            }
                        	conn.setRequestProperty("RANGE", "bytes=" + loadedBitmapLen + "-"); //获取断点处继续，即跳过已经下载获取的字节数
                            conn.setConnectTimeout(connectTimeout);
                            conn.setReadTimeout(readTimeout);
                        }
                	}
                } 
                catch (Exception e) 
                {
                     // Read errors are only logged; the method continues with whatever file and
                     // connection state it had reached.
                     e.printStackTrace();
                } finally {
                  StreamUtils.closeQuietly(reader);
                }
             } 
             else 
             {
            	 // Either side file is missing, so both are recreated empty and the download
            	 // starts at 0.
            	 tmpFile.delete();
                 cfgFile.delete();
                 tmpFile.createNewFile();
                 cfgFile.createNewFile();
             }
        }
        // Recorded before redirects; any redirect hop also records its own entry under the
        // Location URL and runs a fresh probe there instead of the checks above.
        this.putResumeOffset(imageUri, loadedBitmapLen); //设置对应获取URL图片的已下载过的字节长度
        long redirectTimesLen = 0;
        
        while (conn.getResponseCode() / 100 == 3 && redirectTimesLen < 5) {
            conn = openHttpConnection(conn.getHeaderField("Location"), loadedBitmapLen, header);
            redirectTimesLen++;
        }
        
        BufferedWriter writer = null;
        try 
        {
        	// Overwrites the info file with this response's values on every call, including
        	// contentLen 0 when no Content-Length came, which makes the next call reset again.
        	// Write errors are logged and do not stop the stream from being returned.
        	writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(cfgFile)));
        	writer.write(contentLen + "\n"); //写入存储给定文件的长度
        	writer.write(lastModified + "");//写入最后修改时间
        	writer.flush();
        	writer.close();
       } catch (Exception e) {
          e.printStackTrace();
       } finally {
         StreamUtils.closeQuietly(writer);
       }
        return new BufferedInputStream(conn.getInputStream(), 8192);
    	 
    }
    

    /**
     * A missing file throws FileNotFoundException.
     */
    protected InputStream getLocalFileStream(String imageUri, Object extra) throws FileNotFoundException {
        String filePath = Scheme.FILE.crop(imageUri);
        return new BufferedInputStream(new FileInputStream(filePath), 8192);
    }

    protected InputStream getContentStream(String imageUri, Object extra) throws FileNotFoundException {
        return context.getContentResolver().openInputStream(Uri.parse(imageUri));
    }

    protected InputStream getAssetStream(String imageUri, Object extra) throws IOException {
        String filePath = Scheme.ASSETS.crop(imageUri);
        return context.getAssets().open(filePath);
    }

    protected InputStream getDrawableStream(String imageUri, Object extra) {
        // The cropped URI must be a decimal resource id, otherwise parseInt throws
        // NumberFormatException.
        String drawableIdString = Scheme.DRAWABLE.crop(imageUri);
        int drawableId = Integer.parseInt(drawableIdString);
        // Only bitmap drawables work here; any other drawable type fails the cast.
        BitmapDrawable drawable = (BitmapDrawable) context.getResources().getDrawable(drawableId);
        Bitmap bitmap = drawable.getBitmap();
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 0 has no effect; the bitmap is re-encoded in
        // memory and served from a byte array.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, os);
        return new ByteArrayInputStream(os.toByteArray());
    }

    /**
     * Always throws, so unknown schemes reach the caller as UnsupportedOperationException.
     */
    protected InputStream getUnsupportedStream(String imageUri, Object extra) {
        throw new UnsupportedOperationException(String.format("UIL doesn't support scheme(protocol) by default [%s]. " + "You should implement this support yourself (" +
        		"BaseImageDownloader.getStreamFromOtherSource(...))", imageUri));
    }
    
    /*
     * 获取指定URL的长度
     */
    @Override
    public long getContentLength(String imageUri){
    	// Returns 0 for an unknown URL, a missing entry, or a stored value of 0 or less, such as
    	// -1 from a response without a length.
    	long contentLen = 0;
    	if(this.contentLengths != null && this.contentLengths.size() > 0){
	    	Long lenVal = this.contentLengths.get(imageUri);
	    	if(lenVal != null && lenVal > 0)
	    		contentLen = lenVal;
    	}
    	return contentLen;
    }
    
    /**
     * Overwrites any earlier value for the same URL.
     */
    public void putContentLength(String imageUri,long contentLen){
    	if(this.contentLengths != null)
    		this.contentLengths.put(imageUri, contentLen);
    }
    
    /*
     * 返回指定URL已下载的字节大小
     */
    @Override
    public long getResumeOffset(String imageUri){
    	// Same clamping as getContentLength: missing or non-positive entries read as 0.
    	long resumeOffset = 0;
    	if(this.resumeOffsets != null && this.resumeOffsets.size() > 0){
    		Long resLenVal = this.resumeOffsets.get(imageUri);
	    	if(resLenVal != null && resLenVal > 0)
	    		resumeOffset = resLenVal;
    	}
    	return resumeOffset;
    }
    
    public void putResumeOffset(String imageUri,long resumeOffset){
    	if(this.resumeOffsets != null)
    		this.resumeOffsets.put(imageUri, resumeOffset);
    }
    
    /*
     * 删除指定URL记住的已传送字节数和数据长度
     */
    @Override
    public void remove(String imageUri){
    	// Clears both entries for this exact URL; entries written under redirect URLs have their
    	// own keys and stay.
    	if(this.contentLengths != null)
    		this.contentLengths.remove(imageUri); //删除指定Key的数据
    	if(this.resumeOffsets != null)
    		this.resumeOffsets.remove(imageUri); //删除指定Key的数据
    }
    
    /*
     * 根据Content-Range字段解析出总字节数，例如
     * bytes 500499-988454/988455 => 988455
     */
    protected long parseTotalLength(String contentRangeHeader){
    	// Takes everything after the first '/', so "bytes 0-0/48213" gives 48213. With no '/',
    	// indexOf returns -1 and the whole header is parsed, which fails. A "*" total, a null
    	// header or any parse error yields 0.
    	long totalLen = 0;
    	try{
    		totalLen = Long.parseLong(contentRangeHeader.substring(contentRangeHeader.indexOf('/') + 1),10);
    	} catch(Exception e){
    		
    	}
    	return totalLen;
    }
}
