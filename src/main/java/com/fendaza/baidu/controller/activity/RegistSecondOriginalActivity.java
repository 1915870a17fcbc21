/*
 * Runs the second registration step: it collects an area code and phone number, a password, an SMS
 * verification code and, when the gender is female, an avatar, then submits them. onCreate reads
 * the gender and a back-allowed flag from the intent, returning to the first step if the gender is
 * missing, and otherwise binds views and wires listeners in initTitle and init. Leaving the
 * account field or pressing the resend button validates the number and requests a code; submitting
 * via the title button or Enter runs prepareRegist and then registUserAPI. On success the returned
 * user model is stored and the third step is started for a result, and when it returns this
 * activity finishes with RESULT_OK. Typed phone and code are saved to preferences in onPause and
 * restored in onResume, and cleared once registration succeeds.
 */
package com.fendaza.baidu.controller.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendaza.baidu.R;
import com.fendaza.baidu.common.AppConstant;
import com.fendaza.baidu.common.helper.UploadAvatarHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.common.tools.FileUtil;
import com.fendaza.baidu.common.tools.GetPhotoUtil;
import com.fendaza.baidu.common.tools.MD5Util;
import com.fendaza.baidu.common.tools.UiWidgetUtil;
import com.fendaza.baidu.controller.listener.DialogItemClickListener;
import com.fendaza.baidu.controller.utils.AlertDialogUtil;
import com.fendaza.baidu.controller.utils.ProgressDialogUtil;
import com.fendaza.baidu.model.business.SmsSendCodeTask;
import com.fendaza.baidu.model.business.UpdateLoginInfoTask;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.model.preference.AppPreference;
import com.fendaza.baidu.model.preference.UserModelPreferences;
import com.fendaza.baidu.pojo.UserModel;
import com.fendaza.baidu.pojo.dto.SmsSendCodeParams;
import com.fendaza.baidu.pojo.dto.UpdateLoginInfoMethodParams;
import com.fendaza.baidu.pojo.dto.UploadFileToUpYunMethodParams;
import com.fendaza.baidu.pojo.enums.EGender;
import com.fendaza.baidu.pojo.enums.EUploadFileCode;
import com.fendaza.baidu.pojo.enums.utils.EGenderUtil;
import com.fendaza.baidu.view.customeview.AccountEditText;
import com.fendaza.baidu.view.customeview.CircularImage;
import com.fendaza.baidu.view.customeview.NotNullEditText;
import com.fendaza.baidu.view.customeview.PwdEditText;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Title:RegistSecondOriginalActivity<br>
 * Description:
 * 注册页面(二)（原设计）
 */
public class RegistSecondOriginalActivity extends FragmentActivity {

    /**
     * Used in two places: a URLSpan over the whole agreement text, and the "Url" extra that
     * goPrivacyWebPage hands to WebViewActivity.
     */
    public static final String URL_PRIVACY = "http://m.app.example/views/capp/html/agreement-page.html";

    /**
     * Set to this in onCreate and used as the context for toasts, dialogs and preference
     * singletons throughout.
     */
    Context mContext;

    /**
     * These views are bound only in the valid-gender branch of onCreate; in the redirect branch
     * they stay null.
     */
    CircularImage mUploadAvatarImage;
    RelativeLayout mUploadAvatarLayout;
    ImageView mAvatarIcon;
    TextView mAreaCodeTv;
    AccountEditText mAccountEdit;
    PwdEditText mPWDEdit;
    NotNullEditText mCaptchaEdit;
    Button mResendButton;
    TextView mUserAgreementTextView;

    /** 用户性别类型 */
    private int mUserType = -1;

    /** 用户头像是否有上传(仅在女用户流程有效) */
    boolean isUploadAvatar = false;

    /** 闪烁动画 */
    Animation blinkAnim;
    /** 是否可以返回 */
    boolean isCanBack = true;

    /** 当前选中的区域号 */
    String mAreaCode;

