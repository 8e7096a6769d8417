/*
 * Downloads bitmaps over HTTP on a shared pool of three daemon threads, and keeps each decoded
 * bitmap in a process-wide map of soft references keyed by URL. loadBitmap checks that map first
 * and otherwise queues loadImageFromUrl on the pool. Both paths end in deliver, which hands the
 * result to the callback on the main thread.
 */
package com.ixrotra.adbanner.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 网络图片加载,带内存缓存
 */
public class AsyncImageLoader
{
	/**
	 * Timeouts in milliseconds; when one expires the connection throws, and loadImageFromUrl turns
	 * that into a null result.
	 */
	private static final int	CONNECT_TIMEOUT	= 10000;
	private static final int	READ_TIMEOUT	= 15000;
	
	//所有加载器共用的缓存和下载线程
	private static final Map<String, SoftReference<Bitmap>>	imageCache	= Collections
			.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	/**
	 * Daemon threads do not keep the JVM alive; at most three downloads run at once and further
	 * ones wait in the queue.
	 */
	private static final ExecutorService	executor	= Executors.newFixedThreadPool(3,
			new ThreadFactory()
			{
				public Thread newThread(Runnable r)
				{
					Thread t = new Thread(r, "AsyncImageLoader");
					t.setDaemon(true);
					return t;
				}
			});
	
	private Context	context;
	private Handler	handler;
	
	public AsyncImageLoader(Context context)
	{
		this.context = context;
		this.handler = new Handler(Looper.getMainLooper());
	}
	
	/**
	 * 在后台线程下载图片,完成后在主线程回调callback.imageLoaded(bitmap, url),失败时bitmap为null;
	 * 已缓存的图片直接回调并返回
	 */
	public Bitmap loadBitmap(final String imageUrl, final ImageCallback callback)
	{
		if (imageUrl == null)
		{
			return null;
		}
		Bitmap cached = getCached(imageUrl);
		if (cached != null)
		{
			deliver(callback, cached, imageUrl);
			return cached;
		}
		executor.execute(new Runnable()
		{
			public void run()
			{
				Bitmap bitmap = loadImageFromUrl(imageUrl);
				deliver(callback, bitmap, imageUrl);
			}
		});
		// Null here means the download was queued, not that it failed; a failure reaches the
		// caller as a null bitmap in the callback.
		return null;
	}
	
	/**
	 * 同步下载图片,失败返回null
	 */
	public Bitmap loadImageFromUrl(String url)
	{
		if (url == null)
		{
			return null;
		}
		HttpURLConnection conn = null;
		InputStream in = null;
		try
		{
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setDoInput(true);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				return null;
			}
			in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			if (bitmap != null)
			{
				// Only successful decodes are cached, so a URL that failed is downloaded again on
				// the next request.
				imageCache.put(url, new SoftReference<Bitmap>(bitmap));
			}
			return bitmap;
		}
		catch (Exception e)
		{
			return null;
		}
		finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (Exception e)
				{
				}
			}
			if (conn != null)
			{
				conn.disconnect();
			}
		}
	}
	
	private Bitmap getCached(String url)
	{
		SoftReference<Bitmap> ref = imageCache.get(url);
		// A reference the garbage collector has cleared yields null, which loadBitmap treats as a
		// miss.
		return ref == null ? null : ref.get();
	}
	
	//回到主线程交给回调
	private void deliver(final ImageCallback callback, final Bitmap bitmap, final String url)
	{
		if (callback == null)
		{
			return;
		}
		// Compares the calling thread's looper, so a cache hit on the main thread calls back
		// before loadBitmap returns, while pool threads always go through the Handler.
		if (Looper.myLooper() == Looper.getMainLooper())
		{
			callback.imageLoaded(bitmap, url);
		}
		else
		{
			handler.post(new Runnable()
			{
				public void run()
				{
					callback.imageLoaded(bitmap, url);
				}
			});
		}
	}
}
