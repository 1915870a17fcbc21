/*
 * Caches the signed-in account's UserModel field by field in a private preferences file and
 * rebuilds it on demand. setUserModel writes only the fields that are non-null, so a partial model
 * merges into what is already stored, while a null model wipes the whole file. getUserModel treats
 * a stored positive userId as the sign that an account exists, filling missing fields with fixed
 * defaults. updateAccountProfile runs a profile fetch task and routes its result through
 * setUserModel before notifying the caller. Enum fields go through the matching *Util toInt/toEnum
 * pairs, so stored ints depend on those mappings.
 */
package com.fendaza.baidu.model.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.fendaza.baidu.model.business.GetAccountProfileTask;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.pojo.UserModel;
import com.fendaza.baidu.pojo.UserProfileModel;
import com.fendaza.baidu.pojo.enums.utils.EDatingTargetUtil;
import com.fendaza.baidu.pojo.enums.utils.EDatingTypeUtil;
import com.fendaza.baidu.pojo.enums.utils.EGenderUtil;
import com.fendaza.baidu.pojo.enums.utils.EPhotoLevelUtil;
import com.fendaza.baidu.pojo.enums.utils.ESchoolUtil;

import java.util.Date;

/**
 * 
 * 本地缓存帐号相关信息
 *
 */
public class UserModelPreferences {

	/**
	 * Shared by every caller; it is created once and never replaced.
	 */
	private static UserModelPreferences instance;
	private Context mContext;
	private static String SHARED_KEY = "com.fendaza.co.usermodel";
	private SharedPreferences mShared = null;
	
	/**
	 * Keeps the context it is given, not the application context, and leaves mShared null when the
	 * context is null.
	 */
	private UserModelPreferences(Context c){
		if (c != null) {
            mContext = c;
            mShared = mContext.getSharedPreferences(SHARED_KEY, Context.MODE_PRIVATE);
        }
	}
	
	/**
	 * The first call fixes the instance: if it passes a null context, every later call gets an
	 * instance whose reads return null and whose writes return false.
	 */
	public static UserModelPreferences getInstance(Context c) {
        if (instance == null) {
            instance = new UserModelPreferences(c);
        }
        return instance;
    }
	
