/*
 * Keeps a single unique-id string in its own private preferences file, reached through a lazily
 * created singleton that holds the application context. Writes use a synchronous commit, so the
 * setter reports whether the value reached storage, and the getter returns null when nothing was
 * stored.
 */
package com.fendaza.baidu.model.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 
 *	uniq Id Preference 
 */
public class UMIDPreference {
	private static UMIDPreference instance;
	private Context mContext;
	private static String SHARED_KEY = "com.fendaza.co.umid";
	private SharedPreferences mShared = null;
	
	/**
	 * A null context leaves mShared null, so the setter then returns false and the getter returns
	 * null.
	 */
	private UMIDPreference(Context c){
		if (c != null) {
            mContext = c.getApplicationContext();
            mShared = mContext.getSharedPreferences(SHARED_KEY, Context.MODE_PRIVATE);
        }
	}
	
	/**
	 * The first non-null context creates the instance and later contexts are ignored; until then a
	 * null context yields null.
	 */
	public static UMIDPreference getInstance(Context c) {
        if (instance == null && c != null) {
            instance = new UMIDPreference(c);
        }
        return instance;
    }
	
	public boolean setUMID(String uUmid) {
		boolean bSuccess = false;
        if (mShared != null) {
            SharedPreferences.Editor editor = mShared.edit();
            if (editor != null) {
            	editor.putString("umid", uUmid);
                bSuccess = editor.commit();
            }
        }
        return bSuccess;
    }
	
	/**
	 * Returns null both when no id was ever stored and when no preferences file was opened.
	 */
	public String getUMID(){
		String result = null;
        if (mShared != null) {
        	result = mShared.getString("umid", null);
        }
		return result;
	}
}
