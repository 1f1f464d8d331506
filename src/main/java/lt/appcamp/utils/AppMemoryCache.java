package lt.appcamp.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Bitmaps by URL, limited to an eighth of the heap; the least recently used go first.
 */
public class AppMemoryCache {

	/**
	 * Limit and sizes are both in bytes: a 64 MiB heap allows 8 MiB, and a 100×100 ARGB_8888
	 * bitmap counts 400 × 100 = 40000.
	 */
	protected LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getRowBytes() * bitmap.getHeight();
		}
	};

	public Bitmap get(String url) {
		return mCache.get(url);
	}

	public void put(String url, Bitmap bitmap) {
		mCache.put(url, bitmap);
	}
}
