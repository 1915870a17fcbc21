/*
 * Decides at startup which screen to open and brings the local login state into line with the
 * server, all on a background thread. It loads the emoji list once, reads the umid and tokens from
 * the identity file, and tries a token refresh. It then rewrites the file and the token and user
 * preferences to match. If no usable token and user remain, it registers the device and saves the
 * user and token that come back. The callback receives the device-register error info and a map
 * whose JUMP_WHERE entry holds a TO_ constant, or a null map.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.util.Base64;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.helper.RSAHelper;
import com.fendaza.baidu.common.helper.UMIDHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.common.tools.DateFormatUtil;
import com.fendaza.baidu.common.tools.LogUtils;
import com.fendaza.baidu.common.tools.MD5Util;
import com.fendaza.baidu.common.tools.SystemUtil;
import com.fendaza.baidu.controller.utils.ErrorTreat;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.CaptchaRegisterAPI;
import com.fendaza.baidu.model.http.api.DeviceRegisterAPI;
import com.fendaza.baidu.model.http.api.RefreshAccessTokenAPI;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.model.preference.EmojiPreference;
import com.fendaza.baidu.model.preference.TokenPreferences;
import com.fendaza.baidu.model.preference.UMIDPreference;
import com.fendaza.baidu.model.preference.UserModelPreferences;
import com.fendaza.baidu.model.preference.UserSetPreferences;
import com.fendaza.baidu.pojo.TokenModel;
import com.fendaza.baidu.pojo.UserModel;
import com.fendaza.baidu.pojo.dto.DeviceRegisterMethodParams;
import com.fendaza.baidu.pojo.dto.GetTokenMethodParams;
import com.fendaza.baidu.pojo.enums.EGender;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

// 初始化
public class InitTask extends AsyncTask<Void, Void, Map> implements Serializable {

	/**
	 * The value stored under this key is TO_MAIN, TO_WELCOME or TO_FINISH, and TO_LOGIN is never
	 * set by this class.
	 */
	public static final String JUMP_WHERE = "jump_where";
	public static final String TO_MAIN = "main";
	public static final String TO_WELCOME = "welcome";
	public static final String TO_LOGIN = "login";
	public static final String TO_FINISH = "finish";

	/**
	 * deviceRegisterAPI's errorInfo is what onPostExecute reports, even on runs where no
	 * registration took place.
	 */
	DeviceRegisterAPI deviceRegisterAPI;
	CaptchaRegisterAPI captchaRegisterAPI;
	RefreshAccessTokenAPI refreshAccessTokenAPI;
	TaskOverCallback callback;
	Context context;

	public InitTask(Context context, TaskOverCallback callback) {
		this.context = context;
		this.callback = callback;
		deviceRegisterAPI = new DeviceRegisterAPI(context);
		captchaRegisterAPI = new CaptchaRegisterAPI(context);
		refreshAccessTokenAPI = new RefreshAccessTokenAPI(context);
	}

	@Override
	protected Map doInBackground(Void... params) {
		readEmojiConfig();
		Map result = new HashMap();
		// 判断是否已经注册过设备
		// 读取本地文件, umid, access_token
		String path = UMIDHelper.getInstance(context).identyPath;
		Map umidAndToken = UMIDHelper.getInstance(context).getUMIDAndToken(path);
		// Only umid and refresh_token from the file matter, because access_token is overwritten in
		// both branches below.
		String umid = (String) umidAndToken.get("umid");
		String access_token = (String) umidAndToken.get("access_token");
		String refresh_token = (String) umidAndToken.get("refresh_token");
		
		// The stored user is read before the token check may clear it, so registerDevice can still
		// send its uid and password.
		UserModel olderUser = UserModelPreferences.getInstance(context).getUserModel();
		TokenModel tempTokenModel = null;

		// 用refresh_token刷新token
		tempTokenModel = refreshToken(refresh_token);

		// 如果还有效，重新写一个新的json，不管其他的
		String identyStr = "";
		UMIDHelper umidHelper = UMIDHelper.getInstance(context);
		// A complete refreshed token keeps the session: the identity file is rewritten with the
		// same umid plus the new token fields, and the token preferences are updated.
		if (tempTokenModel != null){
			identyStr = umidHelper.buildFileJson(umid, tempTokenModel.access_token, tempTokenModel.token_type,
					tempTokenModel.token_deadline, tempTokenModel.refresh_token);
			umidHelper.writeIdentifyFile(identyStr);
			TokenPreferences.getInstance(context).setTokenModel(tempTokenModel);
			access_token = tempTokenModel.access_token;
		}
		// 无效，直接清空
		else {
			// Without a refreshed token, the file keeps only the umid and the stored token and
			// user are cleared, which forces registration below.
			identyStr = umidHelper.buildFileJson(umid, null, null, null, null);
			umidHelper.writeIdentifyFile(identyStr);
			TokenPreferences.getInstance(context).setTokenModel(null);
			UserModelPreferences.getInstance(context).setUserModel(null);
			access_token = null;
		}

		// 如果本地没有user信息也需要重建
		UserModel tempUserModel = UserModelPreferences.getInstance(context).getUserModel();
		// Either a missing token or a missing stored user resets the session by clearing the user
		// and token and logging off UserSetPreferences.
		if (access_token == null || tempUserModel == null) {
			UserModelPreferences.getInstance(context).setUserModel(null);
			UserSetPreferences.getInstance(context).logoff();
			TokenPreferences.getInstance(context).setTokenModel(null);

			tempUserModel = null;
			access_token = null;
		}		

		// umid, access_token都存在，且用户性别不为空，就直接跳到首页
		// 用户性别为空，跳到向导页即可，不用再走注册设备这一步
		if (umid != null && access_token != null && tempUserModel != null) {
			// Example: a umid, a token and a user whose gender is set and not NONE give TO_MAIN,
			// while a null or NONE gender gives TO_WELCOME, with no registration either way.
			if (tempUserModel.gender != null && tempUserModel.gender != EGender.NONE)
				result.put(JUMP_WHERE, TO_MAIN);
			else
				result.put(JUMP_WHERE, TO_WELCOME);
		} else {
			// 注册设备
			Map userAndTokenAndUMID = registerDevice(umid, olderUser);

			LogUtils.SystemOut("------------------- 已注册设备 -------------------------");

			// 如果注册设备过程没有发生错误
			if (userAndTokenAndUMID != null  && userAndTokenAndUMID.get("user") != null
					&& userAndTokenAndUMID.get("token") != null) {
				// Registration counts as successful only when the response holds both a user and a
				// token. A umid from the response replaces the local one only when it is present.
				UserModel tempUser = (UserModel) userAndTokenAndUMID.get("user");
				TokenModel tempToken = (TokenModel) userAndTokenAndUMID.get("token");

				String tempUMID = (String) userAndTokenAndUMID.get("umid");
				if (tempUMID != null)
					umid = tempUMID;		

				// 保存信息到本地文件
				saveInfoToLocal(umid, tempUser, tempToken);

				// 根据umid、token和用户性别决定跳转
				if (umid == null || umid.length() == 0)
					result.put(JUMP_WHERE, TO_WELCOME);
				// Here access_token can be non-null only when registration ran because the local
				// umid was missing. Otherwise the newly returned token decides.
				if (umid != null && umid.length() > 0) {
					if (access_token != null && access_token.length() > 0) {
						if (tempUser != null && tempUser.gender != null && tempUser.gender != EGender.NONE)
							result.put(JUMP_WHERE, TO_MAIN);
						else
							result.put(JUMP_WHERE, TO_WELCOME);
					} else if (tempToken == null || tempToken.access_token == null || tempToken.access_token.length() <= 0){
						result.put(JUMP_WHERE, TO_WELCOME);
					} else if (tempToken != null && tempToken.access_token != null && tempToken.access_token.length() > 0){
						// Example: with no old token, a new access_token "t1" and a user of gender
						// other than NONE give TO_MAIN, while the same with gender NONE gives
						// TO_WELCOME.
						if (tempUser != null && tempUser.gender != null && tempUser.gender != EGender.NONE){
							result.put(JUMP_WHERE, TO_MAIN);
						}else {
							result.put(JUMP_WHERE, TO_WELCOME);
						}
					}
				}

			} else {
				// 注册失败时只把拿过来的umid写进文件
				if (userAndTokenAndUMID != null){
					// A umid returned by a failed registration is still saved with empty token
					// fields, and both an empty value and the literal text "null" are rejected.
					String tempUMIDGet = (String) userAndTokenAndUMID.get("umid");
					if (tempUMIDGet != null && tempUMIDGet.length() > 0 && !tempUMIDGet.equals("null")){

						identyStr = UMIDHelper.getInstance(context).buildFileJson(tempUMIDGet, null, null, null, null);
						UMIDHelper.getInstance(context).writeIdentifyFile(identyStr);
					}
				}
					
				// Error code 20006 makes the whole result null instead of a jump target, and any
				// other failure yields TO_FINISH.
				BaseAPI.ErrorInfo ei = deviceRegisterAPI.errorInfo;
				if (ei.errorCode == 20006)
					result = null;
				else
					result.put(JUMP_WHERE, TO_FINISH);
			}
		}

		return result;
	}

	@Override
	protected void onPostExecute(Map result) {
		BaseAPI.ErrorInfo errorInfo = deviceRegisterAPI.errorInfo;
		if (errorInfo != null && errorInfo.errorCode != 0 && ErrorTreat.getInstance().isTreat(errorInfo.errorCode))
			ErrorTreat.getInstance().treat(errorInfo, context);

		// The callback gets the error info and then the result map, which is null in the 20006
		// case.
		callback.onTaskOver(new Object[] { errorInfo, result });
	}

	@SuppressLint("NewApi")
	public void start() {
		// Uses the shared executor when thread pools are supported, and otherwise uses plain
		// execute.
		if (AppTools.isSupportThreadPool())
			executeOnExecutor(ExecutorHelper.getExecutorService());
		else
			execute();
	}

	/**
	 * Builds the registration parameters and returns the response map, which the caller reads for
	 * its user, token and umid keys. The old user's uid and password are sent only when the uid is
	 * positive and the password is nonempty.
	 */
	private Map registerDevice(String umid, UserModel oldUser) {
		DeviceRegisterMethodParams drmParams = new DeviceRegisterMethodParams();
		if (umid != null)
			drmParams.umid = umid;
		drmParams.device_id = SystemUtil.getDeviceId(context);
		drmParams.android_id = SystemUtil.getAndroidId(context);
		if (oldUser != null) {
			Integer uid = oldUser.userId;
			String password = oldUser.password;
			if (uid != null && uid > 0 && password != null && password.length() > 0) {
				drmParams.uid = String.valueOf(uid);
				drmParams.password = password;
			}
		}

		// Each call makes a new transaction id, the MD5 of a random UUID. It is joined with a
		// timestamp and a constant suffix to form the captcha key.
		String transactionId = MD5Util.getStringMD5(java.util.UUID.randomUUID().toString());
		String reqtime = String.valueOf(DateFormatUtil.getCurrentTime());
		String key = transactionId + "&" + reqtime + "&"
				+ "CAPTCHA_SECRET_PLACEHOLDER";

		String code = captchaRegisterAPI.registerCaptcha(null, key);
		// With no captcha code, verify_code stays unset, yet data still embeds the code, as the
		// text "null" when code is null.
		if (code != null && code.length() > 0)
			drmParams.verify_code = code;

		drmParams.transaction_id = transactionId;

		reqtime = String.valueOf(DateFormatUtil.getCurrentTime());
		String data = transactionId + "&" + reqtime + "&" + code;
		String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDGaTmdsAJYThTWsSUjb6BDFHPU\n" +
				"dGMFzzwinnWAD5MlPTCCbTn8FA/JC3QnmVnVjElncmFBA6JgnRL5x7Yxk6you9Dy\n" +
				"lLenLOC/mFO5lTihJWH9lRrzriSgZUxGbat1nZAGHHrxDI/UZ97YzPAnqLUanpjI\n" +
				"YSjYe4wj6wPwZ48CNQIDAQAB";
		
		try {
			byte[] encryptData = RSAHelper.encrypt(publicKey, data);
			// The line breaks that Base64.DEFAULT inserts are stripped. If encryption throws, data
			// stays unset and registration still goes ahead.
			drmParams.data = Base64.encodeToString(encryptData, Base64.DEFAULT).replaceAll("\r|\n", "");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return deviceRegisterAPI.register(drmParams);
	}

	/**
	 * Saves the non-null user, umid and token to preferences, then rewrites the identity file and
	 * returns writeIdentifyFile's result. Without a token, the file gets empty strings and a zero
	 * deadline.
	 */
	private boolean saveInfoToLocal(String umid, UserModel userModel, TokenModel tokenModel) {

		String access_token = "";
		String token_type = "";
		long token_deadline = 0;
		String refresh_token = "";

		if (userModel != null)
			UserModelPreferences.getInstance(context).setUserModel(userModel);

		if (umid != null)
			UMIDPreference.getInstance(context).setUMID(umid);

		if (tokenModel != null) {
			access_token = tokenModel.access_token;
			token_type = tokenModel.token_type;
			token_deadline = tokenModel.token_deadline;
			refresh_token = tokenModel.refresh_token;
			TokenPreferences.getInstance(context).setTokenModel(tokenModel);
		}

		String identyStr = UMIDHelper.getInstance(context).buildFileJson(umid, access_token, token_type,
				token_deadline, refresh_token);

		return UMIDHelper.getInstance(context).writeIdentifyFile(identyStr);
	}

	/**
	 * Returns the new token only when it carries all four fields: access_token, refresh_token,
	 * token_deadline and token_type. A null or empty refresh token skips the request and returns
	 * null.
	 */
	private TokenModel refreshToken(String refreshToken) {
		if (refreshToken != null && refreshToken.length() > 0) {
			GetTokenMethodParams params = new GetTokenMethodParams();
			params.grant_type = "refresh_token";
			params.refresh_token = refreshToken;
			TokenModel token = refreshAccessTokenAPI.getToken(params);
			if (token != null 
					&& token.access_token != null
					&& token.refresh_token != null
					&& token.token_deadline != null
					&& token.token_type != null)
				return token;
		}

		return null;
	}

	/**
	 * Copies each line of the emoji_encode asset into EmojiPreference under a zero-based index,
	 * then stores the count and sets the loaded flag. If reading fails partway, the flag stays
	 * unset, so the next run starts again at index 0.
	 */
	private void readEmojiConfig() {
		EmojiPreference emojiPreference = EmojiPreference.getInstance(context);
		if (!emojiPreference.getIsExistEmoji()) {
			InputStream is = null;
			BufferedReader bis = null;
			try {
				is = context.getAssets().open("emoji_encode", AssetManager.ACCESS_BUFFER);
				bis = new BufferedReader(new InputStreamReader(is));
				String encode = null;
				int index = 0;
				while ((encode = bis.readLine()) != null) {
					// Example: a three-line asset stores entries 0, 1 and 2 and a count of 3.
					emojiPreference.setEmoji(index++, encode);
				}
				emojiPreference.setEmojiCount(index);
				emojiPreference.setIsExistEmoji(true);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The reader is closed before the stream, and a failure in either close is only
				// logged.
				if (bis != null)
					try {
						bis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				if (is != null)
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		}
	}

}
