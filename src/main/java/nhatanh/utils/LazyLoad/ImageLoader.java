/*
 * Shows remote images in ImageViews. An image for a bound url is served at once from a shared
 * memory cache; otherwise it is fetched and decoded on one of three shared threads, cached, and
 * posted back to the main thread. Each loader remembers the url each of its views asked for last,
 * so a late image never lands on a view rebound to another url.
 */
package nhatanh.utils.LazyLoad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images off the main thread, scaled down to about the size given, keeps them in a memory
 * cache and sets them on their views on the main thread.
 */
public class ImageLoader {

	/**
	 * The cache keeps at most this many bitmaps, however large they are.
	 */
	private static final int CACHE_ENTRIES = 60;

	// Shared by every loader: the most recently used images, and the threads that fetch them.
	private static final Map<String, Bitmap> memoryCache = Collections
			.synchronizedMap(new LinkedHashMap<String, Bitmap>(16, 0.75f, true) {
				// With access order true, each get moves an entry to the end, so the entry dropped
				// when the 61st arrives is the least recently used.
				@Override
				protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
					return size() > CACHE_ENTRIES;
				}
			});
	/**
	 * At most three downloads run at once; further requests, from all loaders, wait in the pool's
	 * queue.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	// The url that each view was last bound to.
	private final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * Bound to the main looper, so the posted runnable may touch the view whatever thread built
	 * the loader.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * The smallest side length, in pixels, that the decoder keeps while halving.
	 */
	private final int size;

	public ImageLoader(Context context, int size) {
		this.size = size;
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// Recorded before anything else, even for a null url, so an older request still in flight
		// for this view no longer matches.
		imageViews.put(imageView, url);
		Bitmap cached = url == null ? null : memoryCache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		// Cleared so that a recycled view does not show its previous image while the new one
		// loads.
		imageView.setImageDrawable(null);
		if (url == null || url.length() == 0) {
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decode(url);
				if (bitmap == null) {
					return;
				}
				// Cached off the main thread before posting, so another view asking for the same
				// url meanwhile finds it; two views that miss at the same time both download it.
				memoryCache.put(url, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A view recycled for another url meanwhile keeps its own image.
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	// Fetches the image and decodes it, halving it while both sides stay at least size.
	private Bitmap decode(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Each timeout is 15 seconds, and a timeout throws and ends as null, which leaves the
			// view empty.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			in.close();
			conn.disconnect();
			byte[] data = out.toByteArray();

			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			// This first pass only fills outWidth and outHeight, without allocating pixels.
			BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
			int scale = 1;
			// For an 800 by 600 image and size 150: 400 and 300 pass, so scale becomes 2; 200 and
			// 150 pass, so scale becomes 4; 100 fails, which leaves scale 4 and a 200 by 150
			// bitmap.
			while (bounds.outWidth / scale / 2 >= size
					&& bounds.outHeight / scale / 2 >= size) {
				scale *= 2;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = scale;
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
