/*
 * Binds a phone number to the account in two requests. The get-captcha link validates only the
 * number, sends an SMS code request with the chosen area code, and disables itself for a 30-second
 * countdown driven by a Handler. The confirm button validates both the number and the entered
 * code, submits them with the area code, and closes the screen on success. The area code lives in
 * mAreaCode, is changed through a single-choice dialog, and is turned into an area type that the
 * phone field uses in its own check. Page and session events go to MobclickAgent in onResume and
 * onPause.
 */
package com.fendaza.baidu.controller.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fendaza.baidu.R;
import com.fendaza.baidu.common.AppConstant;
import com.fendaza.baidu.common.tools.UiWidgetUtil;
import com.fendaza.baidu.controller.activity.sup.BaseActivity;
import com.fendaza.baidu.controller.listener.DialogItemClickListener;
import com.fendaza.baidu.controller.utils.AlertDialogUtil;
import com.fendaza.baidu.model.business.SettingUpdateTask;
import com.fendaza.baidu.model.business.SmsSendCodeTask;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.dto.SettingUpdateSingleMethodParams;
import com.fendaza.baidu.pojo.dto.SmsSendCodeParams;
import com.fendaza.baidu.view.customeview.AccountEditText;
import com.umeng.analytics.MobclickAgent;

/**
 * 绑定手机
 */
public class BindPhoneActivity extends BaseActivity {
    Context mContext;
    TextView areaCodeTv;
    AccountEditText newPhoneNumEt;
    EditText captchaEt;
    TextView getCaptchaTv;
    Button confirmBtn;
    ProgressBar progressBar;

    /**
     * Changed only by a choice in the area code dialog; setAreaType and the SMS request read it,
     * while doBind reads the label text that setAreaCode updates with each choice.
     */
    String mAreaCode = "+86";

