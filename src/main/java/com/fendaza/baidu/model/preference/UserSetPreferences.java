/*
 * Stores per-device user settings in one private preferences file behind a lazily created
 * singleton: cached share text and links, plus the pattern lock and secure-mode deadline kept
 * separately for each user id. Per-user values use a key made of a fixed prefix followed by the
 * uid, so several accounts coexist in the same file. logoff clears every key at once, covering all
 * users' pattern locks and deadlines as well as the share data.
 */
package com.fendaza.baidu.model.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.fendaza.baidu.pojo.ShareDataModel;

/**
 * 用户设置相关信息缓存工具，
 *	包括分享内容、手势密码等
 */
public class UserSetPreferences {
	
	private static UserSetPreferences mInstance = null;
	private Context mContext = null;
	
	// short string for patternlock and the deadline of secure mode.
	private static final String PATTERN_LOCK = "patternlock";
	private static final String SECURE_DEADLINE = "secureDeadline";
    
	private static final String SHARE_CONTENT = "share_content";
	private static final String SHARE_PIC_URL = "share_pic_url";
	private static final String SHARE_SRC_URL = "share_src_url";
	
	private final String SHARED_PREFERENCE_NAME = "com.fendaza.co.sharepreferences";
	private SharedPreferences mShared = null;

	/**
	 * 私有化构造器，防止外部构造 
	 * @param context 
	 */
	private UserSetPreferences(Context context) {
		// A null context only logs an error; mShared stays null, so setters then return false and
		// getters return null.
		if (context == null) {
			Log.e("Cardboo Project", "UserPreferences(), context shouldn't be null!");
		} else {
			mContext = context;
			mShared = mContext.getSharedPreferences(
					SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		}
	}

	/**
	 * 获取本类实例
	 * @param context 
	 * @return 本类实例
	 */
	public static UserSetPreferences getInstance(Context context) {
		// Wraps the application context so the singleton does not hold an activity; the first
		// non-null context wins and a null context before that yields null.
		if (mInstance == null && context != null) {
			mInstance = new UserSetPreferences(context.getApplicationContext());
		}
		return mInstance;
	}
	
	/**
	 * 注销
	 * 
	 * <br>清除本地缓存的全部设置<br>
	 */
	public void logoff() {
        // The commit result is ignored, so callers cannot learn whether the clear reached storage.
        if (mShared != null) {
            SharedPreferences.Editor editor = mShared.edit();
            if (editor != null) {
                editor.clear();
                editor.commit();
            }
        }
    }

	/**
	 * 缓存要分享的内容有关信息
	 * @param shareData 要分享的数据集
	 * @return 是否缓存成功
	 */
	public boolean setShareDataModel(ShareDataModel shareData) {
		boolean bSuccess = false;
		if (mShared != null) {
			SharedPreferences.Editor editor = mShared.edit();
			if (editor != null) {
				// The three share fields are written in one commit, so a reader sees all old or
				// all new values.
				editor.putString(SHARE_CONTENT, shareData.content);
				editor.putString(SHARE_PIC_URL, shareData.pic_url);
				editor.putString(SHARE_SRC_URL, shareData.src_url);
				bSuccess = editor.commit();
			}
		}
		return bSuccess;
	}
	
	/**
	 * 获取被缓存的要分享的内容有关信息
	 * @return 要分享的数据集，若未获取缓存，返回null
	 */
	public ShareDataModel getShareData(){
		// Returns null only when no preferences file was opened; otherwise a model is always
		// built, with null fields wherever nothing was stored.
		ShareDataModel model = null;
		if (mShared == null) {
			return model;
		}
		model = new ShareDataModel();
		model.content = mShared.getString(SHARE_CONTENT, null);
		model.pic_url = mShared.getString(SHARE_PIC_URL, null);
		model.src_url = mShared.getString(SHARE_SRC_URL, null);
		return model;
	}
	
	/**
	 * 缓存手势密码
	 * @param patternPWD 手势密码字符
	 * @return 是否缓存成功
	 */
	public boolean setPatternPWD(String patternPWD, Integer uid) {
		boolean bSuccess = false;
		if (mShared != null) {
			SharedPreferences.Editor editor = mShared.edit();
			if (editor != null) {
				// The key is the prefix plus the uid as text, for example uid 42 gives
				// "patternlock42"; a null uid gives "patternlocknull" by string concatenation.
				editor.putString(PATTERN_LOCK + uid, patternPWD);
				bSuccess = editor.commit();
			}
		}
		return bSuccess;
	}
	
	/**
	 * 获取已缓存的手势密码字符
	 * @return 手势密码字符， 若未设置过手势密码，则返回null
	 */
	public String getPatternPWD(Integer uid){
		if (mShared != null) {
			// Must be read with the same uid used when saving, since each uid has its own key.
			return mShared.getString(PATTERN_LOCK + uid, null);
		}
		return null;
	}

	/**
	 * 缓存安全模式的过期时间
	 * @param secureDeadline 备选的时间字符串
	 * @return 是否缓存成功
	 */
	public boolean setSecureDeadline(String secureDeadline, Integer uid) {
		boolean bSuccess = false;
		if (mShared != null) {
			SharedPreferences.Editor editor = mShared.edit();
			if (editor != null) {
				// The deadline is stored as the caller's string without parsing, under the same
				// prefix-plus-uid scheme as the pattern lock.
				editor.putString(SECURE_DEADLINE + uid, secureDeadline);
				bSuccess = editor.commit();
			}
		}
		return bSuccess;
	}

	/**
	 * 获取已缓存的安全模式失效时间
	 * @return 时间字符串，若时间未设置，则返回null
	 */
	public String getSecureDeadline(Integer uid){
		if (mShared != null) {
			return mShared.getString(SECURE_DEADLINE + uid, null);
		}
		return null;
	}
}
