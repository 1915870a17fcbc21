/*
 * Abstract, Serializable callback that gets the dialog, the chosen item index, an optional Integer
 * tag and the clicked view.
 */
package com.fendaza.baidu.controller.listener;

import android.support.v4.app.DialogFragment;
import android.view.View;

import java.io.Serializable;

/**
 * 通用对话框Item点击监听
 */
public abstract class DialogItemClickListener implements Serializable {
    private static final long serialVersionUID = -2632959182993523516L;
    public abstract void onDialogItemClickListener(DialogFragment dialog, int which, Integer tag, View view);
}
