/*
 * Shows the rich card screen. It first asks the feature service for the "tyrant_card" status and
 * only then gives the buy button its text and click handler, so this class sets no listener on the
 * button until that lookup returns. A status of 0 routes clicks to a period dialog, and any other
 * non-null status makes clicks only toast that the card is owned. A missing model or status
 * reports the error and closes the screen. A chosen period goes to buyAction, which purchases
 * "tyrant_card." plus the period, and errorFinish is the error path for both the lookup and the
 * purchase.
 */
package com.fendaza.baidu.controller.activity;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fendaza.baidu.R;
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
 * 
 * 豪气冲天卡
 */
public class RichCardActivity extends BaseActivity {

    Button buyBtn;
    /**
     * The loading indicator is hidden as soon as the feature lookup answers, whatever the outcome.
     */
    ProgressBar loadingPb;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rich_card);
        buyBtn = (Button) this.findViewById(R.id.activity_rich_card_buyaction_btn);
        loadingPb = (ProgressBar) this.findViewById(R.id.activity_rich_card_loading_pb);
        this.initTitle(-1);
        // This starts the status lookup; the buy button gets its text and listener only inside
        // that lookup's callback.
        initFeature();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("RichCardActivity"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RichCardActivity");
        MobclickAgent.onPause(this);
    }

    private void initFeature() {
        FeatureGetMethodParams fgmParams = new FeatureGetMethodParams();
        // Only this key is requested, and the callback reads featureModel.tyrant_card to match it.
        fgmParams.keys = new String[] {"tyrant_card"};
        new GetFeatureTask(mContext, new TaskOverCallback() {
            @Override
            public <T> void onTaskOver(T... obj) {
                loadingPb.setVisibility(View.GONE);
                // obj[0] carries the error info and obj[1] the feature model; a non-null model is
                // treated as a usable answer whatever the error info says.
                BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
                FeatureModel featureModel = (FeatureModel) obj[1];
                if (featureModel != null) {
                    Integer richCardStatus = featureModel.tyrant_card;
                    // A status of 0 means not yet bought. For example, status 0 shows the buy-now
                    // text and wires buyBtnClick, while status 1 shows the owned text and a
                    // toast-only listener.
                    if (richCardStatus != null && richCardStatus == 0) {// 未開通
                        buyBtn.setText(R.string.buy_it_now);
                        buyBtn.setOnClickListener(buyBtnClick);
                    } else if (richCardStatus != null) {// 已經開通
                        buyBtn.setText(R.string.thats_right_you_are_a_richman);
                        buyBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Toast.makeText(mContext, R.string.bought_richcard, Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {// 獲取失敗
                        // A model without this field counts as a failed lookup, and passing true
                        // closes the screen after the toast.
                        errorFinish(errorInfo, true);
                    }
                } else {// 获取失败
                    errorFinish(errorInfo, true);
                }
            }
        }).start(fgmParams);
    }
    

    /**
     * This listener is held in a field so the lookup callback can attach it once the status is
     * known.
     */
    View.OnClickListener buyBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
            params.mTitleResId = R.string.buy_rich_card_choose_period;
            // The item order matters because buyPeriodItemClick maps positions 0, 1 and 2 to
            // monthly, quarterly and yearly.
            params.mItems = new String[] {getString(R.string.monthly_price_rich_card),
                    getString(R.string.quarterly_price_rich_card), getString(R.string.yearly_price_rich_card),};
            params.fragmentManager = getSupportFragmentManager();
            params.fragmentTag = "richCardPeriod";
            params.mSingleItemsClickListener = buyPeriodItemClick;
            AlertDialogUtil.singleChoseAlert(mContext, params, -1);
        }
    };

    DialogItemClickListener buyPeriodItemClick = new DialogItemClickListener() {
        @Override
        public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
            dialog.dismiss();
            // A position outside 0 to 2 matches no case and starts no purchase; the dialog has
            // already been dismissed.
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
        // The progress bar is shown before the task and hidden in its callback on both outcomes.
        showProgressBar(R.string.submiting, false);
        AssetPurchaseMethodParams apmParams = new AssetPurchaseMethodParams();
        // The asset id joins the key and the period with a dot; for example, "quarterly" gives
        // "tyrant_card.quarterly".
        apmParams.asset_id = "tyrant_card" + "." + period;
        new AssetPurchaseTask(mContext, new TaskOverCallback() {
            @Override
            public <T> void onTaskOver(T... obj) {
                hideProgressBar();
                BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
                if (errorInfo != null && errorInfo.errorCode == 0) {
                    Toast.makeText(mContext, R.string.buy_rich_card_success, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // Passing false keeps the screen open after a failed purchase, so the user can
                    // pick a period again.
                    errorFinish(errorInfo, false);
                }
            }
        }).start(apmParams);
    }

    /**
     * Toasts the server message when it is non-null and non-empty, otherwise the no-response
     * string, then finishes the activity only when isFinish is true; the lookup passes true and
     * the purchase passes false.
     */
    private void errorFinish(BaseAPI.ErrorInfo errorInfo, boolean isFinish) {
        Toast.makeText(
                mContext,
                (errorInfo != null && errorInfo.errorMsg != null && errorInfo.errorMsg.length() > 0 ? errorInfo.errorMsg
                        : getString(R.string.nothing_response)), Toast.LENGTH_SHORT).show();
        if (isFinish) {
            finish();
        }
    }


    @Override
    protected int getTitleViewResId() {
        return R.id.activity_rich_card_title;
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
        return R.string.rich_card;
    }

}
