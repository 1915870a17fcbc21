/*
 * Shows and edits the signed-in user's settings and profile: avatar and background images,
 * nickname, profile fields, privacy switches, notification switches, feedback and logout.
 * `onCreate` seeds `mUserProfileModel` from the intent and cached user, then `init()` binds every
 * control from it. Most server-side changes go through `updateInfo`, which sends one
 * `SettingUpdateSingleMethodParams`, refetches the profile on success and calls `init()` again, so
 * `init()` must tolerate repeated calls. Feature flags are fetched on every resume to rebuild the
 * stealth and secure switches. A fresh profile fetch from `onCreate` enables the WeChat switch.
 * Image picks arrive in `onActivityResult`, are previewed, uploaded, and their returned key is
 * saved through `updateInfo`.
 */
package com.fendaza.baidu.controller.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.fendaza.baidu.R;
import com.fendaza.baidu.common.AppConstant;
import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.helper.RenderHelper;
import com.fendaza.baidu.common.helper.UMIDHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.common.tools.FileUtil;
import com.fendaza.baidu.common.tools.GetPhotoUtil;
import com.fendaza.baidu.common.tools.ImageManager;
import com.fendaza.baidu.common.tools.LogUtils;
import com.fendaza.baidu.controller.activity.sup.BaseActivity;
import com.fendaza.baidu.controller.callback.UserInfoChangeCallback;
import com.fendaza.baidu.controller.listener.DialogItemClickListener;
import com.fendaza.baidu.controller.services.IMService;
import com.fendaza.baidu.controller.utils.AlertDialogUtil;
import com.fendaza.baidu.controller.utils.JumpUtil;
import com.fendaza.baidu.controller.utils.XGUtil;
import com.fendaza.baidu.model.business.GetAccountProfileTask;
import com.fendaza.baidu.model.business.GetFeatureTask;
import com.fendaza.baidu.model.business.SettingUpdateTask;
import com.fendaza.baidu.model.business.UploadContactsTask;
import com.fendaza.baidu.model.business.UploadFileToUpYunTask;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.LogoutAPI;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.model.preference.AppPreference;
import com.fendaza.baidu.model.preference.TokenPreferences;
import com.fendaza.baidu.model.preference.UserModelPreferences;
import com.fendaza.baidu.model.preference.UserSetPreferences;
import com.fendaza.baidu.pojo.FeatureModel;
import com.fendaza.baidu.pojo.SocialModel;
import com.fendaza.baidu.pojo.UserModel;
import com.fendaza.baidu.pojo.UserProfileModel;
import com.fendaza.baidu.pojo.dto.FeatureGetMethodParams;
import com.fendaza.baidu.pojo.dto.SettingUpdateSingleMethodParams;
import com.fendaza.baidu.pojo.dto.UploadFileToUpYunMethodParams;
import com.fendaza.baidu.pojo.enums.EPhotoLevel;
import com.fendaza.baidu.pojo.enums.ESocialBindStatus;
import com.fendaza.baidu.pojo.enums.ESocialType;
import com.fendaza.baidu.pojo.enums.EUploadFileCode;
import com.fendaza.baidu.view.customeview.CallbackImageView;
import com.fendaza.baidu.view.customeview.CircularImage;
import com.fendaza.baidu.view.customeview.UserInfoViewFactory;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 个人资料编辑页面
 * 
 */

@SuppressWarnings("unused")
public class SettingActivity extends BaseActivity {
    /**
     * Built by `initUserProfileModel` in each `init()` run, then replaced on the next run; its
     * callback reads edited values back out of it through `getmUserInfoModel`.
     */
    private UserInfoViewFactory mUserInfoFactory = null;
    /**
     * Current profile shown on screen; replaced by each successful profile fetch in
     * `reGetAccount`, `updateInfo` and the nickname callback, so listeners must read it at click
     * time rather than capture it.
     */
    private UserProfileModel mUserProfileModel = null;
    private ImageManager imageManager = null;
    /**
     * Holds a URI string for the picked or cropped image; the two image buttons reset it to an
     * empty string so `updateImage` refuses to upload unless a result replaces it.
     */
    public String mUploadImagePath = null;
    /**
     * Key returned by the most recent successful upload; sent as the avatar or background file key
     * depending on `mUploadFileCode`.
     */
    private String mFileKey = null;
    /**
     * Says which image the current pick is for, avatar or page background; set by the two image
     * buttons and read by `showImage` and `updateImage`.
     */
    private EUploadFileCode mUploadFileCode = null;
    private int mOperateRes = -1;
    /**
     * Intent extra key; when true the page scrolls to the image-setting section after layout
     * instead of the top.
     */
    public static final String IS_EDIT_USER_INFO = "isEditUserInfo";
    
    /**
     * Request code for launching the pattern-lock screen in cancel mode when the secure switch is
     * turned off.
     */
    private static final int SECURE_CARD_CANCEL_RETURN = 1821;

    /**
     * `isOpenSoftInput` is kept current by the global-layout listener; `isRenderBg` becomes true
     * once the blurred background is drawn, and `init()` then skips reloading the background until
     * `showImage` clears it.
     */
    boolean isForEditUser = false, isOpenSoftInput = false,isRenderBg=false;

    /* UI控件 */
    LinearLayout mUserInfoLayout;
    CircularImage mHeaderPhotoImage;
    CallbackImageView mBackgroudImage;
    TextView mAccountTextView, mHiddenContactsNewTv, mWeChatNotifyNew;
    EditText mEditNickTv;
    Button mPageSetButton, mHeaderSetButton, feedbackButton, mLogoutButton, aboutBtn, accountInfoBtn, useHelpBtn;
    Switch mPhotoForPayToggleButton, mNumForPayToggleButton, mNewActiveToggleButton, mAboutMeToggleButton, mSmsNoticeToggleButton, mTipsToneToggleButton, mVibratorToggleBtn, mWeChatNoticeToggleBtn, mStealthCardToggleBtn, mSecureCardToggleBtn,mHiddenToContactsBtn;
    ProgressBar mStealthCardPb, mSecureCardPb,mWeChatNoticePB;
    SoundPool soundPool;
    int catSound;
    Vibrator vibrator;
    DialogFragment getPhotoDialog;
    AlertDialog setPwdDialog;