	/**
	 * Returns the result of the synchronous commit, or false when no preferences file or editor is
	 * available.
	 */
	public boolean setUserModel(UserModel user) {
        if (mShared != null) {
            SharedPreferences.Editor editor = mShared.edit();
            if (editor != null) {
            	// A null model acts as logout: every stored key is removed, so getUserModel
            	// returns null afterwards.
            	if (null == user) {
            		editor.clear();
            		return editor.commit();
            	} else {
            		// Each field is written only when non-null, so keys for null fields keep their
            		// earlier values; for example, saving a model that has only name set changes
            		// just the name.
            		if(null != user.userId)
            			editor.putInt("userId", user.userId);
            		// An empty password is skipped like a null one, so it never overwrites a
            		// stored password.
            		if(null != user.password && user.password.length() > 0)
            			editor.putString("password", user.password);
            		// Dates are stored as epoch milliseconds and rebuilt with new Date on read.
            		if(null != user.ctime)
            			editor.putLong("ctime", user.ctime.getTime());
            		if(null != user.name)
            			editor.putString("name", user.name);
            		if(null != user.gender)
            			editor.putInt("gender", EGenderUtil.toInt(user.gender));
            		if(null != user.age)
            			editor.putInt("age", (null != user.age?user.age.intValue():0));
            		if(null != user.tall)
            			editor.putInt("tall", (null != user.tall?user.tall.intValue():0));
            		if(null != user.weight)
            			editor.putInt("weight", (null != user.weight?user.weight.intValue():0));
            		if(null != user.income)
            			editor.putInt("income", (null != user.income?user.income.intValue():0));
            		if(null != user.married)
            			editor.putBoolean("married", (null != user.married?user.married.booleanValue():false));
            		if(null != user.school)
            			editor.putInt("school", ESchoolUtil.toInt(user.school));
            		if(null != user.mp)
            			editor.putString("mp", user.mp);
            		if(null != user.level)
            			editor.putInt("level", (null != user.level?user.level.intValue():0));
            		// Money is kept apart from other counters because getUserModel reads a missing
            		// key as -1 and leaves money null in that case.
            		if(null != user.money)
            			editor.putInt("money", (null != user.money?user.money.intValue():-1));
            		if(null != user.lastlogin)
            			editor.putLong("lastlogin", user.lastlogin.getTime());
            		if(null != user.video)
            			editor.putBoolean("video", (null != user.video?user.video.booleanValue():false));
            		if(null != user.vip)
            			editor.putBoolean("vip", (null != user.vip?user.vip.booleanValue():false));
            		if(null != user.real)
            			editor.putInt("real", (null != user.real?user.real.intValue():0));
            		if(null != user.baiwan)
            			editor.putBoolean("baiwan", (null != user.baiwan?user.baiwan.booleanValue():false));
            		if(null != user.getmp)
            			editor.putBoolean("getmp", (null != user.getmp?user.getmp.booleanValue():false));
            		if(null != user.firstdate)
            			editor.putInt("firstdate", EDatingTypeUtil.toInt(user.firstdate));
            		if(null != user.fname)
            			editor.putString("fname", user.fname);
            		if(null != user.bg_fname)
            			editor.putString("bg_fname", user.bg_fname);
            		if(null != user.photo_level)
            			editor.putInt("photo_level", EPhotoLevelUtil.toInt(user.photo_level));
            		if(null != user.date_target)
            			editor.putInt("date_target", EDatingTargetUtil.toInt(user.date_target));
            		if(null != user.user_type)
            			editor.putInt("user_type", (null != user.user_type?user.user_type.intValue():0));
            		if(null != user.receive_sms)
            			editor.putBoolean("receive_sms", (null != user.receive_sms?user.receive_sms.booleanValue():true));
            		if(null != user.post_count)
            			editor.putInt("post_count", (null != user.post_count?user.post_count.intValue():0));
            		if(null != user.photo_count)
            			editor.putInt("photo_count", (null != user.photo_count?user.photo_count.intValue():0));
            		if(null != user.bean)
            			editor.putInt("bean", (null != user.bean?user.bean.intValue():0));
            		// Coordinates are narrowed to float for storage, so the doubles read back
            		// carry only float precision.
            		if(null != user.lat)
            			editor.putFloat("lat", user.lat.floatValue());
            		if(null != user.lng)
            			editor.putFloat("lng", user.lng.floatValue());
            		if(null != user.location_0)
            			editor.putString("location_0", user.location_0);
            		if(null != user.location_1)
            			editor.putString("location_1", user.location_1);
            		if(null != user.nt_about_me)
            			editor.putBoolean("nt_about_me", (null != user.nt_about_me?user.nt_about_me.booleanValue():true));
            		if(null != user.nt_nearby)
            			editor.putBoolean("nt_nearby", (null != user.nt_nearby?user.nt_nearby.booleanValue():true));
            		if(null != user.faudio)
            			editor.putString("faudio", user.faudio);
            		if(null != user.faudio_duration)
            			editor.putInt("faudio_duration", (null != user.faudio_duration?user.faudio_duration.intValue():-1));
            		if(null != user.visible)
            			editor.putInt("visible", (null != user.visible?user.visible.intValue():1));
            		if(null != user.secure_id)
            			editor.putString("secure_id", (null != user.secure_id?user.secure_id:""));
            		if(null != user.contacts_visible)
            			editor.putBoolean("contacts_visible", (null != user.contacts_visible?user.contacts_visible.booleanValue():true));
            		if(null != user.point)
            			editor.putInt("point", user.point);
            		if(null != user.is_set_pwd)
            			editor.putInt("is_set_pwd", (null != user.is_set_pwd?user.is_set_pwd.intValue():0));
            		if(null != user.is_set_mp)
            			editor.putInt("is_set_mp", (null != user.is_set_mp?user.is_set_mp.intValue():0));
            		if(null != user.nt_wechat)
            			editor.putBoolean("nt_wechat",user.nt_wechat);
            		// All the puts above become visible together in this one commit.
            		return editor.commit();
            	}
            }
        }
        return false;
    }
	
