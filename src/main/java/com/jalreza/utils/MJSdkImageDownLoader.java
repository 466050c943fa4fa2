/*
 * Downloads images on a fixed pool of ten threads, saves each one to a local path, puts it in the
 * shared JMMImageCache and reports it through a Handler to the thread that asked for it. loadImage
 * records each URL in taskCollection before queuing it, so another request for the same URL is
 * dropped until the first one finishes and removes its entry. The integer stored for a URL is the
 * attempt count that downloadImage raises on each try. getBitmapCache is a separate lookup that
 * checks the memory cache first and then a file in the cache directory named after the URL.
 */
package com.jalreza.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.LruCache;

import com.jalreza.imagenote.JMMImageCache;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class MJSdkImageDownLoader {
	private static final String ImageDownLoader_Log = "mjsdk";
	
	/**
	 * Keyed by URL; the value is the number of download attempts made so far.
	 */
	private Hashtable<String, Integer> taskCollection;// 保存正在下载或等待下载的任务。
	private ExecutorService threadPool;// 下载的线程池
	private LruCache<String, Bitmap> lruCache;
	private File cacheFileDir;
	
	private ReadWriteLock rwl = new ReentrantReadWriteLock();
	private Lock writeLock = rwl.writeLock();
	private Lock readLock = rwl.readLock();
	
	private static final int	IMAGE_DOWNLOAD_FAIL_TIMES = 2;
	private	static final String 	DIR_CACHE = "cache";
	private static final long 	DIR_CACHE_LIMIT = 10*1024*1024;	/* 10M */
	
	public MJSdkImageDownLoader(Context context, String cacheDir) {
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		// Each entry costs its row bytes times its height divided by 1024, so a 100x100 bitmap
		// with 400 row bytes counts as 39.
		lruCache = new LruCache<String, Bitmap>(maxMemory / 8) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight() / 1024;
			}
		};
		taskCollection = new Hashtable<String, Integer>();
		threadPool = Executors.newFixedThreadPool(10);	
		
		// The directory is created if it is missing, and getBitmapCache later looks for files
		// directly inside it.
		File dir = new File(cacheDir);
		if( !dir.exists() ){
			dir.mkdirs();
		}
		cacheFileDir = dir;
	}

	/**
	 * Returns false for a null URL or an empty table; the read lock lets several callers check at
	 * once, while put and remove take the write lock.
	 */
	public boolean taskExist(String url) {
		boolean bExist = false;
		
		readLock.lock();
		if( url != null && !taskCollection.isEmpty() ){
			bExist = taskCollection.containsKey(url);
		}
		readLock.unlock();
		
		return bExist;
	}
	
	/**
	 * Does nothing if the URL is already queued or running, so a duplicate call gets no callback.
	 * Otherwise the listener gets position as msg.what and the bitmap, or null if the download,
	 * decode or save failed.
	 */
	public void loadImage(final int position,
			final String url, final String localpath, final String key, final int width,
			final AsyncImageLoaderListener listener) {
		if (!taskExist(url)) {
			Log.i( ImageDownLoader_Log, "download:" + url );
			
			// The Handler is created here, so it binds to the calling thread's Looper and the
			// listener runs on that thread.
			final ImageHandler handler = new ImageHandler(listener);
			
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					Bitmap bitmap = downloadImage(url, false);
					if (bitmap != null) {
						try {
							CommonUtil.saveFile(null, bitmap, localpath);
							Bitmap cacheBmp = null;
							// With a positive width, the saved file is decoded again, down-sampled
							// for that width; otherwise the full-size download is cached and
							// returned. The cache entry is stored under key, not url.
							if( width > 0 ){
								cacheBmp = JMMImageCache.getInstance().decodeSampledBitmapFromResource(localpath, width);
							}
							else{
								cacheBmp = bitmap;
							}
							Log.i(ImageDownLoader_Log, "add cache key:"+key+", url:"+url);
							JMMImageCache.getInstance().addBitmapToMemoryCache(key, cacheBmp);
							
							Message msg = handler.obtainMessage();
							msg.obj = cacheBmp;
							msg.what = position;
							handler.sendMessage(msg);
						} catch (IOException e) {
							e.printStackTrace();
							Message msg = handler.obtainMessage();
							msg.obj = null;
							msg.what = position;
							handler.sendMessage(msg);
						}
					} else {
						Message msg = handler.obtainMessage();
						msg.obj = null;
						msg.what = position;
						handler.sendMessage(msg);
					}
					// The entry is removed only after the message is sent, so the URL can be
					// requested again once its callback is queued.
					writeLock.lock();
					taskCollection.remove(url);
					writeLock.unlock();
				}
			};
			writeLock.lock();
			// Starts the attempt count at zero. It is stored before execute because downloadImage
			// unboxes taskCollection.get(url) to read it.
			taskCollection.put(url, IMAGE_DOWNLOAD_FAIL_TIMES-IMAGE_DOWNLOAD_FAIL_TIMES);
			writeLock.unlock();
			threadPool.execute(runnable);
		}
	}
	
	public Bitmap getBitmapCache(String url){
		String urlKey = url.replaceAll("[^\\w]", "");

		Bitmap bmp = JMMImageCache.getInstance().getBitmapFromMemoryCache(url);
		if( bmp == null ){
			// Only a non-empty file is decoded, and the result is added to the memory cache so the
			// next call finds it there.
			if( CommonUtil.isFileExists(cacheFileDir, urlKey) && CommonUtil.getFileSize(new File(cacheFileDir, urlKey)) > 0 ){
				
				Bitmap bitmap = BitmapFactory.decodeFile(cacheFileDir.getPath() + File.separator + urlKey);
				
				JMMImageCache.getInstance().addBitmapToMemoryCache(url, bitmap);
				
				bmp = bitmap;
			}
		}
		
		return bmp;
	}
	
	private byte[] downloadUrl(String url, boolean isPost){
		return isPost ? postDownloadUrl(url) : getDownloadUrl(url);
	}
	
	// POST方式发送请求 
	private byte[] postDownloadUrl(String url){
		
		HttpClient client = new DefaultHttpClient();
        //设置协议版本
        client.getParams().setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
       
		// request的封装
		//创建POST请求
		HttpPost httpPost = new HttpPost(url);
		try{
		   //使用执行 httpclient
			HttpResponse httpResponse = client.execute(httpPost);
			
		   //判断是否请求成功
		   if(httpResponse.getStatusLine().getStatusCode() == 200){
				HttpEntity entity = httpResponse.getEntity();
				return EntityUtils.toByteArray(entity);
			}
		}
		catch(ClientProtocolException e){
			e.printStackTrace();
		}
		catch(ConnectTimeoutException e){
			e.printStackTrace();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
			//关闭httpclient
			if(client != null && client.getConnectionManager() != null){
				client.getConnectionManager().shutdown();
			}
		}
		
		return null;
	}
	
	// GET方式发送请求 
	private byte[] getDownloadUrl(String url){
		byte[] bImage = null;
		
		try {
			bImage = CommonUtil.getImage(url);
		} catch (Exception ex) {
    		ex.printStackTrace();
    	}
		return bImage;
	}
	
	private Bitmap downloadImage(String url, boolean isPost) {
		Bitmap bitmap = null;
		
		// At most three tries: the counts 0, 1 and 2 pass the check and are raised to 1, 2 and 3.
		// Only a null download is retried; once bytes arrive the loop breaks, even if decoding
		// yields null.
		int times = taskCollection.get(url);
		while( times <= IMAGE_DOWNLOAD_FAIL_TIMES ){ //下载不成功，再次抓取图片
	        times++;
			taskCollection.put(url, times);
			
			byte[] byteIn = downloadUrl(url, isPost);
			if( byteIn == null ){
				continue;
			}
			try {
				bitmap = BitmapFactory.decodeByteArray(byteIn, 0, byteIn.length);
		    }
		    catch(OutOfMemoryError e) {
		    	BitmapFactory.Options opts = new BitmapFactory.Options();
	    		opts.inJustDecodeBounds = true;
	        	BitmapFactory.decodeByteArray(byteIn, 0, byteIn.length, opts);
	        	opts.inSampleSize = JMMImageCache.getInstance().calculateInSampleSize(opts, 512);
	        	opts.inJustDecodeBounds = false;
	        	bitmap = BitmapFactory.decodeByteArray(byteIn, 0, byteIn.length, opts);
		    }
			break;
		}

		return bitmap;
	}
	
	// 取消下载
	public synchronized void cancelTasks() {
		if (threadPool != null) {
			threadPool.shutdownNow();
			threadPool = null;
		}
		
	}
	
	/**
	 * Returns the live table, not a copy.
	 */
	public Hashtable<String, Integer> getTaskCollection() {
		return taskCollection;
	}
	
	/**
	 * It is a static nested class, so it holds only the listener and no reference to the
	 * downloader.
	 */
	static class ImageHandler extends Handler {
		
		private AsyncImageLoaderListener listener;
		
		public ImageHandler( AsyncImageLoaderListener listener ){
			this.listener = listener;
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			listener.onImageLoader(msg.what, (Bitmap) msg.obj);
		}
	}
	
	/**
	 * 异步回调接口
	 */
	public interface AsyncImageLoaderListener {
		void onImageLoader(int position, Bitmap bitmap);
	}
}
