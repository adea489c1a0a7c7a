/*
 * Caches bitmaps by URL in two tiers: an access-ordered hard map holding up to 20 entries, and a
 * concurrent map of SoftReferences that the garbage collector may clear. Entries the hard map
 * evicts move into the soft map. Lookups try the hard map first, then the soft map, and puts go
 * only to the hard map. The singleton and the hard map are created lazily on first use.
 */
package com.evdazo.f3.android.module.snsb;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SNSLRUBitmapCacheManager {
	private static SNSLRUBitmapCacheManager lruManager = null;
	private static final int HARD_CACHE_CAPACITY = 20;
	private static HashMap<String, Bitmap> mHardBitmapCache = null;
	private static final ConcurrentHashMap<String, SoftReference<Bitmap>> mSoftBitmapCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(
			HARD_CACHE_CAPACITY / 2);

	public static SNSLRUBitmapCacheManager getInstance() {
		if (lruManager == null) {
			lruManager = new SNSLRUBitmapCacheManager();
		}
		return lruManager;
	}

	public static HashMap<String, Bitmap> getHardCache() {
		if (mHardBitmapCache == null) {
			// Passing true for access order makes the map track use order, so the eldest entry is
			// the least recently used.
			mHardBitmapCache = new LinkedHashMap<String, Bitmap>(
					HARD_CACHE_CAPACITY / 2, 0.75f, true) {

				private static final long serialVersionUID = -7070886873621221480L;

				@Override
				protected boolean removeEldestEntry(
						Map.Entry<String, Bitmap> eldest) {
					// Called after every put; when the 21st entry arrives, the eldest is moved to
					// the soft cache and then dropped.
					if (size() > HARD_CACHE_CAPACITY) {
						if (eldest != null && eldest.getKey() != null) {
							mSoftBitmapCache.put(eldest.getKey(),
									new SoftReference<Bitmap>(eldest.getValue()));
						}
						return true;
					} else {
						return false;
					}
				}
			};
		}
		return mHardBitmapCache;
	}

	public synchronized Bitmap getBitmapFromCache(String url) {
		Bitmap bitmap;
		// LinkedHashMap is unsynchronized and access-order reads reorder it, so reads hold its
		// lock.
		synchronized (getHardCache()) {
			bitmap = getHardCache().get(url);
			if (bitmap != null) {
				getHardCache().remove(url);
				getHardCache().put(url, bitmap);
				return bitmap;
			}
		}
		SoftReference<Bitmap> bitmapReference = mSoftBitmapCache.get(url);
		if (bitmapReference != null) {
			bitmap = bitmapReference.get();
			if (bitmap != null) {
				return bitmap;
			} else {
				mSoftBitmapCache.remove(url);
			}
		}
		return null;

	}

	public synchronized void putBitmapToCache(String url, Bitmap bitmap) {
		getHardCache().put(url, bitmap);
	}
}
