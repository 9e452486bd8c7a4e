package com.zb.doocare.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.zb.doocare.biz.GetPicFromUrlBiz;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads pictures off the UI thread and hands them to the callback on the UI thread (null on
 * failure). Loaded pictures stay in memory; with cache-to-file on, each one is also kept as a file
 * in the cached dir and read from there next time.
 */
public class AsyncImageLoader {

	private static final ExecutorService POOL = Executors.newFixedThreadPool(3,
			new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "AsyncImageLoader");
					t.setDaemon(true);
					return t;
				}
			});

	private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	private Handler handler;
	private boolean cache2File;
	private String cachedDir;

	public AsyncImageLoader(Context context) {
		handler = new Handler(Looper.getMainLooper());
	}

	public void setCache2File(boolean cache2File) {
		this.cache2File = cache2File;
	}

	public void setCachedDir(String cachedDir) {
		this.cachedDir = cachedDir;
	}

	/**
	 * cache2Memory: keep the loaded picture in memory. A picture already in memory is handed
	 * over at once.
	 */
	public void downloadImage(final String url, final boolean cache2Memory,
			final ImageCallback callback) {
		Bitmap cached = getFromMemory(url);
		if (cached != null) {
			callback.onImageLoaded(cached, url);
			return;
		}
		// Read now: the adapters set them again before every call.
		final boolean toFile = cache2File && cachedDir != null && url != null;
		final String dir = cachedDir;
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url, toFile ? new File(dir, fileName(url)) : null);
				if (bitmap != null && cache2Memory) {
					synchronized (imageCache) {
						imageCache.put(url, new SoftReference<Bitmap>(bitmap));
					}
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onImageLoaded(bitmap, url);
					}
				});
			}
		});
	}

	private Bitmap getFromMemory(String url) {
		synchronized (imageCache) {
			SoftReference<Bitmap> ref = imageCache.get(url);
			return ref == null ? null : ref.get();
		}
	}

	/** From the file if there is a good one, else from the net (then saved to the file). */
	private Bitmap load(String url, File file) {
		if (file != null && file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			if (bitmap != null) {
				return bitmap;
			}
			file.delete();
		}
		Bitmap bitmap = new GetPicFromUrlBiz().GetPicFromUrl(url);
		if (bitmap != null && file != null) {
			try {
				file.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				try {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				} finally {
					out.close();
				}
			} catch (Exception e) {
				file.delete();
			}
		}
		return bitmap;
	}

	private static String fileName(String url) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : md5) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public interface ImageCallback {
		void onImageLoaded(Bitmap bitmap, String imageUrl);
	}
}