    /**
     * Kept so onPause can dismiss any open dialog and so the area dialog can be dismissed before a
     * new one is shown.
     */
    DialogFragment areaCodeDialog;
    DialogFragment getPhotoDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_regist_second_original);

        mContext = this;

        //获取额外参数
        Intent intent = getIntent();
        // A missing extra defaults to 0, which the check below treats as invalid, so this screen
        // cannot run without a gender value above zero.
        mUserType = intent.getIntExtra("userGender", 0);
        // Defaults to true; startNextActivity passes false to the third step so that screen hides
        // its back icon.
        isCanBack = intent.getBooleanExtra("isCanBack", true);

        // Calling finish() inside onCreate makes the activity go straight to onDestroy without
        // onResume or onPause, so the unbound views are never used by useTempData or saveTempData.
        if (mUserType <= 0) {
            Toast.makeText(mContext, R.string.data_incomplete, Toast.LENGTH_SHORT).show();
            //流程跳回第一步
            Intent choiceGenderIntent = new Intent(mContext, RegistFirstActivity.class);
            startActivity(choiceGenderIntent);
            finish();
        }
        else {
            //控制器
            mUploadAvatarImage = (CircularImage)findViewById(R.id.regist_second_original_upload_avator_image);
            mUploadAvatarLayout = (RelativeLayout)findViewById(R.id.regist_second_original_upload_avator_layout);
            mAvatarIcon = (ImageView)findViewById(R.id.regist_second_original_upload_avator_icon);
            mUserAgreementTextView = (TextView)findViewById(R.id.regist_second_original_user_agreement);
            mAreaCodeTv = (TextView)findViewById(R.id.regist_second_original_edit_mobile_area_code);
            mAccountEdit = (AccountEditText)findViewById(R.id.regist_second_original_edit_user);
            mPWDEdit = (PwdEditText)findViewById(R.id.regist_second_original_edit_pwd);
            mCaptchaEdit = (NotNullEditText)findViewById(R.id.regist_second_original_edit_captcha);
            mResendButton = (Button)findViewById(R.id.regist_second_original_resend);

            //初始化TitleBar
            initTitle();

            //初始化UI和操作
            init();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name is paired with onPageEnd in onPause so the analytics agent measures time
        // on this screen.
        MobclickAgent.onPageStart("RegistSecondActivity");
        MobclickAgent.onResume(this);

        // Runs on every resume, so values saved in onPause or a stored user model refill the
        // fields each time the screen returns to the front.
        useTempData();
    }

    @Override
    protected void onPause() {

        //关闭对话框
        if (areaCodeDialog != null) {
            // Both dialogs are dismissed before pausing and recreated on demand by their click
            // listeners.
            areaCodeDialog.dismiss();
        }
        if (getPhotoDialog != null) {
            getPhotoDialog.dismiss();
        }

        //暂存数据
        saveTempData();

        super.onPause();
        MobclickAgent.onPageEnd("RegistSecondActivity");
        MobclickAgent.onPause(this);
    }

    /** 初始化UI */
    private void init() {
        // 按性别设置初始头像
        if (mUserType == EGenderUtil.toInt(EGender.MALE)) {
            mUploadAvatarImage.setImageResource(R.drawable.avatar_m);
        } else if (mUserType == EGenderUtil.toInt(EGender.FEMALE)) {
            mUploadAvatarImage.setImageResource(R.drawable.avatar_f);
            //设置闪烁动画
            blinkAnim = AnimationUtils.loadAnimation(mContext, R.anim.blink_anim);
        }

        //初始化区域号
        mAreaCode = getString(R.string.plus_86);
        setAreaCode();

        //选择图片
        mUploadAvatarLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The crop path is reset before each pick; it is replaced in onActivityResult when
                // a request code 100 result arrives with a non-null crop URI.
                mCropImagePath = new String();
                UiWidgetUtil.hideSoftInput(RegistSecondOriginalActivity.this, v);
                // The photo dialog is kept in getPhotoDialog so onPause can dismiss it; its
                // results come back through onActivityResult with request codes 1, 2 and 100.
                getPhotoDialog = GetPhotoUtil.showGetPhotoDialog(RegistSecondOriginalActivity.this, true, null);

            }
        });

        initPrivacyPoliceTextView();

        mAccountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Validation is triggered by focus loss, so moving to another field or tapping
                // elsewhere starts the send-code prompt.
                if (!hasFocus) {    // 当用户失去焦点时，检验用户输入的手机是否正确，如果正确，就显示向此手机发送验证码的确认框
                                    // 如果不正确，就显示提示用户输入正确的手机号的框。

                    setAreaType();  // 根据区域号设置手机检验的条件

                    // setAreaType must run first so check() uses the rule for the currently
                    // selected area code.
                    if (mAccountEdit.check()) {
                        showSendMobileDialog();
                    }
                    else {
                        AlertDialogUtil.showAlertDialog(mContext, R.string.tips, R.string.mobile_input_tips);
                    }
                }
            }
        });

        // Unlike focus loss, the resend button sends straight away without the confirmation
        // dialog, but only after the same area-aware check.
        mResendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                setAreaType();  // 根据区域号设置手机检验的条件

                if (mAccountEdit.check()) {
                    smsSendCodeAPI();
                }
                else {
                    AlertDialogUtil.showAlertDialog(mContext, R.string.tips, R.string.mobile_input_tips);
                }
            }
        });

        //设置区域号选择监听
        mAreaCodeTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
                params.mTitleStr = getString(R.string.choice_area_code);
                // The list of country codes is shown as single-choice items, and
                // AreaCodeDialogItemLis maps the chosen position back to an area code.
                params.mItems = AppConstant.ConstantUtils.COUNTRY_CODES;
                params.mSingleItemsClickListener = new AreaCodeDialogItemLis();
                params.fragmentManager = getSupportFragmentManager();
                params.fragmentTag = "areaCodeDialog";

                // Dismissing the previous instance keeps at most one area dialog, under the tag
                // "areaCodeDialog", on screen.
                if (areaCodeDialog != null) {
                    areaCodeDialog.dismiss();
                }

                areaCodeDialog = AlertDialogUtil.singleChoseAlert(mContext, params, -1);
            }
        });

    }

    /** 将当前的区号显示在界面上 */
    private void setAreaCode() {
        mAreaCodeTv.setText(mAreaCode);
    }

    /**
     * 设置输入框的检验手机号码正则方式
     * 0、中国大陆<br>
     * 1、香港<br>
     * 2、澳门<br>
     * 3、台湾<br>
     */
    private void setAreaType() {
        // Each if is evaluated on its own and an unmatched code keeps the default 0; for example
        // "+853" skips the first two tests, matches the third and yields 2, and the last test does
        // not match.
        int areaType = 0;

        if (mAreaCode.equals("+86")) {
            areaType = 0;
        }
        if (mAreaCode.equals("+852")) {
            areaType = 1;
        }
        if (mAreaCode.equals("+853")) {
            areaType = 2;
        }
        if (mAreaCode.equals("+886")) {
            areaType = 3;
        }

        mAccountEdit.setAreaType(areaType);
    }

    /** 初始化用户协议文本 */
    private void initPrivacyPoliceTextView() {

        // Both the view and the string are null-checked; with either missing the agreement text is
        // left as the layout set it.
        if (null != mUserAgreementTextView) {

            String privacy = getString(R.string.regist_user_agreement);

            if (null != privacy) {

                final Spannable spannable = new SpannableString(privacy);

                // The span covers the whole string from 0 to its length, so the entire text
                // behaves as one link.
                spannable.setSpan(new URLSpan(URL_PRIVACY), 0, privacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                ColorStateList csl = null;

                // The color state list is parsed from an XML resource; a parse or IO error is
                // printed and leaves csl null, and the finally block always closes the parser.
                XmlResourceParser xppcolor = getResources().getXml(R.drawable.spannable_color);

                try {
                    csl = ColorStateList.createFromXml(getResources(), xppcolor);
                } catch (XmlPullParserException e1) {
                    e1.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                } finally {
                    xppcolor.close();
                }

                ColorStateList csllink = null;

                // The same resource is parsed a second time into a separate list for the link
                // color, with the same error handling.
                XmlResourceParser xpplinkcolor = getResources().getXml(R.drawable.spannable_color);

                try {
                    csllink = ColorStateList.createFromXml(getResources(), xpplinkcolor);
                } catch (XmlPullParserException e1) {
                    e1.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                } finally {
                    xpplinkcolor.close();
                }

                // Applies a monospace, normal-weight appearance with 13sp converted to pixels, csl
                // as the text color and csllink as the link color; either may be null if its parse
                // failed.
                spannable.setSpan(new TextAppearanceSpan("monospace", Typeface.NORMAL, AppTools.sp2px(mContext, 13), csl, csllink),
                                  0,
                                  privacy.length(),
                                  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                mUserAgreementTextView.setText(spannable);

                mUserAgreementTextView.setLinksClickable(true);

                // A click anywhere on the view opens the agreement inside the app through
                // goPrivacyWebPage.
                mUserAgreementTextView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        goPrivacyWebPage();


                    }
                });


            }
        }
    }

    /**
     * Opens WebViewActivity with the agreement URL and the agreement string resource id as its
     * title.
     */
    private void goPrivacyWebPage() {

        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("Url", URL_PRIVACY);
        intent.putExtra("webview_title_id", R.string.regist_user_agreement);
        startActivity(intent);

    }

    /** 启动RegistThirdAcitivty */
    private void startNextActivity() {
        // The third step is started for a result with REQUESTCODE_FROM_THIRD_ACTIVITY, so its
        // return is handled in onActivityResult, which finishes this screen.
        Intent intent = new Intent(this, RegistThirdActivity.class);
        intent.putExtra("userGender", mUserType);
        //不可以返回
        intent.putExtra("isCanBack", false);
        startActivityForResult(intent, REQUESTCODE_FROM_THIRD_ACTIVITY);

        // Clearing the saved phone and code here stops useTempData from refilling the fields when
        // this screen resumes behind the third step.
        releaseTempData();
    }

    /** 进入下一个流程 */
    private void jumpToNext() {

        // Nothing is sent unless every check in prepareRegist passes; the failing check has
        // already shown its own message.
        if (prepareRegist()) {
            registUserAPI();
        }
    }

    /** 注册用户 */
    private void registUserAPI() {
        // A non-cancelable progress dialog stays up until updateLoginOver calls hideProgressBar.
        showProgressBar(R.string.submiting, false);
        UpdateLoginInfoMethodParams params = new UpdateLoginInfoMethodParams();
        params.user_type = mUserType;
        params.area_code = mAreaCode;
        params.mp = mAccountEdit.getText().toString().trim();
        // The password is trimmed and then MD5-hashed, so the plain text is not put into the
        // request; the account and code are sent trimmed.
        params.password = MD5Util.getStringMD5(mPWDEdit.getText().toString().trim());
        params.verify_code = mCaptchaEdit.getText().toString().trim();
        // The task reports back through updateLoginOver with the error info and the user model.
        new UpdateLoginInfoTask(mContext, updateLoginOver).start(params);
    }

    /** 准备注册 */
    private boolean prepareRegist() {
        //设置手机号检验规则
        setAreaType();

        // Checks run in a fixed order (avatar for female only, account, password rule, password
        // length, code), and only the first failure is reported; for example, a five-character
        // password that passes check() stops at the length error.
        if (mUserType == EGenderUtil.toInt(EGender.FEMALE) && !isUploadAvatar) {

            Toast.makeText(mContext, "请先选择头像", Toast.LENGTH_SHORT).show();
            if (blinkAnim != null) {
                mUploadAvatarLayout.startAnimation(blinkAnim);
            }
        }
        else if (!mAccountEdit.check()) {
            // Each error text is wrapped in an HTML font tag so the error popup shows it in black.
            mAccountEdit.setError(Html.fromHtml("<font color=#000000>" + getString(R.string.mobile_input_tips) + "</font>"));
        }
        else if(!mPWDEdit.check() ){
            mPWDEdit.setError(Html.fromHtml("<font color=#000000>" + getString(R.string.pwd_input_tips) + "</font>"));
        }
        else if (mPWDEdit.getText().toString().trim().length() < 6) {
            // Length is measured after trimming, so six characters with padding spaces around
            // fewer real ones still fails.
            mPWDEdit.setError(Html.fromHtml("<font color=#000000>" + getString(R.string.pwd_input_length_tips) + "</font>"));
        }
        else if(!mCaptchaEdit.check() ){
            mCaptchaEdit.setError(Html.fromHtml("<font color=#000000>" + getString(R.string.capcha_input_tips) + "</font>"));
        }
        else {
            return true;
        }

        return false;
    }

    //Callbacks-------------------------------------------------------

    /** 注册用户回调 */
    TaskOverCallback updateLoginOver = new TaskOverCallback() {

        @SuppressWarnings("unchecked")
        @Override
        public <T> void onTaskOver(T... obj) {
            hideProgressBar();

            BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo)obj[0];
            UserModel model = (UserModel)obj[1];

            if (null != errorInfo && errorInfo.errorCode == 0) {
                if (model != null) {
                    UserModelPreferences.getInstance(mContext).setUserModel(model);
                }
                // 转到 RegistThirdActivity
                startNextActivity();
            }
            else {
                // Falls back to a fixed message when the error info is null or its message is null
                // or empty.
                Toast.makeText(mContext,
                               (null != errorInfo && null != errorInfo.errorMsg && errorInfo.errorMsg.length() > 0) ? errorInfo.errorMsg : "提交出错，请稍后再试",
                               Toast.LENGTH_SHORT)
                     .show();
            }
        }
    };

    // ActivityResults

    private static final int REQUESTCODE_FROM_THIRD_ACTIVITY = 101;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for request codes 2 and 1 are handed to GetPhotoUtil with no extra callback;
        // only code 100 touches this screen's state.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            GetPhotoUtil.getPhotoResult(this, data, null);
        }
        else if (requestCode == 1 && resultCode == RESULT_OK) {
            GetPhotoUtil.takePhotoResult(this, null);
        }
        else if (requestCode == 100 && resultCode == RESULT_OK) {
            // When the crop URI is null the result is ignored and the flag and avatar stay as they
            // were.
            if (GetPhotoUtil.cropTempOutImgUriStr != null) {
                // The flag is set before the upload starts, so prepareRegist accepts the avatar as
                // soon as a cropped image is shown.
                isUploadAvatar = true;
                mCropImagePath = GetPhotoUtil.cropTempOutImgUriStr;
                /** 显示图片 */
                showImage();
                /** 上传图片到图片服务器 */
                uploadImage();
            }
        }
        else if (requestCode == REQUESTCODE_FROM_THIRD_ACTIVITY) {

            // Any return from the third step, whatever its result code, ends this screen with
            // RESULT_OK for its own caller.
            setResult(RESULT_OK);
            finish();

        }

        // The superclass is called for every request code, including those handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** 显示图片，这里直接将图片的URI显示在ImageView中 */
    private void showImage() {

        // A loading placeholder is set first and then replaced by the cropped image loaded from
        // its URI.
        mUploadAvatarImage.setImageResource(R.drawable.pic_loading);
        mUploadAvatarImage.setImageURI(Uri.parse(mCropImagePath.toString()));

    }

    /** 上传图片 */
    private void uploadImage() {
        UploadFileToUpYunMethodParams params = new UploadFileToUpYunMethodParams();

        // The crop value is a URI string, so its path part is taken as a file path; if no file
        // exists there an alert is shown and nothing is uploaded.
        String tempImagePath = Uri.parse(mCropImagePath).getPath();

        if (!FileUtil.isFileExist(tempImagePath)) {
            AlertDialogUtil.simpleTextAlert(mContext, getString(R.string.tips), getString(R.string.pic_not_exist));
        }
        else {
            params.file = new File(tempImagePath);

            params.type = EUploadFileCode.UPLOAD_PHOTO_ON_REGISTER;

            // upload image
            UploadAvatarHelper.UploadAvatar(getApplicationContext(), params);
        }

    }

    /** 图片存放地址 */
    public String mCropImagePath = null;

    /** 发送手机确认框 */
    protected void showSendMobileDialog() {
        AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
        params.mTitleResId = R.string.mobile_send_tips;
        // The message shows the area code and trimmed number separated by a space so the user can
        // confirm them before a code is sent.
        params.mMessageString = mAreaCode + " " + mAccountEdit.getText().toString().trim();
        params.mPositiveButtonResId = R.string.send;
        params.mPositiveButtonClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (dialog != null) {
                    dialog.dismiss();
                    // Confirming reveals the resend button and sends the first code; cancelling or
                    // backing out returns focus to the account field.
                    mResendButton.setVisibility(View.VISIBLE);
                    smsSendCodeAPI();
                }
            }
        };
        params.mNegativeButtonResId = android.R.string.cancel;
        params.mNegativeButtonClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (dialog != null) {
                    dialog.dismiss();
                    // Returning focus here means a later focus loss runs the validation and prompt
                    // again.
                    mAccountEdit.requestFocus();
                }

            }
        };
        params.mOnCancelListener = new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                    mAccountEdit.requestFocus();
                }

            }
        };

        AlertDialogUtil.showSendMobileDialog(this, params);
    }

    private void smsSendCodeAPI() {
        SmsSendCodeParams params = new SmsSendCodeParams();
        params.areacode = mAreaCode;
        params.mp = mAccountEdit.getText().toString().trim();
        // The area code and trimmed number are sent with check_exist set to true.
        params.check_exist = true;

        // The button text shows progress while the request runs; after the callback it ends as the
        // resend label.
        mResendButton.setText(R.string.sending);

        SmsSendCodeTask task = new SmsSendCodeTask(this, new TaskOverCallback() {

            @SuppressWarnings("unchecked")
            @Override
            public <T> void onTaskOver(T... obj) {
                mResendButton.setText(R.string.send);

                BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo)obj[0];

                // A non-zero code shows the server's message; otherwise a success toast is shown.
                if (errorInfo.errorCode != 0) {
                    Toast.makeText(RegistSecondOriginalActivity.this, errorInfo.errorMsg, Toast.LENGTH_LONG).show();
                }
                else {
                    Toast.makeText(RegistSecondOriginalActivity.this, R.string.send_success, Toast.LENGTH_LONG).show();
                }

                mResendButton.setText(R.string.resend);

            }
        });

        task.start(params);
    }

    /**
     * Only non-empty fields are saved, so an emptied field leaves the previously saved value in
     * preferences.
     */
    private void saveTempData() {

        AppPreference ap = AppPreference.getInstance(mContext);
        if (mAccountEdit.getText().length() > 0) {
            ap.setPhoneSaved(mAccountEdit.getText().toString());
        }
        if (mCaptchaEdit.getText().length() > 0) {
            ap.setVerifyCodeSaved(mCaptchaEdit.getText().toString());
        }
    }

    private void useTempData() {

        AppPreference ap = AppPreference.getInstance(mContext);

        // Saved phone and code are restored first, and a number in the stored user model then
        // overwrites the account field.
        if (null != ap.getPhoneSaved() && ap.getPhoneSaved().length() > 0) {
            mAccountEdit.setText(ap.getPhoneSaved());
        }

        if (null != ap.getVerifyCodeSaved() && ap.getVerifyCodeSaved().length() > 0) {
            mCaptchaEdit.setText(ap.getVerifyCodeSaved());
        }

        // 如果手机号存在设置手机号显示
        UserModelPreferences modelPreferences = UserModelPreferences.getInstance(mContext);
        UserModel userModel = modelPreferences.getUserModel();
        if (userModel != null) {
            if (userModel.mp != null && userModel.mp.length() > 0) {

                String mp = userModel.mp;
                // The area prefix is stripped by length: "+86" removes 3 characters and the
                // four-character prefixes remove 4, so "+85212345678" becomes "12345678"; a number
                // with no known prefix is used as is.
                if (mp.startsWith(getString(R.string.plus_86))) {
                    mp = mp.substring(3, mp.length());
                }
                else if (mp.startsWith(getString(R.string.plus_852)) || mp.startsWith(getString(R.string.plus_853))
                         || mp.startsWith(getString(R.string.plus_886))) {
                    mp = mp.substring(4, mp.length());
                }

                mAccountEdit.setText(mp);
            }
        }

    }

    /**
     * Setting the saved phone, nickname and code to null clears them, and the fields are emptied
     * to match.
     */
    private void releaseTempData() {
        AppPreference ap = AppPreference.getInstance(mContext);
        ap.setPhoneSaved(null);
        ap.setNickNameSaved(null);
        ap.setVerifyCodeSaved(null);
        //清空界面
        mAccountEdit.setText(null);
        mCaptchaEdit.setText(null);
    }

    /** 监听EditTextView键盘事件 */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean consumed = false;

        // Enter on key-up submits only when account, password and code are all non-empty; any
        // other key event goes through normal dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP
                && mAccountEdit.getText().toString().length() > 0 && mPWDEdit.getText().toString().length() > 0 && mCaptchaEdit.getText().toString().length() > 0) {

            jumpToNext();

            // In the submit branch the method returns false, reporting the Enter event as not
            // consumed.
            consumed = false;
        }
        else {
            consumed = super.dispatchKeyEvent(event);
        }

        return consumed;
    }

    protected void showProgressBar(int resId, boolean cancelable) {
        // A negative resource id shows nothing, and no dialog is shown while the activity is
        // finishing.
        if (resId >= 0) {
            ProgressDialogUtil.ProgressDialogParams params = new ProgressDialogUtil.ProgressDialogParams();
            params.mCancleable = cancelable;
            params.mMessageResId = resId;
            if (!isFinishing()) {
                ProgressDialogUtil.showProgressDialog(this, params);
            }
        }
    }

    protected void hideProgressBar() {
        // Hides the progress dialog through the static helper, which holds the dialog opened by
        // showProgressBar.
        ProgressDialogUtil.hideProgressDialog();
    }

    /////////////////////////////////////////////////////////////////////
    ////// Control Callbacks Start
    /////////////////////////////////////////////////////////////////////

    /**
     * 选择区域号
     */
    class AreaCodeDialogItemLis extends DialogItemClickListener {

        /**
         * Positions 0 to 3 map to the four area-code strings; any other position only closes the
         * dialog and keeps the current code.
         */
        @Override
        public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {

            //关闭对话框
            dialog.dismiss();

            switch (position) {
                case 0:
                    mAreaCode = getString(R.string.plus_86);
                    setAreaCode();
                    break;

                case 1:
                    mAreaCode = getString(R.string.plus_852);
                    setAreaCode();
                    break;

                case 2:
                    mAreaCode = getString(R.string.plus_853);
                    setAreaCode();
                    break;

                case 3:
                    mAreaCode = getString(R.string.plus_886);
                    setAreaCode();
                    break;
            }
        }

    }

    /////////////////////////////////////////////////////////////////////
    ////// Control Callbacks End
    /////////////////////////////////////////////////////////////////////

    /** 初始化TitleBar */
    private void initTitle() {
        //titlebar
        TextView titleTv = (TextView)findViewById(R.id.module_activity_title_textView);
        // The title and button views come from the shared title bar layout.
        ImageView backImgV = (ImageView)findViewById(R.id.module_activity_title_image_left);
        Button rightBtn = (Button)findViewById(R.id.module_activity_title_button_right);

        //title
        if (mUserType == EGenderUtil.toInt(EGender.MALE)) {
            titleTv.setText(R.string.i_am_a_man);
        }
        else if (mUserType == EGenderUtil.toInt(EGender.FEMALE)) {
            titleTv.setText(R.string.i_am_a_woman);
        }

        //back image
        if (isCanBack) {
            // With back allowed, the icon finishes with RESULT_CANCELED and the separate left
            // button is hidden; otherwise the icon is made invisible and has no listener.
            backImgV.setImageResource(R.drawable.back_btn);
            backImgV.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            });
            findViewById(R.id.module_activity_title_button_left).setVisibility(View.GONE);
        }
        else {
            backImgV.setVisibility(View.INVISIBLE);
        }
        //right button
        rightBtn.setText(R.string.submit);
        // The right title button is the submit action and goes through the same validation as the
        // Enter key.
        rightBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                jumpToNext();
            }
        });
    }

}
