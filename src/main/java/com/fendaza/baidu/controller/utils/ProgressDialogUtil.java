/*
 * Keeps one loading dialog for the whole app in a static field. showProgressDialog creates it on
 * demand or reuses it. hideProgressDialog dismisses it and clears the field, so the next show
 * builds a fresh dialog with the new message. A dialog left over from a different or finishing
 * Activity is discarded before a new one is made for the current context.
 */
package com.fendaza.baidu.controller.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.fendaza.baidu.R;
import com.fendaza.baidu.view.customeview.dialog.FlippingLoadingDialog;

import java.io.Serializable;

public class ProgressDialogUtil implements Serializable {
    /**
     * One shared dialog for the whole app. While it exists, later calls from the same activity reuse
     * it, and their message and style are ignored until hideProgressDialog clears it.
     */
    private static FlippingLoadingDialog mProgressDialog = null;

    /**
     * Options for a show call. The message and style only take effect when a new dialog is
     * created.
     */
    public static class ProgressDialogParams {
        public int mMessageResId = 0;
        public boolean mCancleable = true;
        public int styleResId = R.style.Theme_Light_FullScreenDialogAct;
        public DialogInterface.OnCancelListener mOnCancelListener = null;
    }

    /**
     * Null context or params makes this a no-op.
     */
    public static void showProgressDialog(Context context, ProgressDialogParams params) {
        if (context == null || params == null) {
            return;
        }

        if (mProgressDialog != null) {
            Activity owner = mProgressDialog.getOwnerActivity();
            // A dialog without an owner, from a non-Activity context, is kept and reused by any
            // caller. An owned dialog is replaced when another Activity asks or when its owner is
            // finishing.
            if (owner != null && (owner != context || owner.isFinishing())) {
                // The dialog is dismissed only while its window is still attached, since
                // dismissing a detached window can throw; otherwise the reference is simply
                // dropped.
                if (mProgressDialog.isShowing() && mProgressDialog.getWindow() != null
                        && mProgressDialog.getWindow().getDecorView().getWindowToken() != null) {
                    mProgressDialog.dismiss();
                }
                mProgressDialog = null;
            }
        }

        if (mProgressDialog == null) {
            mProgressDialog = new FlippingLoadingDialog(context, context.getString(params.mMessageResId), params.styleResId);
            if (mProgressDialog == null) {
                return;
            }
            if (context instanceof Activity) {
                mProgressDialog.setOwnerActivity((Activity) context);
            }
        }

        // For a non-cancelable call, any cancel listener set earlier on a reused dialog stays
        // attached.
        if (params.mCancleable) {
            if (params.mOnCancelListener != null) {
                mProgressDialog.setOnCancelListener(params.mOnCancelListener);
            }
        }

        mProgressDialog.setCancelable(params.mCancleable);
        mProgressDialog.show();
    }

    public static void hideProgressDialog() {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = null;
        }
    }



    /**
     * Returns the current shared dialog, or null after hideProgressDialog or before the first
     * show.
     */
    public static FlippingLoadingDialog getProgressDialog(){
        return  mProgressDialog;
    }
}
