/*
 * Caches emoji strings by index, plus a presence flag and a count, in a private SharedPreferences
 * file reached through a lazily created singleton. Setters commit synchronously and return the
 * result; without a context every method returns false, null or 0. Emoji are written unchanged but
 * pass through AppTools.unicodeEsc2Unicode when read.
 */
package com.fendaza.baidu.model.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.fendaza.baidu.common.tools.AppTools;

public class EmojiPreference {
	private static EmojiPreference instance;
	private final String SHARED_PREFERENCE_NAME = "com.fendaza.co.app.emojipreference";
	public static final String EMOJI_JSON = "emoji_encode";
	private static final String EMOJI_STATUS = "emoji_status";
	private static final String EMOJI_COUNT = "emoji_count";
	private SharedPreferences mShared = null;
	private Context mContext = null;

	private EmojiPreference(Context context) {
		if (context != null) {
			mContext = context.getApplicationContext();
			mShared = mContext.getSharedPreferences(SHARED_PREFERENCE_NAME,
					android.app.Activity.MODE_PRIVATE);
		}
	}

	public static EmojiPreference getInstance(Context context) {
		// Only the first non-null context creates the instance, and later ones are ignored.
		if (instance == null && context != null) {
			instance = new EmojiPreference(context);
		}
		return instance;
	}

	/**
	 *  缓存是否存在
	 * @param value
	 * @return
	 */
	public boolean setIsExistEmoji(boolean value){
		// The flag and the count are stored apart from the emoji entries, and setEmoji never
		// updates them, so callers must keep all three in step.
		boolean retValue = false;
		if(mShared != null)
		{
			SharedPreferences.Editor edit = mShared.edit();
			if(edit != null)
			{
				edit.putBoolean(EMOJI_STATUS, value);
				retValue = edit.commit();
			}
		}
		return retValue;
	}
	
	public boolean getIsExistEmoji(){
		boolean retValue = false;
		if(mShared != null){
			retValue = mShared.getBoolean(EMOJI_STATUS,false);
		}
		return retValue;
	}

	/**
	 *  缓存 emoji
	 * 方法名:setEmoji<br>
	 * 功能描述:
	 * @param index
	 * @param value
	 * @return
	 */
	public boolean setEmoji(int index,String value) {
		boolean retValue = false;
		if (mShared != null) {
			SharedPreferences.Editor edit = mShared.edit();
			if (edit != null) {
				// Each emoji lives under "emoji_" plus its index, e.g. index 3 gives "emoji_3".
				edit.putString("emoji_" + index, value);
				retValue = edit.commit();
			}
		}
		return retValue;
	}
	/**
	 *  获取 emoji
	 * 方法名:getEmoji<br>
	 * 功能描述:
	 * @param index
	 * @return
	 */
	public String getEmoji(int index){
		String retValue = null;
		if (mShared != null) {
			// An index that was never stored yields null from getString, and that null is still
			// handed to unicodeEsc2Unicode.
			retValue = AppTools.unicodeEsc2Unicode(mShared.getString("emoji_" + index, null));
		}
		return retValue;
	}
	
	/**
	 *  缓存emoji 的数量
	 * @param value
	 * @return
	 */
	public boolean setEmojiCount(int value){
		boolean retValue = false;
		if(mShared != null){
			SharedPreferences.Editor edit = mShared.edit();
			if(edit != null){
				edit.putInt(EMOJI_COUNT, value);
				retValue = edit.commit();
			}
		}
		return retValue;
	}

	/**
	 * 
	 * 方法名:getEmojiCount<br>
	 * 功能描述:  获取Emoji 的数量
	 * @return
	 */
	public int getEmojiCount(){
		int retValue = 0;
		if(mShared != null){
			// 0 when no count has been saved.
			retValue = mShared.getInt(EMOJI_COUNT, 0);
		}
		return retValue;
	}
}
