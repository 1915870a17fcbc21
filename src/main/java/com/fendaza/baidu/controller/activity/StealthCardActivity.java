/*
 * Shows the stealth card screen, following the secure card flow but for the "stealth_card" key.
 * The button text is set to buy-now at once, and a status lookup may replace it with a renewal
 * label showing the remaining time. Clicks open a period dialog built by
 * AlertDialogUtil.showStealthCardPeriod, and the chosen position goes through periodItemClick to
 * buyAction. buyAction purchases "stealth_card." plus the period, toasts the outcome and finishes
 * only on success.
 */
package com.fendaza.baidu.controller.activity;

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
 * 隐形卡
 */
public class StealthCardActivity extends BaseActivity {

    Button buyBtn;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stealth_card);
        buyBtn = (Button) this.findViewById(R.id.activity_stealth_card_buy_btn);
        this.initTitle(-1);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("StealthCardActivity"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("StealthCardActivity");
        MobclickAgent.onPause(this);
    }

    private void initView() {
        // The lookup starts before the default text is set below, so the renewal label survives
        // only if the callback runs after that setText.
        getFeature();
        buyBtn.setText(R.string.buy_it_now);
        buyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's items come from AlertDialogUtil, while periodItemClick here assumes
                // positions 0, 1 and 2 are monthly, quarterly and yearly.
                AlertDialogUtil.showStealthCardPeriod(StealthCardActivity.this, periodItemClick);
            }
        });
    }

    /**
     * 获取隐形卡状态，有到期时间时修改按钮文字
     */
    private void getFeature() {
        FeatureGetMethodParams params = new FeatureGetMethodParams();
        String[] keys = new String[] {"stealth_card"};// 隐形卡
        params.keys = keys;
        new GetFeatureTask(mContext, new TaskOverCallback() {
            @Override
            public <T> void onTaskOver(T... obj) {
                // Only obj[1] is read, so a failed lookup keeps the buy-now text and shows no
                // message.
                FeatureModel featureModel = (FeatureModel) obj[1];
                // A status of 0 means never bought and keeps the buy-now text; in any other case
                // the expiry string, when present, decides the label.
                if (featureModel != null && featureModel.stealth_card != null && featureModel.stealth_card == 0) {// 从未购买
                } else if (featureModel != null && featureModel.stealth_card_expired_at != null
                        && featureModel.stealth_card_expired_at.length() > 0) {// 有到期时间
                    long timeStamp = DateFormatUtil.strToTimeStamp(featureModel.stealth_card_expired_at);
                    // A non-positive parse result or a null description leaves the button text
                    // unchanged.
                    if (timeStamp > 0) {
                        String deadlineDes = DateFormatUtil.lastDays(timeStamp);
                        if (deadlineDes != null) {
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
            // The progress bar is raised here before the switch, and buyAction raises it again
            // with the same text.
            showProgressBar(R.string.submiting, false);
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

    /**
     * 同豪气冲天卡
     */
    private void buyAction(String period) {
        showProgressBar(R.string.submiting, false);
        AssetPurchaseMethodParams apmParams = new AssetPurchaseMethodParams();
        // For example, "monthly" gives the asset id "stealth_card.monthly".
        apmParams.asset_id = "stealth_card" + "." + period;
        new AssetPurchaseTask(mContext, new TaskOverCallback() {
            @Override
            public <T> void onTaskOver(T... obj) {
                hideProgressBar();
                BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
                // Success requires a non-null error info with errorCode 0; the success toast is
                // then followed by finish, which closes the screen.
                if (errorInfo != null && errorInfo.errorCode == 0) {
                    Toast.makeText(mContext, R.string.buy_stealth_card_success, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // A failure keeps the screen open for another try, and a null or empty message
                    // falls back to the no-response string.
                    Toast.makeText(
                            mContext,
                            (
                                    errorInfo != null && errorInfo.errorMsg != null
                                            && errorInfo.errorMsg.length() > 0 ? errorInfo.errorMsg
                                            : getString(R.string.nothing_response)), Toast.LENGTH_SHORT).show();
                }
            }
        }).start(apmParams);
    }


    @Override
    protected int getTitleViewResId() {
        return R.id.activity_stealth_card_title;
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
        return R.string.stealth_card;
    }

}
