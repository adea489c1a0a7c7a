/*
 * Loads bitmaps by URL on a pool of five worker threads and hands them back through a Handler. Two
 * caches are used. One is an optional in-memory map from URL to SoftReference, consulted only when
 * isCache is true. The other is a file named by the MD5 of the URL under TT_IMG_CACHE_FOLDE, which
 * loadImageFromUrl downloads only when it is missing or shorter than 2 bytes and then decodes
 * within maxWidth × maxHeight. The four public load methods differ only in what they do on a
 * memory hit: return the bitmap, set it on the ImageView, pass it to the callback, or both set and
 * return it. loadImageFromID fills the same file cache from a file ID, using a Base64 XML reply.
 */
package com.evdazo.f3.android.util;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.base.Base64;
import com.evdazo.f3.android.util.base.FileUtils;
import com.evdazo.f3.android.util.base.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.w3c.dom.Document;

/**
 * 异步image加载，具有SoftReference内存缓存
 */
public class AsyncImageLoader {
	// 内存缓存
	public Map<String, SoftReference<Bitmap>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

	// 使用线程池管理器ExecutorService
	private ExecutorService executorService = Executors.newFixedThreadPool(5); // 固定五个线程来执行任务

	/**
	 * Built without a Looper argument, so it binds to the thread that constructs the loader.
	 * Constructing the loader on a thread with no Looper throws, and every callback runs on that
	 * constructing thread.
	 */
	private final Handler handler = new Handler();
	// image size
	private int maxWidth = 128;
	/**
	 * Both limits default to 128 and are passed to ImageUtils.decode; the second constructor
	 * overrides them.
	 */
	private int maxHeight = 128;

	public AsyncImageLoader() {
	}

	public AsyncImageLoader(int maxWidth, int maxHeight) {
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
	}

	public interface ImageCallback {
		public void imageLoaded(Bitmap imageDrawable);
	}

	/**
	 * Returns a bitmap synchronously only on a live memory-cache hit with isCache true, and then
	 * the callback is not called. Otherwise it returns null, queues a download, and calls the
	 * callback later only if decoding produced a non-null bitmap.
	 */
	public Bitmap loadDrawable(final String imageUrl,
			final boolean isCache,
			final ImageCallback callback) {
		if (isCache && imageCache.containsKey(imageUrl)) {
			SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
			// The GC may clear a soft reference under memory pressure. A cleared entry falls
			// through to a reload, and the put after the download overwrites it.
			if (softReference.get() != null) {
				return softReference.get();
			}
		}
		executorService.submit(new Runnable() {
			public void run() {
				try {
					final Bitmap drawable = loadImageFromUrl(imageUrl);
					if (isCache) {//如果需要缓存，内存缓存中没有保存软引用，就重新保存
						// A null result is cached too, as SoftReference(null); its get() is null,
						// so the next call loads again.
						imageCache.put(imageUrl, new SoftReference<Bitmap>(
								drawable));
					}
					if (drawable != null) {
						handler.post(new Runnable() {
							public void run() {
								callback.imageLoaded(drawable);
							}
						});
					}
				} catch (Exception e) {
					// The exception is captured in the Future returned by submit, which is
					// discarded, so it reaches no thread. loadImageFromUrl also catches its own
					// exceptions and returns null.
					throw new RuntimeException(e);
				} 
			}
		});
		return null;
	}
	/**
	 * 为ImageView加载图片
	 * @param imageView
	 * @param defalutResourceId 默认的图片资源id
	 * @param loadingResourceId 加载中的图片资源id
	 * @param imageUrl
	 * @param isCache
	 * @param callback
	 */
	public void loadDrawable(ImageView imageView,
			final int defalutResourceId,//默认的图
			final int loadingResourceId,//加载中图
			final String imageUrl,
			final boolean isCache,
			final ImageCallback callback) {
		// On a hit the bitmap goes straight onto imageView and the callback is not called.
		if (isCache && imageCache.containsKey(imageUrl)) {
			SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
			if (softReference.get() != null) {
				imageView.setImageBitmap(softReference.get());
				return;
			}
		}
		
		// A null or empty URL shows the default image, any other URL shows the loading image, and
		// ids of 0 or less leave the view unchanged. The download is still submitted in every
		// case.
		if (imageUrl == null || "".equalsIgnoreCase(imageUrl)) {
			if (defalutResourceId > 0) {
				imageView.setImageResource(defalutResourceId);
			}
		}else {
			if (loadingResourceId > 0) {
				imageView.setImageResource(loadingResourceId);
			}
		}
		
		executorService.submit(new Runnable() {
			public void run() {
				try {
					final Bitmap drawable = loadImageFromUrl(imageUrl);
					if (isCache) {//如果需要缓存，内存缓存中没有保存软引用，就重新保存
						imageCache.put(imageUrl, new SoftReference<Bitmap>(
								drawable));
					}
					if (drawable != null) {
						handler.post(new Runnable() {
							public void run() {
								callback.imageLoaded(drawable);
							}
						});
					}
				} catch (Exception e) {
					throw new RuntimeException(e);
				} 
			}
		});
	}
	/**
	 * 为ImageView加载图片，缓存命中时交给callback处理
	 * @param imageView
	 * @param defalutResourceId 默认的图片资源id
	 * @param loadingResourceId 加载中的图片资源id
	 * @param imageUrl
	 * @param isCache
	 * @param callback
	 */
	public void loadDrawableForArticleC(ImageView imageView,
			final int defalutResourceId,//默认的图
			final int loadingResourceId,//加载中图
			final String imageUrl,
			final boolean isCache,
			final ImageCallback callback) {
		if (isCache && imageCache.containsKey(imageUrl)) {
			SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
			if (softReference.get() != null) {
				// On a hit the callback runs synchronously on the caller's thread, and imageView
				// is not touched.
				callback.imageLoaded(softReference.get());
				return;
			}
		}
		
		if (imageUrl == null || "".equalsIgnoreCase(imageUrl)) {
			if (defalutResourceId > 0) {
				imageView.setImageResource(defalutResourceId);
			}
		}else {
			if (loadingResourceId > 0) {
				imageView.setImageResource(loadingResourceId);
			}
		}
		
		executorService.submit(new Runnable() {
			public void run() {
				try {
					final Bitmap drawable = loadImageFromUrl(imageUrl);
					if (isCache) {//如果需要缓存，内存缓存中没有保存软引用，就重新保存
						imageCache.put(imageUrl, new SoftReference<Bitmap>(
								drawable));
					}
					if (drawable != null) {
						handler.post(new Runnable() {
							public void run() {
								callback.imageLoaded(drawable);
							}
						});
					}
				} catch (Exception e) {
					throw new RuntimeException(e);
				} 
			}
		});
	}
	
