/*
 * An application-wide singleton that downloads a url synchronously from the media server into the
 * cache directory. The file is named by the MD5 of the url plus its extension. The url-to-path
 * pair is recorded in ContentsPreference only after the whole body has been written. It does
 * blocking network I/O, so it must run off the main thread.
 */
package com.fendaza.baidu.common.tools;

import android.content.Context;

import com.fendaza.baidu.common.AppConstant;
import com.fendaza.baidu.model.preference.ContentsPreference;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步下载网络文件到缓存目录，并记下 url 对应的本地路径
 */
public class DownloadFileUtil {

	private static DownloadFileUtil instance;
	private Context mContext;

	private DownloadFileUtil(Context context) {
		// Only the application context is kept, so the singleton does not hold on to an Activity.
		mContext = context.getApplicationContext();
	}

	public static synchronized DownloadFileUtil getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadFileUtil(context);
		}
		return instance;
	}

	/**
	 * 在工作线程调用；成功返回本地路径，失败返回 null
	 */
	public String download(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		// The external cache is used when available; otherwise the internal cache is used.
		File dir = mContext.getExternalCacheDir() != null ? mContext.getExternalCacheDir() : mContext.getCacheDir();
		String name = MD5Util.getStringMD5(url);
		int dot = url.lastIndexOf('.');
		// The extension is copied only when the last dot comes after the last slash. For example,
		// .../a.mp3 gives the MD5 plus ".mp3", while .../v1.2/file gives no extension.
		if (dot > url.lastIndexOf('/')) {
			name += url.substring(dot);
		}
		File target = new File(dir, name);
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			// 保留地址的路径，放到媒体服务器下
			URL media = new URL(AppConstant.RunningConfig.getMediaUrl(url));
			conn = (HttpURLConnection) media.openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// A non-200 response returns null without creating the target file.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			in = conn.getInputStream();
			out = new FileOutputStream(target);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			// The file is closed before its path is recorded, so the stored path points to a fully
			// flushed file. Setting out to null stops finally from closing it a second time.
			out.close();
			out = null;
			ContentsPreference.getInstance(mContext).setNetFileLocalPath(url, target.getAbsolutePath());
			return target.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure the partial target file is deleted, so a half-written file is not
			// left behind.
			target.delete();
			return null;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
