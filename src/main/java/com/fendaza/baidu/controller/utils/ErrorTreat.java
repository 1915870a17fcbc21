/*
 * Routes server error codes to app reactions and reports which codes get that special handling.
 * treat reads the code and message from an error object and branches on the code. Depending on the
 * code, it opens the app update, login or registration screen, shows a dialog, or returns
 * silently. Any code that doesn't return early ends with a long toast of the server message, shown
 * only when the context is an Activity that is not finishing. isTreat answers from a static list
 * that the singleton's constructor fills, so it relies on getInstance having built the instance.
 */
package com.fendaza.baidu.controller.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.fendaza.baidu.R;
import com.fendaza.baidu.common.helper.UMIDHelper;
import com.fendaza.baidu.controller.activity.LoginActivity;
import com.fendaza.baidu.controller.activity.RegistThirdActivity;
import com.fendaza.baidu.controller.activity.UpdateAppActivity;
import com.fendaza.baidu.controller.listener.DialogItemClickListener;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.model.preference.UserModelPreferences;
import com.fendaza.baidu.pojo.enums.EGender;
import com.fendaza.baidu.pojo.enums.utils.EGenderUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 错误处理中心
 */
public class ErrorTreat implements Serializable {

    /**
     * Created lazily on the first getInstance call, which is also the only place treatTypes is
     * filled.
     */
    private static ErrorTreat instance;

    /**
     * The codes that treat handles with its own branch; isTreat checks membership here. It has to
     * be kept in step with the case labels in treat by hand.
     */
    private final static List<Integer> treatTypes = new ArrayList<>();

    private ErrorTreat() {
        treatTypes.add(30009);
        treatTypes.add(20006);
        treatTypes.add(30017);
        treatTypes.add(30015);
        treatTypes.add(30004);
        treatTypes.add(30000);
        treatTypes.add(20008);
        treatTypes.add(20007);
        treatTypes.add(-2);
    }

    public static ErrorTreat getInstance() {
        if (instance == null) {
            instance = new ErrorTreat();
        }
        return instance;
    }

    /**
     * A null error is ignored. The context decides what can be shown: starting activities works
     * for any Context here, but the dialogs and the final toast need an Activity that is not
     * finishing.
     */
    public void treat(BaseAPI.ErrorInfo error, final Context context) {
        if (null == error) {
            return;
        }

        int errorCode = error.errorCode;
        String errorMsg = error.errorMsg;

        // Each case except the request-fail one returns, so those codes never reach the generic
        // toast at the end.
        switch (errorCode) {
            case 30009:
                Intent updateIntent = new Intent(context, UpdateAppActivity.class);
                context.startActivity(updateIntent);
                return;
            case 20006: {
                Intent loginIntent = new Intent(context, LoginActivity.class);
                // The login screen is told it can't go back, and the calling Activity is finished
                // below, so the user can't return to the screen that got the error.
                loginIntent.putExtra("isCanBack", false);
                if (error.grantTypeArray != null) {
                    loginIntent.putExtra("grantTypeArray", error.grantTypeArray);
                }
                context.startActivity(loginIntent);

                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }

                return;
            }
            case 30017:
                // Dialogs are only attempted on a live Activity, because showing one on a
                // finishing Activity or a non-Activity context has no window to attach to.
                if (context instanceof Activity && !((Activity) context).isFinishing()) {
                    AlertDialogUtil.showMemberLevelAndRightView(context);
                }

                return;
            case 30015:
                // Skips the launch when RegistThirdActivity is already the top activity, so
                // repeated errors don't stack several copies of that screen.
                if (context instanceof Activity && !isRegistThreeOnForeground(context) && !((Activity) context).isFinishing()) {
                    Intent intent = new Intent(context, RegistThirdActivity.class);

                    //性别
                    EGender gender = UserModelPreferences.getInstance(context).getUserModel().gender;
                    // The stored gender enum is converted to an int extra for the registration
                    // screen.
                    Integer genderInt = EGenderUtil.toInt(gender);
                    intent.putExtra("userGender", genderInt);

                    context.startActivity(intent);
                }
                return;
            case 30004:
                if (context instanceof Activity && !((Activity) context).isFinishing()) {
                    AlertDialogUtil.showLackOfBalanceDialog(context, errorMsg);
                }

                return;
            case 20007: {
                Toast.makeText(context, R.string.error_20007_tips, Toast.LENGTH_SHORT).show();
                // Needs a FragmentActivity because the dialog is a support DialogFragment shown
                // through getSupportFragmentManager.
                if (context instanceof FragmentActivity && !((FragmentActivity) context).isFinishing()) {
                    AlertDialogUtil.AlertDialogParams dnfParams = new AlertDialogUtil.AlertDialogParams();
                    dnfParams.mTitleResId = R.string.error_20007_tips;
                    dnfParams.mItems = new String[]{context.getString(R.string.ok)};
                    dnfParams.isCancelable = false;
                    dnfParams.isCancelOnTouchOutside = false;
                    dnfParams.mSingleItemsClickListener = new DialogItemClickListener() {
                        @Override
                        public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
                            dialog.dismiss();
                            // On OK, an empty string is passed to writeIdentifyFile and then the
                            // Activity is finished. The dialog can't be cancelled or dismissed by
                            // touching outside, so OK is the only way out.
                            UMIDHelper.getInstance(context).writeIdentifyFile("");
                            ((FragmentActivity) context).finish();
                        }
                    };
                    dnfParams.fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
                    AlertDialogUtil.singleChoseAlert(context, dnfParams, -1);
                }
                return;
            }
            // Deliberately silent: no dialog and no toast.
            case 20008:
                return;
            // The only case that uses break instead of return. It shows a tips dialog and then
            // also falls through to the toast below.
            case BaseAPI.ErrorInfo.HTTP_BROADCAST_ERROR_CODE_REQUEST_FAIL:
                if (context instanceof Activity && !((Activity) context).isFinishing()) {
                    AlertDialogUtil.simpleTextAlert(context, context.getString(R.string.tips), context.getString(R.string.nothing_response));
                }
                break;
        }

        // Reached by the request-fail code and by every code without a case label.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Linear membership test; for example, isTreat(30004) is true while isTreat(500) is false.
     */
    public boolean isTreat(int errorCode) {
        return treatTypes.indexOf(errorCode) > -1;
    }

    /**
     * 注册第三步是否在前景
     *
     * @param context
     * @return
     */
    private boolean isRegistThreeOnForeground(Context context) {
        // Starts as true, and each failed lookup step below sets it to false. So true means only
        // that the top activity of the most recent task is RegistThirdActivity.
        boolean result = true;

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        //获取运行中的首要（最近）的 activity
        if (am != null && am.getRunningTasks(1) != null && am.getRunningTasks(1).size() > 0 && am.getRunningTasks(1).get(0) != null)
        {
            // getRunningTasks(1) returns at most the single most recent task; its topActivity is
            // the activity on top of that task's stack.
            ActivityManager.RunningTaskInfo runningTaskInfo = am.getRunningTasks(1).get(0);
            ComponentName cn = runningTaskInfo.topActivity;
            if (cn != null)
            {
                //获取当前运行Activity类名是否是指定类名，(判断当前指定的类名Activity是否在运行)
                if (RegistThirdActivity.class.getName().equals(cn.getClassName()))
                {
                } else
                {
                    result = false;
                }
            } else
            {
                result = false;
            }
        } else
        {
            result = false;
        }

        return result;
    }
}
