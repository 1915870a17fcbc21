/*
 * Lets a user reset a forgotten password by phone: pick an area code, request an SMS verification
 * code, then submit the code with a new password. onCreate binds the views, and init sets the
 * default area code and the click handlers; the submit action is installed through the title-bar
 * hooks overridden from BaseActivity. The selected code lives in mAreaCode, which the dialog
 * listener changes, the label mirrors and both requests read. Each request shows a progress bar
 * that its TaskOverCallback hides before reporting the outcome with a toast or, after a successful
 * reset, a dialog that closes the screen.
 */
package com.fendaza.baidu.controller.activity;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fendaza.baidu.R;
import com.fendaza.baidu.common.AppConstant;
import com.fendaza.baidu.common.tools.MD5Util;
import com.fendaza.baidu.controller.activity.sup.BaseActivity;
import com.fendaza.baidu.controller.listener.DialogItemClickListener;
import com.fendaza.baidu.controller.utils.AlertDialogUtil;
import com.fendaza.baidu.model.business.SetPasswordTask;
import com.fendaza.baidu.model.business.SmsSendCodeTask;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.dto.SetPasswordMethodParams;
import com.fendaza.baidu.pojo.dto.SmsSendCodeParams;
import com.fendaza.baidu.view.customeview.AccountEditText;
import com.fendaza.baidu.view.customeview.NotNullEditText;
import com.fendaza.baidu.view.customeview.PwdEditText;
import com.umeng.analytics.MobclickAgent;

/**
 * 忘记密码
 *
 */
public class ForgetPWDActivity extends BaseActivity{
    /**
     * Inputs validated by their own check(); both validation paths call setAreaType right before
     * mobileET.check() so the phone field has the area type of the current selection.
     */
    AccountEditText mobileET;
    NotNullEditText captchaET;
    PwdEditText newPwdET;
    Button captchaBtn;

    TextView areaCodeTv;

