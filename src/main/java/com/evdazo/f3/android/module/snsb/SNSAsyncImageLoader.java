/*
 * Loads bitmaps for image views by URL from three sources in turn: the shared
 * SNSLRUBitmapCacheManager in memory, a disk file under Constants.YY_FILE named by the URL's MD5,
 * and finally a network download that writes that file. loadData answers a memory hit at once;
 * otherwise it returns null and starts a thread that tries disk and, failing that, queues the
 * download on a three-thread pool. Each bitmap found is cached and passed to the ImageCallback
 * through a Handler made on the calling thread. After stop, the pool rejects further downloads.
 */
package com.evdazo.f3.android.module.snsb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.base.FileUtils;
import com.evdazo.f3.android.util.base.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SNSAsyncImageLoader {

	// LRU manager
	private SNSLRUBitmapCacheManager lruManager;
	// thread pool executor
	private ExecutorService executorService = Executors.newFixedThreadPool(3);
	// context
	private Context context;

	/**
	 * create
	 * 
	 * @param context
	 */
	public SNSAsyncImageLoader(Context context) {
		this.context = context;
		lruManager = SNSLRUBitmapCacheManager.getInstance();
	}

	/**
	 * Returns the cached bitmap, or null while the image is loaded in the
	 * background and delivered through the callback.
	 * 
	 * @param _imgView
	 * @param _url
	 * @param _imageCallback
	 * @return
	 */
	@SuppressLint("HandlerLeak")
	public synchronized Bitmap loadData(final ImageView _imgView, final String _url,
			final ImageCallback _imageCallback) {
		// A null or empty URL returns null, and the callback is never called.
		if (_url == null || "".equals(_url)) {
			return null;
		}
		// The Handler binds to the calling thread's Looper, so loadData must run on a thread that
		// has one; posted callbacks run back on that thread.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				_imageCallback.imageLoaded(_imgView, (Bitmap) message.obj);
			}
		};
		// On a memory hit the bitmap is returned directly and the callback is not called.
		Bitmap bmp = lruManager.getBitmapFromCache(_url);
		if (bmp != null) {
			return bmp;
		}
		new Thread() {
			public void run() {
				final Bitmap bmp = loadLocalImage(_url);
				if (bmp != null){
					if (bmp != null) {
						// The bitmap is cached before the callback is posted, so later calls for
						// the same URL hit memory.
						lruManager.putBitmapToCache(_url, bmp);
						handler.post(new Runnable() {
							public void run() {
								_imageCallback.imageLoaded(_imgView, bmp);
							}
						});
					}
				}else{
					executorService.submit(new Runnable() {
						public void run() {
							if (_url == null || "".equals(_url)) {
								return;
							}
							 final Bitmap bmp = loadImageFromUrl(_url);
							 if(bmp != null){
								 try {
									lruManager.putBitmapToCache(_url, bmp);
									handler.post(new Runnable() {
										public void run() {
											_imageCallback.imageLoaded(_imgView, bmp);
										}
									});
								} catch (Exception e) {
									e.printStackTrace();
								}
							}else{
								try {
									LogUtil.d(getClass(), "从网络读取图片->失败");
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					});
				}
			}
		}.start();
		return null;
	}

	/**
	 * loading local image
	 * 
	 * @param _url
	 * @return
	 */
	private Bitmap loadLocalImage(String _url) {
		Bitmap bmp = null;
		try {

			// The file name is the URL's MD5, the same name loadImageFromUrl writes, so a finished
			// download is found here next time.
			String imgName = StringUtil.toMD5(_url);
			File file = new File(Constants.YY_FILE + imgName);
			if(!file.exists()){
				LogUtil.d(getClass(), "文件不存在: " + imgName);
			} else {
				bmp = BitmapFactory.decodeFile(file.getAbsolutePath(),
						SNSImageUtils.getOptions(file.getAbsolutePath(), 460, 0, false));
				// Reading a file also updates its modification time.
				file.setLastModified(System.currentTimeMillis());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bmp;
	}

	/**
	 * loading image from url
	 * @param _url
	 * @return
	 */
	public Bitmap loadImageFromUrl(String _url) {
		InputStream streamRead = null;
		FileOutputStream streamWrite = null;
		Bitmap bmp = null;
		File file = null;
		try {
			URL url = new URL(_url);
			// The response is copied to the cache file byte by byte and then decoded from that
			// file, not from the stream.
			streamRead = (InputStream) url.getContent();

			FileUtils.createDir(Constants.YY_ROOT, true);
			FileUtils.createDir(Constants.YY_FILE, true);

			String imgName = StringUtil.toMD5(_url);

			file = new File(Constants.YY_FILE, imgName);
			streamWrite = new FileOutputStream(file);

			// 读
			int num = -1;
			if (streamRead != null) {
				while ((num = streamRead.read()) != -1) {
					// 写
					streamWrite.write(num);
				}
			}
			// The cast assumes createFromPath returns a BitmapDrawable; a null result leaves bmp
			// null.
			BitmapDrawable bd = (BitmapDrawable) Drawable.createFromPath(file.getPath());
			if(bd != null){
				bmp = bd.getBitmap();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// If an exception occurs before a bitmap exists, the partial file is deleted so
			// loadLocalImage will not decode it later.
			if (file != null && bmp == null) {
				file.delete();
			}
		} finally {
			// Errors while closing the streams are ignored, so they never hide the result.
			try {
				if (streamRead != null) {
					streamRead.close();
				}
				if (streamWrite != null) {
					streamWrite.close();
				}
			} catch (Exception e1) {
			}
		}
		return bmp;
	}

	/**
	 * shutdown service
	 */
	public void stop() {
		try {
			// shutdownNow also drops queued downloads and interrupts running ones.
			executorService.shutdownNow();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取图标回调
	 */
	public interface ImageCallback {
		public void imageLoaded(ImageView _imgView, Bitmap _imageBitmap);
	}

	/**
	 * 日志记录器（空实现）
	 * 
	 */
	public static abstract class LogUtil {
		public static void d(Class<?> clz, String str) {
		}
	}
}
