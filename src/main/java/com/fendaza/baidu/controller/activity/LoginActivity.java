/*
 * Shows a login screen whose visible inputs and login-button behaviour come from the grant types
 * in the launching intent, then sends the entered phone number, area code and password to a
 * sign-in task. onCreate reads the extras into the four mode flags and the back flag before
 * initTitle and init run, because both read those flags. goLogining checks only the input layouts
 * that are visible, builds the request parameters, shows a progress dialog and starts SignInTask.
 * signInCallback hides the dialog and then either opens the main screen with RESULT_OK or shows a
 * toast. The back key needs two presses within about half a second to leave with RESULT_CANCELED,
 * and Enter submits once every visible field is non-empty.
 */
package com.fendaza.baidu.controller.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fendaza.baidu.R;
import com.fendaza.baidu.common.AppConstant;
import com.fendaza.baidu.common.helper.UMIDHelper;
import com.fendaza.baidu.common.helper.WeChatHelper;
import com.fendaza.baidu.controller.listener.DialogItemClickListener;
import com.fendaza.baidu.controller.services.IMService;
import com.fendaza.baidu.controller.utils.AlertDialogUtil;
import com.fendaza.baidu.controller.utils.ProgressDialogUtil;
import com.fendaza.baidu.model.business.SignInTask;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.model.preference.TokenPreferences;
import com.fendaza.baidu.pojo.TokenModel;
import com.fendaza.baidu.pojo.UserModel;
import com.fendaza.baidu.pojo.UserProfileModel;
import com.fendaza.baidu.pojo.dto.SignInMethodParams;
import com.fendaza.baidu.view.customeview.AccountEditText;
import com.fendaza.baidu.view.customeview.PwdEditText;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 登陆页面
 */
public class LoginActivity extends FragmentActivity {
    //传参
    public static final String GRANT_TYPE_ARRAY = "grantTypeArray";
    /**
     * Read in onCreate with a default of true. When false, initTitle hides the back image, so only
     * a double back-key press leaves the screen.
     */
    public static final String IS_CAN_BACK = "isCanBack";//传值到此页面,false则无法通过点击返回退出

    public static final int REQUEST_CODE = 1425;//用于判断此页面返回

    Context mContext;
    //手机密码登录框
    AccountEditText mAccountEdit;
    PwdEditText mPWDEdit;
    View pwdLayout;
    View mpLayout;
    Button mLoginButton;
    TextView mForgetPWDTextView;
    DialogFragment areaCodeDialog;//地区号
    TextView mAreaCodeTv;//地区号

    /**
     * These mode flags are set from the grant-type extra, and more than one may be true. init and
     * goLogining test them in the fixed order mp_password, password, mp, wechat, so the first true
     * flag decides the mode.
     */
    boolean isMpPwd = false;//手机密码登录
    boolean isPwd = false;//密码登录
    boolean isMp = false;//手机登录
    boolean isWechat = false;//微信登录
    boolean isCanBack = true;//通过点击返回退出
    /**
     * The area code shown on screen. It is set by initAreaCode and by the area picker, and stays
     * null in password-only and WeChat-only modes.
     */
    String mAreaCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        Intent intent = getIntent();
        // Must be read before initTitle, which uses it to decide whether to show the back image.
        isCanBack = intent.getBooleanExtra(IS_CAN_BACK, true);//是否能返回

        //不同的方式登录
        {
            // A missing extra falls back to mobile-password mode. Unrecognised strings are
            // skipped, so an array holding none of the four values leaves every flag false, and
            // init's last branch then turns on mobile-password mode.
            String[] grantTypes = intent.getStringArrayExtra(GRANT_TYPE_ARRAY);
            if (grantTypes != null) {
                for (int i = 0; i < grantTypes.length; i++) {
                    String grantType = grantTypes[i];
                    if ("mp_password".equals(grantType)) {
                        isMpPwd = true;
                    } else if ("password".equals(grantType)) {
                        isPwd = true;
                    } else if ("mp".equals(grantType)) {
                        isMp = true;
                    } else if ("wechat".equals(grantType)) {
                        isWechat = true;
                    }
                }
            }else{
                isMpPwd = true;
            }

        }

        // The layout has to be set before any findViewById call below can find its views.
        setContentView(R.layout.activity_login);

