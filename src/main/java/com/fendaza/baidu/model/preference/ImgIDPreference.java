/*
 * Maps an image's MD5 to the identifier stored for it after upload. The mapping lives in a private
 * SharedPreferences file reached through a lazily created singleton, so an image can be looked up
 * locally by its MD5.
 */
package com.fendaza.baidu.model.preference;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;

/**
 * 图片保存索引
 */

public class ImgIDPreference implements Serializable {
	private static ImgIDPreference instantce;
	private final String PREFERENCE_NAME ="com.fendaza.image.identity.shared";
	private static final String KEY_PREFIX = "upload_";
	private SharedPreferences shared = null;
	private ImgIDPreference(Context context) {
		if(context != null){
			shared = context.getSharedPreferences(PREFERENCE_NAME,Context.MODE_PRIVATE);
		}
	}
	
	/**
	 * 实例化
	 * 方法名:getInstantce<br>
	 * 功能描述:
	 * @param context 上下文
	 * @return ImgIDPreference
	 */
	public static ImgIDPreference  getInstantce(Context context){
		// Only the first non-null context creates the instance, and later calls ignore theirs.
		if(instantce == null && context != null){
			instantce = new ImgIDPreference(context);
		}
		return instantce;
	}
	
	/**
	 * 向本地存储图片MD5对应的图片标识，标识为null时删除
	 * 方法名:setImgId<br>
	 * 功能描述:
	 * @param md5 图片的MD5
	 * @param fkey 图片标识
	 * @return boolean 存储成功与否
	 */
	public boolean setImgId(String md5,String fkey){
		boolean value = false;
		if(shared != null){
			SharedPreferences.Editor editor = shared.edit();
			if(editor != null){
				// Keys are "upload_" plus the MD5, so writer and reader must pass the same MD5
				// text. A null fkey deletes the entry instead of storing null.
				if(fkey == null) editor.remove(KEY_PREFIX + md5);
				else editor.putString(KEY_PREFIX + md5, fkey);
				value = editor.commit();
			}
		}
		return value;
	}
	
	/**
	 * 根据图片的MD5信息从本地读取已经上传图片信息
	 * @param imgMd5
	 * @return  String 图片标识
	 */
	public String getImgInfoByImgMD5(String imgMd5){
		String result = null;
		if(shared != null){
			// Null for an MD5 that was never stored or has been removed.
			result = shared.getString(KEY_PREFIX + imgMd5, null);
		}
		return result;
	}
	
}
