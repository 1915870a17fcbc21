/*
 * A process-wide image loader. displayImage completes bare file names with
 * ConfigPreference.DEFAULT_PHOTO_PREFIX and serves hits from an LRU memory cache. On a miss it
 * sets the placeholder and hands the work to a four-thread pool, which reads or downloads a disk
 * copy, decodes it, caches it and posts the bitmap back to the main thread. viewUrls holds the
 * latest url requested for each ImageView, and a posted result is applied only if it still
 * matches. Progress is reported through a LoadImgProgress stored as a view tag.
 */
package com.fendaza.baidu.common.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.fendaza.baidu.R;
import com.fendaza.baidu.common.AppConstant;
import com.fendaza.baidu.model.preference.ConfigPreference;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络图片加载：内存 + 磁盘缓存，后台线程下载，结果通过 setImageBitmap 设置
 */
public class ImageManager {

	/**
	 * 加载进度回调，放在 ImageView 的 R.id.loadImgProgressKey 标签上，值为 "0".."100"
	 */
	public interface LoadImgProgress {
		void onProgressUpdate(String... values);
	}

	private static ImageManager instance;

	private final Context mContext;
	/**
	 * Sized in bytes through sizeOf, with a cap of one eighth of the maximum heap; for example, a
	 * 256 MB heap gives 32 MB.
	 */
	private final LruCache<String, Bitmap> memoryCache;
	// 每个 ImageView 当前应显示的地址，列表复用时旧的结果不再设置
	private final Map<ImageView, String> viewUrls = new WeakHashMap<ImageView, String>();
	/**
	 * At most four images load at once; further requests wait in the pool's queue.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(4);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private ImageManager(Context context) {
		mContext = context.getApplicationContext();
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		memoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// A bitmap's byte size is its row stride times its height.
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public static synchronized ImageManager from(Context context) {
		if (instance == null) {
			instance = new ImageManager(context);
		}
		return instance;
	}

	/**
	 * @param placeholderResId 加载中显示的资源，<= 0 表示不设置
	 */
	public void displayImage(final ImageView view, String url, int placeholderResId) {
		if (view == null) {
			return;
		}
		if (url == null || url.length() == 0) {
			if (placeholderResId > 0) {
				view.setImageResource(placeholderResId);
			}
			return;
		}
		// 只有文件名时按图片 CDN 补全
		final String fullUrl = url.contains("://") ? url : ConfigPreference.DEFAULT_PHOTO_PREFIX + url;
		synchronized (viewUrls) {
			// The url is recorded before the cache lookup, so any load still pending for an older
			// url on this view is ignored when it finishes.
			viewUrls.put(view, fullUrl);
		}
		Object tag = view.getTag(R.id.loadImgProgressKey);
		final LoadImgProgress progress = tag instanceof LoadImgProgress ? (LoadImgProgress) tag : null;

		Bitmap cached = memoryCache.get(fullUrl);
		if (cached != null) {
			// A cache hit is applied at once on the calling thread and reported as complete.
			view.setImageBitmap(cached);
			if (progress != null) {
				progress.onProgressUpdate("100");
			}
			return;
		}
		if (placeholderResId > 0) {
			view.setImageResource(placeholderResId);
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bm = load(fullUrl, progress);
				if (bm != null) {
					// The bitmap is cached even if the view has since moved on to another url, so
					// a later request for it hits memory.
					memoryCache.put(fullUrl, bm);
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						String current;
						synchronized (viewUrls) {
							current = viewUrls.get(view);
						}
						// Only the view's latest url is applied. A failed load leaves the
						// placeholder in place.
						if (bm != null && fullUrl.equals(current)) {
							view.setImageBitmap(bm);
						}
					}
				});
			}
		});
	}

	private Bitmap load(String url, LoadImgProgress progress) {
		File dir = new File(mContext.getCacheDir(), "images");
		dir.mkdirs();
		// The disk file is named by the MD5 of the full url, with no extension. An existing file
		// is reused without checking the server again.
		File file = new File(dir, MD5Util.getStringMD5(url));
		try {
			if (!file.exists()) {
				download(url, file, progress);
			}
			// decodeFile returns null for data it cannot decode, and then nothing is shown. The
			// final "100" in finally is sent on failure as well as on success.
			return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (progress != null) {
				progress.onProgressUpdate("100");
			}
		}
	}

	private void download(String url, File file, LoadImgProgress progress) throws Exception {
		// The download goes to a .tmp file that is renamed only after a complete read, so a
		// partial download is never taken for a cached image.
		File tmp = new File(file.getPath() + ".tmp");
		// 保留地址的路径，放到媒体服务器下
		URL media = new URL(AppConstant.RunningConfig.getMediaUrl(url));
		HttpURLConnection conn = (HttpURLConnection) media.openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		InputStream in = null;
		FileOutputStream out = null;
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return;
			}
			// getContentLength returns -1 when the length is unknown, and then no intermediate
			// progress is sent. Only values below 100 are reported here, because load sends the
			// final 100; for example, 50000 of 200000 bytes reports "25".
			int total = conn.getContentLength();
			in = conn.getInputStream();
			out = new FileOutputStream(tmp);
			byte[] buf = new byte[8192];
			int n;
			long done = 0;
			int lastPercent = -1;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				done += n;
				if (progress != null && total > 0) {
					int percent = (int) (done * 100 / total);
					if (percent != lastPercent && percent < 100) {
						lastPercent = percent;
						progress.onProgressUpdate(String.valueOf(percent));
					}
				}
			}
			out.close();
			out = null;
			tmp.renameTo(file);
		} finally {
			if (in != null) in.close();
			if (out != null) out.close();
			// Deleting tmp in finally removes any leftover after a failed or interrupted download;
			// after a successful rename, no tmp file remains.
			tmp.delete();
			conn.disconnect();
		}
	}
}
