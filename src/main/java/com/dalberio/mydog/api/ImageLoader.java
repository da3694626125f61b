/*
 * Puts a web image into an ImageView. A bitmap already in the memory cache is set at once.
 * Otherwise one of the pool threads downloads and decodes it, caches it and posts it back to the
 * main thread. The views map holds the last url asked for each view, and the main-thread step
 * checks it so only the newest request reaches that view. Cache, map and pool are static, so all
 * instances share them.
 */
package com.dalberio.mydog.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// Loads images from the web off the main thread and keeps them in memory.
public class ImageLoader {
	/**
	 * The capacity is counted in bytes through sizeOf. For example, a 500x500 ARGB_8888 bitmap has
	 * 2000 bytes per row and takes 1,000,000 bytes, so about four fit in 4 MiB before the least
	 * recently used one is evicted.
	 */
	private static final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};
	// The url each view should show last; a recycled row drops an older image that arrives late.
	private static final Map<ImageView, String> views = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * At most three downloads run at once, and further requests wait in the pool's queue.
	 */
	private static final ExecutorService pool = Executors.newFixedThreadPool(3);
	/**
	 * The handler is bound to the main looper, so the view is touched only on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// The url is recorded before the cache check, so a cache hit also overrides any download
		// still pending for this view.
		views.put(imageView, url);
		Bitmap bitmap = memory.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// On a cache miss each call starts its own download, so two requests for the same url both
		// fetch it.
		pool.execute(new Runnable() {
			public void run() {
				final Bitmap loaded = load(url);
				// A failed download leaves the view unchanged and caches nothing, so the next call
				// for this url tries again.
				if (loaded == null)
					return;
				memory.put(url, loaded);
				handler.post(new Runnable() {
					public void run() {
						// The image is applied only if no later DisplayImage call has given this
						// view a different url in the meantime.
						if (url.equals(views.get(imageView)))
							imageView.setImageBitmap(loaded);
					}
				});
			}
		});
	}

	/**
	 * Returns null on any failure: a malformed url, a network error, or a stream that decodeStream
	 * cannot decode, in which case decodeStream itself returns null.
	 */
	private Bitmap load(String url) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				// The stream is closed whether decoding returned or threw.
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
