/*
 * Loads remote images through a soft-reference memory cache and a file cache, runs each URL's
 * download only once, and notifies every waiting callback on the main thread. Images can also be
 * scaled down when decoded and saved as JPEG files. loadImageDefault first checks memory, then
 * disk, and only then queues a download on ThreadPoolManager. The two static maps are guarded by
 * locking on themselves, because pool threads and callers use them concurrently.
 */
package com.caldelor.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.caldelor.sdk.net.ThreadPoolManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片工具：内存及文件缓存的异步加载、缩放与保存。
 */
public class ImageUtil {
	/**
	 * SoftReference values can be cleared under memory pressure, so a URL stored here may later
	 * read back as null and be reloaded from disk.
	 */
	private static final Map<String, SoftReference<Bitmap>> imageMap = new HashMap<String, SoftReference<Bitmap>>();
	/** 正在下载的地址及其等待的回调 */
	private static final Map<String, List<ImageCallback>> loading = new HashMap<String, List<ImageCallback>>();

	/** 图片加载完成的回调，在主线程执行 */
	public interface ImageCallback {
		void loadImage(Bitmap bitmap, String filePath);
	}

	/**
	 * 缓存文件 cacheDir/URLEncoder.encode(url) 已存在时直接返回图片；
	 * 否则在后台下载到该文件，完成后在主线程回调，并返回 null。
	 */
	public static Bitmap loadImageDefault(Context context, File cacheDir, final String url,
			final ImageCallback callback) {
		Bitmap bitmap = getImageByMap(url);
		if (bitmap != null) {
			return bitmap;
		}
		final File file = new File(cacheDir, URLEncoder.encode(url));
		// The cached file is decoded synchronously on the caller's thread; if it does not decode,
		// null is returned and no callback is scheduled.
		if (file.exists()) {
			bitmap = getBitmap(file.getAbsolutePath());
			putImage(url, bitmap);
			return bitmap;
		}
		// Checking and registering under one lock keeps two callers from both starting a download
		// for the same URL; the second only adds its callback and returns null.
		synchronized (loading) {
			List<ImageCallback> callbacks = loading.get(url);
			if (callbacks != null) {
				callbacks.add(callback);
				return null;
			}
			callbacks = new ArrayList<ImageCallback>();
			callbacks.add(callback);
			loading.put(url, callbacks);
		}
		ThreadPoolManager.getInstance().addTask(() -> {
			Bitmap loaded = null;
			try {
				download(url, file);
				loaded = getBitmap(file.getAbsolutePath());
				putImage(url, loaded);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The entry is removed before callbacks run, so a request arriving afterwards finds
			// the file on disk or starts a new download instead of joining a finished list.
			final List<ImageCallback> callbacks;
			synchronized (loading) {
				callbacks = loading.remove(url);
			}
			// 下载失败时不回调
			if (loaded != null) {
				final Bitmap image = loaded;
				// Callbacks run on the main thread with the decoded image and the cache file's
				// path.
				new Handler(Looper.getMainLooper()).post(() -> {
					for (ImageCallback c : callbacks) {
						c.loadImage(image, file.getAbsolutePath());
					}
				});
			}
		});
		return null;
	}

	private static void download(String url, File file) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		try (InputStream is = conn.getInputStream()) {
			// 先写入临时文件，完整后再改名，避免留下不完整的缓存
			File tmp = new File(file.getPath() + ".tmp");
			Files.copy(is, tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
			// The move replaces any existing file, so readers of the cache path see either the old
			// file or the complete new one.
			Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} finally {
			conn.disconnect();
		}
	}

	private static void putImage(String url, Bitmap bitmap) {
		if (bitmap != null) {
			synchronized (imageMap) {
				imageMap.put(url, new SoftReference<Bitmap>(bitmap));
			}
		}
	}

	/** 内存缓存中的图片，没有时为 null */
	public static Bitmap getImageByMap(String url) {
		synchronized (imageMap) {
			SoftReference<Bitmap> ref = imageMap.get(url);
			return ref == null ? null : ref.get();
		}
	}

	public static Bitmap getBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/** 解码 path 处的图片，缩小到长边约为 size */
	public static Bitmap getZoomBitmap(String path, float size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Bounds are read first without allocating pixels; an unreadable file yields a negative
		// max, skips the loop, and the decode below returns null.
		int max = Math.max(options.outWidth, options.outHeight);
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		// Halves the sample size while the next halving still meets size: 3000x2000 with size 500
		// stops at 4, decoding about 750x500.
		while (max / (options.inSampleSize * 2) >= size) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		// The decoded bitmap is then scaled exactly: 500/750 gives about 0.667 and a 500x333
		// result; a scale of 1 or more returns it unscaled, so images are never enlarged.
		float scale = size / Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (scale >= 1) {
			return bitmap;
		}
		// Math.max(1, …) keeps a very thin image from rounding to a zero width or height.
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}

	/** 保存到外部存储的 dirName 目录，返回文件路径，失败返回 null */
	public static String saveToSD(String dirName, Bitmap bitmap) {
		return save(new File(Environment.getExternalStorageDirectory(), dirName), bitmap);
	}

	/** 保存到相册目录 DCIM，返回文件路径，失败返回 null */
	public static String saveToDCIM(Bitmap bitmap, Context context) {
		String path = save(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), bitmap);
		if (path != null) {
			// The media scanner is told about the new file so gallery apps can list it.
			MediaScannerConnection.scanFile(context, new String[] { path }, null, null);
		}
		return path;
	}

	private static String save(File dir, Bitmap bitmap) {
		dir.mkdirs();
		// Names are millisecond timestamps, so two saves into one directory in the same
		// millisecond write to the same file.
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		try (OutputStream os = new FileOutputStream(file)) {
			// JPEG quality 90.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