	/**
	 * 根据图片url下载图片（带缓存，不用判断缓存中是否存在）
	 * 
	 * @param imageUrl
	 * @return
	 */
	protected Bitmap loadImageFromUrl(String imageUrl) {
		Bitmap result = null;
		try {
			// Naming the file by the MD5 of the URL maps the same URL to the same file for every
			// loader instance.
			String imgPath = Constants.TT_IMG_CACHE_FOLDE + StringUtil.toMD5(imageUrl);//获取缓存目录及文件名
			File f = new File(imgPath);
			//如果文件存在并且文件大小大于(等于)2(b),直接从缓存中读取
			if (!f.exists() || f.length() < 2) {
				com.evdazo.f3.android.util.FileDownLoad.downloadFile(imageUrl, imgPath,null);
			}
			// Checked again after the download; if no file was created, result stays null.
			if (f.exists()) {
				result = ImageUtils.decode(imgPath, maxWidth, maxHeight);
			}
		} catch (Exception ex) {
			// Failures are only logged, and the method returns null.
			LogManager.logEx(ex);
		} 
		return result;
	}
	/**
	 * 根据图片id下载图片（带缓存，不用判断缓存中是否存在）
	 * 
	 * @param imgID
	 * @param msisdn
	 * @return
	 */
	protected Bitmap loadImageFromID(String imgID,String msisdn) {
		Bitmap result = null;
		try {
			// The cache key hashes the file-service URL plus imgID, so ID images share the folder
			// used by URL images.
			String imgPath = Constants.TT_IMG_CACHE_FOLDE + StringUtil.toMD5(Constants.getModuleInterfaceServer(null) + Constants.INTERFACE_GETFILE + imgID);//获取缓存目录及文件名
			File f = new File(imgPath);
			//如果文件存在并且文件大小大于(等于)2(b),直接从缓存中读取
			if (!f.exists() || f.length() < 2) {
				// parseXML is overridden so a successful reply's FileData is Base64-decoded and
				// written to imgPath. A decoding or writing error marks the response failed with a
				// notice.
				Response response = new Response() {

					@Override
					public Response parseXML(Document document) {
						Response response = new Response();
						try {
							getDefaultNode(document, response);
							if (response.isResult()) {
								String fileData = getNodeByTagName(document, "FileData");
								File file = new File(imgPath);//获取缓存目录及文件名
								//创建目录
								FileUtils.createDirs(file.getParent(), true);
								// Any old or partial file is removed before the new bytes are
								// written.
								if (file.exists()) {
									file.delete();
								}
								FileOutputStream fileOutStream = new FileOutputStream(file);// 建立一个输出流
								try {
									fileOutStream.write(Base64.decode(fileData));
								} finally {
									// Closed in finally, so the stream is released even when
									// decode or write throws.
									fileOutStream.close();
								}
							}
						} catch (Exception ex) {
							LogManager.logEx(ex);
							response.setResult(false);
							response.setNotice("解码错误");
						}
						return response;
					}
				};
				//发送接收网络连接
				try {
					// If execute throws, the error is logged and response keeps the anonymous
					// object above, whose result is then checked below.
					response = response.execute(Constants.getModuleInterfaceServer(null) + Constants.INTERFACE_GETFILE, getPar(imgID,msisdn));
				} catch (Exception ex) {
					LogManager.logEx(ex);
					LogManager.e(getClass(),ex.toString());
				}
				// A failed fetch is only logged; the method still decodes any file already on
				// disk.
				if (response == null || !response.isResult()) {
					if (response != null && response.getNotice() != null) {
						LogManager.d(getClass(),response.getNotice());
					} else {
						LogManager.d(getClass(),"发送失败");
					}
				}
			}
			if (f.exists()) {
				result = ImageUtils.decode(imgPath, maxWidth, maxHeight);
			}
		} catch (Exception ex) {
			LogManager.logEx(ex);
		} 
		return result;
	}

