/*
 * Shows a bundle offer screen with four detail buttons and a buy button; the detail buttons open
 * the stealth card, secure card, VIP auth and rich card activities. The buy button asks for
 * confirmation and then purchases the asset id "tyrant_spree". onCreate binds the five buttons
 * from the layout, sets up the title and only then attaches the listeners in initView. The
 * purchase runs through AssetPurchaseTask, which reports to the shared buyOver callback; buyOver
 * hides the progress bar, shows a toast and closes the screen only when the returned error code is
 * 0. Page views are reported to MobclickAgent in onResume and onPause.
 */
package com.fendaza.baidu.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.fendaza.baidu.R;
import com.fendaza.baidu.controller.activity.sup.BaseActivity;
import com.fendaza.baidu.controller.listener.DialogItemClickListener;
import com.fendaza.baidu.controller.utils.AlertDialogUtil;
import com.fendaza.baidu.model.business.AssetPurchaseTask;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.dto.AssetPurchaseMethodParams;
import com.umeng.analytics.MobclickAgent;

/**
 * 金钱豪礼活动
 */
public class RichBundleActivity extends BaseActivity {

    /**
     * These detail buttons are assigned in onCreate and are null until then, so listeners can only
     * be attached after setContentView and findViewById have run.
     */
    Button stealthCardDetailBtn;
    Button secureCardDetailBtn;
    Button vipDetailBtn;
    Button richCardDetailBtn;
    /**
     * This button opens the confirm dialog; the purchase itself starts only when the dialog's
     * first item is chosen.
     */
    Button buyBtn;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rich_bundle);

        stealthCardDetailBtn = (Button) this.findViewById(R.id.activity_rich_bundle_stealthcard_detail_btn);
        secureCardDetailBtn = (Button) this.findViewById(R.id.activity_rich_bundle_securecard_detail_btn);
        vipDetailBtn = (Button) this.findViewById(R.id.activity_rich_bundle_vip_detail_btn);
        richCardDetailBtn = (Button) this.findViewById(R.id.activity_rich_bundle_richcard_detail_btn);
        buyBtn = (Button) this.findViewById(R.id.activity_rich_bundle_buy_btn);

        this.initTitle(-1);
        // initView runs after the fields above are assigned; calling it earlier would dereference
        // null buttons.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page start here is paired with the page end in onPause under the same name, so both
        // strings must change together or the statistics split.
        MobclickAgent.onPageStart("RichBundleActivity"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RichBundleActivity");
        MobclickAgent.onPause(this);
    }

    private void initView() {
        stealthCardDetailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, StealthCardActivity.class);
                RichBundleActivity.this.startActivity(intent);
            }
        });

        secureCardDetailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SecureCardActivity.class);
                RichBundleActivity.this.startActivity(intent);
            }
        });

        vipDetailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, VIPAuthActivity.class);
                RichBundleActivity.this.startActivity(intent);
            }
        });

        richCardDetailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, RichCardActivity.class);
                RichBundleActivity.this.startActivity(intent);
            }
        });

        buyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog has two items, with index 0 the ok string and index 1 the cancel
                // string, and the item listener below keys off that order.
                AlertDialogUtil.AlertDialogParams dialogParams = new AlertDialogUtil.AlertDialogParams();
                dialogParams.mTitleResId = R.string.confirm_buy_richbundle;
                dialogParams.mItems = new String[] {getString(R.string.ok), getString(R.string.cancel)};
                dialogParams.fragmentManager = RichBundleActivity.this.getSupportFragmentManager();
                dialogParams.mSingleItemsClickListener = new DialogItemClickListener() {
                    @Override
                    public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId,
                            View view) {
                        // The dialog is dismissed for both choices, so picking cancel (position 1)
                        // only closes it.
                        dialog.dismiss();
                        if (position == 0) {
                            // The progress bar goes up before the task starts and is hidden only
                            // in buyOver, so it stays up until the task calls back.
                            showProgressBar(R.string.submit, false);
                            AssetPurchaseMethodParams apmParams = new AssetPurchaseMethodParams();
                            // This is a fixed asset id for the bundle; unlike the card screens, no
                            // period suffix is appended.
                            apmParams.asset_id = "tyrant_spree";
                            new AssetPurchaseTask(mContext, buyOver).start(apmParams);
                        }
                    }
                };
                // The dialog fragment is registered under this tag with the support fragment
                // manager passed above.
                dialogParams.fragmentTag = "ruchBundleDialog";
                AlertDialogUtil.singleChoseAlert(mContext, dialogParams, -1);
            }
        });
    }

    /**
     * This purchase callback is shared by the buy flow; obj[0] is cast to BaseAPI.ErrorInfo, so
     * the task must pass at least one argument of that type.
     */
    TaskOverCallback buyOver = new TaskOverCallback() {
        @Override
        public <T> void onTaskOver(T... obj) {
            hideProgressBar();
            BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
            // Success means a non-null error info with errorCode 0. For example, code 0 toasts
            // success and finishes the activity, while any other code or a null info falls to the
            // else branch and the screen stays open.
            if (errorInfo != null && errorInfo.errorCode == 0) {
                Toast.makeText(mContext, R.string.buy_rich_bundle_success, Toast.LENGTH_SHORT).show();
                finish();
            } else {
                // The toast uses the server's message when it is non-empty and otherwise the
                // generic no-response string; an errorMsg of length 0 counts as missing.
                Toast.makeText(
                        mContext,
                        (
                                errorInfo != null && errorInfo.errorMsg != null
                                        && errorInfo.errorMsg.length() > 0 ? errorInfo.errorMsg
                                        : getString(R.string.nothing_response)), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected int getTitleViewResId() {
        return R.id.activity_rich_bundle_title;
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
        return R.string.rich_bundle;
    }

}
