/*
 * Looks a URL up in the memory cache, then on a pool of three threads in the file cache and
 * finally over HTTP, posting the bitmap to the main thread. mViews keeps each view's latest URL
 * for that post to check.
 */
package lt.appcamp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows images from URLs in image views: from memory, else from the file cache, else downloaded
 * in the background. A view shows its placeholder until its latest URL has loaded.
 */
public class AppImageLoader {

	protected static final String TAG = AppImageLoader.class.getSimpleName();
	protected static final int CONNECTION_TIMEOUT = 30000;

	protected AppMemoryCache mMemoryCache = new AppMemoryCache();
	protected AppFileCache mFileCache;
	protected Map<ImageView, String> mViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	protected ExecutorService mExecutor = Executors.newFixedThreadPool(3);
	protected Handler mHandler = new Handler(Looper.getMainLooper());

	public AppImageLoader(Context context) {
		mFileCache = new AppFileCache(context);
	}

	public void displayImage(String url, ImageView view) {
		displayImage(url, view, 0);
	}

	public void displayImage(final String url, final ImageView view, int placeholder) {
		// Recorded first, even on a cache hit, so a slower earlier load for this view is not shown
		// over this one.
		mViews.put(view, String.valueOf(url));
		Bitmap bitmap = mMemoryCache.get(String.valueOf(url));
		if (bitmap != null) {
			setImageBitmap(view, bitmap);
			return;
		}
		// A placeholder of 0 leaves the view's current image.
		if (placeholder != 0)
			view.setImageResource(placeholder);
		// A null or empty URL only gets the placeholder; no load starts.
		if (url == null || url.length() == 0)
			return;

		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = getBitmap(url);
				if (loaded == null)
					return;
				// Cached before the post, so the bitmap stays in memory even when the view has
				// moved on.
				mMemoryCache.put(url, loaded);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Shown only if this URL is still the view's latest: when a view asks for
						// A then B and A finishes last, the map holds B and A is dropped.
						if (url.equals(mViews.get(view)))
							setImageBitmap(view, loaded);
					}
				});
			}
		});
	}

	public void setImageBitmap(ImageView view, Bitmap bitmap) {
		view.setImageBitmap(bitmap);
	}

	protected Bitmap getBitmap(String url) {
		File file = mFileCache.getFile(url);
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		if (bitmap != null)
			return bitmap;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(CONNECTION_TIMEOUT);
			connection.setReadTimeout(CONNECTION_TIMEOUT);
			connection.setInstanceFollowRedirects(true);
			InputStream input = connection.getInputStream();
			try {
				mFileCache.putFile(url, input);
			} finally {
				input.close();
				connection.disconnect();
			}
			return BitmapFactory.decodeFile(file.getPath());
		} catch (Exception ex) {
			AppLog.e(TAG, ex);
			return null;
		}
	}
}