	/**
	 * Returns null when no preferences file was opened or when no positive userId is stored, for
	 * example after a null model was saved.
	 */
	public UserModel getUserModel(){
		UserModel user = null;
        if (mShared != null) {
        	// -1 as the default means a missing key fails the uid > 0 test below.
        	int uid = mShared.getInt("userId", -1);
        	if(uid > 0){
        		user = new UserModel();
        		user.userId = uid;
        		user.password = mShared.getString("password", "");
        		// A missing timestamp reads as 0, giving the epoch date rather than null.
        		user.ctime = new Date(mShared.getLong("ctime", 0));
        		user.name = mShared.getString("name", "");
        		user.gender = EGenderUtil.toEnum(mShared.getInt("gender", 0));
        		user.age = mShared.getInt("age", 0);
        		user.tall = mShared.getInt("tall", 0);
        		user.weight = mShared.getInt("weight", 0);
        		user.income = mShared.getInt("income", 0);
        		user.married = mShared.getBoolean("married", false);
        		// School is the one enum read with a -1 default; the others default to 0 before
        		// toEnum.
        		user.school = ESchoolUtil.toEnum((mShared.getInt("school", -1)));
        		user.mp = mShared.getString("mp", "");
        		user.level = mShared.getInt("level", 0);
        		// Stored money of 0 or more is copied; the default -1 keeps user.money null,
        		// matching a model saved without money.
        		int _money = mShared.getInt("money", -1);
        		if (_money >= 0) {
        			user.money = _money;
				}
        		user.lastlogin = new Date(mShared.getLong("lastlogin", 0));
        		user.video = mShared.getBoolean("video", false);
        		user.vip = mShared.getBoolean("vip", false);
        		user.real = mShared.getInt("real", 0);
        		user.baiwan = mShared.getBoolean("baiwan", false);
        		user.getmp = mShared.getBoolean("getmp", false);
        		user.firstdate = EDatingTypeUtil.toEnum(mShared.getInt("firstdate", 0));
        		user.fname = mShared.getString("fname", "");
        		user.bg_fname = mShared.getString("bg_fname", "");
        		user.photo_level = EPhotoLevelUtil.toEnum(mShared.getInt("photo_level", 0));
        		user.date_target = EDatingTargetUtil.toEnum(mShared.getInt("date_target", 0));
        		user.user_type = mShared.getInt("user_type", 0);
        		user.receive_sms = mShared.getBoolean("receive_sms", true);
        		user.post_count = mShared.getInt("post_count", 0);
        		user.photo_count = mShared.getInt("photo_count", 0);
        		user.bean = mShared.getInt("bean", 0);
        		// Float values are widened back to double; with no stored value both coordinates
        		// become 0.0.
        		user.lat = Float.valueOf(mShared.getFloat("lat", 0)).doubleValue();
        		user.lng = Float.valueOf(mShared.getFloat("lng", 0)).doubleValue();
        		user.location_0 = mShared.getString("location_0", "");
        		user.location_1 = mShared.getString("location_1", "");
        		user.nt_about_me = mShared.getBoolean("nt_about_me", true);
        		user.nt_nearby = mShared.getBoolean("nt_nearby", true);
        		user.faudio = mShared.getString("faudio", "");
        		user.faudio_duration = mShared.getInt("faudio_duration", -1);
        		// Defaults here mirror the ones used in setUserModel, such as visible 1 and the
        		// notification flags true.
        		user.visible = mShared.getInt("visible", 1);
        		user.secure_id = mShared.getString("secure_id", "");
        		user.contacts_visible = mShared.getBoolean("contacts_visible", true);
        		user.point = mShared.getInt("point", 0);
        		user.is_set_pwd = mShared.getInt("is_set_pwd", 0);
        		user.is_set_mp = mShared.getInt("is_set_mp", 0);
        		user.nt_wechat = mShared.getBoolean("nt_wechat", false);
        	}
        	// Both returns give the same variable, which is null unless the uid check passed.
        	return user;
        }
		return user;
	}
	
	/**
	 * 更新帐号信息
	 * @param callback
	 */
	public void updateAccountProfile(final UpdateAccountCallback callback){
		// The task gets the stored context; its result arrives later through onTaskOver.
		GetAccountProfileTask task = new GetAccountProfileTask(mContext, new TaskOverCallback() {
			@Override
			public <T> void onTaskOver(T... obj) {
				// The profile is taken from the second result slot; fewer than two results would
				// throw here.
				UserProfileModel profile = (UserProfileModel)obj[1];
				// The model is saved before the caller is told, so a callback that reads
				// getUserModel sees the new data; with no profile or user, nothing is saved and
				// the callback is not called.
				if(profile != null && profile.user != null){
					setUserModel(profile.user);
					if(callback != null){
						callback.updateAccountCallback(profile);
					}
				}
			}
		});
		// Returns at once; the cache is updated only when the task reports back.
		task.start();
	}
	
	/**
	 * Implemented by callers that need the fresh profile after it has been cached.
	 */
	public interface UpdateAccountCallback{
		public void updateAccountCallback(UserProfileModel profile);
	}
}