	/**
	 * 根据图片id下载图片的接口参数
	 * 
	 * @param imgID
	 * @param msisdn
	 * @return
	 */
	private ContentValues getPar(String imgID,String msisdn) {
		// Builds the form fields for the file request: login number, ECID, file ID and MD5Verify.
		ContentValues cv = new ContentValues();
		StringBuilder strXML = new StringBuilder();
		
		try {
			cv.put("LoginMsisdn", msisdn);
			cv.put("ECID", "602727");
			cv.put("FileID", imgID);
			cv.put("MD5Verify", "YOUR_MD5_VERIFY");
		} catch (Exception ex) {
			LogManager.logEx(ex);
			LogManager.e(getClass(),ex.toString());
			ex.printStackTrace();
		}
		LogManager.d(getClass(),strXML.toString());
		return cv;
	}

	/**
	 *  
	 * @param imageView
	 * @param defalutResourceId 默认的图片资源id
	 * @param loadingResourceId 加载中的图片资源id
	 * @param imageUrl
	 * @param isCache
	 * @param callback
	 * @return 有缓存时直接设置并返回缓存图，否则异步加载并返回null
	 */
	public Bitmap loadDrawableCostom(ImageView imageView,
			final int defalutResourceId,//默认的图
			final int loadingResourceId,//加载中图
			final String imageUrl,
			final boolean isCache,
			final ImageCallback callback) {
		// On a live memory hit it sets the bitmap on imageView and returns it. On a miss it shows
		// the default or loading image, returns null, and delivers the result through the callback
		// later.
		if (isCache && (imageCache.containsKey(imageUrl) && imageCache.get(
				imageUrl).get() != null)) {
			SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
			if (softReference.get() != null) {
				Bitmap bitmap = softReference.get();
				imageView.setImageBitmap(bitmap);
				return bitmap;
			}
			
		}
		
		if (imageUrl == null || "".equalsIgnoreCase(imageUrl)) {
			if (defalutResourceId > 0) {
				imageView.setImageResource(defalutResourceId);
			}
		}else {
			if (loadingResourceId > 0) {
				imageView.setImageResource(loadingResourceId);
			}
		}
		
		executorService.submit(new Runnable() {
			public void run() {
				try {
					final Bitmap drawable = loadImageFromUrl(imageUrl);
					if (isCache) {//如果需要缓存，内存缓存中没有保存软引用，就重新保存
						imageCache.put(imageUrl, new SoftReference<Bitmap>(
								drawable));
					}
					if (drawable != null) {
						handler.post(new Runnable() {
							public void run() {
								callback.imageLoaded(drawable);
							}
						});
					}
				} catch (Exception e) {
					throw new RuntimeException(e);
				} 
			}
		});
		return null;
	}
}