    /**
     * Null until `getFeatureStatus` returns; a value of 0 makes the matching switch show a
     * requirement dialog instead of turning on.
     */
    Integer stealthCardFeature, secureCardFeature;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_setting);
        final ScrollView scrollView = (ScrollView) findViewById(R.id.activity_user_setting_scrollView);
        mUserInfoLayout = (LinearLayout) findViewById(R.id.activity_user_setting_user_info_layout);
        feedbackButton = (Button) findViewById(R.id.activity_user_setting_argue_button);
        mLogoutButton = (Button) findViewById(R.id.activity_user_setting_logout_button);
        mPhotoForPayToggleButton = (Switch) findViewById(R.id.activity_user_setting_photo_for_pay_toggle);
        mNumForPayToggleButton = (Switch) findViewById(R.id.activity_user_setting_num_for_pay_toggle);
        mHeaderPhotoImage = (CircularImage) findViewById(R.id.activity_user_setting_avator_image);
        mBackgroudImage = (CallbackImageView) findViewById(R.id.activity_user_background_image);

        mPageSetButton = (Button) findViewById(R.id.activity_user_setting_pageset_btn);
        mHeaderSetButton = (Button) findViewById(R.id.activity_user_setting_headset_btn);
        mAccountTextView = (TextView) findViewById(R.id.activity_user_setting_account_name_text);
        mNewActiveToggleButton = (Switch) findViewById(R.id.activity_user_setting_new_active_toggle);
        mAboutMeToggleButton = (Switch) findViewById(R.id.activity_user_setting_about_me_toggle);
        mSmsNoticeToggleButton = (Switch) findViewById(R.id.activity_user_setting_sms_notice_toggle);
        mWeChatNoticeToggleBtn = (Switch) findViewById(R.id.activity_user_setting_wechat_notice_toggle);
        mTipsToneToggleButton = (Switch) findViewById(R.id.activity_user_setting_tip_tone_toggle);
        mVibratorToggleBtn = (Switch) findViewById(R.id.activity_user_setting_vibrator_toggle);
        aboutBtn = (Button) findViewById(R.id.activity_user_setting_about_button);
        accountInfoBtn = (Button) findViewById(R.id.activity_user_setting_accountinfo_button);
        useHelpBtn = (Button) findViewById(R.id.activity_user_setting_help_button);
        mStealthCardToggleBtn = (Switch) findViewById(R.id.activity_user_setting_stealth_card_toggle);
        mSecureCardToggleBtn = (Switch) findViewById(R.id.activity_user_setting_secure_card_toggle);
        mStealthCardPb = (ProgressBar) findViewById(R.id.activity_user_setting_stealth_card_loading_pb);
        mSecureCardPb = (ProgressBar) findViewById(R.id.activity_user_setting_secure_card_loading_pb);
        mWeChatNoticePB = (ProgressBar) findViewById(R.id.activity_user_setting_wechat_notify_loading_pb);
        mHiddenToContactsBtn=(Switch) findViewById(R.id.activity_user_setting_hidden_to_contacts_toggle);
        mHiddenContactsNewTv=(TextView) findViewById(R.id.activity_user_setting_contacts_new);
        mEditNickTv = (EditText) findViewById(R.id.activity_user_setting_account_edit_tv);
        mWeChatNotifyNew=(TextView) findViewById(R.id.activity_user_setting_wechat_notice_new);
        
        initTitle(-1);
        Intent intent = getIntent();
        // The profile passed in may be null; its user part is replaced by the locally cached
        // `UserModel` when both exist, so the cached copy wins over the one sent by the caller.
        UserProfileModel tempProfile = (UserProfileModel) intent.getSerializableExtra("userProfileModel");
        isForEditUser = intent.getBooleanExtra(IS_EDIT_USER_INFO, false);
        UserModel user = UserModelPreferences.getInstance(mContext).getUserModel();
        if (user != null && tempProfile != null) {
            tempProfile.user = user;
        }
        mUserProfileModel = tempProfile;
        // Runs asynchronously; `init()` below renders from the intent profile first and the WeChat
        // switch stays hidden until this fetch returns.
        reGetAccount();

        // One stream at a time on the system audio stream; `catSound` is the sample id played when
        // the tips-tone switch is turned on.
        soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
        catSound = soundPool.load(mContext, R.raw.cat_sound, 1);
        vibrator = (Vibrator) getSystemService(mContext.VIBRATOR_SERVICE);
        imageManager = ImageManager.from(this);
        init();
        if (isForEditUser) {
            final View scrollToView = (View) findViewById(R.id.activity_user_setting_setimg_layout);
            // Posting defers the scroll until after layout, when `getY()` of the target section
            // holds its real offset inside the scroll content.
            scrollView.post(new Runnable() {

                @Override
                public void run() {
                    scrollView.smoothScrollTo(0, (int) scrollToView.getY());
                }
            });
        } else {
            scrollView.post(new Runnable() {

                @Override
                public void run() {
                    scrollView.smoothScrollTo(0, 0);
                }
            });
        }
        final View rootView = (View) findViewById(R.id.activity_user_setting_root_layout);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // 根布局高度明显缩小时视为软键盘已弹出
                int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
                // Example: a root view of 1920 px with the content at 1180 px gives a difference
                // of 740, so the keyboard counts as open. Small differences, such as the status
                // bar, stay at or below 100 and count as closed.
                if (heightDiff > 100) {
                    isOpenSoftInput = true;
                } else {
                    isOpenSoftInput = false;
                }
            }
        });

    }

    /**
     * The transition and the `super` call sit in try/finally so that `super.onResume()` always
     * runs, even if the transition throws. Feature flags are refetched on every resume, which also
     * refreshes the stealth and secure switches after returning from the pattern-lock or other
     * screens.
     */
    @Override
    protected void onResume() {
        try {
            overridePendingTransition(R.anim.my_slide_from_bottom_enter, R.anim.my_alpha_hidden);
        } finally {
            super.onResume();
            MobclickAgent.onPageStart("SettingActivity");
            MobclickAgent.onResume(this);
            getFeatureStatus();
        }
    }

    /**
     * Dismisses any open dialog so none outlives the paused activity. As in `onResume`, the
     * finally block guarantees `super.onPause()` and the analytics page-end run.
     */
    @Override
    protected void onPause() {
        if (setPwdDialog != null) {
            setPwdDialog.dismiss();
        }
        if (getPhotoDialog != null) {
            getPhotoDialog.dismiss();
        }
        if (mUserInfoFactory != null && mUserInfoFactory.profileDialog != null) {
            mUserInfoFactory.profileDialog.dismiss();
        }
        if (mUserInfoFactory.getmLocationDialogFactory() != null && mUserInfoFactory.getmLocationDialogFactory().dialogFragment != null) {
            mUserInfoFactory.getmLocationDialogFactory().dialogFragment.dismiss();
        }
        try {
            overridePendingTransition(R.anim.my_alpha_show, R.anim.my_slide_to_bottom_exit);
        } finally {
            super.onPause();
            MobclickAgent.onPageEnd("SettingActivity");
            MobclickAgent.onPause(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Nulling the pool after release makes the tips-tone listener's null check skip playback
        // if it fires late.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        super.onDestroy();
    }

    /**
     * Rebinds every control from `mUserProfileModel` and reattaches listeners; it runs at creation
     * and again after each successful update or nickname change. Everything that reads the user is
     * skipped when the profile or its user is null, and a default factory with user type 1 and no
     * model is then used.
     */
    private void init() {
        String url = null;
        if (mUserProfileModel != null && mUserProfileModel.user != null) {
            if (mUserProfileModel.user.fname != null && mUserProfileModel.user.fname.length() > 0) {
                // The avatar loads from the remote photo path built from `fname`, with the gender
                // default as placeholder. With no file name, the gender default is shown directly,
                // but only when gender is known.
                url = "http://img73.photohost.example/photos/" + mUserProfileModel.user.fname + "!xs.webp";
                imageManager.displayImage(mHeaderPhotoImage, url, AppTools.getDefaultAvatar(mUserProfileModel.user.gender));
            } else {
                if (mUserProfileModel.user.gender != null) {
                    mHeaderPhotoImage.setImageResource(AppTools.getDefaultAvatar(mUserProfileModel.user.gender));
                }
            }
            if (mUserProfileModel.user.bg_fname != null && mUserProfileModel.user.bg_fname.length() > 0) {
                
                // Once the blurred background has been rendered, no callback is attached and no
                // reload is started, so re-running `init()` does not replace the blurred image
                // with the raw one.
                if(!isRenderBg){
                    mBackgroudImage.setCallback(new SetBgCallback());
                }else{
                    mBackgroudImage.setCallback(null);
                }
                url = "http://img73.photohost.example/photos/" + mUserProfileModel.user.bg_fname + "!l.webp";
                if (!isRenderBg) {
                    imageManager.displayImage(mBackgroudImage, url, -1);
                }
            } else {
                mBackgroudImage.setImageResource(R.drawable.bg_head);
            }
            if (mUserProfileModel.user.name != null) {
                mAccountTextView.setText(mUserProfileModel.user.name);
                mAccountTextView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Only names made of the fixed prefix followed by exactly eight digits
                        // switch to inline editing, e.g. the prefix plus "12345678"; any other
                        // name opens the separate nickname screen.
                        if (mUserProfileModel.user.name.matches("^会员\\d{8}$") || (mUserProfileModel.user.name == null || (mUserProfileModel.user.name!=null&&mUserProfileModel.user.name.length() == 0))) {
                            mAccountTextView.setVisibility(View.GONE);
                            mEditNickTv.setVisibility(View.VISIBLE);
                            mEditNickTv.requestFocus();
                            // The keyboard is toggled only when the layout listener has not
                            // already seen it open and the window is not set to always show it, so
                            // a second tap does not hide it.
                            if (!isOpenSoftInput) {
                                WindowManager.LayoutParams params = getWindow().getAttributes();
                                int softinputmode = params.softInputMode;
                                if (softinputmode != WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
                                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(mContext.INPUT_METHOD_SERVICE);
                                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                                }
                            }
                            mEditNickTv.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                                @Override
                                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                    boolean handled = false;
                                    // Only the Done action submits; other editor actions return
                                    // false so the default handling still happens.
                                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                                        updateNickName(mEditNickTv.getText().toString());
                                        handled = true;
                                    }
                                    return handled;
                                }
                            });
                        } else {
                            Intent intent = new Intent(mContext, ChangeNickNameActivity.class);
                            mContext.startActivity(intent);
                        }
                    }

                });
            }
            // Recreated on every `init()` so the profile view reflects the latest server profile.
            mUserInfoFactory = initUserProfileModel(mUserProfileModel.user.user_type, mUserProfileModel);
            // Clearing the tag makes the next unchecked event count as a real user action in the
            // contacts listener below. A null or true `contacts_visible` shows the switch off;
            // only an explicit false shows it on.
            mHiddenToContactsBtn.setTag(null);
            if(mUserProfileModel.user.contacts_visible==null||mUserProfileModel.user.contacts_visible){
                mHiddenToContactsBtn.setChecked(false);
            }else{
                mHiddenToContactsBtn.setChecked(true);
            }
            AppPreference appPreference=AppPreference.getInstance(mContext);
            // The "new" badges are tracked per user id, so another account on the same device sees
            // its own badge state.
            boolean isNewFeatureHC = appPreference
                    .getNewFeatureHiddenContactsTips(String.valueOf(mUserProfileModel.user.userId));
            if (isNewFeatureHC) {
                mHiddenContactsNewTv.setVisibility(View.VISIBLE);
            } else {
                mHiddenContactsNewTv.setVisibility(View.GONE);
            }
            boolean isNewFeatureWCN=appPreference
                    .getNewFeatureWeChatNotifyTips(String.valueOf(mUserProfileModel.user.userId));
            if(isNewFeatureWCN){
                mWeChatNotifyNew.setVisibility(View.VISIBLE);
            }else{
                mWeChatNotifyNew.setVisibility(View.GONE);
            }
            if (mUserProfileModel.user.getmp != null) {
                mNumForPayToggleButton.setChecked(mUserProfileModel.user.getmp);
                
            }
            // Displayed on only for `EPhotoLevel.VIP_ONLY`; the listener below sends the level
            // back as 1 or 0.
            if (mUserProfileModel.user.photo_level != null && mUserProfileModel.user.photo_level == EPhotoLevel.VIP_ONLY) {
                mPhotoForPayToggleButton.setChecked(true);
            } else {
                mPhotoForPayToggleButton.setChecked(false);
            }

            if (mUserProfileModel.user.nt_nearby != null) {
                mNewActiveToggleButton.setChecked(mUserProfileModel.user.nt_nearby);
            }
            if (mUserProfileModel.user.nt_about_me != null) {
                mAboutMeToggleButton.setChecked(mUserProfileModel.user.nt_about_me);
            }
            if (mUserProfileModel.user.receive_sms != null) {
                mSmsNoticeToggleButton.setChecked(mUserProfileModel.user.receive_sms);
            }
            mTipsToneToggleButton.setChecked(AppPreference.getInstance(mContext).getTipsSoundFlag());
            mVibratorToggleBtn.setChecked(AppPreference.getInstance(mContext).getVibratorFlag());

            // 处理信鸽推送功能
            String pushToken = XGPushConfig.getToken(mContext);
            // Push registration follows the two notification settings. With no token, it registers
            // if either setting is true. With a token, it unregisters only when both are
            // explicitly false; a null setting leaves registration alone.
            LogUtils.SystemOut("--- XGpush pushToken = " + pushToken);
            if (pushToken == null || pushToken.length() <= 0) {
                if ((mUserProfileModel.user.nt_nearby != null && mUserProfileModel.user.nt_nearby)
                        || (mUserProfileModel.user.nt_about_me != null && mUserProfileModel.user.nt_about_me)) {
                    XGUtil.register(mContext.getApplicationContext());
                }
            } else {
                if ((mUserProfileModel.user.nt_nearby != null && !mUserProfileModel.user.nt_nearby)
                        && (mUserProfileModel.user.nt_about_me != null && !mUserProfileModel.user.nt_about_me)) {
                    XGPushManager.unregisterPush(mContext.getApplicationContext());
                }

            }
        }
        // Reached when no profile user was available, so the page still shows a default profile
        // view.
        if (mUserInfoFactory == null) {
            mUserInfoFactory = initUserProfileModel(1, null);
        }
        View view = mUserInfoFactory.createView();
        // Existing children are cleared first because `init()` runs repeatedly and would otherwise
        // stack profile views.
        mUserInfoLayout.removeAllViews();
        mUserInfoLayout.addView(view);
        mPageSetButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mOperateRes = R.id.activity_user_setting_pageset_btn;
                mUploadFileCode = EUploadFileCode.MODIFY_MAIN_PAGE_BACKGROUND;
                // The second argument differs between the two buttons (false here, true for the
                // avatar), and is passed straight to the photo dialog.
                mUploadImagePath = new String();
                getPhotoDialog=GetPhotoUtil.showGetPhotoDialog(SettingActivity.this, false, null);
            }
        });
        mHeaderSetButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mOperateRes = R.id.activity_user_setting_headset_btn;
                mUploadFileCode = EUploadFileCode.MODIFY_HEAD_PHOTO;
                mUploadImagePath = new String();
                getPhotoDialog=GetPhotoUtil.showGetPhotoDialog(SettingActivity.this, true, null);
            }
        });
        mLogoutButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                prepareLogoff();
            }
        });
        feedbackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
                params.mTitleResId = R.string.choice_report_type;
                params.mItems = new String[] { "约会投诉", "使用帮助", "故障反馈", "产品建议" };
                params.mSingleItemsClickListener = new DialogItemClickListener() {

                    @Override
                    public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
                        dialog.dismiss();
                        // Each list position opens the feedback screen with its own fixed type
                        // code; positions outside 0–3 only close the dialog.
                        switch (position) {
                            case 0:
                                JumpUtil.jumpToFeedbackDetailActivity(mContext, 102, null, null);
                                break;
                            case 1:
                                JumpUtil.jumpToFeedbackDetailActivity(mContext, 103, null, null);
                                break;
                            case 2:
                                JumpUtil.jumpToFeedbackDetailActivity(mContext, 104, null, null);
                                break;
                            case 3:
                                JumpUtil.jumpToFeedbackDetailActivity(mContext, 105, null, null);
                                break;
                        }
                    }
                };
                params.fragmentManager = getSupportFragmentManager();
                params.fragmentTag = "fbTypeDialog";
                AlertDialogUtil.singleChoseAlert(mContext, params, -1);

            }
        });
        aboutBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, AboutFendazaActivity.class);
                startActivity(intent);
            }
        });
        accountInfoBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AccountInfoActivity.class);
                startActivity(intent);
            }
        });
        useHelpBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, UseHelpActivity.class);
                startActivity(intent);
            }
        });
        
        mHiddenToContactsBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The progress shown here is hidden later by whichever path finishes:
                // `updateInfo`'s callbacks on success, or the failure branch below.
                showProgressBar(R.string.updating, false);
                if(isChecked){
                    // Turning on requires uploading contacts first. Only after the upload succeeds
                    // is `contacts_visible=false` sent and the badge cleared for good.
                    new UploadContactsTask(mContext, new TaskOverCallback() {
                        
                        @Override
                        public <T> void onTaskOver(T... obj) {
                            BaseAPI.ErrorInfo errorInfo=(BaseAPI.ErrorInfo) obj[0];
                            if(errorInfo!=null&&errorInfo.errorCode==0){
                                updateContactsVisible(false);
                                mHiddenToContactsBtn.setTag(true);
                                mHiddenContactsNewTv.setVisibility(View.GONE);
                                AppPreference.getInstance(mContext).setNewFeatureHiddenContactsTips(String.valueOf(mUserProfileModel.user.userId), false);
                            }else{
                                hideProgressBar();
                                Toast.makeText(mContext, R.string.set_fail, Toast.LENGTH_SHORT).show();
                                // The false tag is set before unchecking, so the resulting
                                // unchecked event lands in the `else` branch below and only hides
                                // the progress instead of sending a visibility update.
                                mHiddenToContactsBtn.setTag(false);
                                mHiddenToContactsBtn.setChecked(false);
                            }
                        }
                    }).start();;
                }else{
                    // Tag null (user action) or true (after a successful hide) sends
                    // `contacts_visible=true`. Tag false means the uncheck came from the failed
                    // upload above.
                    if(mHiddenToContactsBtn.getTag()==null || (Boolean)mHiddenToContactsBtn.getTag()){
                        updateContactsVisible(true);
                    }else{
                        hideProgressBar();
                    }
                }
            }
        });
        mNumForPayToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each server-backed switch sends a single-field update with a progress bar. On
                // success the profile is refetched and `init()` rebinds the switches from the
                // server values.
                mOperateRes = R.id.activity_user_setting_num_for_pay_toggle;
                SettingUpdateSingleMethodParams params = new SettingUpdateSingleMethodParams();
                params.getmp = isChecked;
                updateInfo(params, true);
                
            }
        });
        mPhotoForPayToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mOperateRes = R.id.activity_user_setting_photo_for_pay_toggle;
                SettingUpdateSingleMethodParams params = new SettingUpdateSingleMethodParams();
                if (isChecked) {
                    params.photo_level = 1;
                } else {
                    params.photo_level = 0;
                }
                updateInfo(params, true);
            }
        });
        mNewActiveToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mOperateRes = R.id.activity_user_setting_new_active_toggle;
                SettingUpdateSingleMethodParams params = new SettingUpdateSingleMethodParams();
                params.nt_nearby = isChecked;
                updateInfo(params, true);
            }
        });
        mAboutMeToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mOperateRes = R.id.activity_user_setting_about_me_toggle;
                SettingUpdateSingleMethodParams params = new SettingUpdateSingleMethodParams();
                params.nt_about_me = isChecked;
                updateInfo(params, true);
            }
        });
        mSmsNoticeToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mOperateRes = R.id.activity_user_setting_sms_notice_toggle;
                SettingUpdateSingleMethodParams params = new SettingUpdateSingleMethodParams();
                params.receive_sms = isChecked;
                updateInfo(params, true);
            }
        });
        mTipsToneToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPreference.getInstance(mContext).setTipsSoundFlag(isChecked);
                if (isChecked && soundPool != null) {
                    // Plays the loaded sample at 30% volume on both channels, once, at normal
                    // rate, as a preview of the tone just enabled.
                    soundPool.play(catSound, 0.3f, 0.3f, 0, 0, 1);
                }
            }
        });
        mVibratorToggleBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPreference.getInstance(mContext).setVibratorFlag(isChecked);
                if (isChecked) {
                    // Non-repeating (-1) preview of the shared vibration pattern.
                    vibrator.vibrate(AppConstant.ConstantUtils.pattern, -1);
                }
            }
        });

    }
    
    /**
     * Sends only the contacts visibility flag, without its own progress bar; the contacts switch
     * shows it before calling this.
     */
    private void updateContactsVisible(boolean visible){
        SettingUpdateSingleMethodParams params=new SettingUpdateSingleMethodParams();
        params.contacts_visible=visible;
        updateInfo(params, false);
    }

    // 从服务器获取功能的开启或关闭状态
    private void getFeatureStatus() {
        // Requests both flags in one call. The callback reads the model from `obj[1]`; if it is
        // null, both switches keep their loading spinners.
        FeatureGetMethodParams featureParams = new FeatureGetMethodParams();
        featureParams.keys = new String[] { "stealth_card", "secure_lock" };
        new GetFeatureTask(mContext, new TaskOverCallback() {

            @Override
            public <T> void onTaskOver(final T... obj) {
                FeatureModel featureModel = (FeatureModel) obj[1];
                if (featureModel != null) {
                    stealthCardFeature = featureModel.stealth_card;
                    secureCardFeature = featureModel.secure_lock;
                    initStealthCardToggle();
                    initSecureCardToggle();
                }
            }
        }).start(featureParams);
    }

    // 初始化隐身卡功能开关
    private void initStealthCardToggle() {
        // Does nothing until the profile has a user. The listener is removed before the initial
        // `setChecked`, so restoring the saved state does not send an update.
        if (mUserProfileModel != null && mUserProfileModel.user != null) {
            mStealthCardPb.setVisibility(View.GONE);
            mStealthCardToggleBtn.setVisibility(View.VISIBLE);
            mStealthCardToggleBtn.setOnCheckedChangeListener(null);
            // `visible` 0 shows the switch on and 1 shows it off; any other value, including null,
            // leaves the switch as it was.
            if (mUserProfileModel.user.visible != null && mUserProfileModel.user.visible == 0) {
                mStealthCardToggleBtn.setChecked(true);
            } else if (mUserProfileModel.user.visible != null && mUserProfileModel.user.visible == 1) {
                mStealthCardToggleBtn.setChecked(false);
            }
            mStealthCardToggleBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    SettingUpdateSingleMethodParams params = new SettingUpdateSingleMethodParams();
                    if (isChecked) {
                        if (stealthCardFeature != null) {
                            // With the feature at 0, the requirement dialog is shown and the
                            // switch reverted. With the flag still null, turning on does nothing
                            // and the switch stays checked locally.
                            if (stealthCardFeature == 0) {
                                AlertDialogUtil.showStealthCardNeedDialog(SettingActivity.this);
                                mStealthCardToggleBtn.setChecked(false);
                            } else {
                                params.visible = 0;
                                updateInfo(params, false);
                            }
                        }
                    } else {
                        // Skipping the update when the feature is 0 keeps the revert just above
                        // from sending `visible=1`. For example, feature 0: check, dialog,
                        // `setChecked(false)`, this branch is skipped.
                        if (stealthCardFeature == null || stealthCardFeature != 0) {
                            params.visible = 1;
                            updateInfo(params, false);
                        }
                    }
                }
            });
        }
    }

    // 初始化隐私卡功能开关
    private void initSecureCardToggle() {
        mSecureCardPb.setVisibility(View.GONE);
        mSecureCardToggleBtn.setVisibility(View.VISIBLE);
        // Detached while restoring the state so the programmatic `setChecked` does not launch the
        // pattern screen.
        mSecureCardToggleBtn.setOnCheckedChangeListener(null);
        UserModel userModel = UserModelPreferences.getInstance(mContext).getUserModel();
        UserSetPreferences up = UserSetPreferences.getInstance(mContext);
        if (userModel != null && up != null) {
            // Shown on only when the current user has a non-empty stored pattern password and the
            // feature flag is known and non-zero. A null flag therefore shows it off, even with a
            // password set.
            if (up.getPatternPWD(userModel.userId) != null && up.getPatternPWD(userModel.userId).length() > 0
                    && secureCardFeature != null && secureCardFeature != 0) {
                mSecureCardToggleBtn.setChecked(true);
            } else {
                mSecureCardToggleBtn.setChecked(false);
            }
        } else {
            mSecureCardToggleBtn.setChecked(false);
        }
        mSecureCardToggleBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning on opens the pattern-lock manager unless the feature is 0, in which case
                // the requirement dialog is shown and the switch reverted.
                if (isChecked) {
                    if (secureCardFeature != null && secureCardFeature == 0) {
                        AlertDialogUtil.showSecureCardNeedDialog(SettingActivity.this);
                        mSecureCardToggleBtn.setChecked(false);
                    } else {
                        Intent intent = new Intent(mContext, PatternLockManageActivity.class);
                        startActivity(intent);
                    }
                } else {
                    // With the feature at 0, including the revert just above, the stored pattern
                    // is cleared locally. Otherwise the manager opens in cancel mode and reports
                    // back under `SECURE_CARD_CANCEL_RETURN`.
                    if (secureCardFeature != null && secureCardFeature == 0) {
                        UserSetPreferences up = UserSetPreferences.getInstance(mContext);
                        up.setPatternPWD(
                                null,
                                UserModelPreferences.getInstance(mContext).getUserModel().userId);
                    } else {
                        Intent intent = new Intent(mContext, PatternLockManageActivity.class);
                        intent.putExtra("isCancelPWD", true);
                        startActivityForResult(intent, SECURE_CARD_CANCEL_RETURN);
                    }
                }
            }
        });
    }

    /**
     * Wraps the profile view factory with a callback that turns an edited field, identified by
     * `contentID`, into a one-field update. Values are read from the factory's own model at
     * callback time, not from `mUserProfileModel`.
     */
    private UserInfoViewFactory initUserProfileModel(int userType, UserProfileModel userInfoModel) {
        return new UserInfoViewFactory(SettingActivity.this, userType, userInfoModel, new UserInfoChangeCallback() {

            @Override
            public void onItemChange(int contentID) {
                SettingUpdateSingleMethodParams params = new SettingUpdateSingleMethodParams();
                UserProfileModel userProfileModel = mUserInfoFactory.getmUserInfoModel();
                switch (contentID) {
                    case 0:
                        // age
                        params.age = userProfileModel.user.age;
                        updateInfo(params, false);

                        break;
                    case 1:
                        // height
                        params.tall = userProfileModel.user.tall;
                        updateInfo(params, false);
                        break;
                    case 2:
                        // weight
                        params.weight = userProfileModel.user.weight;
                        updateInfo(params, false);
                        break;
                    case 3:
                        // income
                        params.income = userProfileModel.user.income;
                        updateInfo(params, false);
                        break;
                    case 4:
                        // location
                        params.location = userProfileModel.user.location_0 + " " + userProfileModel.user.location_1;
                        updateInfo(params, false);
                        break;
                    case 5:
                        // marriage
                        params.married = userProfileModel.user.married;
                        updateInfo(params, false);
                        break;
                    case 6:
                        // expectation
                        params.date_target = userProfileModel.user.date_target;
                        updateInfo(params, false);
                        break;
                    case 7:
                        // action
                        params.firstdate = userProfileModel.user.firstdate;
                        updateInfo(params, false);
                        break;
                    case 8:
                        // school
                        params.school = userProfileModel.user.school;
                        updateInfo(params, false);
                        break;
                }
            }
        });
    }

    /**
     * Sends one change, then, on success, refetches the full profile, caches its user and re-runs
     * `init()`. The progress bar is hidden in both the success and the error callback, even when
     * this call did not show it, so a bar shown by the caller ends here too.
     */
    @SuppressWarnings("unchecked")
    private void updateInfo(SettingUpdateSingleMethodParams params, final boolean needProgress) {
        if (needProgress) {
            showProgressBar(R.string.updating, false);
        }
        new SettingUpdateTask(this, new TaskOverCallback() {
            @Override
            public <T> void onTaskOver(T... obj) {
                // Task callbacks put the error info in `obj[0]`; a null error info on failure gets
                // no toast, only the hidden progress.
                BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
                if (errorInfo != null && errorInfo.errorCode == 0) {
                    new GetAccountProfileTask(mContext, new TaskOverCallback() {
                        
                        @Override
                        public <T> void onTaskOver(T... obj) {
                            hideProgressBar();
                            UserProfileModel resultModel = (UserProfileModel) obj[1];
                            // A failed refetch keeps the old profile, but `init()` still runs and
                            // re-renders from it.
                            if (resultModel != null) {
                                mUserProfileModel = resultModel;
                                UserModelPreferences.getInstance(mContext).setUserModel(mUserProfileModel.user);
                            }
                            init();
                        }
                    }).start();
                } else {
                    if (errorInfo != null) {
                        Toast.makeText(mContext, errorInfo.errorMsg, Toast.LENGTH_LONG).show();
                    }
                    hideProgressBar();
                }
            }
        }).start(params);
    }

    /**
     * Uploads the image at `mUploadImagePath` for the purpose in `mUploadFileCode`, then stores
     * the returned key through `updateInfo`. An empty path, for example one left by the reset in
     * the image buttons, or a missing code or missing file only shows the failure toast.
     */
    @SuppressWarnings("unchecked")
    private void updateImage() {
        LogUtils.SystemOut(" mUploadImagePath = " + mUploadImagePath);
        if (mUploadImagePath != null && mUploadImagePath.length() > 0 && mUploadFileCode != null) {
            final UploadFileToUpYunMethodParams params = new UploadFileToUpYunMethodParams();
            // The stored value is a URI string, so its path part is taken to get a local file
            // path.
            String tempImagePath = Uri.parse(mUploadImagePath).getPath();
            if (!FileUtil.isFileExist(tempImagePath)) {
                Toast.makeText(mContext, R.string.image_update_failed, Toast.LENGTH_LONG).show();
            } else {
                params.file = new File(tempImagePath);
                params.type = mUploadFileCode;
                new UploadFileToUpYunTask(this, new TaskOverCallback() {
                    @Override
                    public <T> void onTaskOver(T... obj) {
                        mFileKey = (String) obj[0];
                        // An empty or null key ends the flow silently, with no toast and no
                        // profile update.
                        if (mFileKey != null && mFileKey.length() > 0) {
                            SettingUpdateSingleMethodParams params = new SettingUpdateSingleMethodParams();
                            if (mUploadFileCode == EUploadFileCode.MODIFY_HEAD_PHOTO) {
                                params.fk_fname = mFileKey;
                                updateInfo(params, false);
                            } else if (mUploadFileCode == EUploadFileCode.MODIFY_MAIN_PAGE_BACKGROUND) {
                                params.fk_bg_fname = mFileKey;
                                updateInfo(params, false);
                            }
                        }
                    }
                }).start(params);
            }
        } else {
            Toast.makeText(mContext, R.string.image_update_failed, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Codes 4 and 3 take an uncropped pick or photo and upload it at once. Codes 2 and 1 are
     * passed to `GetPhotoUtil` without uploading here. Code 100 uploads the crop output only when
     * its URI string is set. The WeChat request code syncs that switch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with `RESULT_OK` count; a cancelled pick leaves the path as the buttons
        // reset it and nothing is uploaded.
        if (requestCode == 4 && resultCode == RESULT_OK) {
            this.mUploadImagePath = GetPhotoUtil.getPhotoResultNoCrop(this, data);
            if (mUploadImagePath != null) {
                showImage();
                updateImage();
            }
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            this.mUploadImagePath = GetPhotoUtil.takePhotoResultNoCrop(this);
            if (mUploadImagePath != null) {
                showImage();
                updateImage();
            }
        }
        if (requestCode == 2 && resultCode == RESULT_OK) {
            GetPhotoUtil.getPhotoResult(this, data, null);
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            GetPhotoUtil.takePhotoResult(this, null);
        } else if (requestCode == 100 && resultCode == RESULT_OK
                && GetPhotoUtil.cropTempOutImgUriStr != null) {
            mUploadImagePath = GetPhotoUtil.cropTempOutImgUriStr;
            showImage();
            updateImage();
        }
        
        if(requestCode==WeChatNotifyActivity.WECHAT_NOTIFY_REQUEST_CODE){
            if(data!=null){
                boolean isBindWeChat=data.getBooleanExtra("wechatIsBindSuccess", false);
                boolean isOpenWeChat=data.getBooleanExtra("wechatIsOpen", false);
                LogUtils.SystemOut("+++  isBindWeChat = "+isBindWeChat);
                LogUtils.SystemOut("+++ isOpenWeChat = "+isOpenWeChat);
                // The switch is turned on only when the bind screen reports both a successful bind
                // and an open setting. Any other result, or no data, turns it off.
                if(isBindWeChat&&isOpenWeChat){
                    mWeChatNoticeToggleBtn.setChecked(true);
                }else{
                    mWeChatNoticeToggleBtn.setChecked(false);
                }
            }else{
                mWeChatNoticeToggleBtn.setChecked(false);
            }
        }
        
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getTitleViewResId() {
        return R.id.activity_user_setting_title;
    }

    @Override
    protected void initTitleLeftButton() {
        setTitleButton(true, true, R.drawable.arrow_down, -1, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initTitleRightButton() {
        setTitleButton(false, false, -1, -1, null);
    }

    @Override
    protected int getTitleNameResId() {
        return R.string.setting;
    }

    /**
     * The dialog lists OK then Cancel, so only position 0 logs out; either choice closes the
     * dialog first.
     */
    private void prepareLogoff() {
        AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
        params.mTitleStr = getString(R.string.logout) + getString(R.string.wrap) + getString(R.string.logout_tip);
        params.mItems = new String[] { getString(android.R.string.ok),getString(android.R.string.cancel) };
        params.mSingleItemsClickListener = new DialogItemClickListener() {

            @Override
            public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
            	dialog.dismiss();
                // 退出
                if (position == 0)
                    logout();
            }
        };
        params.fragmentManager = getSupportFragmentManager();
        AlertDialogUtil.singleChoseAlert(this, params, -1);
    }

    /**
     * Previews the local image before the upload finishes. For a background, clearing `isRenderBg`
     * lets the next `init()` load and blur the server copy.
     */
    private void showImage() {
        if (mUploadFileCode == EUploadFileCode.MODIFY_HEAD_PHOTO) {
            mHeaderPhotoImage.setImageURI(Uri.parse(mUploadImagePath));
        } else if (mUploadFileCode == EUploadFileCode.MODIFY_MAIN_PAGE_BACKGROUND) {
            mBackgroudImage.setImageURI(Uri.parse(mUploadImagePath));
            isRenderBg=false;
        }
    }

    private void logout() {
    	exeLogout();
    }
    
    /**
     * All teardown runs off the main thread in this order: stop the IM service, unregister push,
     * tell the server, write the identify file, then clear the token, user settings and cached
     * user. The activity finishes only once this completes.
     */
    private void exeLogout()
    {
    	 new AsyncTask<Void,Void,Void>(){

             @Override
             protected Void doInBackground(Void... params) {
             	// The flag is cleared before stopping so the service is marked not alive before it
             	// receives the stop.
             	IMService.isAlive = false;
             	stopService(new Intent(SettingActivity.this.mContext, IMService.class));
                 //注销信鸽
                 XGPushManager.unregisterPush(SettingActivity.this.mContext);
                 //通知服务器
                 new LogoutAPI(SettingActivity.this.mContext).logout();
                 //将umid写入标识文件
                 String umid = UMIDHelper.getInstance(SettingActivity.this.mContext).getUMID(SettingActivity.this.mContext);
                 // Writes a small JSON object whose only field holds the current device id, e.g.
                 // {"umid":"<id>"}.
                 UMIDHelper.getInstance(SettingActivity.this.mContext).writeIdentifyFile("{\"umid\":\"" + umid + "\"}");

                 TokenPreferences.getInstance(SettingActivity.this.mContext).setTokenModel(null);

                 mUserSetPreferences.logoff();
                 UserModelPreferences.getInstance(SettingActivity.this.mContext).setUserModel(null);

                 return null;
             }

             @Override
             protected void onPostExecute(Void aVoid) {
             	// Tells the caller that logout finished.
             	SettingActivity.this.setResult(RESULT_OK);
             	SettingActivity.this.finish();
             }

             @SuppressLint("NewApi")
             public void start() {
                 // Runs on the shared executor where thread pools are supported, otherwise on the
                 // default `AsyncTask` executor.
                 if (AppTools.isSupportThreadPool()) {
                     executeOnExecutor(ExecutorHelper.getExecutorService());
                 } else {
                     execute();
                 }
             }
         }.start();
    }

    /**
     * Rejects names that are empty after trimming, marking the field and toasting, but sends the
     * text untrimmed when it is valid. The result is handled by `updateNickNameOver`.
     */
    @SuppressWarnings("unchecked")
	private void updateNickName(String nickname) {
        if (nickname.trim().length() == 0) {
            mEditNickTv.requestFocus();
            mEditNickTv.setError(Html.fromHtml("<font color=#000000>昵称不能为空</font>"));
            Toast.makeText(mContext, "昵称不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        SettingUpdateSingleMethodParams ssmParams=new SettingUpdateSingleMethodParams();
        ssmParams.nick=nickname;
        new SettingUpdateTask(mContext, updateNickNameOver).start(ssmParams);
    }
    
    /**
     * On failure it shows the server message when one is non-empty, otherwise a fixed retry
     * message. On success it refreshes the cached profile, and only once that returns with a user
     * does it swap the edit box back to the name label and re-run `init()`.
     */
    TaskOverCallback updateNickNameOver=new TaskOverCallback() {
        
        @Override
        public <T> void onTaskOver(T... obj) {
            BaseAPI.ErrorInfo errorInfo=(BaseAPI.ErrorInfo) obj[0];
            if(errorInfo==null||errorInfo.errorCode!=0){
                Toast.makeText(mContext, (errorInfo!=null&&errorInfo.errorMsg!=null&&errorInfo.errorMsg.length() > 0 ? errorInfo.errorMsg : "改昵称失败，请稍后再试"), Toast.LENGTH_SHORT).show();
            }else{
                mEditNickTv.clearFocus();
                Toast.makeText(mContext, "昵称修改成功", Toast.LENGTH_SHORT).show();
                // 更新本地缓存
                UserModelPreferences.getInstance(mContext).updateAccountProfile(new UserModelPreferences.UpdateAccountCallback() {
                    @Override
                    public void updateAccountCallback(UserProfileModel profileModel) {
                        if (profileModel != null && profileModel.user != null) {
                            mUserProfileModel = profileModel;
                            mAccountTextView.setVisibility(View.VISIBLE);
                            mEditNickTv.setVisibility(View.GONE);
                            init();
                        }
                    }
                });
            }
        }
    };
    
    //重新获取个人信息
    private void reGetAccount(){
    	// Fetches the profile at startup. On success it replaces the current profile and enables
    	// the WeChat switch; on failure the switch stays hidden behind its spinner.
    	new GetAccountProfileTask(mContext, new TaskOverCallback() {
    		
			@Override
			public <T> void onTaskOver(T... obj) {
				UserProfileModel result=(UserProfileModel) obj[1];
				if(result!=null){
					mUserProfileModel = result;
					setWeChatSwitch();
					initWeChatNotifySwitch();
				}
			}
		}).start();
    }
    //设置微信提醒开关是否开启
    private void setWeChatSwitch(){
    	// Called before `initWeChatNotifySwitch`, so restoring the saved state happens while no
    	// listener is attached and sends nothing.
    	mWeChatNoticePB.setVisibility(View.GONE);
    	mWeChatNoticeToggleBtn.setVisibility(View.VISIBLE);
        if(mUserProfileModel!=null&&mUserProfileModel.user!=null&&mUserProfileModel.user.nt_wechat!=null){
            mWeChatNoticeToggleBtn.setChecked(mUserProfileModel.user.nt_wechat);
        }
    }
    
    //打开微信提醒页面
    private void openWeChatNotifyPage(){
	    // Started for a result so `onActivityResult` can set the switch from the bind outcome.
	    Intent intent=new Intent(mContext, WeChatNotifyActivity.class);
	    startActivityForResult(intent, WeChatNotifyActivity.WECHAT_NOTIFY_REQUEST_CODE);
    }
    
    /**
     * Turning on sends `nt_wechat=true` only if the WeChat official-account social entry exists
     * and is `BINDED`; otherwise the bind screen opens. Turning off always sends false, without a
     * progress bar.
     */
    @SuppressWarnings("unchecked")
    private void initWeChatNotifySwitch(){
    	mWeChatNoticeToggleBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					if(mUserProfileModel.socials!=null&&mUserProfileModel.socials.get(ESocialType.WEIXIN_MP)!=null){
						SocialModel socialModel=mUserProfileModel.socials.get(ESocialType.WEIXIN_MP);
						if(socialModel.status==ESocialBindStatus.BINDED){
							SettingUpdateSingleMethodParams params=new SettingUpdateSingleMethodParams();
							params.nt_wechat=true;
							updateInfo(params, true);
						}else{
							//跳转到绑定页面
							openWeChatNotifyPage();
						}
					}else{
						//跳转到绑定页面
						openWeChatNotifyPage();
					}
					// The per-user "new" badge flag is cleared on any attempt to turn the switch
					// on, whether or not the bind succeeds.
					if(mWeChatNotifyNew.getVisibility()==View.VISIBLE){
	                    AppPreference.getInstance(mContext).setNewFeatureWeChatNotifyTips(String.valueOf(mUserProfileModel.user.userId), false);
	                }
				}else{
					SettingUpdateSingleMethodParams params=new SettingUpdateSingleMethodParams();
					params.nt_wechat=false;
					updateInfo(params, false);
				}
			}
		});
    }
    
    /**
     * Receives the background bitmap once the view has it, blurs it with radius 12 on a background
     * thread and shows the blurred result in place of the original.
     */
    class SetBgCallback implements CallbackImageView.SetImageBitMapCallback {
        @Override
        public void setImageBitMapOver(Bitmap bm) {
            if (bm != null) {
                new AsyncTask<Bitmap, Void, Bitmap>() {
                    @Override
                    protected Bitmap doInBackground(Bitmap... params) {
                        return RenderHelper.blurBitmap(params[0], getApplicationContext(),12);
                    }

                    protected void onPostExecute(Bitmap result) {
                        // Only the first blurred result is applied. The callback is detached
                        // before the new bitmap is set, and `isRenderBg` then stops `init()` from
                        // attaching another one or reloading the background.
                        if(result!=null&&!isRenderBg){
                            mBackgroudImage.setCallback(null);
                            mBackgroudImage.setImageBitmap(result);
                            isRenderBg=true;
                        }
                        
                    }
                }.execute(bm);
            }
        }
    }
    
}
