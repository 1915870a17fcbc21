/*
 * Shows the secure card screen, whose buy button opens a three-period dialog and purchases
 * "secure_lock." plus the chosen period. Unlike the rich card screen, the click listener is
 * attached directly in initView, and the status lookup only changes the button text. The text
 * becomes a renewal label with the remaining time when the service returns a parsable expiry date.
 * A successful purchase toasts, opens PatternLockManageActivity and closes this screen; a failed
 * one toasts the error and stays open.
 */
package com.fendaza.baidu.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.fendaza.baidu.R;
import com.fendaza.baidu.common.tools.DateFormatUtil;
import com.fendaza.baidu.controller.activity.sup.BaseActivity;
import com.fendaza.baidu.controller.listener.DialogItemClickListener;
import com.fendaza.baidu.controller.utils.AlertDialogUtil;
import com.fendaza.baidu.model.business.AssetPurchaseTask;
import com.fendaza.baidu.model.business.GetFeatureTask;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.FeatureModel;
import com.fendaza.baidu.pojo.dto.AssetPurchaseMethodParams;
import com.fendaza.baidu.pojo.dto.FeatureGetMethodParams;
import com.umeng.analytics.MobclickAgent;

/**
 * 保镖卡
 */
public class SecureCardActivity extends BaseActivity {

    Button buyBtn;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secure_card);
        buyBtn = (Button) this.findViewById(R.id.activity_secure_card_buy_btn);
        this.initTitle(-1);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SecureCardActivity"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SecureCardActivity");
        MobclickAgent.onPause(this);
    }

    private void initView() {
        // Only the button text depends on this lookup; the click listener below is attached
        // whatever the lookup returns.
        getFeature();// 获取购买情况，然后修改按钮文字
        buyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialogUtil.AlertDialogParams dialogParams = new AlertDialogUtil.AlertDialogParams();
                dialogParams.mTitleResId = R.string.buy_secure_card_choose_period;
                // The item order is tied to periodItemClick, where positions 0, 1 and 2 map to
                // monthly, quarterly and yearly.
                dialogParams.mItems = new String[] {getString(R.string.monthly_price_secure_card),
                        getString(R.string.quarterly_price_secure_card), getString(R.string.yearly_price_secure_card),};
                dialogParams.fragmentManager = getSupportFragmentManager();
                dialogParams.fragmentTag = "securePeriodDialog";
                dialogParams.mSingleItemsClickListener = periodItemClick;
                AlertDialogUtil.singleChoseAlert(mContext, dialogParams, -1);
            }
        });
    }

    /**
     * 对应修改布局内容
     */
    private void getFeature() {
        FeatureGetMethodParams params = new FeatureGetMethodParams();
        String[] keys = new String[] {"secure_lock"};// 保镖卡
        params.keys = keys;
        new GetFeatureTask(mContext, new TaskOverCallback() {
            @Override
            public <T> void onTaskOver(T... obj) {
                // Only obj[1] is read, so a lookup error leaves the default button text and shows
                // no message.
                FeatureModel featureModel = (FeatureModel) obj[1];
                // A status of 0 (never bought) leaves the text unchanged; any other status,
                // including a null one, falls through to the expiry check.
                if (featureModel != null && featureModel.secure_lock != null && featureModel.secure_lock == 0) {// 从未购买
                } else if (featureModel != null && featureModel.secure_lock_expired_at != null
                        && featureModel.secure_lock_expired_at.length() > 0) {// 有到期时间
                    // The text changes only when the expiry string parses to a positive timestamp
                    // and lastDays returns a non-null description; otherwise the layout's text
                    // stays.
                    long timeStamp = DateFormatUtil.strToTimeStamp(featureModel.secure_lock_expired_at);
                    if (timeStamp > 0) {
                        String deadlineDes = DateFormatUtil.lastDays(timeStamp);
                        if (deadlineDes != null) {
                            // The label is a literal rather than a string resource, and it wraps
                            // the remaining-time description in full-width brackets.
                            buyBtn.setText("续期购买" + " ［" + deadlineDes + "］");
                        }
                    }
                }
            }
        }).start(params);
    }

    DialogItemClickListener periodItemClick = new DialogItemClickListener() {
        @Override
        public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
            dialog.dismiss();
            // Any other position buys nothing, after the dialog has already been dismissed.
            switch (position) {
            case 0:
                // 月付
                buyAction("monthly");
                break;
            case 1:
                // 季付
                buyAction("quarterly");
                break;
            case 2:
                // 年付
                buyAction("yearly");
                break;
            }
        }
    };

    private void buyAction(String period) {
        showProgressBar(R.string.submit, false);
        AssetPurchaseMethodParams apmParams = new AssetPurchaseMethodParams();
        // For example, "yearly" gives the asset id "secure_lock.yearly".
        apmParams.asset_id = "secure_lock" + "." + period;
        new AssetPurchaseTask(mContext, new TaskOverCallback() {
            @Override
            public <T> void onTaskOver(T... obj) {
                hideProgressBar();
                BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
                if (errorInfo != null && errorInfo.errorCode == 0) {
                    Toast.makeText(mContext, R.string.buy_secure_card_success, Toast.LENGTH_SHORT).show();
                    // After a purchase the user goes straight on to pattern lock management, and
                    // this screen then finishes.
                    Intent intent = new Intent(mContext, PatternLockManageActivity.class);
                    mContext.startActivity(intent);
                    finish();
                } else {
                    // A failure keeps the screen open and toasts the server message if it is
                    // non-empty, otherwise the no-response string.
                    Toast.makeText(
                            mContext,
                            (errorInfo != null && errorInfo.errorMsg != null && errorInfo.errorMsg.length() > 0 ? errorInfo.errorMsg
                                    : getString(R.string.nothing_response)), Toast.LENGTH_SHORT).show();
                }
            }
        }).start(apmParams);
    }


    @Override
    protected int getTitleViewResId() {
        return R.id.activity_secure_card_title;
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
        return R.string.secure_card;
    }

}
