/*
 * Drives three verification buttons (student, model and white-collar) from each feature's status
 * on the server. Every onResume starts one status request per button through
 * GetAccountFeatureTask. Each callback is tied to its button by index and sets that button's label
 * and click action. An unbought item opens a confirmation dialog that buys the verification
 * through StoreIdentifyTask; the purchase callback saves the returned user and reloads all
 * statuses. Failed or paid items open UploadIdAuthActivity with the matching purchase type.
 */
package com.fendaza.baidu.controller.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.fendaza.baidu.R;
import com.fendaza.baidu.controller.activity.sup.BaseActivity;
import com.fendaza.baidu.controller.utils.AlertDialogUtil;
import com.fendaza.baidu.model.business.GetAccountFeatureTask;
import com.fendaza.baidu.model.business.StoreIdentifyTask;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.model.preference.UserModelPreferences;
import com.fendaza.baidu.pojo.StoreIdentifyResultModel;
import com.fendaza.baidu.pojo.dto.AccountFeatureGetMethodParams;
import com.fendaza.baidu.pojo.dto.StoreIdentifyMethodParams;
import com.fendaza.baidu.pojo.enums.EVerifyStatus;
import com.umeng.analytics.MobclickAgent;

/**
 * Profession verification for women, step one: pick student, model or white-collar verification
 * and pay for it. The proof photo is sent on the next screen, UploadIdAuthActivity.
 */
public class ProfessionAuthFirstActivity extends BaseActivity {

    /** Feature keys and purchase types, in the order of the buttons. */
    static final String[] KEYS = {AccountFeatureGetMethodParams.KEY_STUDENT_VERIFY,
            AccountFeatureGetMethodParams.KEY_MODEL_VERIFY, AccountFeatureGetMethodParams.KEY_WHITE_COLLAR_VERIFY};
    /**
     * Index i of KEYS, TYPES and buttons refers to the same verification, so the three arrays must
     * keep the same order and length.
     */
    static final Integer[] TYPES = {StoreIdentifyMethodParams.TYPE_STUDENT, StoreIdentifyMethodParams.TYPE_MODEL,
            StoreIdentifyMethodParams.TYPE_OL};

