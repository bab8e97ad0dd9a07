// Stand-in for xUtils 2 (not served): BitmapUtils.display really loads an http(s) URL or a file path.
package com.lidroid.xutils;

import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.task.TaskHandler;

public class BitmapUtils implements TaskHandler {
	private static final int TIMEOUT = 15000;
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "BitmapUtils");
			t.setDaemon(true);
			return t;
		}
	});

	private final Context context;
	// Memory cache only, at most 8 MB of bitmaps; there is no disk cache.
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	// The last uri asked for each view (main thread only), so a recycled list row keeps its newest image.
	private final Map<View, String> latest = new WeakHashMap<View, String>();

	/**
	 * Here the context only supplies resources for backgrounds, while the real BitmapUtils also
	 * uses it to place its disk cache.
	 */
	public BitmapUtils(Context context) {
		this.context = context;
	}

	public void display(View container, String uri) {
		display(container, uri, null, null);
	}

	public void display(View container, String uri, BitmapDisplayConfig config) {
		display(container, uri, config, null);
	}

	public <T extends View> void display(T container, String uri, BitmapLoadCallBack<T> callBack) {
		display(container, uri, null, callBack);
	}

	private <T extends View> void display(final T container, final String uri, final BitmapDisplayConfig config,
			final BitmapLoadCallBack<T> callBack) {
		latest.put(container, uri);
		Bitmap cached = uri == null ? null : cache.get(uri);
		if (cached != null) {
			deliver(container, uri, cached, config, callBack, BitmapLoadFrom.MEMORY_CACHE);
			return;
		}
		if (callBack == null && config != null && config.getLoadingDrawable() != null) {
			setDrawable(container, config.getLoadingDrawable());
		}
		final Handler main = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(uri);
				if (bitmap != null) {
					cache.put(uri, bitmap);
				}
				main.post(new Runnable() {
					@Override
					public void run() {
						if (!TextUtils.equals(latest.get(container), uri)) {
							return;
						}
						if (bitmap != null) {
							deliver(container, uri, bitmap, config, callBack, BitmapLoadFrom.URI);
						} else if (callBack != null) {
							callBack.onLoadFailed(container, uri, null);
						}
					}
				});
			}
		});
	}

	private <T extends View> void deliver(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
			BitmapLoadCallBack<T> callBack, BitmapLoadFrom from) {
		if (callBack != null) {
			callBack.onLoadCompleted(container, uri, bitmap, config, from);
		} else if (container instanceof ImageView) {
			((ImageView) container).setImageBitmap(bitmap);
		} else {
			container.setBackground(new BitmapDrawable(context.getResources(), bitmap));
		}
	}

	// The config's loading drawable, shown until the bitmap comes (and kept if it never does).
	private static void setDrawable(View view, Drawable drawable) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(drawable);
		} else {
			view.setBackground(drawable);
		}
	}

	// An http(s) URL or a local file path; null when it cannot be read or decoded.
	private static Bitmap load(String uri) {
		if (uri == null || uri.length() == 0) {
			return null;
		}
		try {
			byte[] bytes;
			if (uri.startsWith("http://") || uri.startsWith("https://")) {
				HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
				conn.setConnectTimeout(TIMEOUT);
				conn.setReadTimeout(TIMEOUT);
				try {
					if (conn.getResponseCode() / 100 != 2) {
						return null;
					}
					bytes = HttpUtils.readAll(conn.getInputStream());
				} finally {
					conn.disconnect();
				}
			} else {
				// Read here, not with decodeFile: under Robolectric that gives a bitmap for a missing
				// file (legacy graphics) or needs java.io opened to it (native graphics).
				bytes = HttpUtils.readAll(new FileInputStream(uri));
			}
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Removes only the memory entry, where the real clearCache(uri) also removes the entry from
	 * the disk cache.
	 */
	public void clearCache(String uri) {
		cache.remove(uri);
	}

	/**
	 * Empties the memory cache because this stub has no disk cache, whereas the real
	 * clearDiskCache clears the disk cache and leaves memory alone.
	 */
	public void clearDiskCache() {
		cache.evictAll();
	}

	// Loads are not held back while paused.
	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}
}
