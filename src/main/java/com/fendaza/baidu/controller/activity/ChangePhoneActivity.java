/*
 * Screen for changing the account's bound mobile number. On creation it asks the server for the
 * "mp_card" feature, and the reply decides whether the confirm button submits the change directly
 * or first offers a paid purchase; an empty reply closes the screen. The user picks an area code
 * from a dialog and requests an SMS code, which starts a 30-second countdown on the request link,
 * then confirms. checkParams validates the number against the selected region before both the SMS
 * request and the change request. A successful purchase leads straight into the change request,
 * and a successful change closes the screen.
 */
package com.fendaza.baidu.controller.activity;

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
import com.fendaza.baidu.model.business.AssetPurchaseTask;
import com.fendaza.baidu.model.business.GetFeatureTask;
import com.fendaza.baidu.model.business.SettingUpdateTask;
import com.fendaza.baidu.model.business.SmsSendCodeTask;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.FeatureModel;
import com.fendaza.baidu.pojo.dto.AssetPurchaseMethodParams;
import com.fendaza.baidu.pojo.dto.FeatureGetMethodParams;
import com.fendaza.baidu.pojo.dto.SettingUpdateSingleMethodParams;
import com.fendaza.baidu.pojo.dto.SmsSendCodeParams;
import com.fendaza.baidu.view.customeview.AccountEditText;
import com.umeng.analytics.MobclickAgent;

/**
 * 更换手机
 *
 */
public class ChangePhoneActivity extends BaseActivity {

    TextView areaCodeTv;
    AccountEditText newPhoneNumEt;
    EditText captchaEt;
    TextView getCaptchaTv;
    Button confirmBtn;
    ProgressBar progressBar;
    /**
     * Selected area code, "+86" until a dialog choice replaces it with a string resource;
     * setAreaType compares it by exact string, and the SMS request sends it.
     */
    String mAreaCode="+86";

    /**
     * Seconds left in the SMS countdown; startTimerCaptcha resets it to 30 and each tick of
     * timerCaptchaRun lowers it by one.
     */
    int waitSeconds=30;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
        areaCodeTv=(TextView) findViewById(R.id.activity_change_phone_mobile_area_code_tv);
        newPhoneNumEt= (AccountEditText) findViewById(R.id.activity_change_phone_new_phone_et);
        captchaEt=(EditText) findViewById(R.id.activity_change_phone_input_captcha_et);
        getCaptchaTv= (TextView) findViewById(R.id.activity_change_phone_get_captcha_tv);
        confirmBtn= (Button) findViewById(R.id.activity_change_phone_confirm_edit_btn);
        progressBar= (ProgressBar) findViewById(R.id. activity_change_phone_pb);

        initTitle(-1);
        // The confirm button gets its text and click listener only when this feature request
        // answers, in initConfirmBtn.
        getFeature();
        areaCodeTv.setOnClickListener(areaCodeClick);