        mpLayout = findViewById(R.id.activity_login_mp_layout);
        pwdLayout = findViewById(R.id.activity_login_pwd_layout);
        mForgetPWDTextView = (TextView) findViewById(R.id.login_activity_edit_forget_pwd);
        mLoginButton = (Button) findViewById(R.id.login_activity_login_button);
        mAccountEdit = (AccountEditText) findViewById(R.id.edit_login_user);
        mPWDEdit = (PwdEditText) findViewById(R.id.edit_login_pwd);
        mAreaCodeTv = (TextView) findViewById(R.id.activity_login_mobile_area_code_tv);

        // Both calls depend on the flags parsed above and on the views just looked up.
        initTitle();
        init();

        //退出IM聊天
        if (IMService.isAlive) {
            // The static flag is cleared before the service is stopped, so later checks of
            // IMService.isAlive see it as gone.
            IMService.isAlive = false;
            this.stopService(new Intent(this, IMService.class));
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("LoginActivity");
        MobclickAgent.onResume(this);//数据统计
    }

    @Override
    protected void onPause() {
        // Dismisses the area-code picker so that it is not left showing while the screen is
        // paused.
        if(areaCodeDialog != null){
            areaCodeDialog.dismiss();
        }
        super.onPause();
        MobclickAgent.onPageEnd("LoginActivity");
        MobclickAgent.onPause(this);//数据统计
    }

