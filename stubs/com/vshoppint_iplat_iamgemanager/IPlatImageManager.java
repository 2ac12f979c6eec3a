package com.vshoppint_iplat_iamgemanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Stand-in for the image loader IPlatImageManager (no registry serves it). displayImage shows the
 * placeholder, fetches the URL on a background thread, decodes it and sets it on the view on the
 * main thread, if the view still waits for that URL. stop() drops the loads not yet done. One
 * loader serves the whole app.
 */
public class IPlatImageManager {

	private static final int THREADS = 3;
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;
	private static final IPlatImageManager INSTANCE = new IPlatImageManager();

	private final ExecutorService executor = Executors.newFixedThreadPool(THREADS);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** The URL each view waits for. */
	private final Map<ImageView, String> waiting = new WeakHashMap<ImageView, String>();
	private final Set<Future<?>> pending = new HashSet<Future<?>>();

	private IPlatImageManager() {
	}

	/** The loader; the context is not needed by this stand-in. */
	public static IPlatImageManager from(Context context) {
		return INSTANCE;
	}

	/**
	 * Shows placeholderRes in imageView, then the image at url at its own size. The callers' flag
	 * is accepted, but the callers do not show what it changes, and this stand-in ignores it.
	 */
	public void displayImage(ImageView imageView, String url, int placeholderRes, boolean flag) {
		load(imageView, url, placeholderRes, 0, 0);
	}

	/**
	 * Shows placeholderRes in imageView, then the image at url, decoded down to about widthPx by
	 * heightPx (never smaller).
	 */
	public void displayImage(ImageView imageView, String url, int placeholderRes, int widthPx, int heightPx) {
		load(imageView, url, placeholderRes, widthPx, heightPx);
	}

	/** Drops the loads not yet done: their images are not fetched or not shown. */
	public void stop() {
		synchronized (this) {
			for (Future<?> future : pending) {
				future.cancel(true);
			}
			pending.clear();
			waiting.clear();
		}
	}

	private void load(final ImageView imageView, final String url, int placeholderRes, final int widthPx,
			final int heightPx) {
		imageView.setImageResource(placeholderRes);
		synchronized (this) {
			if (TextUtils.isEmpty(url)) {
				waiting.remove(imageView);
				return;
			}
			waiting.put(imageView, url);
			final Future<?>[] self = new Future<?>[1];
			self[0] = executor.submit(new Runnable() {
				@Override
				public void run() {
					Bitmap bitmap = null;
					try {
						bitmap = decode(fetch(url), widthPx, heightPx);
					} catch (IOException e) {
					}
					synchronized (IPlatImageManager.this) {
						pending.remove(self[0]);
					}
					if (bitmap == null) {
						return;
					}
					final Bitmap image = bitmap;
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							synchronized (IPlatImageManager.this) {
								if (!url.equals(waiting.get(imageView))) {
									return;
								}
								waiting.remove(imageView);
							}
							imageView.setImageBitmap(image);
						}
					});
				}
			});
			pending.add(self[0]);
		}
	}

	private static byte[] fetch(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
			}
			InputStream in = connection.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
				return out.toByteArray();
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}

	/** Decodes data, sampled down while it stays at least widthPx by heightPx (if these are > 0). */
	private static Bitmap decode(byte[] data, int widthPx, int heightPx) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (widthPx > 0 && heightPx > 0) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			int sampleSize = 1;
			while (options.outWidth / (sampleSize * 2) >= widthPx && options.outHeight / (sampleSize * 2) >= heightPx) {
				sampleSize *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