    /**
     * Sized to match KEYS, because reloadAuthStatus indexes buttons by KEYS position.
     */
    Button[] buttons = new Button[3];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profession_auth_first);
        initTitle(-1);
        // The order of these lookups decides which KEYS and TYPES entry each button uses.
        buttons[0] = (Button) findViewById(R.id.activity_profession_auth_first_student_btn);
        buttons[1] = (Button) findViewById(R.id.activity_profession_auth_first_model_btn);
        buttons[2] = (Button) findViewById(R.id.activity_profession_auth_first_ol_btn);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ProfessionAuthFirstActivity");
        MobclickAgent.onResume(this);
        // Coming back from the upload screen refreshes every status.
        reloadAuthStatus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ProfessionAuthFirstActivity");
        MobclickAgent.onPause(this);
    }

    private void reloadAuthStatus() {
        for (int i = 0; i < KEYS.length; i++) {
            // Each button shows a loading label and loses its click action until its own status
            // arrives, so a stale action can't fire during the reload.
            buttons[i].setText(R.string.loading);
            buttons[i].setOnClickListener(null);
            AccountFeatureGetMethodParams params = new AccountFeatureGetMethodParams();
            params.key = KEYS[i];
            // The three requests run independently and may return in any order. The index stored
            // in each callback routes the result to its own button.
            new GetAccountFeatureTask(mContext, new AuthStatusCallback(i)).start(params);
        }
    }

    /**
     * Holds the button index, because one shared callback could not tell the three responses
     * apart.
     */
    class AuthStatusCallback implements TaskOverCallback {
        final int index;

        AuthStatusCallback(int index) {
            this.index = index;
        }

        @Override
        public <T> void onTaskOver(T... obj) {
            BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
            // Only errorCode 0 counts as success. A null ErrorInfo or any other code leaves a fail
            // label and no click action, since reloadAuthStatus already cleared the listener.
            if (errorInfo != null && errorInfo.errorCode == 0) {
                setOperationBtn(index, (EVerifyStatus) obj[1]);
            } else {
                buttons[index].setText(R.string.get_data_fail);
            }
        }
    }

    /**
     * Maps a status to a label and an action. FAILED and PAYED open the proof upload for this
     * type, SUCCESS and VERIFYING show text only, and any other status, including null, offers to
     * buy the verification.
     */
    private void setOperationBtn(final int index, EVerifyStatus status) {
        Button btn = buttons[index];
        if (status == EVerifyStatus.FAILED) {
            btn.setText(R.string.auth_fail);
            btn.setOnClickListener(new ToUploadClick(TYPES[index]));
        } else if (status == EVerifyStatus.SUCCESS) {
            btn.setText(R.string.auth_success);
        } else if (status == EVerifyStatus.VERIFYING) {
            btn.setText(R.string.auth_waiting_verify);
        } else if (status == EVerifyStatus.PAYED) {
            btn.setText(R.string.auth_already_pay_tips);
            btn.setOnClickListener(new ToUploadClick(TYPES[index]));
        } else {
            btn.setText(R.string.auth_now);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBuyDialog(TYPES[index]);
                }
            });
        }
    }

    /** Opens the upload of the proof for the verification type of the tapped button. */
    class ToUploadClick implements View.OnClickListener {
        final Integer type;

        ToUploadClick(Integer type) {
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            // The purchase type from TYPES travels to the upload screen as the Integer extra
            // "type".
            startActivity(new Intent(mContext, UploadIdAuthActivity.class).putExtra("type", type));
        }
    }

    /**
     * Asks the user to confirm before buying. Only the OK path calls the store; cancel just
     * dismisses the dialog.
     */
    private void showBuyDialog(final Integer type) {
        AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
        params.mMessageResId = R.string.profession_auth_tip;
        params.mPositiveButtonResId = android.R.string.ok;
        params.mPositiveButtonClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The progress bar stays up until buyCallback hides it, whether the purchase
                // succeeds or fails.
                showProgressBar(R.string.submiting);
                StoreIdentifyMethodParams methodParams = new StoreIdentifyMethodParams();
                methodParams.type = type;
                new StoreIdentifyTask(mContext, buyCallback).start(methodParams);
            }
        };
        params.mNegativeButtonResId = android.R.string.cancel;
        params.mNegativeButtonClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        AlertDialogUtil.textAlert(mContext, params);
    }

    /**
     * One callback serves every purchase. It doesn't know which type was bought, so on success it
     * reloads all three statuses.
     */
    TaskOverCallback buyCallback = new TaskOverCallback() {
        @Override
        public <T> void onTaskOver(T... obj) {
            hideProgressBar();
            BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
            StoreIdentifyResultModel resultModel = (StoreIdentifyResultModel) obj[1];
            if (errorInfo == null || errorInfo.errorCode != 0) {
                // The toast shows the fixed failure prefix followed by the server message, or the
                // prefix alone when there is no message.
                Toast.makeText(mContext, "开通失败:" + (errorInfo != null && errorInfo.errorMsg != null ? errorInfo.errorMsg : ""),
                        Toast.LENGTH_LONG).show();
            } else {
                if (resultModel != null && resultModel.user != null) {
                    // The returned user replaces the cached one, so other screens that read
                    // UserModelPreferences see the account as it is after the purchase.
                    UserModelPreferences.getInstance(mContext).setUserModel(resultModel.user);
                }
                reloadAuthStatus();
            }
        }
    };

    @Override
    protected int getTitleViewResId() {
        return R.id.activity_profession_auth_first_title;
    }

    @Override
    protected int getTitleNameResId() {
        return R.string.profession_auth;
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