    /**
     * Picks which input layouts are visible and which handler the login button runs. Example:
     * grant types {"wechat"} hide both layouts, relabel the button and launch WeChat login at
     * once. {"wechat","password"} take the password branch with the normal handler instead,
     * because isPwd is tested before isWechat.
     */
    private void init() {

        // The normal login handler is attached unless wechat is the only grant type requested.
        // The wechat branch below sets its own handler.
        if (!isWechat || isMpPwd || isPwd || isMp) {
            mLoginButton.setText(R.string.login);
            mLoginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goLogining();
                }
            });
        }
        if (isMpPwd) {
            //手机号密码登录
            mpLayout.setVisibility(View.VISIBLE);
            pwdLayout.setVisibility(View.VISIBLE);
            initAreaCode();
        } else if (isPwd) {
            //密码登录
            mpLayout.setVisibility(View.GONE);
            pwdLayout.setVisibility(View.VISIBLE);
        } else if (isMp) {
            //手机登录
            mpLayout.setVisibility(View.VISIBLE);
            pwdLayout.setVisibility(View.VISIBLE);
            initAreaCode();
        } else if (isWechat) {
            //微信登录
            mpLayout.setVisibility(View.GONE);
            pwdLayout.setVisibility(View.GONE);

            // In WeChat-only mode the button is relabelled and WeChat login starts right away,
            // before any tap. The listener below lets the user start it again.
            mLoginButton.setText("微信登陆");
            //去微信登陆
            jumpWechatLogin();

            mLoginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //去微信登陆
                    jumpWechatLogin();
                }
            });

        } else {
            //手机号密码登录
            mpLayout.setVisibility(View.VISIBLE);
            pwdLayout.setVisibility(View.VISIBLE);
            initAreaCode();
            // Records the fallback mode so that goLogining sends the mp_password grant type.
            isMpPwd = true;
        }

        //忘记密码点击事件
        mForgetPWDTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToGetPWD();
            }
        });
    }


    /**
     * Resets the code to the default on each call and wires up the picker. AreaCodeDialogItemLis
     * maps rows 0 to 3 to four fixed code strings, so the order of COUNTRY_CODES must match that
     * mapping.
     */
    private void initAreaCode() {
        mAreaCode = getString(R.string.plus_86);
        setAreaCode();

        mAreaCodeTv.setOnClickListener(new View.OnClickListener() {
            //地区点击事件
            @Override
            public void onClick(View view) {
                AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
                params.mTitleStr = getString(R.string.choice_area_code);
                params.mItems = AppConstant.ConstantUtils.COUNTRY_CODES;
                params.mSingleItemsClickListener = new AreaCodeDialogItemLis();
                params.fragmentManager = getSupportFragmentManager();
                params.fragmentTag = "areaCodeDialog";
                //先关闭已有的对话框
                if(areaCodeDialog != null){
                    // Any earlier picker is closed first, so areaCodeDialog holds only the dialog
                    // now showing, which onPause can then dismiss.
                    areaCodeDialog.dismiss();
                }
                areaCodeDialog = AlertDialogUtil.singleChoseAlert(mContext, params, -1);
            }
        });
    }

    /**
     * Maps the chosen row to an area-code string and updates the label. A position outside 0 to 3
     * only closes the dialog and keeps the previous code.
     */
    class AreaCodeDialogItemLis extends DialogItemClickListener {

        @Override
        public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
            dialog.dismiss();
            //地区选择结果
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

    private void setAreaCode() {
        mAreaCodeTv.setText(mAreaCode);
    }

    /**
     * Turns the shown code into an index from 0 to 3 for the account field. A code that matches
     * none of the four literals stays 0, so these literals must equal the text of the plus_86,
     * plus_852, plus_853 and plus_886 resources. It is only called while the mobile layout is
     * visible, which happens only after initAreaCode has set mAreaCode.
     */
    private void setAreaType() {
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

    /**
     * 去登陆逻辑
     */
    private void goLogining() {
        // Each visible field that fails its check gets its own error, so both errors can show at
        // once. The request is sent only when every visible field passes.
        boolean isMpTrue = true;
        boolean isPwdTrue = true;

        //手机设置判断
        if (mpLayout.getVisibility() == View.VISIBLE) {
            // The area type is passed in before check(), so the check runs against the area
            // currently selected.
            setAreaType();//设置国家类型到手机类型输入框
            if (!mAccountEdit.check()) {
                isMpTrue = false;
                mAccountEdit.setError(Html.fromHtml("<font color=" + "#000000" + ">" + getString(R.string.account_check) + "</font>"));
            }
        }

        //密码设置判断
        if (pwdLayout.getVisibility() == View.VISIBLE) {
            if (!mPWDEdit.check()) {
                isPwdTrue = false;
                mPWDEdit.setError(Html.fromHtml("<font color=" + "#000000" + ">" + getString(R.string.pwd_input_tips) + "</font>"));
            }
        }

        //通过判断
        if (isMpTrue && isPwdTrue) {
            //去登陆逻辑
            SignInMethodParams params = new SignInMethodParams();

            //手机相关设置
            if (mpLayout.getVisibility() == View.VISIBLE) {
                // Fields in hidden layouts stay unset in params. In password-only mode, for
                // example, no phone number or area code is sent.
                params.areacode = mAreaCode;
                params.mp = mAccountEdit.getText().toString();
            }

            //密码相关设置
            if (pwdLayout.getVisibility() == View.VISIBLE) {
                params.password = mPWDEdit.getText().toString();
            }

            //登陆方式设置
            if (isMpPwd) {
                params.grant_type = "mp_password";
            } else if (isPwd) {
                params.grant_type = "password";
            } else if (isMp) {
                params.grant_type = "mp";
            } else if (isWechat) {
                params.grant_type = "wechat";
            }

            //其他相关设置
            params.umid = UMIDHelper.getInstance(mContext).getUMID(mContext);

            // Any stored access token is sent along with the sign-in. A missing token model sends
            // null.
            TokenModel tokenModel = TokenPreferences.getInstance(mContext).getTokenModel();
            params.access_token = tokenModel != null ? tokenModel.access_token : null;
            params.client_id = "YOUR_CLIENT_ID";
            params.client_secret = "YOUR_CLIENT_SECRET";

            // signInCallback dismisses this dialog when the task reports back.
            showProgressBar(R.string.logining, true);
            SignInTask task = new SignInTask(mContext, signInCallback);
            task.start(params);

        }
    }

    /**
     * 登陆回调
     */
    TaskOverCallback signInCallback = new TaskOverCallback() {
        // Expects obj[0] to be the error info and obj[1] a map with "user" and "token" entries. A
        // non-null map takes precedence over any error, and a null map with no error message shows
        // nothing.
        @Override
        public <T> void onTaskOver(T... obj) {
            hideProgressBar();

            BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
            Map UserAndTokenMap = (Map) obj[1];

            if (UserAndTokenMap != null) {
                UserModel userModel = (UserModel) UserAndTokenMap.get("user");
                TokenModel tokenModel = (TokenModel) UserAndTokenMap.get("token");

                if (userModel != null && tokenModel != null) {

                    // Only the user goes on to the main screen. The returned token is checked for
                    // presence but is not used here.
                    UserProfileModel upm = new UserProfileModel();
                    upm.user = userModel;
                    jumpToMain(upm);
                } else {
                    Toast.makeText(mContext, "数据不全", Toast.LENGTH_SHORT).show();
                }
            } else {
                if (errorInfo != null && errorInfo.errorMsg != null) {
                    Toast.makeText(mContext, errorInfo.errorMsg, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * 去忘记密码页面
     */
    private void jumpToGetPWD() {
        Intent intent = new Intent(this, ForgetPWDActivity.class);
        startActivity(intent);
    }


    /**
     * 返回上一页面
     */
    private void back() {
        // RESULT_CANCELED tells a caller waiting for a result that login was abandoned.
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * 跳转到主界面
     */
    private void jumpToMain(UserProfileModel userProfileModel) {
        Intent intent = new Intent(this, MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP reuses a main screen already in the task and closes the
        // activities above it. This screen then finishes with RESULT_OK for any caller waiting for
        // a result.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (userProfileModel != null) {
            intent.putExtra("userProfileModel", userProfileModel);
        }
        startActivity(intent);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 去微信登陆
     */
    private void jumpWechatLogin() {
        WeChatHelper weChatHelper = new WeChatHelper(this);
        weChatHelper.loginWithWechat();
    }

    /**
     * Counts back-key presses. The UI thread increments it, and a short-lived background thread
     * resets it to 0.
     */
    int clickNum = 0;

    /**
     * 此方法会在此界面捕获键盘事件,包括返回键
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Both the ACTION_DOWN and the ACTION_UP of the back key reach this branch, but only
        // ACTION_DOWN increments clickNum.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Returning false for the key-up without calling super means the default back handling
            // does not run as well.
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }

            InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            clickNum++;
            // The first press only hides the keyboard and opens a 500 ms window, and a second
            // press inside that window leaves with RESULT_CANCELED. Example: presses 300 ms apart
            // give clickNum 1 and then 2, which calls back(). Presses 700 ms apart both see
            // clickNum 1.
            if (clickNum == 1) {
                //隐藏键盘
                imm.hideSoftInputFromWindow(mPWDEdit.getWindowToken(), 0);

                //0.5s内不点两次则把点击事件置0
                Thread th = new Thread() {
                    @Override
                    public void run() {
                        try {
                            sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        clickNum = 0;
                    }
                };

                th.start();
            } else {
                back();
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP
                //输入不为空才登陆
                && (mpLayout.getVisibility()==View.GONE || mAccountEdit.getText().toString().length() > 0)
                && (pwdLayout.getVisibility()==View.GONE || mPWDEdit.getText().toString().length() > 0)) {
            //触发登陆事件
            goLogining();
        } else {
            // Keys other than back and a qualifying Enter key-up get normal dispatch.
            return super.dispatchKeyEvent(event);
        }
        // Reached after the back key-down and Enter branches. Because super is skipped for them,
        // the focused view does not also receive those key events.
        return false;
    }


    /**
     * Needs isCanBack to be read first. When going back is allowed, the image becomes the back
     * button and the separate left title button is hidden. Otherwise the image itself is hidden.
     */
    private void initTitle() {
        TextView titleTv = (TextView) findViewById(R.id.module_activity_title_textView);
        ImageView backImgV = (ImageView) findViewById(R.id.module_activity_title_image_left);

        titleTv.setText(R.string.login);
        if (isCanBack) {
            backImgV.setImageResource(R.drawable.back_btn);
            backImgV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    back();
                }
            });

            //隐藏左侧按钮
            View btnLeft = findViewById(R.id.module_activity_title_button_left);
            btnLeft.setVisibility(View.GONE);
        } else {
            backImgV.setVisibility(View.GONE);
        }
    }


    /**
     * 等待加载框
     *
     * @param resId      文字资源id
     * @param cancleable 可否点击外部取消
     */
    protected void showProgressBar(int resId, boolean cancleable) {
        // A negative resource id shows nothing, and no dialog is shown once the activity is
        // finishing.
        if (resId >= 0) {
            ProgressDialogUtil.ProgressDialogParams params = new ProgressDialogUtil.ProgressDialogParams();
            params.mCancleable = cancleable;
            params.mMessageResId = resId;
            if (!isFinishing()) {
                ProgressDialogUtil.showProgressDialog(this, params);
            }
        }
    }

    protected void hideProgressBar() {
        ProgressDialogUtil.hideProgressDialog();
    }

}