    /**
     * Seconds left before the captcha link can be clicked again; reset to 30 on each send and
     * counted down by timerCaptchaRun.
     */
    int waitSeconds = 30;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_change_phone);

        areaCodeTv = (TextView) findViewById(R.id.activity_change_phone_mobile_area_code_tv);
        newPhoneNumEt = (AccountEditText) findViewById(R.id.activity_change_phone_new_phone_et);
        captchaEt = (EditText) findViewById(R.id.activity_change_phone_input_captcha_et);
        getCaptchaTv = (TextView) findViewById(R.id.activity_change_phone_get_captcha_tv);
        confirmBtn = (Button) findViewById(R.id.activity_change_phone_confirm_edit_btn);
        progressBar = (ProgressBar) findViewById(R.id.activity_change_phone_pb);

        initTitle(-1);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BindPhoneActivity"); // 统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BindPhoneActivity");
        MobclickAgent.onPause(this);
    }

    private void initView() {
        progressBar.setVisibility(View.GONE);

        areaCodeTv.setOnClickListener(areaCodeClick); // 设置点击事件
        getCaptchaTv.setOnClickListener(getCapchaClick);

        confirmBtn.setText(R.string.bind_phone);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doBind();
            }
        });
    }

    private void doBind() {
        // Both the number and the captcha must pass; on failure checkParams has already marked the
        // offending field, so nothing is sent.
        if (checkParams(true)) {
            showProgressBar(R.string.submiting, false);
            SettingUpdateSingleMethodParams susParams = new SettingUpdateSingleMethodParams();
            susParams.mp = newPhoneNumEt.getText().toString().trim();
            susParams.verify_code = captchaEt.getText().toString().trim();
            // The area code here comes from the label text, whereas the SMS request uses
            // mAreaCode; both hold the same value once a dialog choice has been made.
            susParams.areacode = areaCodeTv.getText().toString().trim();

            new SettingUpdateTask(mContext, new TaskOverCallback() {
                @Override
                public <T> void onTaskOver(T... obj) {
                    // Hidden before the result is examined, so the progress indicator is cleared
                    // on success and failure alike.
                    hideProgressBar();

                    BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
                    if (null != errorInfo && errorInfo.errorCode == 0) {
                        Toast.makeText(mContext, R.string.phone_change_success, Toast.LENGTH_LONG).show();
                        BindPhoneActivity.this.finish();
                    } else {
                        // Falls back to a fixed message when the server gives no status, or a
                        // status with a null or empty message.
                        String errMsg = (null != errorInfo && null != errorInfo.errorMsg && errorInfo.errorMsg.length()>0) ? errorInfo.errorMsg : "绑定手机出了点问题";
                        Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            }).start(susParams);
        }
    }

    /**
     * 检查输入的完整性
     */
    private boolean checkParams(boolean isCheckCapcha) {
        // Returns true only when the number is non-empty and passes the phone field's check for
        // the current area type, and, when isCheckCapcha is set, the captcha field is also
        // non-empty. Each failure puts an error on the field concerned; for example, an empty
        // number fails at once without reaching the captcha test.
        boolean result = false;
        CharSequence newPhone = newPhoneNumEt.getText();
        if (newPhone != null && newPhone.toString().length() != 0) {
            // 设置下地区类型
            setAreaType();
            // setAreaType runs first so that check() validates against the area last chosen in the
            // dialog.
            if (!newPhoneNumEt.check()) {

                // Unlike the other two failures, an invalid number leaves the focus where it is.
                UiWidgetUtil
                        .setEditTextErrorWithColor(newPhoneNumEt, Color.BLACK,
                                getString(R.string.mobile_input_tips));
            } else {
                if (isCheckCapcha) {
                    //检查验证码合法性
                    CharSequence captchaCS = captchaEt.getText();
                    if (captchaCS == null || captchaCS.toString().length() == 0) {
                        UiWidgetUtil.setEditTextErrorWithColor(captchaEt, Color.BLACK,
                                getString(R.string.input_captcha));
                        captchaEt.requestFocus();
                        return result;
                    }
                }

                result = true;
            }
        } else {
            UiWidgetUtil.setEditTextErrorWithColor(newPhoneNumEt, Color.BLACK,
                    getString(R.string.input_new_phone_num));
            newPhoneNumEt.requestFocus();
        }
        return result;
    }

    View.OnClickListener areaCodeClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Builds a single-choice dialog from the country code list, with AreaCodeDialogItemLis
            // handling the pick.
            AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
            params.mTitleStr = getString(R.string.choice_area_code);
            params.mItems = AppConstant.ConstantUtils.COUNTRY_CODES;
            params.mSingleItemsClickListener = new AreaCodeDialogItemLis();
            params.fragmentManager = getSupportFragmentManager();
            params.fragmentTag = "areaCodeDialog";
            AlertDialogUtil.singleChoseAlert(mContext, params, -1);
        }
    };

    View.OnClickListener getCapchaClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the number is validated here, since the code has not been sent yet.
            if (checkParams(false)) {

                SmsSendCodeParams sscParams = new SmsSendCodeParams();
                sscParams.areacode = mAreaCode;
                sscParams.mp = newPhoneNumEt.getText().toString().trim();
                sscParams.check_exist = true;

                new SmsSendCodeTask(mContext, new TaskOverCallback() {
                    @Override
                    public <T> void onTaskOver(T... obj) {
                        BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
                        if (null != errorInfo && errorInfo.errorCode == 0) {
                            Toast.makeText(mContext, R.string.send_code_success, Toast.LENGTH_SHORT).show();
                        } else {
                            String errMsg = (null != errorInfo && null != errorInfo.errorMsg && errorInfo.errorMsg.length()>0) ? errorInfo.errorMsg : getString(R.string.send_code_error);
                            Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }).start(sscParams);

                // The countdown starts as soon as the request is sent, not when it answers, so the
                // link is disabled even if sending the code fails.
                startTimerCaptcha();
            }
        }
    };

    /**
     * 国家地区代码选择条目的点击监听类
     */
    class AreaCodeDialogItemLis extends DialogItemClickListener {

        @Override
        public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
            // Positions 0 to 3 must follow the order of the country code list; any other position
            // just closes the dialog and keeps the current code. setAreaType compares mAreaCode
            // with literal strings, so the plus_ string resources must hold exactly those texts
            // for the area type to follow the choice.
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

    /**
     * 设置地区类型
     */
    private void setAreaType() {
        // Maps mAreaCode to the phone field's area type: +86 gives 0, +852 gives 1, +853 gives 2,
        // +886 gives 3, and any other text keeps the default 0.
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
        newPhoneNumEt.setAreaType(areaType);
    }

    /**
     * 启动获取验证码的倒计时
     */
    private void startTimerCaptcha() {
        // Resets the count to 30 and removes the click listener so that no second code can be
        // requested during the countdown; the Handler is created on first use and reused
        // afterwards.
        waitSeconds = 30;
        getCaptchaTv.setOnClickListener(null);
        getCaptchaTv.setText(String.valueOf(waitSeconds));
        if (mHandler == null) {
            mHandler = new Handler();
        }
        mHandler.postDelayed(timerCaptchaRun, 1000);
    }

    /**
     * 每秒触发一次倒计时
     */
    Runnable timerCaptchaRun = new Runnable() {

        @Override
        public void run() {
            // Each tick lowers the count and reposts itself one second later. The label shows 30
            // at the start, 29 after one second and 0 after 30; the tick after that, at about 31
            // seconds, restores the text and the click listener.
            if (waitSeconds > 0) {
                waitSeconds--;
                getCaptchaTv.setText(String.valueOf(waitSeconds));
                mHandler.postDelayed(timerCaptchaRun, 1000);
            } else {
                getCaptchaTv.setText(R.string.get_captcha);
                getCaptchaTv.setOnClickListener(getCapchaClick);
            }
        }
    };

    /**
     * 设置区号文字
     */
    private void setAreaCode() {
        areaCodeTv.setText(mAreaCode);
    }

    /**
     * Title-bar hooks overridden from BaseActivity: the title view in this layout, the default
     * left button, the right button setup and the bind-phone title text.
     */
    @Override
    protected int getTitleViewResId() {
        return R.id.activity_change_phone_title;
    }

    @Override
    protected void initTitleLeftButton() {
        setTitleDefaultLeftButton();
    }

    @Override
    protected void initTitleRightButton() {
        setTitleButton(false, false, -1, -1, null);
    }

    @Override
    protected int getTitleNameResId() {
        return R.string.bind_phone;
    }
}
