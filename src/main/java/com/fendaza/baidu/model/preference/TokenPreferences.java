/*
 * Persists the four TokenModel fields in a private SharedPreferences file through a lazily created
 * singleton. setTokenModel writes them, or wipes them when given null, and getTokenModel rebuilds
 * a model from whatever is stored. Writes commit synchronously.
 */
package com.fendaza.baidu.model.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.fendaza.baidu.pojo.TokenModel;

public class TokenPreferences {
	private static TokenPreferences instance;
	private final String SHARED_PREFERENCE_NAME = "com.fendaza.co.tokenmodel";
	private static final String ACCESS_TOKEN = "access_token";
	private static final String TOKEN_TYPE = "token_type";
	private static final String TOKEN_DEADLINE = "token_deadline";
	private static final String REFRESH_TOKEN = "refresh_token";
	private SharedPreferences mShared = null;
	private Context mContext = null;

	private TokenPreferences(Context context) {
		if (context != null) {
			mContext = context.getApplicationContext();
			mShared = mContext.getSharedPreferences(SHARED_PREFERENCE_NAME,
					android.app.Activity.MODE_PRIVATE);
		}
	}
	
	public static TokenPreferences getInstance(Context context) {
		if (instance == null && context != null) {
			instance = new TokenPreferences(context);
		}
		return instance;
	}
	
	public boolean setTokenModel(TokenModel tokenModel){
		boolean retValue = false;
		if(mShared != null){
			SharedPreferences.Editor edit = mShared.edit();
			if(edit != null){
				if(tokenModel == null){
					// clear() empties the entire preferences file, not only the four token keys.
					edit.clear();
					retValue = edit.commit();
				}else{
					edit.putString(ACCESS_TOKEN, tokenModel.access_token);
					edit.putString(TOKEN_TYPE, tokenModel.token_type);
					// The deadline is kept as a long under its own key.
					edit.putLong(TOKEN_DEADLINE, tokenModel.token_deadline);
					edit.putString(REFRESH_TOKEN, tokenModel.refresh_token);
					retValue = edit.commit();
				}
			}
		}
		return retValue;
	}

	
	public TokenModel getTokenModel(){
		TokenModel retValue = null;
		if(mShared == null){
			retValue = null;
		}else{
			// A fresh model is returned even when nothing was saved, with null strings and a
			// deadline of 0. A non-null result therefore does not mean a token exists; null comes
			// back only when no context was supplied.
			retValue = new TokenModel();
			retValue.access_token = mShared.getString(ACCESS_TOKEN, null);
			retValue.token_type = mShared.getString(TOKEN_TYPE, null);
			retValue.token_deadline = mShared.getLong(TOKEN_DEADLINE, 0);
			retValue.refresh_token = mShared.getString(REFRESH_TOKEN, null);
		}
		return retValue;
	}
}
