/*
 * Handles viewing another user's phone number. If the deal status is OK and a number is present,
 * the phone action dialog opens straight away. Otherwise a prompt text comes from evaluating a
 * script that receives the current user, the other user's level and an HTML flag. A yes/no dialog
 * then asks for confirmation. Choosing yes shows a progress dialog and starts GetMPTask, whose
 * result goes to the caller's callback. TipParams carries every input along this chain.
 */
package com.fendaza.baidu.controller.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.fendaza.baidu.R;
import com.fendaza.baidu.common.tools.LogUtils;
import com.fendaza.baidu.controller.listener.DialogItemClickListener;
import com.fendaza.baidu.model.business.GetMPTask;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.pojo.dto.StoreGetMPMethodParams;
import com.fendaza.baidu.pojo.enums.EDealStatus;
import com.evgenii.jsevaluator.JsEvaluator;
import com.evgenii.jsevaluator.interfaces.JsCallback;

import java.io.Serializable;

public class TipsUtil {
    public static void lookUpMP(TipParams tipParams){
        // The direct path needs all three: a non-null status, status OK, and a non-empty number.
        if(tipParams.dealStatus != null && tipParams.dealStatus == EDealStatus.OK && tipParams.mp != null && tipParams.mp.length() > 0){
            AlertDialogUtil.choicePhoneAction(tipParams.fragmentActivity, tipParams.mp);
        }else{
            String js = "(function(h,b,f){try{var i;var j;var g=function(){var e=arguments,l=e[0]||\"\",k,m;for(k=1,m=e.length;k<m;k++){l=l.replace(/%s/,e[k])}return l};var a=function(e){return f?g(\"<font color='#f42ea4'><b>%s</b></font>\",e):e};var d=function(e){return[198,198,298,398][e]};j=d(b.level);i=g(\"您需支付%s金币查看对方手机号\",a(j));return i}catch(c){return c.message}})($me$,$user$,$useHtml$);";
            if (js != null && js.length() > 0) {
                localGetMPTip(tipParams, js);
            }
        }
    }

    private static void localGetMPTip(final TipParams tipParams, String js) {
        // Fills the script's call placeholders: the me and user variables declared below, and 0
        // for the HTML flag, which gives plain text.
        String meJS = js.replace("$me$","me").replace("$user$","user").replace("$useHtml$","0");

        String meObj = JSEvaluatorUtil.getMeObjForJS(tipParams.mContext);
        String userObj = JSEvaluatorUtil.getUserObjForJS(tipParams.thatUserLevel);

        // Declarations come first so the wrapped function can read me and user when it is invoked.
        String fullJS = meObj + userObj + meJS;

        LogUtils.SystemOut("  tips mp js = " + fullJS);

        JsEvaluator jsEvaluator = new JsEvaluator(tipParams.mContext);

        try {
            // The script's return value, or the caught error's message, arrives in onResult and
            // becomes the dialog title.
            jsEvaluator.evaluate(fullJS, new JsCallback() {
                @Override
                public void onResult(final String s) {
                    showTip(s, tipParams);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void showTip(String tip, final TipParams tipParams) {
        AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
        params.mTitleStr = tip;
        // Item 0 is yes and item 1 is no; only position 0 starts the purchase.
        params.mItems = new String[]{tipParams.mContext.getString(R.string.yes), tipParams.mContext.getString(R.string.no)};
        params.mSingleItemsClickListener = new DialogItemClickListener() {

            @Override
            public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
                dialog.dismiss();
                if (position == 0) {
                    // refId is sent as the uid of the user whose number is requested.
                    getMP(tipParams.mContext, tipParams.refId, tipParams.getMPCallback);
                }
            }
        };
        params.fragmentManager = tipParams.fragmentManager;
        // The fixed tag names the confirm dialog inside the given fragment manager.
        params.fragmentTag = "tipsDialog";

        //确认购买对话框
        AlertDialogUtil.singleChoseAlert(tipParams.mContext, params, -1);
    }

    private static void getMP(Context mContext, Integer uid, TaskOverCallback getMPCallback){

        // 显示进度条
        showProgressBar(mContext, R.string.submiting);

        // 获取对方手机号
        StoreGetMPMethodParams storeGetMPMethodParams = new StoreGetMPMethodParams();
        storeGetMPMethodParams.uid = uid;
        new GetMPTask(mContext, getMPCallback).start(storeGetMPMethodParams);
    }

    private static void showProgressBar(Context context, int resId){

        if (resId >= 0) {
            ProgressDialogUtil.ProgressDialogParams params = new ProgressDialogUtil.ProgressDialogParams();
            params.mMessageResId = resId;

            // context is cast without a check, so it must be an Activity.
            if (!((Activity) context).isFinishing()) {
                ProgressDialogUtil.showProgressDialog(context, params);
            }
        }
    }

    /**
     * mContext drives the script, the strings, the dialog and the task. fragmentActivity is used
     * only on the direct path and fragmentManager only for the confirm dialog. mp and dealStatus
     * choose the path.
     */
    public static class TipParams implements Serializable{
        public Context mContext;
        public int thatUserLevel;
        public FragmentActivity fragmentActivity;
        public FragmentManager fragmentManager;
        public TaskOverCallback getMPCallback;
        public Integer refId;
        public String mp;
        public EDealStatus dealStatus;
    }
}
