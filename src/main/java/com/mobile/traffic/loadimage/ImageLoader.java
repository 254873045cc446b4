/*
 * Loads pictures for image views through one shared instance, created on first use. Every entry
 * point ends in display, which answers from the memory cache or queues a task. The pending list is
 * guarded by its own lock because display and flush may run on different threads, while workers
 * read and fill the shared cache.
 */
package com.mobile.traffic.loadimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.mobile.traffic.network.ServerSetting;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 图片异步加载
 *
 * display/displayImage/loadImage queue a (url, ImageView) pair and start it; startLoading and
 * flush start whatever is still queued. Each picture is downloaded on a worker thread, kept in a
 * memory cache, and set on the UI thread, but only while the view's tag is still that url (the
 * callers tag recycled rows with the url they are bound to).
 */
public class ImageLoader {

	private static final String TAG = "ImageLoader";

	private static ImageLoader instance;

	private final LruCache<String, Bitmap> memoryCache;

	/**
	 * Three daemon workers download at most three pictures at once, and they do not keep the
	 * process alive.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, TAG);
			thread.setDaemon(true);
			return thread;
		}
	});

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private final List<LoadTask> pendingTasks = new ArrayList<LoadTask>();

	private ImageLoader() {
		// The cache budget is an eighth of the heap limit, counted in bytes by sizeOf. For
		// example, 256 MB of max memory gives 32 MB of decoded bitmaps before the least recently
		// used entries are evicted.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		memoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount();
			}
		};
	}

	/**
	 * synchronized, so two threads calling it first at the same moment still share one instance.
	 * The Context overload ignores its argument.
	 */
	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	public static ImageLoader getInstance(Context context) {
		return getInstance();
	}

	public void display(String url, ImageView imageView) {
		// A null or empty url returns without touching the view, which keeps whatever it showed
		// before.
		if (url == null || url.length() == 0) {
			return;
		}
		// A cache hit is set at once on the calling thread, without the tag check that the worker
		// applies.
		Bitmap cached = memoryCache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		synchronized (pendingTasks) {
			pendingTasks.add(new LoadTask(url, imageView));
		}
		startLoading();
	}

	public void displayImage(String url, ImageView imageView) {
		display(url, imageView);
	}

	public void loadImage(String url, ImageView imageView) {
		display(url, imageView);
	}

	/**
	 * Starts the queued loads.
	 */
	public void startLoading() {
		List<LoadTask> tasks;
		// The queue is copied and cleared under the lock and submitted outside it, so each task
		// reaches the executor once even if display and flush overlap.
		synchronized (pendingTasks) {
			tasks = new ArrayList<LoadTask>(pendingTasks);
			pendingTasks.clear();
		}
		for (LoadTask task : tasks) {
			executor.execute(task);
		}
	}

	public void flush() {
		startLoading();
	}

	/**
	 * Downloads and decodes one picture; null when it cannot be read.
	 */
	private Bitmap fetch(String url) throws IOException {
		// The url goes through ServerSetting.route before the connection opens. Both timeouts are
		// 10 s; running past either throws an IOException, which run logs.
		HttpURLConnection connection = (HttpURLConnection) new URL(ServerSetting.route(url)).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		try {
			InputStream in = connection.getInputStream();
			try {
				// decodeStream returns null when the bytes are not an image it can decode.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}

	private class LoadTask implements Runnable {
		private final String url;
		private final ImageView imageView;

		LoadTask(String url, ImageView imageView) {
			this.url = url;
			this.imageView = imageView;
		}

		@Override
		public void run() {
			// The cache is checked again, since another task for the same url may have finished
			// after this one was queued. Two tasks that start together still both download.
			Bitmap bitmap = memoryCache.get(url);
			if (bitmap == null) {
				try {
					bitmap = fetch(url);
				} catch (IOException e) {
					Log.w(TAG, "load failed: " + url, e);
				}
				// A failed load is neither cached nor shown, so a later display of the same url
				// tries again.
				if (bitmap == null) {
					return;
				}
				memoryCache.put(url, bitmap);
			}
			final Bitmap result = bitmap;
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					// A null tag counts as a match, so untagged views always get the picture. A
					// view re-tagged with another url ignores this result.
					Object tag = imageView.getTag();
					if (tag == null || url.equals(tag)) {
						imageView.setImageBitmap(result);
					}
				}
			});
		}
	}
}
