/*
 * Lets the user change their nickname, first buying a "nick_card" asset when the server's feature
 * flag says editing must be paid for. onCreate fetches the nick_card feature, and initFeatureOver
 * turns the flag into confirmStatus and binds the confirm button to one of three flows. The paid
 * flow goes payAlert, then payAndEdit, then updateNickname. The free flow calls updateNickname
 * directly. The unknown flow fetches the feature again on each tap and lets
 * btnActionGetFeatureOver choose. updateNickname asks for confirmation and sends the new nickname,
 * and nickUpdateOver reports the result and closes the screen.
 */
package com.fendaza.baidu.controller.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fendaza.baidu.R;
import com.fendaza.baidu.common.tools.UiWidgetUtil;
import com.fendaza.baidu.controller.activity.sup.BaseActivity;
import com.fendaza.baidu.controller.listener.DialogItemClickListener;
import com.fendaza.baidu.controller.utils.AlertDialogUtil;
import com.fendaza.baidu.model.business.AssetPurchaseTask;
import com.fendaza.baidu.model.business.GetFeatureTask;
import com.fendaza.baidu.model.business.SettingUpdateTask;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.FeatureModel;
import com.fendaza.baidu.pojo.dto.AssetPurchaseMethodParams;
import com.fendaza.baidu.pojo.dto.FeatureGetMethodParams;
import com.fendaza.baidu.pojo.dto.SettingUpdateSingleMethodParams;
import com.umeng.analytics.MobclickAgent;

/**
 * 修改昵称(与付费)
 */
public class ChangeNickNameActivity extends BaseActivity {

    /**
     * Starts at 2 so the screen counts as unknown until the feature result arrives. It is written
     * and read only inside initFeatureOver.
     */
    byte confirmStatus = 2;    //确定按钮状态标示(0:需要付费状态,1:可直接修改状态,2:出错,默认状态)

