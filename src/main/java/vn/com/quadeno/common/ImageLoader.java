/*
 * DisplayImage tags the view with the URL and serves a cache hit at once; on a miss it queues load
 * on a shared three-thread pool. load downloads or reads the image, then decodes it twice: first
 * for bounds, then for sampled pixels. The result is cached and posted to the main looper. The
 * cache and the pool are static, so every instance shares them.
 */
package vn.com.quadeno.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows an image from an http(s) URL or a local file path in an ImageView. Loads off the UI
 * thread, downsamples to about REQUIRED_SIZE px, keeps the bitmaps in a memory cache, and sets
 * the bitmap only if the view still waits for the same image (list rows are recycled).
 */
public class ImageLoader {
	private static final String TAG = "ImageLoader";
	private static final int REQUIRED_SIZE = 160;
	/**
	 * Capacity is 4 MiB, counted by sizeOf as row bytes times height; a 160x160 ARGB_8888 bitmap
	 * costs 640 x 160 = 102,400 bytes.
	 */
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler;

	public ImageLoader(Context context) {
		// Bound to the main looper, so the posted callback in DisplayImage sets the bitmap on the
		// UI thread.
		handler = new Handler(Looper.getMainLooper());
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		if (url == null || url.length() == 0) {
			return;
		}
		// Tagging before the cache check lets an older pending load see that the tag has changed
		// and leave the view alone.
		imageView.setTag(url);
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		executor.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = load(url);
				if (loaded == null) {
					return;
				}
				cache.put(url, loaded);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A recycled view may have been retagged with another URL meanwhile; only
						// the request matching the current tag sets its bitmap.
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}

	private static Bitmap load(String url) {
		try {
			// Only http(s) URLs are downloaded; any other string keeps data null, so decode reads
			// it as a file path.
			byte[] data = url.startsWith("http://") || url.startsWith("https://") ? download(url) : null;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			decode(url, data, options);
			int scale = 1;
			// Doubles the scale while both sides still reach REQUIRED_SIZE after another halving.
			// For a 1000x700 image it stops at 4, because 1000/8 = 125 < 160, so the image decodes
			// at about 250x175.
			while (options.outWidth / (scale * 2) >= REQUIRED_SIZE && options.outHeight / (scale * 2) >= REQUIRED_SIZE) {
				scale *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = scale;
			return decode(url, data, options);
		} catch (Exception e) {
			// Errors are logged and give null, and DisplayImage then leaves the view unchanged.
			Log.e(TAG, "cannot load " + url + ": " + e.getMessage());
			return null;
		}
	}

	private static Bitmap decode(String path, byte[] data, BitmapFactory.Options options) {
		return data != null ? BitmapFactory.decodeByteArray(data, 0, data.length, options)
				: BitmapFactory.decodeFile(path, options);
	}

	private static byte[] download(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			// The whole body is buffered in memory because load decodes the same bytes twice.
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		} finally {
			conn.disconnect();
		}
	}
}