    /**
     * Current area code text: starts as the plus_86 resource in init, changed only by
     * AreaCodeDialogItemLis, shown by setAreaCode and sent with both the SMS and the reset
     * request.
     */
    String mAreaCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_pwd);//获取密码
        mobileET = (AccountEditText) findViewById(R.id.get_pwd_mobile_edit);
        captchaET = (NotNullEditText) findViewById(R.id.get_pwd_captcha_edit);
        newPwdET = (PwdEditText) findViewById(R.id.get_pwd_new_pwd_edit);
        captchaBtn = (Button) findViewById(R.id.get_pwd_get_captcha);
        areaCodeTv = (TextView) findViewById(R.id.activity_get_pwd_mobile_area_code_tv);//区号

        initTitle(-1);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ForgetPWDActivity");  // 统计页面
        MobclickAgent.onResume(this);          // 统计时长
    }

    @Override
    protected void onPause() {
        // Both dialog references stay null until their dialog is first created, hence the null
        // checks before dismissing.
        if (areaCodeDialog != null) {
            areaCodeDialog.dismiss();
        }
        if (toLoginDialog != null) {
            toLoginDialog.dismiss();
        }
        super.onPause();
        MobclickAgent.onPageEnd("ForgetPWDActivity"); // 保证 onPageEnd 在onPause 之前调用,因为 onPause 中会保存信息。
        MobclickAgent.onPause(this);
    }

    /**
     * 设置区号
     */
    private void setAreaCode() {
        areaCodeTv.setText(mAreaCode);
    }

    /**
     * 将区号转成对应的数字
     *
     */
    private void setAreaType(){
        // Maps the code text to the phone field's area type: "+86" gives 0, "+852" 1, "+853" 2,
        // "+886" 3, and any other string keeps the default 0. For example, if the plus_853
        // resource reads "+853", choosing dialog item 2 leads to type 2 at the next validation.
        int mAreaType=0;
        if(mAreaCode.equals("+86")){
            mAreaType=0;
        }
        if(mAreaCode.equals("+852")){
            mAreaType=1;
        }
        if(mAreaCode.equals("+853")){
            mAreaType=2;
        }
        if(mAreaCode.equals("+886")){
            mAreaType=3;
        }
        mobileET.setAreaType(mAreaType);
    }

    private void init() {
        // The default matches dialog item 0.
        mAreaCode = getString(R.string.plus_86);
        setAreaCode();

        captchaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setAreaType();
                if (mobileET.check()) {
                    showProgressBar(R.string.sending);
                    SmsSendCodeParams smsSendCodeParams = new SmsSendCodeParams();
                    smsSendCodeParams.areacode = mAreaCode;
                    smsSendCodeParams.mp = mobileET.getText().toString().trim();
                    // Area code and trimmed number travel in separate fields here, unlike the
                    // reset request, which joins them into mp.
                    smsSendCodeParams.check_not_exist = true;
                    // The result arrives in smsSendCallback, which hides the progress bar shown
                    // above.
                    new SmsSendCodeTask(mContext, smsSendCallback).start(smsSendCodeParams);
                }
                else {
                    // The tip is wrapped in an HTML font tag so the error text is drawn black.
                    mobileET.setError(Html.fromHtml("<font color=#000000>" + getString(R.string.mobile_input_tips) + "</font>"));
                }
            }
        });
        //区号选择
        areaCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialogUtil.AlertDialogParams alertDialogParams = new AlertDialogUtil.AlertDialogParams();
                alertDialogParams.mTitleStr = getString(R.string.choice_area_code);
                alertDialogParams.mItems = AppConstant.ConstantUtils.COUNTRY_CODES;
                alertDialogParams.mSingleItemsClickListener = new AreaCodeDialogItemLis();
                alertDialogParams.fragmentManager = getSupportFragmentManager();
                alertDialogParams.fragmentTag = "areaCodeDialog";
                // An earlier area-code dialog is dismissed before the reference is replaced, so
                // repeated taps leave one open.
                if (areaCodeDialog != null) {
                    areaCodeDialog.dismiss();
                }
                areaCodeDialog = AlertDialogUtil.singleChoseAlert(mContext, alertDialogParams, -1);
            }
        });
    }

    /**
     * 区号选择Dialog事件监听
     */
    class AreaCodeDialogItemLis extends DialogItemClickListener {

        @Override
        public void onDialogItemClickListener(DialogFragment dialog, int which, Integer indexId, View view) {
            // Positions follow COUNTRY_CODES: 0 maps to plus_86, 1 to plus_852, 2 to plus_853, 3
            // to plus_886; any other index keeps the previous code. The numeric area type is not
            // updated here but at the next validation.
            dialog.dismiss();
            switch (which) {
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
                default:
                    break;
            }
        }
    }


    /**
     * Expects params[0] to be a BaseAPI.ErrorInfo. A nonzero errorCode shows the server message,
     * or send_code_error when the message is null or empty; errorCode 0 shows success; a null
     * ErrorInfo only hides the progress bar.
     */
    TaskOverCallback smsSendCallback = new TaskOverCallback() {

        @Override
        public <T> void onTaskOver(T... params) {
            hideProgressBar();

            BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) params[0];
            if(errorInfo != null && errorInfo.errorCode != 0){
                Toast.makeText(mContext, (errorInfo.errorMsg != null && errorInfo.errorMsg.length() > 0) ? errorInfo.errorMsg : getString(R.string.send_code_error), Toast.LENGTH_SHORT).show();
            }
            else if(errorInfo != null && errorInfo.errorCode == 0) {
                Toast.makeText(mContext, R.string.send_code_success, Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Kept so onPause can dismiss the success dialog.
     */
    DialogFragment toLoginDialog;

    /**
     * Checks phone, captcha and password in that order and marks only the first failing field;
     * returns true only when all three pass.
     */
    private boolean checkInput() {
        setAreaType();
        if (!mobileET.check()) {
            mobileET.setError(Html.fromHtml("<font color=#000000>" + getString(R.string.mobile_input_tips) + "</font>"));
        } else if (!captchaET.check()) {
            captchaET.setError(Html.fromHtml("<font color=#000000>" + getString(R.string.capcha_input_tips) + "</font>"));
        } else if (!newPwdET.check()) {
            newPwdET.setError(Html.fromHtml("<font color=#000000>" + getString(R.string.pwd_input_tips) + "</font>"));
        } else {
            return true;
        }

        return false;
    }

    /**
     * Kept so onPause and the area-code click handler can dismiss the current area-code dialog.
     */
    DialogFragment areaCodeDialog;

    @Override
    protected int getTitleViewResId() {
        return R.id.activity_get_pwd_title;
    }

    @Override
    protected int getTitleNameResId() {
        return R.string.get_pwd;
    }

    @Override
    protected void initTitleLeftButton() {
        setTitleDefaultLeftButton();
    }

    @Override
    protected void initTitleRightButton() {
        // The right title button is the submit action; nothing is sent unless checkInput passes.
        setTitleButton(false, true, -1, R.string.submit, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkInput()) {
                    showProgressBar(R.string.submit);
                    SetPasswordMethodParams setPasswordMethodParams = new SetPasswordMethodParams();
                    // The reset joins area code and number: "+852" and "91234567" give mp
                    // "+85291234567".
                    setPasswordMethodParams.mp = mAreaCode + mobileET.getText().toString().trim();
                    setPasswordMethodParams.verify_code = captchaET.getText().toString().trim();
                    setPasswordMethodParams.action_type = 1;
                    // The trimmed password is hashed with MD5Util before sending, so leading and
                    // trailing spaces are dropped before hashing.
                    setPasswordMethodParams.password = MD5Util.getStringMD5(newPwdET.getText().toString().trim());
                    new SetPasswordTask(mContext, new TaskOverCallback() {

                        @Override
                        public <T> void onTaskOver(T... obj) {
                            hideProgressBar();
                            BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
                            // On success a one-item dialog is shown whose only item closes the
                            // screen; if the screen is already finishing, a toast and finish()
                            // replace the dialog.
                            if (errorInfo != null && errorInfo.errorCode == 0) {
                                if (ForgetPWDActivity.this != null && !ForgetPWDActivity.this.isFinishing()) {
                                    AlertDialogUtil.AlertDialogParams alertDialogParams = new AlertDialogUtil.AlertDialogParams();
                                    alertDialogParams.mTitleStr = getString(R.string.new_key_next_signin);
                                    String[] items = {getString(R.string.login)};
                                    alertDialogParams.mItems = items;
                                    alertDialogParams.mSingleItemsClickListener = new DialogItemClickListener() {

                                        @Override
                                        public void onDialogItemClickListener(DialogFragment dialog, int which, Integer indexId, View view) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    };
                                    alertDialogParams.fragmentManager = getSupportFragmentManager();
                                    alertDialogParams.fragmentTag = "toLoginDialog";
                                    toLoginDialog = AlertDialogUtil.singleChoseAlert(mContext, alertDialogParams, -1);
                                }
                                else {
                                    Toast.makeText(mContext, R.string.new_key_next_signin, Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            } else if (errorInfo != null) {
                                if (errorInfo.errorMsg != null) {
                                    Toast.makeText(mContext, errorInfo.errorMsg, Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(mContext, "重设密码出错，请稍后再试", Toast.LENGTH_LONG).show();
                                }
                            }
                        }

                    }, false).start(setPasswordMethodParams);
                }
            }
        });
    }
}