    EditText newNicknameEt;    //新昵称输入框
    Button confirmBtn;    //确定按钮
    ProgressBar loadingPb;    //加载进度条

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_nickname);
        newNicknameEt = (EditText) findViewById(R.id.activity_change_nickname_new_name_et);
        confirmBtn = (Button) findViewById(R.id.activity_change_nickname_confirm_edit_btn);
        loadingPb = (ProgressBar) findViewById(R.id.activity_change_nickname_loading_pb);

        initTitle(-1);

        // This code sets no click listener on the confirm button until initFeatureOver runs.
        getFeature(initFeatureOver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page tracking is opened here and closed in onPause under the same page name, so
        // the two must stay paired.
        MobclickAgent.onPageStart("ChangeNickNameActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ChangeNickNameActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * The callback reads obj[0] as the ErrorInfo and obj[1] as the FeatureModel; both feature
     * callbacks cast them in that order.
     */
    private void getFeature(TaskOverCallback callback) {
        FeatureGetMethodParams featureParams = new FeatureGetMethodParams();
        featureParams.keys = new String[]{"nick_card"};
        new GetFeatureTask(mContext, callback).start(featureParams);
    }

    //确定状态初始化
    TaskOverCallback initFeatureOver = new TaskOverCallback() {
        @Override
        public <T> void onTaskOver(T... obj) {
            // The inline loading bar is hidden on every outcome, including a null model.
            loadingPb.setVisibility(View.GONE);

            BaseAPI.ErrorInfo info = (BaseAPI.ErrorInfo) obj[0];
            FeatureModel featureModel = (FeatureModel) obj[1];
            // A nick_card of 0 gives status 0 (pay first). A null nick_card or a null model gives
            // status 2. Any other value, such as 1 or -1, gives status 1 (free edit). The
            // ErrorInfo is not consulted here.
            if (null != featureModel) {
                Integer nickCardStatus = featureModel.nick_card;
                if (null != nickCardStatus && nickCardStatus == 0) {
                    confirmStatus = 0;
                } else if (null == nickCardStatus) {
                    confirmStatus = 2;
                } else {
                    confirmStatus = 1;
                }
            } else {
                confirmStatus = 2;
            }
            switch (confirmStatus) {
                case 0:    //需要付费
                    confirmBtn.setText(R.string.pay_and_edit);
                    confirmBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (checkInput()) {
                                payAlert();
                            }
                        }
                    });
                    break;
                case 1:    //可以直接更新
                    confirmBtn.setText(R.string.confirm_edit);
                    confirmBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (checkInput()) {
                                updateNickname();
                            }
                        }
                    });
                    break;
                // Status 2 defers the decision to the tap: the feature is fetched again and
                // btnActionGetFeatureOver picks between paying and editing.
                case 2:
                    confirmBtn.setText(R.string.confirm_edit);
                    confirmBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (checkInput()) {
                                // The progress dialog shown here is hidden on every branch of
                                // btnActionGetFeatureOver, either directly or through
                                // updateNickname.
                                showProgressBar(R.string.submiting, false);
                                getFeature(btnActionGetFeatureOver);
                            }
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Input is legal only when the text has at least one non-space character, so "   " is
     * rejected. On rejection the field gets an error hint and takes focus, and the caller does
     * nothing further.
     */
    private boolean checkInput() {
        boolean isLegal = false;
        Editable newNickname = newNicknameEt.getText();
        if (null != newNickname && newNickname.toString().trim().length() != 0) {
            isLegal = true;    //正确
        } else {
            UiWidgetUtil.setEditTextErrorWithColor(newNicknameEt, Color.BLACK, getString(R.string.input_new_nickname));
            newNicknameEt.requestFocus();
            isLegal = false;    //不合法
        }
        return isLegal;
    }

    private void payAlert() {
        AlertDialogUtil.AlertDialogParams adParams = new AlertDialogUtil.AlertDialogParams();
        adParams.mTitleResId = R.string.buy_nick_card_tips;
        adParams.mItems = new String[]{getString(R.string.ok), getString(R.string.no)};
        adParams.mSingleItemsClickListener = new DialogItemClickListener() {
            @Override
            public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
                dialog.dismiss();
                // Only position 0 (the OK item) proceeds. Any other item just closes the dialog.
                switch (position) {
                    case 0:
                        // The progress dialog opened before the purchase is closed either in
                        // payAndEdit's failure branch or by updateNickname.
                        showProgressBar(R.string.submiting, false);
                        payAndEdit();
                        break;
                }
            }
        };
        adParams.fragmentManager = getSupportFragmentManager();
        adParams.fragmentTag = "payConfirmDialog";

        AlertDialogUtil.singleChoseAlert(mContext, adParams, -1);
    }

    //购买改名卡后修改昵称
    private void payAndEdit() {
        AssetPurchaseMethodParams apParams = new AssetPurchaseMethodParams();
        apParams.asset_id = "nick_card";
        new AssetPurchaseTask(mContext, new TaskOverCallback() {
            @Override
            public <T> void onTaskOver(T... obj) {
                BaseAPI.ErrorInfo info = (BaseAPI.ErrorInfo) obj[0];
                // Success needs a non-null ErrorInfo whose errorCode is 0, so a null info counts
                // as a failed purchase.
                if (null != info && info.errorCode == 0) {
                    updateNickname();
                } else {
                    hideProgressBar();
                    // The server message is shown only when it is non-null and non-empty;
                    // otherwise the generic submit_failed text is used.
                    Toast.makeText(mContext, (info != null && info.errorMsg != null && info.errorMsg.length() > 0) ?
                            info.errorMsg : getString(R.string.submit_failed), Toast.LENGTH_SHORT).show();    //提交失败
                }
            }
        }).start(apParams);
    }

    //按钮操作之获取Feature结果后回调
    TaskOverCallback btnActionGetFeatureOver = new TaskOverCallback() {
        @Override
        public <T> void onTaskOver(T... obj) {
            BaseAPI.ErrorInfo info = (BaseAPI.ErrorInfo) obj[0];
            FeatureModel featureModel = (FeatureModel) obj[1];
            // A nick_card of 0 hides the dialog and asks for payment. Any other non-null value
            // goes straight to updateNickname, which hides the dialog itself. This callback leaves
            // confirmStatus and the button listener unchanged, so every later tap fetches the
            // feature again.
            if (null != featureModel && null != featureModel.nick_card) {
                switch (featureModel.nick_card) {
                    case 0:    //需要付费
                        hideProgressBar();
                        payAlert();
                        break;
                    default:
                        updateNickname();
                        break;
                }
            } else {
                // A null model or a null nick_card lands here. An error message is shown with
                // nickname_update_fail as the fallback text.
                hideProgressBar();
                Toast.makeText(mContext, (info != null && info.errorMsg != null && info.errorMsg.length() > 0) ?
                        info.errorMsg: getString(R.string.nickname_update_fail), Toast.LENGTH_SHORT).show();

            }
        }
    };

    private void updateNickname() {
        // Every caller reaches this method with the progress dialog showing, so it is closed
        // before the confirmation dialog opens.
        hideProgressBar();
        AlertDialogUtil.AlertDialogParams dialogParams = new AlertDialogUtil.AlertDialogParams();
        dialogParams.mTitleStr = "确定修改吗？";

        dialogParams.mItems = new String[]{mContext.getString(R.string.yes), mContext.getString(R.string.no)};
        dialogParams.mSingleItemsClickListener = new DialogItemClickListener() {
            @Override
            public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
                dialog.dismiss();
                // Only position 0 (yes) submits. Choosing no leaves the screen open with the typed
                // text intact.
                switch (position) {
                    case 0:
                        showProgressBar(R.string.updating);
                        SettingUpdateSingleMethodParams ssmParams = new SettingUpdateSingleMethodParams();
                        // The field is read when the user confirms and is sent as typed, with any
                        // surrounding spaces, because checkInput trims only for its emptiness
                        // test.
                        ssmParams.nick = newNicknameEt.getText().toString();
                        new SettingUpdateTask(mContext, nickUpdateOver).start(ssmParams);
                        break;
                }
            }
        };
        dialogParams.fragmentManager = getSupportFragmentManager();
        dialogParams.fragmentTag = "confirmEdit";
        
        AlertDialogUtil.singleChoseAlert(mContext, dialogParams, -1);
    }

    //昵称更新完成回调
    TaskOverCallback nickUpdateOver = new TaskOverCallback() {
        @Override
        public <T> void onTaskOver(T... obj) {
            // The progress dialog opened in updateNickname's confirm branch is closed here before
            // the result toast.
            hideProgressBar();
            BaseAPI.ErrorInfo info = (BaseAPI.ErrorInfo) obj[0];
            if (null != info && info.errorCode == 0) {
                Toast.makeText(mContext, R.string.nickname_update_success, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(mContext, (info != null && info.errorMsg != null && info.errorMsg.length() > 0) ?
                        info.errorMsg: getString(R.string.nickname_update_fail), Toast.LENGTH_LONG).show();
            }
            // The activity finishes after both success and failure, so a failed update also closes
            // the screen.
            finish();
        }
    };
    
    /**
     * The title overrides supply the title view id and the title text, and set the default left
     * button.
     */
    @Override
    protected int getTitleViewResId() {
        return R.id.activity_change_nickname_title;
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
        return R.string.change_nickname_card;
    }
}
