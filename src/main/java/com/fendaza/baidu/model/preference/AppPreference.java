/*
 * Keeps app-wide settings, remembered input and one-time hint flags in a single private
 * SharedPreferences file, reached through a lazily created singleton. Setters that return boolean
 * open an Editor, write or remove one key and commit synchronously, returning the commit result,
 * or false when the store is missing. Getters return a fixed fallback when the store is missing
 * and otherwise read the key with their own default. Per-user values append the uid to a fixed key
 * prefix, so each user gets a separate entry. The soft keyboard height is also cached in a static
 * field, which is returned when the store is unavailable.
 */
package com.fendaza.baidu.model.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class AppPreference {
    /**
     * Set by the first getInstance call that passes a non-null context, and never replaced after
     * that.
     */
    private static AppPreference instance;
    /**
     * Static, so one cached value is shared by every caller for the life of the process. It starts
     * at 300 until a stored positive height replaces it.
     */
    private static int sDefKeyboardHeight = 300;//软键盘默认高度
    /**
     * All keys below live in this file, so renaming it leaves earlier values behind under the old
     * name.
     */
    private final String SHARED_PREFERENCE_NAME = "com.fendaza.co.app.sharedpreferences";
    /**
     * Null only when the constructor received a null context, which is why every accessor checks
     * it first.
     */
    private SharedPreferences mShared = null;
    /**
     * Holds the application context rather than the caller's, so the static singleton does not
     * keep an Activity alive.
     */
    private Context mContext = null;

    private AppPreference(Context context) {
        if (context != null) {
            this.mContext = context.getApplicationContext();
            this.mShared = mContext.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        }
    }

    /**
     * A context passed after the instance exists is ignored. A null context before creation
     * returns null, so callers must handle a null result.
     */
    public static AppPreference getInstance(Context context) {
        if (instance == null) {
            if (context != null) {
                instance = new AppPreference(context);
            }
        }
        return instance;
    }

    /**
     * The key strings, not the constant names, are what is stored; changing a string makes earlier
     * saved values unreachable.
     */
    private static final String FIRST_SHOW_BACK_TOP_HINT_FLAG = "firstShowBackTopHintFlag";
    private static final String FIRST_SHOW_EXIT_APP_HINT_FLAG = "firstShowExitAppHintFlag";
    private static final String VIDEO_AUTH_ALERT_FLAG = "videoAuthAlertFlag";
    private static final String VIDEO_AUTH_ALERT_TIME = "videoAuthAlertTime";
    private static final String VIDEO_AUTH_ALERT_COUNT = "videoAuthAlertCount";
    private static final String PUBLISH_DATE_HINT_FLAG = "publishDateHintFlag";
    private static final String GIFT_CATEGORY_SCROLL_TIPS_FLAG = "giftCategoryScrollTipsFlag";
    private static final String PHOTO_LONG_CLICK_HINT_FLAG = "photoLongClickHintFlag";
    private static final String PHONE_SAVED = "phoneSaved";
    private static final String NICKNAME_SAVED = "nickNameSaved";
    private static final String VERIFY_CODE_SAVED = "verifyCodeSaved";
    private static final String TIPS_SOUND_FLAG = "tipsSoundFlag";
    private static final String VIBRATOR_FLAG = "vibratorFlag";
    private static final String CHANGE_AREA_TIPS_TIME = "changeAreaTipsTime";
    private static final String NO_PHOTO_MAN_TIPS_TIME = "noPhotoManTipsTime";
    private static final String LAST_LOGIN_TIME = "lastLoginTime";
    private static final String NEW_FEATURE_HIDDEN_CONTACTS = "newFeatureHiddenContacts";
    /**
     * The stored key is "lastMainTab" even though the constant and its accessors speak of
     * order-by.
     */
    private static final String LAST_MAIN_ORDERBy = "lastMainTab";
    private static final String BANNER_SHOW = "showBanner";
    private static final String NO_NOTIFI_TIPS_TIME = "noNotifiTipsTime";
    private static final String AVATAR_FILE_KEY = "avatarFileKey";
    private static final String NEW_FEATURE_WECHAT_NOTIFY = "newFeatureWeChatNotify";
    private static final String CAN_DELETE_CHAT_HISTORY = "canDeleteChatHistory";


    /**
     * The keyboard height key holds one global value; the temp message key is combined with an int
     * user id.
     */
    private static final String KEYBOARD_HEIGHT = "keyboardHeight";
    private static final String TEMP_CHAT_MSG = "tempChatMsg";


    /**
     * @param isFirst 是否是第一次显示提示
     * @Description 设置是否第一次显示返回顶部的提示
     */
    public boolean setFirstShowBackTopHintFlag(boolean isFirst) {
        // commit() writes to disk on the calling thread and returns true only when the write
        // succeeded.
        if (mShared != null) {
            Editor edit = mShared.edit();
            if (edit != null) {
                edit.putBoolean(FIRST_SHOW_BACK_TOP_HINT_FLAG, isFirst);
                return edit.commit();
            }
        }
        return false;
    }

    /**
     * @return 当前是否是第一次显示提示
     * @Description 获取当前是否是第一次显示返回顶部的提示
     */
    public boolean getIsFirstShowBackTopHintFlag() {
        if (mShared == null)
            return false;
        // An absent key counts as first time (true). A missing store reports false instead, so the
        // two fallbacks differ.
        return mShared.getBoolean(FIRST_SHOW_BACK_TOP_HINT_FLAG, true);
    }

    /**
     * @param isFirst 是否是第一次显示提示
     * @Description 设置是否第一次显示退出APP的提示
     */
    public boolean setFirstShowExitAppHintFlag(boolean isFirst) {
        if (mShared != null) {
            Editor edit = mShared.edit();
            if (edit != null) {
                edit.putBoolean(FIRST_SHOW_EXIT_APP_HINT_FLAG, isFirst);
                return edit.commit();
            }
        }
        return false;
    }

    /**
     * @return 当前是否是第一次显示提示
     * @Description 获取当前是否是第一次显示退出APP的提示
     */
    public boolean getIsFirstShowExitAppHintFlag() {
        // Same fallback split as the back-to-top hint: false without a store, true when the key
        // was never written.
        if (mShared == null)
            return false;
        return mShared.getBoolean(FIRST_SHOW_EXIT_APP_HINT_FLAG, true);
    }

    /**
     * @param alertFlag 视频认证上传错误提醒标志
     */
    public boolean setVideoAuthAlertFlag(boolean alertFlag) {
        if (mShared != null) {
            Editor edit = mShared.edit();
            if (edit != null) {
                edit.putBoolean(VIDEO_AUTH_ALERT_FLAG, alertFlag);
                return edit.commit();
            }
        }
        return false;
    }

    /**
     * @return 视频认证上传错误提醒标志
     */
    public boolean getVideoAuthAlertFlag() {
        // Unlike the first-show getters, this returns true even when the store is missing.
        if (mShared == null)
            return true;
        return mShared.getBoolean(VIDEO_AUTH_ALERT_FLAG, true);
    }

    /**
     * @param time 视频认证上传错误提醒显示时间
     */
    public boolean setVideoAuthAlertTime(long time) {
        // The time is stored as a raw long; this class does not interpret or compare it.
        if (mShared != null) {
            Editor edit = mShared.edit();
            if (edit != null) {
                edit.putLong(VIDEO_AUTH_ALERT_TIME, time);
                return edit.commit();
            }
        }
        return false;
    }

    /**
     * @return 视频认证上传错误提醒显示时间
     */
    public long getVideoAuthAlertTime() {
        if (mShared == null)
            return 0;
        // 0 stands for "never recorded" both when the key is absent and when the store is missing.
        return mShared.getLong(VIDEO_AUTH_ALERT_TIME, 0);
    }

    /**
     * @param count 视频认证上传错误提醒次数
     */
    public boolean setVideoAuthAlertCount(int count) {
        if (mShared != null) {
            Editor edit = mShared.edit();
            if (edit != null) {
                // Any exception from putInt or commit is logged and turns into a false return.
                try {
                    edit.putInt(VIDEO_AUTH_ALERT_COUNT, count);
                    return edit.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * @return 视频认证上传错误提醒次数
     */
    public int getVideoAuthAlertCount() {
        if (mShared != null) {
            try {
                // getInt throws ClassCastException if the key holds a non-int value; that case is
                // caught and falls through to 0.
                return mShared.getInt(VIDEO_AUTH_ALERT_COUNT, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * @param hintFlag 是否显示长按图片提示
     */
    public boolean setPhotoLongClickHintFlag(boolean hintFlag, String uid) {
        if (mShared != null) {
            Editor edit = mShared.edit();
            if (edit != null) {
                // For uid "123" the key is "photoLongClickHintFlag123". A null uid yields the key
                // "photoLongClickHintFlagnull".
                edit.putBoolean(PHOTO_LONG_CLICK_HINT_FLAG + uid, hintFlag);
                return edit.commit();
            }
        }
        return false;
    }

    /**
     * @return 长按图片提示
     */
    public boolean getPhotoLongClickFlag(String uid) {
        if (mShared == null)
            return true;
        // Reads the same uid-suffixed key that setPhotoLongClickHintFlag writes, defaulting to
        // true.
        return mShared.getBoolean(PHOTO_LONG_CLICK_HINT_FLAG + uid, true);
    }

    /**
     * @param hintFlag 是否显示发布日期提示
     */
    public boolean setPublishDateHintFlag(boolean hintFlag) {
        if (mShared != null) {
            Editor edit = mShared.edit();
            if (edit != null) {
                // One global flag, not per user, unlike the photo long-click hint.
                edit.putBoolean(PUBLISH_DATE_HINT_FLAG, hintFlag);
                return edit.commit();
            }
        }
        return false;
    }

    /**
     * @return 发布日期提示
     */
    public boolean getPublishDateHintFlag() {
        if (mShared == null)
            return true;
        return mShared.getBoolean(PUBLISH_DATE_HINT_FLAG, true);
    }

    /**
     * @param phoneNum 用户输入过的手机号码，为null时清除
     */
    public boolean setPhoneSaved(String phoneNum) {
        if (mShared != null) {
            Editor edit = mShared.edit();
            if (edit != null) {
                // Passing null removes the key, so getPhoneSaved returns null afterwards instead
                // of an empty string.
                if (phoneNum == null) {
                    edit.remove(PHONE_SAVED);
                } else {
                    edit.putString(PHONE_SAVED, phoneNum);
                }
                return edit.commit();
            }
        }
        return false;
    }

    /**
     * @return 用户输入过的手机号码
     */
    public String getPhoneSaved() {
        if (mShared == null)
            return null;
        return mShared.getString(PHONE_SAVED, null);
    }

    /**
     * @param nickName 用户输入过的昵称，为null时清除
     */
    public boolean setNickNameSaved(String nickName) {
        if (mShared != null) {
            Editor edit = mShared.edit();
            if (edit != null) {
                // Same remove-on-null rule as the phone number.
                if (nickName == null) {
                    edit.remove(NICKNAME_SAVED);
                } else {
                    edit.putString(NICKNAME_SAVED, nickName);
                }
                return edit.commit();
            }
        }
        return false;
    }

    /**
     * @return 用户输入过的昵称
     */
    public String getNicknameSaved() {
        if (mShared == null)
            return null;
        return mShared.getString(NICKNAME_SAVED, null);
    }

    /**
     * @param verifyCode 用户输入过的验证码，为null时清除
     */
    public boolean setVerifyCodeSaved(String verifyCode) {
        if (mShared != null) {
            Editor edit = mShared.edit();
            if (edit != null) {
                // Same remove-on-null rule; the stored code persists until overwritten or cleared
                // with null.
                if (verifyCode == null) {
                    edit.remove(VERIFY_CODE_SAVED);
                } else {
                    edit.putString(VERIFY_CODE_SAVED, verifyCode);
                }
                return edit.commit();
            }
        }
        return false;
    }

    /**
     * @return 用户输入过的验证码
     */
    public String getVerifyCodeSaved() {
        if (mShared == null)
            return null;
        return mShared.getString(VERIFY_CODE_SAVED, null);
    }

    /**
     * @param flag 新消息提示音
     */
    public boolean setTipsSoundFlag(boolean flag) {
        if (mShared != null) {
            Editor edit = mShared.edit();
            if (edit != null) {
                edit.putBoolean(TIPS_SOUND_FLAG, flag);
                return edit.commit();
            }
        }
        return false;
    }

    /**
     * @return 新消息提示音
     */
    public boolean getTipsSoundFlag() {
        // The sound setting defaults to off in both fallback cases, while vibration defaults to
        // on.
        if (mShared == null)
            return false;
        return mShared.getBoolean(TIPS_SOUND_FLAG, false);
    }

    /**
     * @param flag 新消息提示震动
     */
    public boolean setVibratorFlag(boolean flag) {
        if (mShared != null) {
            Editor edit = mShared.edit();
            if (edit != null) {
                edit.putBoolean(VIBRATOR_FLAG, flag);
                return edit.commit();
            }
        }
        return false;
    }

    /**
     * @return 新消息提示震动
     */
    public boolean getVibratorFlag() {
        if (mShared == null)
            return true;
        // True both when the store is missing and when the key is absent.
        return mShared.getBoolean(VIBRATOR_FLAG, true);
    }

    /**
     * @param flag 礼物分类滑动提示
     */
    public boolean setGiftCategoryScrollTips(boolean flag) {
        if (mShared != null) {
            Editor edit = mShared.edit();
            if (edit != null) {
                edit.putBoolean(GIFT_CATEGORY_SCROLL_TIPS_FLAG, flag);
                return edit.commit();
            }
        }
        return false;
    }

    /**
     * @return 礼物分类滑动提示
     */
    public boolean getGiftCategoryScrollTips() {
        if (mShared == null)
            return true;
        // Defaults to true, so the tip is reported as pending until set false.
        return mShared.getBoolean(GIFT_CATEGORY_SCROLL_TIPS_FLAG, true);
    }

    /**
     * @param timestamp 修改地区弹窗提示的时间
     */
    public boolean setChangeAreaTipsTime(long timestamp, String uid) {
        if (mShared != null) {
            Editor edit = mShared.edit();
            if (edit != null) {
                // Each user's timestamp is kept under "changeAreaTipsTime" plus the uid.
                edit.putLong(CHANGE_AREA_TIPS_TIME + uid, timestamp);
                return edit.commit();
            }
        }
        return false;
    }

    /**
     * @return 修改地区弹窗提示的时间
     */
    public long getChangeAreaTipsTime(String uid) {
        // -1 marks "never set" for these per-user timestamps, unlike the 0 used for the video auth
        // alert time.
        if (mShared == null)
            return -1;
        return mShared.getLong(CHANGE_AREA_TIPS_TIME + uid, -1);
    }

    /**
     * @param timestamp 无照片男用户提示的时间
     */
    public boolean setNoPhotoManTipsTime(long timestamp, String uid) {
        if (mShared != null) {
            Editor edit = mShared.edit();
            if (edit != null) {
                // Keyed per user like the change-area time, with the same -1 fallback in its
                // getter.
                edit.putLong(NO_PHOTO_MAN_TIPS_TIME + uid, timestamp);
                return edit.commit();
            }
        }
        return false;
    }

    /**
     * @return 无照片男用户提示的时间
     */
    public long getNoPhotoManTipsTime(String uid) {
        if (mShared == null)
            return -1;
        return mShared.getLong(NO_PHOTO_MAN_TIPS_TIME + uid, -1);
    }

    /**
     * @param timestamp 无推送提示的时间
     */
    public boolean setNotifiTipsTime(long timestamp, String uid) {
        if (mShared != null) {
            Editor edit = mShared.edit();
            if (edit != null) {
                // The stored key prefix is "noNotifiTipsTime", which the getter reads with the
                // same uid suffix.
                edit.putLong(NO_NOTIFI_TIPS_TIME + uid, timestamp);
                return edit.commit();
            }
        }
        return false;
    }

    /**
     * @return 无推送提示的时间
     */
    public long getNotifiTipsTime(String uid) {
        if (mShared == null)
            return -1;
        return mShared.getLong(NO_NOTIFI_TIPS_TIME + uid, -1);
    }

    /**
     * @param isTips 是否提示隐藏联系人新功能
     */
    public boolean setNewFeatureHiddenContactsTips(String uid, boolean isTips) {
        if (mShared != null) {
            Editor edit = mShared.edit();
            if (edit != null) {
                // Note the parameter order here is (uid, flag), the reverse of the timestamp
                // setters' (value, uid).
                edit.putBoolean(NEW_FEATURE_HIDDEN_CONTACTS + uid, isTips);
                return edit.commit();
            }
        }
        return false;
    }

    /**
     * @return 是否提示隐藏联系人新功能
     */
    public boolean getNewFeatureHiddenContactsTips(String uid) {
        if (mShared == null)
            return true;
        // True until explicitly cleared for this uid, so each new uid starts with the tip pending.
        return mShared.getBoolean(NEW_FEATURE_HIDDEN_CONTACTS + uid, true);
    }

    /**
     * @param time 指定用户上一次登录的时间
     */
    public boolean setLastLoginTime(String uid, long time) {
        if (mShared != null) {
            Editor edit = mShared.edit();
            if (edit != null) {
                // Stored per uid; -1 is returned by the getter when no login time was ever saved.
                edit.putLong(LAST_LOGIN_TIME + uid, time);
                return edit.commit();
            }
        }
        return false;
    }

    /**
     * @return 指定用户上一次登录的时间
     */
    public long getLastLoginTime(String uid) {
        if (mShared == null)
            return -1;
        return mShared.getLong(LAST_LOGIN_TIME + uid, -1);
    }

    /**
     * @param tabIndex 指定用户上一次主页停留的页签
     */
    public boolean setLastMainOrderBy(String uid, int tabIndex) {
        if (mShared != null) {
            Editor edit = mShared.edit();
            if (edit != null) {
                // The value is an int index stored under "lastMainTab" plus the uid.
                edit.putInt(LAST_MAIN_ORDERBy + uid, tabIndex);
                return edit.commit();
            }
        }
        return false;
    }

    /**
     * @return 指定用户上一次主页停留的页签
     */
    public int getLastMainOrderBy(String uid) {
        if (mShared == null)
            return -1;
        // Two different fallbacks: -1 when the store is missing, 1 when this uid has no saved
        // value.
        return mShared.getInt(LAST_MAIN_ORDERBy + uid, 1);
    }

    /**
     * @param isShow 指定用户是否显示Banner
     */
    public boolean setBannerShow(String uid, boolean isShow) {
        if (mShared != null) {
            Editor edit = mShared.edit();
            if (edit != null) {
                // Per-user flag; a uid never written reads back as true.
                edit.putBoolean(BANNER_SHOW + uid, isShow);
                return edit.commit();
            }
        }
        return false;
    }

    /**
     * @return 指定用户是否显示Banner
     */
    public boolean getBannerShow(String uid) {
        if (mShared == null)
            return true;
        return mShared.getBoolean(BANNER_SHOW + uid, true);
    }

    /**
     * @param fileKey 保存的头像文件key，为null时清除
     */
    public boolean setAvatarFileKey(String fileKey) {
        if (mShared != null) {
            Editor edit = mShared.edit();
            if (edit != null) {
                // Null clears the key; otherwise the given string replaces any earlier value.
                if (fileKey == null) {
                    edit.remove(AVATAR_FILE_KEY);
                } else {
                    edit.putString(AVATAR_FILE_KEY, fileKey);
                }
                return edit.commit();
            }
        }
        return false;
    }

    /**
     * @return 保存的头像文件key
     */
    public String getAvatarFileKey() {
        if (mShared == null)
            return null;
        return mShared.getString(AVATAR_FILE_KEY, null);
    }

    /**
     * @param isTips 是否给微信端粉丝发送消息提示
     */
    public boolean setNewFeatureWeChatNotifyTips(String uid, boolean isTips) {
        if (mShared != null) {
            Editor edit = mShared.edit();
            if (edit != null) {
                // Per-user flag with the same (uid, flag) order as the hidden-contacts tip.
                edit.putBoolean(NEW_FEATURE_WECHAT_NOTIFY + uid, isTips);
                return edit.commit();
            }
        }
        return false;
    }

    /**
     * @return 是否给微信端粉丝发送消息提示
     */
    public boolean getNewFeatureWeChatNotifyTips(String uid) {
        if (mShared == null)
            return true;
        return mShared.getBoolean(NEW_FEATURE_WECHAT_NOTIFY + uid, true);
    }

    /**
     * @param isTips 删除聊天历史功能的提示开关
     */
    public boolean setCanDeleteChatHistoryTips(boolean isTips) {
        if (mShared != null) {
            Editor edit = mShared.edit();
            if (edit != null) {
                // A single global key, not tied to any uid.
                edit.putBoolean(CAN_DELETE_CHAT_HISTORY, isTips);
                return edit.commit();
            }
        }
        return false;
    }

    /**
     * @return 删除聊天历史功能的提示开关
     */
    public boolean getCanDeleteChatHistoryTips() {
        if (mShared == null)
            return true;
        return mShared.getBoolean(CAN_DELETE_CHAT_HISTORY, true);
    }

    /**
     * 软键盘数据操作
     **/
    public void setDefKeyboardHeight(int height) {
        // Writes only when the height differs from the static cache. For example, with a cache of
        // 300, passing 420 stores 420 and updates the cache; passing 420 again writes nothing.
        if (sDefKeyboardHeight != height) {
            if (mShared == null) return;
            // This Editor is only null-checked; the write below goes through a fresh edit() call.
            SharedPreferences.Editor edit = mShared.edit();
            if (edit == null) return;
            // The commit result is ignored, and the cache is updated whether or not the write
            // succeeded.
            mShared.edit().putInt(KEYBOARD_HEIGHT,
                    height).commit();
            sDefKeyboardHeight = height;
        } else {
            sDefKeyboardHeight = height;
        }
    }

    public int getDefKeyboardHeight() {
        if (mShared == null) return sDefKeyboardHeight;
        // 0 is used as "not stored"; only positive stored heights replace the cache.
        int height = mShared.getInt(KEYBOARD_HEIGHT, 0);
        // On a fresh process, a cache of 300 and a stored 420 call setDefKeyboardHeight(420). That
        // rewrites 420 and sets the cache, so the method returns 420.
        if (height > 0 && sDefKeyboardHeight != height) {
            setDefKeyboardHeight(height);
        }
        return sDefKeyboardHeight;
    }


    /**
     * A draft message is kept per int user id, e.g. id 7 uses key "tempChatMsg7". Null removes it,
     * and the commit result is not reported.
     */
    public void setTempChatMsg(String msg, int uId) {
        if (mShared == null) return;
        SharedPreferences.Editor edit = mShared.edit();
        if (edit == null) return;
        if (msg == null) {
            edit.remove(TEMP_CHAT_MSG + uId).commit();
        } else {
            edit.putString(TEMP_CHAT_MSG + uId, msg).commit();
        }
    }

    /**
     * Null means no draft is saved for this id, or the store is unavailable.
     */
    public String getTempChatMsg(int uId) {
        if (mShared == null) return null;
        return mShared.getString(TEMP_CHAT_MSG + uId, null);
    }


}
