package com.fendaza.baidu;

import android.app.Application;

import com.fendaza.baidu.common.tools.AppTools;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class MyApplication extends Application {

	/**
	 * emoji 编码 -> 图片资源 id，键与 EmojiPreference.getEmoji 读出的文本相同
	 */
	public static Map<String, Integer> emoteResourceMap = new HashMap<String, Integer>();

	@Override
	public void onCreate() {
		super.onCreate();
		// Application.onCreate runs before any activity is created, so screens that read
		// emoteResourceMap find it already filled.
		initEmoteResource();
	}

	/**
	 * 读取 assets/emoji_encode（与 InitTask.readEmojiConfig 同一文件，一行一个编码）
	 */
	private void initEmoteResource() {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(getAssets().open("emoji_encode")));
			String line;
			while ((line = reader.readLine()) != null) {
				// Empty lines are skipped, so blank lines in the asset add no entries.
				if (line.length() > 0) {
					// 暂无各表情的图片，统一用应用图标占位
					emoteResourceMap.put(AppTools.unicodeEsc2Unicode(line), R.drawable.ic_launcher);
				}
			}
		} catch (Exception e) {
			// A missing or unreadable asset is only logged; the map keeps whatever lines were read
			// before the failure.
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