        getCaptchaTv.setOnClickListener(getCapchaClick);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page tracking: onPageStart here is paired with onPageEnd in onPause under the same
        // page name.
        MobclickAgent.onPageStart("ChangePhoneActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ChangePhoneActivity");
        MobclickAgent.onPause(this);
    }

    private void setAreaCode(){
        areaCodeTv.setText(mAreaCode);
    }

    /**
     * Opens a single-choice dialog over COUNTRY_CODES; AreaCodeDialogItemLis maps the chosen
     * position to an area code.
     */
    View.OnClickListener areaCodeClick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
            params.mTitleStr = getString(R.string.choice_area_code);
            params.mItems = AppConstant.ConstantUtils.COUNTRY_CODES;
            params.mSingleItemsClickListener = new AreaCodeDialogItemLis();
            params.fragmentManager = getSupportFragmentManager();
            params.fragmentTag = "areaCodeDialog";
            AlertDialogUtil.singleChoseAlert(mContext, params, -1);
        }
    };

    View.OnClickListener getCapchaClick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Passing false checks only the phone number, since no code is needed yet to request
            // one.
            if(checkParams(false)){
                SmsSendCodeParams sscParams=new SmsSendCodeParams();
                sscParams.areacode=mAreaCode;
                sscParams.mp=newPhoneNumEt.getText().toString().trim();
                sscParams.check_exist=true;

                // check_exist is set to true on the request; errorCode 0 in the reply means the
                // code was sent, and otherwise the server's message is shown if it is non-empty,
                // else a generic error.
                new SmsSendCodeTask(mContext, new TaskOverCallback() {
                    @Override
                    public <T> void onTaskOver(T... obj) {
                        BaseAPI.ErrorInfo errorInfo=(BaseAPI.ErrorInfo)obj[0];
                        if(errorInfo!=null && errorInfo.errorCode==0) {
                            Toast.makeText(mContext, R.string.send_code_success, Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(mContext, errorInfo!=null && errorInfo.errorMsg!=null && errorInfo.errorMsg.length()>0 ? errorInfo.errorMsg : getString(R.string.send_code_error), Toast.LENGTH_SHORT).show();
                        }

                    }
                }).start(sscParams);
                // The countdown starts right after the task is started rather than from its
                // callback, so it runs whatever the send result turns out to be.
                startTimerCaptcha();
            }

        }
    };

    /**
     * Removing the click listener stops a second request during the countdown. The handler is
     * created here only if none exists yet, and the first tick comes after one second.
     */
    private void startTimerCaptcha(){
        waitSeconds=30;
        getCaptchaTv.setOnClickListener(null);
        getCaptchaTv.setText(String.valueOf(waitSeconds));
        if(mHandler==null){
            mHandler=new Handler();
        }
        mHandler.postDelayed(timerCaptchaRun, 1000);
    }

    /**
     * Trace: the click shows 30; each later second shows 29, 28 … 0, and the tick that finds 0
     * restores the label and listener. So the link works again about 31 seconds after the click.
     */
    Runnable timerCaptchaRun=new Runnable() {
        @Override
        public void run() {
            if(waitSeconds > 0 ){
                waitSeconds--;
                getCaptchaTv.setText(String.valueOf(waitSeconds));
                mHandler.postDelayed(timerCaptchaRun, 1000);
            }else{
                getCaptchaTv.setText(R.string.get_captcha);
                getCaptchaTv.setOnClickListener(getCapchaClick);
            }
        }
    };


    /**
     * Requests only the "mp_card" key. obj[1] carries the FeatureModel: mp_card 0 means the card
     * is not yet bought and any other value means it is. A missing model or a missing field shows
     * an error and closes the screen.
     */
    private void getFeature(){

        FeatureGetMethodParams kgmParams=new FeatureGetMethodParams();
        kgmParams.keys=new String[]{"mp_card"};
        new GetFeatureTask(mContext, new TaskOverCallback() {
            @Override
            public <T> void onTaskOver(T... obj) {
                hideProgressBar();
                BaseAPI.ErrorInfo errorInfo=(BaseAPI.ErrorInfo)obj[0];
                FeatureModel featureModel=(FeatureModel)obj[1];
                if(featureModel!=null){
                    Integer mpCardStatus=featureModel.mp_card;
                    if(mpCardStatus!=null){
                        switch (mpCardStatus){
                            case 0:
                                initConfirmBtn(false);
                                break;
                            default:
                                initConfirmBtn(true);
                                break;
                        }
                    }else{
                        errorFinish(errorInfo, true);
                    }
                }else {
                    errorFinish(errorInfo, true);
                }
            }
        }).start(kgmParams);
    }

    /**
     * Shows the server message when it is non-empty, else a "nothing response" text. The feature
     * and purchase paths pass true and close the screen, while the change request passes false so
     * the user can fix the input and retry.
     */
    private void errorFinish(BaseAPI.ErrorInfo errorInfo, boolean isFinish){
        Toast.makeText(mContext, errorInfo!=null && errorInfo.errorMsg!=null && errorInfo.errorMsg.length()>0 ? errorInfo.errorMsg : getString(R.string.nothing_response), Toast.LENGTH_SHORT).show();
        if (isFinish) {
            finish();
        }
    }

    /**
     * Confirm (position 0) starts the purchase; any other item closes the screen. Touching outside
     * is disabled, so the user has to choose one of the two.
     */
    private void payAlert(){
        AlertDialogUtil.AlertDialogParams adParams=new AlertDialogUtil.AlertDialogParams();
        adParams.mTitleResId=R.string.buy_change_phone_card_tips;
        adParams.mItems=new String[]{getString(R.string.confirm), getString(R.string.cancel)};
        adParams.mSingleItemsClickListener=new DialogItemClickListener() {
            @Override
            public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
                dialog.dismiss();
                if (position==0) {
                    showProgressBar(R.string.submiting, false);
                    payAction();
                }else{
                    finish();
                }
            }
        };
        adParams.fragmentManager=getSupportFragmentManager();
        adParams.fragmentTag="payDialog";
        adParams.isCancelOnTouchOutside=false;
        AlertDialogUtil.singleChoseAlert(mContext, adParams, -1);
    }

    /**
     * Buys the "mp_card" asset. On success it moves straight into changeAction, which still
     * validates the number and code before sending; on failure the screen closes.
     */
    private void payAction(){
        AssetPurchaseMethodParams apParams=new AssetPurchaseMethodParams();
        apParams.asset_id="mp_card";
        new AssetPurchaseTask(mContext, new TaskOverCallback() {
            @Override
            public <T> void onTaskOver(T... obj) {
                hideProgressBar();
                BaseAPI.ErrorInfo errorInfo=(BaseAPI.ErrorInfo)obj[0];
                if (errorInfo!=null && errorInfo.errorCode==0) {
                    Toast.makeText(mContext, R.string.buy_change_phone_card_success, Toast.LENGTH_SHORT).show();
                    changeAction();
                }else{
                    errorFinish(errorInfo, true);
                }
            }
        }).start(apParams);
    }

    /**
     * Hides the loading bar and sets the button's text and handler. Paid means the change is sent
     * directly; unpaid means the purchase dialog is shown first.
     */
    private void initConfirmBtn(boolean isPaid){
        progressBar.setVisibility(View.GONE);
        if (isPaid) {
            confirmBtn.setText(R.string.confirm_edit);
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeAction();
                }
            });
        }else {
            confirmBtn.setText(R.string.pay_and_edit);
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    payAlert();
                }
            });
        }

    }

    /**
     * Sends the new number, the trimmed code and the area code. The area code is read from the
     * area-code label, which setAreaCode updates to match mAreaCode after each dialog choice. On
     * success it shows a long toast and closes.
     */
    private void changeAction(){

        if(checkParams(true)){
            showProgressBar(R.string.submiting,false);
            SettingUpdateSingleMethodParams susParams=new SettingUpdateSingleMethodParams();
            susParams.mp=newPhoneNumEt.getText().toString().trim();
            susParams.verify_code=captchaEt.getText().toString().trim();
            susParams.areacode=areaCodeTv.getText().toString().trim();

            new SettingUpdateTask(mContext, new TaskOverCallback() {
                @Override
                public <T> void onTaskOver(T... obj) {
                    hideProgressBar();
                    BaseAPI.ErrorInfo errorInfo=(BaseAPI.ErrorInfo)obj[0];
                    if (errorInfo!=null && errorInfo.errorCode==0) {
                        Toast.makeText(mContext, R.string.phone_change_success, Toast.LENGTH_LONG).show();
                        finish();
                    }else{
                        errorFinish(errorInfo, false);
                    }
                }
            }).start(susParams);
        }
    }

    /**
     * Returns true only when the number is non-empty, passes newPhoneNumEt.check() for the current
     * region, and, if isCheckCapcha is set, the code field is non-empty too. The emptiness tests
     * use the untrimmed text, so a blank-only entry reaches check(). An empty number field gets
     * the focus, but a badly formed number only gets an error mark.
     */
    private boolean checkParams(boolean isCheckCapcha){
        boolean ret=false;

        CharSequence newPhone=newPhoneNumEt.getText();
        if(newPhone!=null && newPhone.toString().length()!=0){
            // Must run before check() so the number is judged against the selected region.
            setAreaType();
            if (!newPhoneNumEt.check()) {
                UiWidgetUtil.setEditTextErrorWithColor(newPhoneNumEt, Color.BLACK, getString(R.string.mobile_input_tips));
            } else {
                if (isCheckCapcha) {
                    CharSequence captchaCS = captchaEt.getText();
                    if (captchaCS == null || captchaCS.toString().length() == 0) {
                        UiWidgetUtil.setEditTextErrorWithColor(captchaEt, Color.BLACK, getString(R.string.input_captcha));
                        captchaEt.requestFocus();
                    } else {
                        ret = true;
                    }
                } else {
                    ret = true;
                }
            }
        }else{
            UiWidgetUtil.setEditTextErrorWithColor(newPhoneNumEt, Color.BLACK, getString(R.string.input_new_phone_num));
            newPhoneNumEt.requestFocus();
        }

        return ret;
    }

    /**
     * Maps "+86" to 0, "+852" to 1, "+853" to 2 and "+886" to 3; any other string leaves 0.
     * Example: after choosing position 2 the code is "+853", so the type is 2.
     */
    private void setAreaType(){
        int areaType = 0;
        if(mAreaCode.equals("+86")){
            areaType=0;
        }
        if(mAreaCode.equals("+852")){
            areaType=1;
        }
        if(mAreaCode.equals("+853")){
            areaType=2;
        }
        if(mAreaCode.equals("+886")){
            areaType=3;
        }
        newPhoneNumEt.setAreaType(areaType);
    }

    /**
     * Positions 0 to 3 follow the same order as setAreaType; any other position only dismisses the
     * dialog and keeps the current code.
     */
    class AreaCodeDialogItemLis extends DialogItemClickListener {
        @Override
        public void onDialogItemClickListener(
                DialogFragment dialog, int position, Integer indexId, View view) {
            dialog.dismiss();
            switch (position) {
                case 0:mAreaCode=getString(R.string.plus_86);setAreaCode();break;
                case 1:mAreaCode=getString(R.string.plus_852);setAreaCode();break;
                case 2:mAreaCode=getString(R.string.plus_853);setAreaCode();break;
                case 3:mAreaCode=getString(R.string.plus_886);setAreaCode();break;
            }
        }
    }

    /**
     * Title hooks: the title view id, the title text for changing the phone card, the default left
     * button and the right-button setup.
     */
    @Override
    protected int getTitleViewResId() {
        return R.id.activity_change_phone_title;
    }

    @Override
    protected int getTitleNameResId() {
        return R.string.change_phone_card;
    }

    @Override
    protected void initTitleLeftButton() {
        setTitleDefaultLeftButton();
    }

    @Override
    protected void initTitleRightButton() {
        setTitleButton(false, false, -1, -1, null);
    }
}
