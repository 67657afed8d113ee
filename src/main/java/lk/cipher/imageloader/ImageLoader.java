package lk.cipher.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lk.cipher.radio.R;

/**
 * Shows channel logos: the placeholder at once, then the bitmap loaded off the main thread and
 * kept in memory, so that each URL is fetched once.
 */
public class ImageLoader {
	/**
	 * Unbounded, with entries never evicted; a URL whose load failed is never stored, so the next
	 * DisplayImage for it downloads again.
	 */
	private final Map<String, Bitmap> mMemoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	// The URL each view waits for; a recycled list row is given a new one.
	private final Map<ImageView, String> mViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * At most three logo downloads run at once; further ones queue.
	 */
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
	/**
	 * Views may only be touched on the main thread, so results are posted here.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	/**
	 * A null url is stored as "null" and fails to load, so the view keeps the placeholder.
	 */
	public void DisplayImage(final String url, final ImageView imageView) {
		mViews.put(imageView, String.valueOf(url));
		Bitmap bitmap = mMemoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(R.drawable.ic_launcher);
		mExecutor.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = load(url);
				if (loaded == null) {
					return;
				}
				mMemoryCache.put(url, loaded);
				// The cache is filled before this check, so a recycled row still gains the bitmap
				// for its next display of this URL.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Only applied if the view still waits for this URL; otherwise a recycled
						// row would show another channel's logo.
						if (String.valueOf(url).equals(mViews.get(imageView))) {
							imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}

	private Bitmap load(String url) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				// decodeStream gives null for data it cannot decode, which the caller treats like
				// a failed download.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.e("ImageLoader", "Logo not loaded from " + url + ": " + e);
			return null;
		}
	}
}
