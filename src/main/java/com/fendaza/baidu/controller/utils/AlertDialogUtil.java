/*
 * Builds and shows the app's dialogs: plain Android AlertDialogs for text, multi-choice, image,
 * edit-text and date or time input, a CustomDialog for sending a mobile number, and
 * ListDialogFragment list menus for the many option prompts. AlertDialogParams carries the
 * settings; resource ids left at -1 and listeners left null mean that part of the dialog is
 * omitted. A list helper fills an AlertDialogParams and attaches a DialogItemClickListener that
 * maps the tapped position to an action. It then hands both to singleChoseAlert, which packs them
 * into fragment arguments and shows the fragment. The profile pickers write the chosen value into
 * a UserProfileModel and a TextView and report a field code through UserInfoChangeCallback. The
 * other prompts launch activities, start background tasks, or record in AppPreference when a
 * prompt was last shown so it is not repeated too soon.
 */
package com.fendaza.baidu.controller.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fendaza.baidu.R;
import com.fendaza.baidu.common.AppConstant;
import com.fendaza.baidu.common.tools.DateFormatUtil;
import com.fendaza.baidu.common.tools.GetPhotoUtil;
import com.fendaza.baidu.common.tools.SystemUtil;
import com.fendaza.baidu.controller.activity.InviteFriendsActivity;
import com.fendaza.baidu.controller.activity.MemberLevelDescFemaleActivity;
import com.fendaza.baidu.controller.activity.MemberLevelDescMaleActivity;
import com.fendaza.baidu.controller.activity.PhotoAlbumActivity;
import com.fendaza.baidu.controller.activity.PreviewPageImgActivity;
import com.fendaza.baidu.controller.activity.ProfessionAuthFirstActivity;
import com.fendaza.baidu.controller.activity.SecureCardActivity;
import com.fendaza.baidu.controller.activity.StealthCardActivity;
import com.fendaza.baidu.controller.activity.StoreActivity;
import com.fendaza.baidu.controller.activity.VIPAuthActivity;
import com.fendaza.baidu.controller.activity.VideoAuthActivity;
import com.fendaza.baidu.controller.callback.UserInfoChangeCallback;
import com.fendaza.baidu.controller.fragment.ListDialogFragment;
import com.fendaza.baidu.controller.listener.DialogItemClickListener;
import com.fendaza.baidu.controller.listener.OnPublishOver;
import com.fendaza.baidu.model.business.BlackListBanTask;
import com.fendaza.baidu.model.business.GetAccountProfileTask;
import com.fendaza.baidu.model.business.SettingUpdateTask;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.model.preference.AppPreference;
import com.fendaza.baidu.model.preference.UserModelPreferences;
import com.fendaza.baidu.model.preference.UserSetPreferences;
import com.fendaza.baidu.pojo.AlertStackModel;
import com.fendaza.baidu.pojo.ConversationLatestModel;
import com.fendaza.baidu.pojo.UserModel;
import com.fendaza.baidu.pojo.UserProfileModel;
import com.fendaza.baidu.pojo.dto.BlackBanMethodParams;
import com.fendaza.baidu.pojo.dto.SettingUpdateSingleMethodParams;
import com.fendaza.baidu.pojo.enums.EDatingTarget;
import com.fendaza.baidu.pojo.enums.EDatingType;
import com.fendaza.baidu.pojo.enums.EGender;
import com.fendaza.baidu.pojo.enums.ESchool;
import com.fendaza.baidu.view.adapter.ListDialogAdapter;
import com.fendaza.baidu.view.customeview.CustomDialog;
import com.fendaza.baidu.view.customeview.UserInfoViewFactory;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * Holds static helpers plus the nested parameter and listener types. Each show helper builds a
 * dialog, shows it and returns it, or returns null when its guards fail. The NewApi lint
 * suppression covers the whole class, so lint does not flag the themed AlertDialog.Builder
 * constructor. The SDK_INT checks in several helpers are what fall back to the plain constructor
 * below Honeycomb at runtime.
 */
@SuppressLint("NewApi")
public class AlertDialogUtil implements Serializable {

    /**
     * 显示单一选项对话框
     *
     * @param context
     * @param params
     * @param indexId 做为标识
     * @return
     */
    public static DialogFragment singleChoseAlert(Context context, AlertDialogParams params, int indexId) {
        // The result stays null unless every guard passes and show succeeds, so callers must
        // null-check the returned fragment.
        ListDialogFragment dialogFragment = null;
        // The cast requires context to be an Activity; any other Context throws ClassCastException
        // here. A finishing activity gets no dialog, so no fragment is added to an activity that
        // is being torn down.
        if (context != null && params != null && !((Activity)context).isFinishing()) {
            dialogFragment = new ListDialogFragment();
            Bundle args = new Bundle();
            // The fragment gets all of its settings from arguments under these keys. indexId is
            // stored as dialogIndexId; every helper in this class passes -1.
            args.putInt("dialogIndexId", indexId);
            // Title precedence: a positive mTitleResId wins, then mTitleStr, then the generic
            // choice_please string. For example, mTitleResId -1 with mTitleStr set to a phone
            // number shows that number, which choicePhoneAction relies on.
            args.putString("dialogTitle",
                    params.mTitleResId > 0 ? context.getString(params.mTitleResId) : (params.mTitleStr != null ? params.mTitleStr : context.getString(R.string.choice_please)));
            // The description key is added only when desction is set and is left absent otherwise.
            if (params.desction != null) {
                args.putString("dialogDesction",params.desction);
            }
            // putSerializable accepts only Serializable values, so ListDialogAdapter and
            // DialogItemClickListener must stay Serializable. A Bundle holding them is written out
            // whenever the fragment's state is saved.
            args.putSerializable("dialogListAdapter", new ListDialogAdapter(context, params.mItems));
            args.putSerializable("dialogOnItemClickListener", params.mSingleItemsClickListener);
            args.putBoolean("isCancelOnTouchOutside",params.isCancelOnTouchOutside);
            // defaultSelectedIndex defaults to 0. The profile pickers override it to preselect a
            // row, e.g. 30 in the height list for a male user.
            args.putInt("defaultSelectedIndex",params.defaultSelectedIndex);
            args.putBoolean("isCancelable",params.isCancelable);
            dialogFragment.setArguments(args);
            // show commits a fragment transaction through params.fragmentManager under
            // params.fragmentTag, and a null tag is allowed. It can throw, for instance
            // IllegalStateException once the activity has saved its state. The catch turns any
            // such failure into a null return instead of a crash.
            try {
                dialogFragment.show(params.fragmentManager, params.fragmentTag);
            } catch (Exception e) {
                e.printStackTrace();
                dialogFragment = null;
            }
        }
        return dialogFragment;
    }

    /**
     * 多项选择选择对话框
     *
     * @param context
     * @param params
     */
    public static AlertDialog multiChoseAlert(Context context, AlertDialogParams params) {
        // Returns null if context or params is null; otherwise the dialog is shown before it is
        // returned. Unlike the text helpers, this builder always uses the default theme.
        AlertDialog alertDialog = null;
        if (context != null && params != null) {
            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            if (alert == null) {
                alertDialog = null;
            } else {
                if (params.mTitleResId > 0) {
                    alert.setTitle(params.mTitleResId);
                }
                if (params.mIconResId > 0) {
                    alert.setIcon(params.mIconResId);
                }
                // The check list appears only when items, the checked flags and the listener are
                // all present. mMultiCheckedItems supplies one initial flag per entry of mItems.
                if (params.mItems != null && params.mMultiClickListener != null && params.mMultiCheckedItems != null) {
                    alert.setMultiChoiceItems(params.mItems, params.mMultiCheckedItems, params.mMultiClickListener);
                }
                // Each button needs both a positive resource id and a listener; the -1 defaults in
                // AlertDialogParams leave it off.
                if (params.mPositiveButtonResId > 0 && params.mPositiveButtonClickListener != null) {
                    alert.setPositiveButton(params.mPositiveButtonResId, params.mPositiveButtonClickListener);
                }
                if (params.mNegativeButtonResId > 0 && params.mNegativeButtonClickListener != null) {
                    alert.setNegativeButton(params.mNegativeButtonResId, params.mNegativeButtonClickListener);
                }
                // The cancel listener fires when the dialog is cancelled by back press or an
                // outside touch, not when a button is tapped.
                if (params.mOnCancelListener != null) {
                    alert.setOnCancelListener(params.mOnCancelListener);
                }
                alertDialog = alert.create();
                if (alertDialog == null) {
                    alertDialog = null;
                } else {
                    alertDialog.show();
                }
            }
        }
        return alertDialog;
    }

    /**
     * 显示文本对话框
     *
     * @param context
     * @param title
     * @param msg
     */
    public static AlertDialog simpleTextAlert(Context context, String title, String msg) {
        // Unlike the params-based helpers, there is no null check on context, so a null context
        // fails in the Builder constructor. Below Honeycomb the themed constructor is unavailable,
        // so the plain one is used.
        AlertDialog.Builder alert = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            alert = new AlertDialog.Builder(context);
        } else {
            alert = new AlertDialog.Builder(context,
                    R.style.myDialog_Holo_Light);
        }
        AlertDialog alertDialog = null;
        if (alert != null) {
            alert.setTitle(title);
            alert.setMessage(msg);
            // show() both creates and displays the dialog. With no buttons set, the user can close
            // it only by back press or an outside touch.
            alertDialog = alert.show();
        }
        return alertDialog;
    }

    /**
     * 显示文本对话框
     *
     * @param context
     * @param params
     * @return
     */
    public static AlertDialog textAlert(Context context, AlertDialogParams params) {
        // Same null-guard contract as multiChoseAlert, but themed on Honeycomb and later and with
        // an optional neutral button.
        AlertDialog alertDialog = null;
        if (context != null && params != null) {
            AlertDialog.Builder alert = null;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                alert = new AlertDialog.Builder(context);
            } else {
                alert = new AlertDialog.Builder(context,
                        R.style.myDialog_Holo_Light);
            }
            if (alert == null) {
                alertDialog = null;
            } else {
                if (params.mTitleResId > 0) {
                    alert.setTitle(params.mTitleResId);
                }
                if (params.mIconResId > 0) {
                    alert.setIcon(params.mIconResId);
                }
                // A message resource takes precedence over mMessageString; if both are unset, the
                // dialog has no message body.
                if (params.mMessageResId > 0) {
                    alert.setMessage(params.mMessageResId);
                } else if (params.mMessageString != null) {
                    alert.setMessage(params.mMessageString);
                }
                // There can be up to three buttons, each shown only when its id is above 0 and its
                // listener is set.
                if (params.mPositiveButtonResId > 0 && params.mPositiveButtonClickListener != null) {
                    alert.setPositiveButton(params.mPositiveButtonResId, params.mPositiveButtonClickListener);
                }
                if (params.mNeutralButtonResId > 0 && params.mNeutralButtonClickListener != null) {
                    alert.setNeutralButton(params.mNeutralButtonResId, params.mNeutralButtonClickListener);
                }
                if (params.mNegativeButtonResId > 0 && params.mNegativeButtonClickListener != null) {
                    alert.setNegativeButton(params.mNegativeButtonResId, params.mNegativeButtonClickListener);
                }
                if (params.mOnCancelListener != null) {
                    alert.setOnCancelListener(params.mOnCancelListener);
                }
                alertDialog = alert.create();
                if (alertDialog == null) {
                    alertDialog = null;
                } else {
                    alertDialog.show();
                }
            }
        }
        return alertDialog;
    }

    /**
     * 自定alertDialog
     *
     * @param context
     * @param tilte    标题, 如果为0,将不显示
     * @param message  提示
     */
    public static AlertDialog showAlertDialog(Context context, int tilte,
                                              int message) {
        // Nothing is built when message is 0 or negative, and null is returned.
        AlertDialog alert = null;
        if (context != null && message > 0) {
            AlertDialog.Builder builder = null;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                builder = new AlertDialog.Builder(context);
            } else {
                builder = new AlertDialog.Builder(context,
                        R.style.myDialog_Holo_Light);
            }
            if (builder == null) {
                alert = null;
            } else {
                // Any non-positive id, not only 0, leaves the title off.
                if (tilte > 0) {
                    builder.setTitle(tilte);
                }
                builder.setMessage(context.getResources().getString(message));
                // The single button is labelled with the platform's ok string. It sits in the
                // negative slot and only dismisses the dialog.
                builder.setNegativeButton(
                        context.getResources().getString(android.R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                alert = builder.create();
                if (alert == null) {
                    alert = null;
                } else {
                    alert.show();
                }
            }
        }
        return alert;
    }

    /**
     * 显示EditText编辑框对话框
     *
     * @param context
     * @return
     */
    public static AlertDialog showEditTextAlertDialog(Context context, String hint, final AlertDialogParams params) {
        // Uses a custom inflated layout instead of AlertDialog buttons, so ok and cancel are plain
        // click listeners on TextViews inside that view. Returns null if context or params is
        // null.
        AlertDialog alert = null;
        if (context != null && params != null) {
            // The themed constructor is used here with no SDK version check.
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.myDialog_Holo_Light);
            LayoutInflater inflater = LayoutInflater.from(context);
            View dialogV = inflater.inflate(R.layout.module_edittext_dialog,
                    null);
            TextView titleV = (TextView) dialogV
                    .findViewById(R.id.module_edittext_dialog_title);
            final EditText editText = (EditText) dialogV
                    .findViewById(R.id.module_edittext_dialog_edittext);
            TextView okBtn = (TextView) dialogV
                    .findViewById(R.id.module_edittext_dialog_ok_btn);
            TextView cancelBtn = (TextView) dialogV
                    .findViewById(R.id.module_edittext_dialog_cancel_btn);
            View splitV = (View) dialogV
                    .findViewById(R.id.module_edittext_dialog_btn_split);
            // The title always comes from params.mTitleResId and is passed through Html.fromHtml,
            // so the string resource may contain simple HTML markup. The -1 default is not a valid
            // resource and makes getString throw, so callers must set it.
            titleV.setText(Html.fromHtml(context.getResources().getString(params.mTitleResId)));
            editText.setHint(hint);
            builder.setView(dialogV);
            // This builder-level cancelable flag is overridden right after create by
            // params.isCancelable. Outside-touch cancel follows params.isCancelOnTouchOutside.
            builder.setCancelable(true);
            alert = builder.create();
            alert.setCancelable(params.isCancelable);
            alert.setCanceledOnTouchOutside(params.isCancelOnTouchOutside);
            if (alert == null) {
                alert = null;
            } else {
                // A final copy, so the anonymous click listeners below can reach the created
                // dialog.
                final AlertDialog dialogRef = alert;
                // The ok label is replaced only when both a listener and a positive id are given;
                // otherwise the layout's own text stays.
                if (params.onPositiviBtnClickListener != null
                        && params.mPositiveButtonResId > 0) {
                    okBtn.setText(params.mPositiveButtonResId);
                }
                // Tapping ok does not dismiss the dialog. The listener receives the dialog and a
                // map whose only key, new_value, holds the current text; typing abc gives
                // {new_value=abc}. The listener must dismiss the dialog itself. With no listener
                // set, the tap does nothing.
                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String newValueString = editText.getText().toString();
                        if (params.onPositiviBtnClickListener != null) {
                            Map data = new HashMap();
                            data.put("new_value", newValueString);
                            params.onPositiviBtnClickListener.onClick(dialogRef, data);
                        }
                    }
                });

                // -1 is the AlertDialogParams default, so the cancel button and its divider are
                // hidden unless the caller sets mNegativeButtonResId to another value. That value
                // is only compared here and never used as a label.
                if (params.mNegativeButtonResId == -1) {
                    cancelBtn.setVisibility(View.GONE);
                    splitV.setVisibility(View.GONE);
                } else {
                    cancelBtn.setVisibility(View.VISIBLE);
                    splitV.setVisibility(View.VISIBLE);
                    cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogRef.dismiss();
                        }
                    });
                }

                alert.show();
            }
        }
        return alert;
    }

    /**
     * 显示image选择对话框
     *
     * @param context
     * @param params
     */
    public static AlertDialog imageAlert(Context context, AlertDialogParams params, Uri imgUri) {
        // context, params and imgUri must all be non-null, or null is returned. The picture is an
        // ImageView filled by setImageURI, which decodes synchronously, and it is set as the
        // dialog's custom view.
        AlertDialog alertDialog = null;
        if (context != null && params != null && imgUri != null) {
            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            if (alert == null) {
                alertDialog = null;
            } else {
                if (params.mTitleResId > 0) {
                    alert.setTitle(params.mTitleResId);
                }
                if (params.mIconResId > 0) {
                    alert.setIcon(params.mIconResId);
                }
                if (params.mMessageResId > 0) {
                    alert.setMessage(params.mMessageResId);
                }
                if (params.mPositiveButtonResId > 0 && params.mPositiveButtonClickListener != null) {
                    alert.setPositiveButton(params.mPositiveButtonResId, params.mPositiveButtonClickListener);
                }
                if (params.mNegativeButtonResId > 0 && params.mNegativeButtonClickListener != null) {
                    alert.setNegativeButton(params.mNegativeButtonResId, params.mNegativeButtonClickListener);
                }
                if (params.mOnCancelListener != null) {
                    alert.setOnCancelListener(params.mOnCancelListener);
                }
                if (imgUri != null) {
                    ImageView img = new ImageView(context);
                    if (img != null) {
                        img.setImageURI(imgUri);
                        alert.setView(img);
                    }
                }
                alertDialog = alert.create();
                if (alertDialog == null) {
                    alertDialog = null;
                } else {
                    alertDialog.show();
                }
            }
        }
        return alertDialog;
    }

    /**
     * 日期选择对话框
     *
     * @param context
     * @param onDateSetListener
     */
    public static void showDateSetDialog(Context context, DatePickerDialog.OnDateSetListener onDateSetListener) {
        // Opens on today's date. Calendar.MONTH is zero-based, which is what DatePickerDialog
        // expects, so no adjustment is needed.
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(context,
                onDateSetListener,
                c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * 时间选择对话框
     *
     * @param context
     * @param onTimeSetListener
     */
    public static void showTimeSetDialog(Context context, TimePickerDialog.OnTimeSetListener onTimeSetListener) {
        Calendar c = Calendar.getInstance();
        // Starts at the current hour and minute; the final true selects a 24-hour clock.
        new TimePickerDialog(context, onTimeSetListener, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
    }

    /**
     * 显示年龄选择对话框
     *
     * @param context
     */
    public static DialogFragment showSelectAgeDialog(final FragmentActivity context, final TextView ageTv,
                                                     final UserInfoChangeCallback callback,
                                                     final UserInfoViewFactory userInfoViewFactory,
                                                     final UserInfoChangeCallback callback2) {
        // ages holds the display strings. Each must begin with the number followed by a space,
        // because the handler parses the text before the first space.
        final String[] ages = AppConstant.ConstantUtils.getAGES();
        AlertDialogParams params = new AlertDialogParams();
        params.mTitleResId = R.string.choice_age;
        params.mItems = ages;
        // Failures while reading the stored user, such as a null model, are swallowed and leave
        // the first row preselected. Only a male user gets index 7 preselected.
        try {
            UserModel userModel = UserModelPreferences.getInstance(context).getUserModel();
            EGender userType = userModel.gender;
            if (userType == EGender.MALE) {
                params.defaultSelectedIndex = 7;
            }
        } catch (Exception e) {
        }
        params.fragmentManager = context.getSupportFragmentManager();
        params.mSingleItemsClickListener = new DialogItemClickListener() {
            @Override
            public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
                // Dismissing first means the dialog is already gone before the parsing below runs,
                // even if that parsing throws.
                dialog.dismiss();
                // Positions past the end of the list are ignored apart from the dismiss.
                if (position < ages.length) {
                    String age = ages[position];
                    ageTv.setText(age);
                    if (callback != null) {
                        // A non-null callback requires a non-null userInfoViewFactory whose model
                        // has its user field set.
                        UserProfileModel upm = userInfoViewFactory.getmUserInfoModel();
                        // Parses the leading number. For an item such as "25 x", indexOf(" ") is 2
                        // and substring(0, 2) gives 25. An item without a space makes indexOf
                        // return -1, and substring then throws.
                        upm.user.age = Integer.valueOf(age.substring(0, age.indexOf(" ")));
                        userInfoViewFactory.setmUserInfoModel(upm);
                        // Field code 0 identifies age to both callbacks. The other pickers use 1
                        // for height, 2 weight, 3 revenue, 5 marital status, 6 dating target, 7
                        // first-date type and 8 school.
                        callback.onItemChange(0);
                    }
                    if (callback2 != null) {
                        callback2.onItemChange(0);
                    }
                }

            }
        };
        // Every picker shows through singleChoseAlert with index -1 and returns its result, which
        // is null when the dialog could not be shown.
        return AlertDialogUtil.singleChoseAlert(context, params, -1);
    }

    /**
     * 显示选择身高对话框
     *
     * @param context
     * @param heightTv
     * @param callback
     * @param userInfoViewFactory
     * @param callback2
     * @return
     */
    public static DialogFragment showSelectHeightDialog(final FragmentActivity context, final TextView heightTv,
                                                        final UserInfoChangeCallback callback,
                                                        final UserInfoViewFactory userInfoViewFactory,
                                                        final UserInfoChangeCallback callback2) {
        // Same flow as the age picker, writing tall and reporting field code 1.
        final String[] heights = AppConstant.ConstantUtils.getHEIGHTS();
        AlertDialogParams params = new AlertDialogParams();
        params.mTitleResId = R.string.choice_height;
        params.mItems = heights;
        // There is no try block here, so getUserModel must return a non-null model. Females start
        // at index 20 and males at index 30; any other gender keeps 0.
        UserModelPreferences up = UserModelPreferences.getInstance(context);
        UserModel userModel = up.getUserModel();
        EGender userType = userModel.gender;
        if (userType == EGender.FEMALE) {
            params.defaultSelectedIndex = 20;
        } else if (userType == EGender.MALE) {
            params.defaultSelectedIndex = 30;
        }
        params.fragmentManager = context.getSupportFragmentManager();
        params.mSingleItemsClickListener = new DialogItemClickListener() {
            @Override
            public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
                dialog.dismiss();
                if (position < heights.length) {
                    String height = heights[position];
                    heightTv.setText(height);
                    if (callback != null) {
                        // Writes tall on the model the factory returns. Unlike the age handler, it
                        // does not pass the model back through setmUserInfoModel.
                        UserProfileModel upm = userInfoViewFactory.getmUserInfoModel();
                        // For an item such as "170 x", indexOf(" ") is 3, so substring(0, 3) gives
                        // 170.
                        upm.user.tall = Integer.valueOf(height.substring(0, height.indexOf(" ")));
                        callback.onItemChange(1);
                    }
                    if (callback2 != null) {
                        callback2.onItemChange(1);
                    }
                }
            }
        };
        return AlertDialogUtil.singleChoseAlert(context, params, -1);
    }

    /**
     * 显示选择体重对话框
     *
     * @param context
     * @param weightTv
     * @param callback
     * @param userInfoViewFactory
     * @param callback2
     * @return
     */
    public static DialogFragment showSelectWeightDialog(final FragmentActivity context, final TextView weightTv,
                                                        final UserInfoChangeCallback callback,
                                                        final UserInfoViewFactory userInfoViewFactory,
                                                        final UserInfoChangeCallback callback2) {
        // Same flow as the height picker, writing weight and reporting field code 2.
        final String[] weights = AppConstant.ConstantUtils.getWEIGHTS();
        AlertDialogParams params = new AlertDialogParams();
        params.mTitleResId = R.string.choice_weight;
        params.mItems = weights;

        UserModelPreferences up = UserModelPreferences.getInstance(context);
        UserModel userModel = up.getUserModel();
        // Needs a non-null stored model. Females start at index 10 and males at 33; other genders
        // keep 0.
        EGender userType = userModel.gender;
        if (userType == EGender.FEMALE) {
            params.defaultSelectedIndex = 10;
        } else if (userType == EGender.MALE) {
            params.defaultSelectedIndex = 33;
        }
        params.fragmentManager = context.getSupportFragmentManager();
        params.mSingleItemsClickListener = new DialogItemClickListener() {
            @Override
            public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
                dialog.dismiss();
                if (position < weights.length) {
                    String weight = weights[position];
                    weightTv.setText(weight);
                    if (callback != null) {
                        UserProfileModel upm = userInfoViewFactory.getmUserInfoModel();
                        upm.user.weight = Integer.valueOf(weight.substring(0, weight.indexOf(" ")));
                        callback.onItemChange(2);
                    }
                    if (callback2 != null) {
                        callback2.onItemChange(2);
                    }
                }

            }
        };
        return AlertDialogUtil.singleChoseAlert(context, params, -1);
    }

    /**
     * 显示选择年收入对话框
     *
     * @param context
     * @param revenueTv
     * @param callback
     * @param userInfoViewFactory
     * @param callback2
     * @return
     */
    public static DialogFragment showSelectRevenueDialog(final FragmentActivity context, final TextView revenueTv,
                                                         final UserInfoChangeCallback callback,
                                                         final UserInfoViewFactory userInfoViewFactory,
                                                         final UserInfoChangeCallback callback2) {
        // Every user starts at index 8, whatever the gender; the choice is reported as field code
        // 3.
        final String[] revenus = AppConstant.ConstantUtils.getREVENUES();
        AlertDialogParams params = new AlertDialogParams();
        params.mTitleResId = R.string.choice_revenue;
        params.mItems = revenus;
        params.defaultSelectedIndex = 8;
        params.fragmentManager = context.getSupportFragmentManager();
        params.mSingleItemsClickListener = new DialogItemClickListener() {
            @Override
            public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
                dialog.dismiss();
                if (position < revenus.length) {
                    String revenu = revenus[position];
                    revenueTv.setText(revenu);
                    if (callback != null) {
                        UserProfileModel upm = userInfoViewFactory.getmUserInfoModel();
                        // Parsed into income the same way, so revenue entries must also begin with
                        // a number and a space.
                        upm.user.income = Integer.valueOf(revenu.substring(0, revenu.indexOf(" ")));
                        callback.onItemChange(3);
                    }
                    if (callback2 != null) {
                        callback2.onItemChange(3);
                    }
                }

            }
        };
        return AlertDialogUtil.singleChoseAlert(context, params, -1);
    }

    /**
     * 显示选择婚恋状态对话框
     *
     * @param context
     * @param userInfoModel
     * @param textView
     * @param callback
     * @return
     */
    public static DialogFragment showSelectMaritalStatusDialog(final FragmentActivity context,
                                                               final UserProfileModel userInfoModel,
                                                               final TextView textView,
                                                               final UserInfoChangeCallback callback,
                                                               final UserInfoChangeCallback callback2) {
        AlertDialogParams params = new AlertDialogParams();
        params.mTitleResId = R.string.marital_status_select_tips;
        // The flags and the labels are parallel arrays. Position 0 is unmarried and stores false;
        // position 1 is married and stores true. Reordering one array without the other would
        // store the wrong flag.
        final Boolean[] nameBooleanArr = new Boolean[]{false, true};
        final String[] nameArr = new String[]{
                context.getString(R.string.unmarried),
                context.getString(R.string.married)
        };
        params.mItems = nameArr;

        params.fragmentManager = context.getSupportFragmentManager();
        params.fragmentTag = "maritalStatusDialogTag";
        params.mSingleItemsClickListener = new DialogItemClickListener() {
            @Override
            public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View v) {
                // Checks both bounds against both arrays. If the model or its user is null,
                // nothing is written or reported, but the dialog is still dismissed below.
                if (userInfoModel != null && userInfoModel.user != null && position >= 0 && nameBooleanArr.length > position && nameArr.length > position) {
                    userInfoModel.user.married = nameBooleanArr[position];
                    textView.setText(nameArr[position]);
                    if (callback != null) {
                        callback.onItemChange(5);
                    }
                    if (callback2 != null) {
                        callback2.onItemChange(5);
                    }
                }
                dialog.dismiss();
            }
        };
        return AlertDialogUtil.singleChoseAlert(context, params, -1);
    }

    /**
     * 显示选择约会对象对话框
     *
     * @param context
     * @param userInfoModel
     * @param textView
     * @param callback
     * @return
     */
    public static DialogFragment showSelectDatingBeauDialog(final FragmentActivity context,
                                                            final UserProfileModel userInfoModel,
                                                            final TextView textView,
                                                            final UserInfoChangeCallback callback) {
        AlertDialogParams params = new AlertDialogParams();
        params.mTitleResId = R.string.dating_beau_select_tips;
        // Index-aligned with nameArr: 0 stores BOTH, 1 MALE and 2 FEMALE.
        final EDatingTarget[] nameEDatingTargetArr = new EDatingTarget[]{
                EDatingTarget.BOTH,
                EDatingTarget.MALE,
                EDatingTarget.FEMALE
        };
        final String[] nameArr = new String[]{
                context.getString(R.string.dating_beau_all),
                context.getString(R.string.dating_beau_man),
                context.getString(R.string.dating_beau_woman)
        };
        params.mItems = nameArr;

        params.fragmentManager = context.getSupportFragmentManager();
        params.fragmentTag = "datingBeauDialogTag";
        params.mSingleItemsClickListener = new DialogItemClickListener() {
            @Override
            public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View v) {
                // Only one callback is taken here, and it gets field code 6.
                if (userInfoModel != null && userInfoModel.user != null && position >= 0 && nameEDatingTargetArr.length > position && nameArr.length > position) {
                    userInfoModel.user.date_target = nameEDatingTargetArr[position];
                    textView.setText(nameArr[position]);
                    if (callback != null) {
                        callback.onItemChange(6);
                    }
                }
                dialog.dismiss();
            }
        };
        return AlertDialogUtil.singleChoseAlert(context, params, -1);
    }

    /**
     * 显示选择学历对话框
     */
    public static DialogFragment showSelectSchoolDialog(final FragmentActivity context,
                                                        final UserProfileModel userInfoModel,
                                                        final TextView textView,
                                                        final UserInfoChangeCallback callback,
                                                        final UserInfoChangeCallback callback2) {
        AlertDialogParams params = new AlertDialogParams();
        params.mTitleResId = R.string.school_select_tips;
        // Five levels in the same order as the labels below; the index of the tapped label selects
        // the stored ESchool.
        final ESchool[] nameSchoolArr = new ESchool[]{
                ESchool.HIGH_SCHOOL,
                ESchool.COLLEAGE,
                ESchool.BACHELOR,
                ESchool.MASTER,
                ESchool.DOCTOR,
        };
        final String[] nameArr = new String[]{
                context.getString(R.string.senior),
                context.getString(R.string.specialist),
                context.getString(R.string.undergraduate),
                context.getString(R.string.master),
                context.getString(R.string.doctor),
        };
        params.mItems = nameArr;

        params.fragmentManager = context.getSupportFragmentManager();
        params.fragmentTag = "schoolSelectDialogTag";
        params.mSingleItemsClickListener = new DialogItemClickListener() {
            @Override
            public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View v) {
                if (userInfoModel != null && userInfoModel.user != null && position >= 0 && nameSchoolArr.length > position && nameArr.length > position) {
                    userInfoModel.user.school = nameSchoolArr[position];
                    textView.setText(nameArr[position]);
                    if (callback != null) {
                        callback.onItemChange(8);
                    }
                    if (callback2 != null) {
                        callback2.onItemChange(8);
                    }
                }
                dialog.dismiss();
            }
        };
        return AlertDialogUtil.singleChoseAlert(context, params, -1);
    }

    /**
     * @param context
     * @param userInfoModel
     * @param textView
     * @param callback
     * @param callback2
     * @return
     */
    public static DialogFragment showSelectDateTypeDialog(final FragmentActivity context,
                                                          final UserProfileModel userInfoModel,
                                                          final TextView textView,
                                                          final UserInfoChangeCallback callback,
                                                          final UserInfoChangeCallback callback2) {
        AlertDialogParams params = new AlertDialogParams();
        params.mTitleResId = R.string.date_type_select_tips;
        // Eight types, index-aligned with nameArr. Position 3, for example, stores BAR and shows
        // the have_drink label.
        final EDatingType[] nameDateTypeArr = new EDatingType[]{
                EDatingType.DINNER,
                EDatingType.MOVIE,
                EDatingType.SING,
                EDatingType.BAR,
                EDatingType.SHOPPING,
                EDatingType.SPORT,
                EDatingType.TRAVEL,
                EDatingType.SEX,
        };
        final String[] nameArr = new String[]{
                context.getString(R.string.have_dinner),//吃饭
                context.getString(R.string.watching_movies),//看电影
                context.getString(R.string.sing),//唱歌
                context.getString(R.string.have_drink),//喝酒
                context.getString(R.string.shopping),//购物
                context.getString(R.string.sport),//运动
                context.getString(R.string.travel),//旅行
                context.getString(R.string.no_limit_dating),//开房
        };
        params.mItems = nameArr;

        params.fragmentManager = context.getSupportFragmentManager();
        params.fragmentTag = "selectDateTypeDialogTag";
        params.mSingleItemsClickListener = new DialogItemClickListener() {
            @Override
            public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View v) {
                if (userInfoModel != null && userInfoModel.user != null
                        && nameArr.length > position && nameDateTypeArr.length > position
                        && position >= 0) {
                    userInfoModel.user.firstdate = nameDateTypeArr[position];
                    textView.setText(nameArr[position]);
                    if (callback != null) {
                        callback.onItemChange(7);
                    }
                    if (callback2 != null) {
                        callback2.onItemChange(7);
                    }
                }
                dialog.dismiss();
            }
        };
        return AlertDialogUtil.singleChoseAlert(context, params, -1);
    }

    /**
     * 显示发送手机号对话框
     *
     * @param context
     * @param params
     * @return
     */
    public static CustomDialog showSendMobileDialog(Context context, AlertDialogParams params) {
        // Uses the app's CustomDialog builder instead of AlertDialog, and returns null if context
        // or params is null.
        CustomDialog alert = null;
        if (context != null && params != null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(context);
            if (builder == null) {
                alert = null;
            } else {
                if (params.mTitleResId > 0) {
                    builder.setTitle(params.mTitleResId);
                }
                // An empty message string is treated the same as no message.
                if (params.mMessageString != null && params.mMessageString.length() > 0) {
                    builder.setMessage(params.mMessageString);
                }
                ImageView view_content = new ImageView(context);
                if (view_content == null) {
                    alert = null;
                } else {
                    if (params.mPositiveButtonClickListener != null && params.mPositiveButtonResId > 0) {
                        builder.setPositiveButton(context.getResources().getString(params.mPositiveButtonResId),
                                params.mPositiveButtonClickListener);
                    }
                    // The negative button is always added, with no id check, so
                    // mNegativeButtonResId must hold a real string resource; the -1 default makes
                    // getString throw. A null listener is passed through unchanged.
                    builder.setNegativeButton(context.getResources().getString(params.mNegativeButtonResId),
                            params.mNegativeButtonClickListener);
                    alert = builder.create();
                    if (alert == null) {
                        alert = null;
                    } else {
                        alert.show();
                    }
                }
            }
        }
        return alert;
    }

    /**
     * 余额不足暖心提示框
     *
     * @param mContext
     * @param erroMsg
     * @return
     */
    public static DialogFragment showLackOfBalanceDialog(final Context mContext, String erroMsg) {
        // The error text itself becomes the title. mContext must be a FragmentActivity for the
        // cast below to succeed.
        AlertDialogParams params = new AlertDialogParams();
        params.mTitleStr = erroMsg;
        params.mItems = new String[]{
                mContext.getString(R.string.pay_immediately),
                mContext.getString(R.string.invite_friends),
                mContext.getString(R.string.remind_me_later)
        };
        params.fragmentManager = ((FragmentActivity) mContext).getSupportFragmentManager();
        params.fragmentTag = "lackOfBalanceDialog";
        params.mSingleItemsClickListener = new DialogItemClickListener() {
            @Override
            public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
                // Row 0 opens the store, row 1 the invite screen, and row 2 only closes the
                // dialog.
                dialog.dismiss();
                switch (position) {
                    case 0:////立即支付按钮
                        Intent intent = new Intent();
                        intent.setClass(mContext, StoreActivity.class);
                        intent.putExtra("titleHasLeftBack", true);
                        // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing store
                        // instance in the task instead of stacking a new one on top.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mContext.startActivity(intent);
                        break;
                    case 1:////邀请好友赚金币按钮
                        showInviteFriendsEarnGoldDialog(mContext);
                        break;
                    default:
                        break;
                }
            }
        };
        return AlertDialogUtil.singleChoseAlert(mContext, params, -1);
    }

    /**
     * 显示邀请好友赚金币对话框
     *
     * @param context
     */
    public static void showInviteFriendsEarnGoldDialog(Context context) {
        // No dialog is shown here. It starts InviteFriendsActivity directly, passing the stored
        // share data under shareDataModel.
        Intent intent = new Intent();
        intent.setClass(context, InviteFriendsActivity.class);
        intent.putExtra("shareDataModel", UserSetPreferences.getInstance(context).getShareData());
        context.startActivity(intent);
    }

    /**
     * 失败对话框 聊天中的 错误码 30010
     *
     * @param context
     * @param userModel
     * @return
     */
    public static AlertDialog showFailDialog30010(final Context context, final UserModel userModel) {
        // There is no null check on context. The negative button has a null listener, so tapping
        // it only dismisses the dialog.
        AlertDialog.Builder alert = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            alert = new AlertDialog.Builder(context);
        } else {
            alert = new AlertDialog.Builder(context,
                    R.style.myDialog_Holo_Light);
        }
        alert.setTitle(R.string.tips);
        alert.setMessage(R.string.deal_conflict);
        alert.setCancelable(true);
        alert.setNegativeButton(R.string.cancel, null);
        alert.setPositiveButton(R.string.look_over, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Wraps the other user as the sender of an otherwise empty conversation model,
                // which JumpUtil.jumpToChatActivity takes to open the chat.
                ConversationLatestModel conversationLatestModel = new ConversationLatestModel();
                conversationLatestModel.sender = userModel;
                JumpUtil.jumpToChatActivity(context, conversationLatestModel, null);
            }
        });
        return alert.show();
    }

    /**
     * @param afterRegister true 为新用户注册之后提示
     */
    public static void checkVideoAuthAlert(boolean afterRegister, FragmentActivity context,
                                           UserProfileModel userProfileModel, Stack<AlertStackModel> alertStack) {
        // Decides whether to prompt for video authentication, using AppPreference values: an
        // enable flag, the time of the last prompt and, outside the registration path, a prompt
        // count.
        AppPreference ap = AppPreference.getInstance(context);
        // After registration the prompt is one-shot. Once it has been shown or queued, the flag is
        // cleared, so this branch does not fire again.
        if (afterRegister) {
            if (ap.getVideoAuthAlertFlag()) {
                long preTime = ap.getVideoAuthAlertTime();
                // A negative stored time blocks the prompt; otherwise DateFormatUtil.isOneWeek
                // decides whether enough time has passed.
                if (preTime >= 0 && DateFormatUtil.isOneWeek(preTime)) {
                    // With a stack, the prompt is only queued as an AlertStackModel named
                    // videoAuth for the holder of the stack; without one it is shown now. Either
                    // way it counts as shown for the flag and time updates.
                    if (alertStack != null) {
                        AlertStackModel stackModel = new AlertStackModel();
                        stackModel.alertName = "videoAuth";
                        alertStack.push(stackModel);
                    } else {
                        showVideoAuthDialog(context, userProfileModel);
                    }
                    ap.setVideoAuthAlertFlag(false);
                    ap.setVideoAuthAlertTime(DateFormatUtil.getCurrentTime());
                }
            }
        } else {
            if (ap.getVideoAuthAlertFlag()) {
                // Only users lacking video auth (video null or false), or with real null or 0, are
                // prompted. userProfileModel and its user must be non-null on this path.
                if (userProfileModel.user.video == null || !userProfileModel.user.video
                        || userProfileModel.user.real == null || userProfileModel.user.real == 0) {
                    long preTime = ap.getVideoAuthAlertTime();
                    if (preTime >= 0 && DateFormatUtil.isOneWeek(preTime)) {
                        int alertCount = ap.getVideoAuthAlertCount();
                        // At most three prompts are given. With a count of 0, 1 or 2 the prompt
                        // goes out and the count rises, e.g. 2 becomes 3. The next eligible call
                        // finds 3 and clears the flag without prompting.
                        if (alertCount < 3) {
                            alertCount = alertCount + 1;
                            if (alertStack != null) {
                                AlertStackModel stackModel = new AlertStackModel();
                                stackModel.alertName = "videoAuth";
                                alertStack.push(stackModel);
                            } else {
                                showVideoAuthDialog(context, userProfileModel);
                            }
                            // Time and count are saved after queuing or showing, so the next
                            // prompt again waits for isOneWeek to pass.
                            ap.setVideoAuthAlertTime(DateFormatUtil.getCurrentTime());
                            ap.setVideoAuthAlertCount(alertCount);
                        } else {
                            ap.setVideoAuthAlertFlag(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * 视频认证提示框
     *
     * @param context
     * @return
     */
    public static DialogFragment showVideoAuthDialog(final FragmentActivity context, final UserProfileModel mUserProfileModel) {
        AlertDialogParams params = new AlertDialogParams();
        params.mTitleResId = R.string.you_can_video_auth;
        params.mItems = new String[]{
                context.getString(R.string.video_auth),
                context.getString(R.string.profession_auth),
                context.getString(R.string.remind_me_later)
        };
        params.fragmentManager = context.getSupportFragmentManager();
        params.fragmentTag = "videoAuthTipsDialog";
        params.mSingleItemsClickListener = new DialogItemClickListener() {
            @Override
            public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View v) {
                // Row 0 opens video auth with the profile model as an extra, row 1 opens
                // profession auth, and row 2 only closes the dialog.
                dialog.dismiss();
                switch (position) {
                    case 0:////视频认证
                        Intent intent = new Intent(context, VideoAuthActivity.class);
                        intent.putExtra("userProfileModel", mUserProfileModel);
                        context.startActivity(intent);
                        break;
                    case 1:////职业认证

                        Intent professionIntent = new Intent(context, ProfessionAuthFirstActivity.class);
                        context.startActivity(professionIntent);

                        break;
                    default:
                        break;
                }
            }
        };
        // Outside touches cannot close this prompt. isCancelable keeps its true default.
        params.isCancelOnTouchOutside = false;
        return AlertDialogUtil.singleChoseAlert(context, params, -1);
    }

    /**
     * 复制手机号码对话框
     *
     * @param mContext
     * @param phoneNum
     */
    public static void choicePhoneAction(final FragmentActivity mContext, final String phoneNum) {
        // The phone number doubles as the title, and there is a single action row. The fragment
        // returned by singleChoseAlert is discarded.
        AlertDialogParams params = new AlertDialogParams();
        params.mTitleStr = phoneNum;
        params.mItems = new String[]{
                mContext.getString(R.string.copy_phone_num)
        };
        params.fragmentManager = mContext.getSupportFragmentManager();
        params.fragmentTag = "phoneActionDialog";
        params.mSingleItemsClickListener = new DialogItemClickListener() {
            @Override
            public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
                dialog.dismiss();
                switch (position) {
                    case 0:
                        // Copies the number as plain text labelled phone_num to the system
                        // clipboard, then confirms with a short toast. SystemUtil must return a
                        // non-null manager.
                        ClipboardManager cm = SystemUtil.getSystemClipboardManager(mContext);
                        ClipData clipData = ClipData.newPlainText("phone_num", phoneNum);
                        cm.setPrimaryClip(clipData);
                        Toast.makeText(mContext, R.string.phone_copy_success, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        };
        AlertDialogUtil.singleChoseAlert(mContext, params, -1);
    }

    /**
     * 提示用户更改所在地
     */
    public static DialogFragment changeLocationTipsDialog(final FragmentActivity mContext, String[] address) {
        // address must have at least two entries, province then city, which are joined with one
        // space; A and B give "A B". The title is a fixed question, a newline and that location.
        AlertDialogParams params = new AlertDialogParams();
        final String province = address[0];
        final String city = address[1];
        final String location = province + " " + city;
        params.mTitleStr = "将所在地更改为您当前的位置？\n" + location;
        params.mItems = new String[]{
                mContext.getString(R.string.ok),
                mContext.getString(R.string.remind_me_later)
        };
        params.fragmentManager = mContext.getSupportFragmentManager();
        params.fragmentTag = "changeLocationDialog";
        params.isCancelOnTouchOutside = false;
        params.mSingleItemsClickListener = new DialogItemClickListener() {
            @Override
            public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
                dialog.dismiss();
                switch (position) {
                    case 0:////立即更改
                        // This local params shadows the AlertDialogParams above. It carries only
                        // the new location to SettingUpdateTask.
                        SettingUpdateSingleMethodParams params = new SettingUpdateSingleMethodParams();
                        params.location = location;

                        new SettingUpdateTask(mContext, new TaskOverCallback() {

                            @Override
                            public <T> void onTaskOver(T... obj) {
                                // The update task reports its ErrorInfo as the first callback
                                // argument, and errorCode 0 means success.
                                BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
                                if (errorInfo != null && errorInfo.errorCode == 0) {
                                    // On success the account profile is fetched again. Its user,
                                    // taken from the second callback argument, replaces the cached
                                    // UserModel when the result is non-null.
                                    new GetAccountProfileTask(mContext, new TaskOverCallback() {
                                        @Override
                                        public <T> void onTaskOver(T... obj) {
                                            UserProfileModel resultModel = (UserProfileModel) obj[1];
                                            if (resultModel != null) {
                                                UserModelPreferences.getInstance(mContext).setUserModel(resultModel.user);
                                            }
                                        }
                                    }).start();
                                } else if (errorInfo != null) {
                                    // On failure the returned message is shown; a null errorInfo
                                    // produces no feedback at all.
                                    Toast.makeText(mContext, errorInfo.errorMsg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }).start(params);

                        break;
                    case 1:////暂不更改
                        break;
                    default:
                        break;
                }
            }
        };
        return AlertDialogUtil.singleChoseAlert(mContext, params, -1);
    }

    /**
     * 屏蔽某人确认操作
     */
    public static DialogFragment banSomeOne(final FragmentActivity mContext, final BlackBanMethodParams banParams,
                                            final TaskOverCallback banTaskOver) {
        // Asks for confirmation first. The ban request goes out only when row 0 is tapped, and row
        // 1 only closes the dialog.
        AlertDialogParams params = new AlertDialogParams();
        params.mTitleResId = R.string.ban_tips;
        params.mItems = new String[]{
                mContext.getString(R.string.yes),
                mContext.getString(R.string.no)
        };
        params.fragmentManager = mContext.getSupportFragmentManager();
        params.fragmentTag = "banSomeOneDialog";
        params.mSingleItemsClickListener = new DialogItemClickListener() {
            @Override
            public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
                dialog.dismiss();
                switch (position) {
                    case 0:
                        // The caller's banTaskOver receives the task result; this helper does not
                        // inspect it.
                        new BlackListBanTask(mContext, banTaskOver).start(banParams);
                        break;
                    case 1:
                        break;
                    default:
                        break;
                }
            }
        };
        return AlertDialogUtil.singleChoseAlert(mContext, params, -1);
    }

    /**
     * 展示隐身卡周期选择对话框
     */
    public static DialogFragment showStealthCardPeriod(final FragmentActivity mContext, DialogItemClickListener dialogItemClickListener) {
        // The caller's listener is installed unchanged, so it must dismiss the dialog and act on
        // the chosen row itself. Rows follow the order of the three price strings.
        AlertDialogParams params = new AlertDialogParams();
        params.mTitleResId = R.string.buy_stealth_card_choose_period;
        params.mItems = new String[]{
                mContext.getString(R.string.monthly_price_stealth_card),
                mContext.getString(R.string.quarterly_price_stealth_card),
                mContext.getString(R.string.yearly_price_stealth_card)
        };
        params.fragmentManager = mContext.getSupportFragmentManager();
        params.fragmentTag = "stealthCardPeridDialog";
        params.mSingleItemsClickListener = dialogItemClickListener;
        return AlertDialogUtil.singleChoseAlert(mContext, params, -1);
    }

    /**
     * VIP必要提示框
     *
     * @param mContext
     */
    public static DialogFragment showVIPNecessaryDialog(final FragmentActivity mContext, String descStr) {
        // descStr is passed as the description shown with the fixed title; passing null leaves it
        // out.
        AlertDialogParams params = new AlertDialogParams();
        params.mTitleStr = mContext.getString(R.string.vip_necessary);
        params.desction = descStr;
        params.mItems = new String[]{
                mContext.getString(R.string.see_vip_detail),
                mContext.getString(R.string.cancel)
        };
        params.fragmentManager = mContext.getSupportFragmentManager();
        params.fragmentTag = "vipNeceD";
        params.mSingleItemsClickListener = new DialogItemClickListener() {
            @Override
            public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
                dialog.dismiss();
                switch (position) {
                    case 0:////查看会员特权
                        Intent intent = new Intent(mContext, VIPAuthActivity.class);
                        mContext.startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        };
        return AlertDialogUtil.singleChoseAlert(mContext, params, -1);
    }

    /**
     * 隐身卡必要提示对话框
     *
     * @param mContext
     */
    public static DialogFragment showStealthCardNeedDialog(final FragmentActivity mContext) {
        // Row 0 opens the stealth card screen, and row 1 only closes the dialog.
        AlertDialogParams params = new AlertDialogParams();
        params.mTitleResId = R.string.stealth_card_necessary;
        params.mItems = new String[]{
                mContext.getString(R.string.detail_view),
                mContext.getString(R.string.cancel)
        };
        params.fragmentManager = mContext.getSupportFragmentManager();
        params.fragmentTag = "stealthCardNeed";
        params.mSingleItemsClickListener = new DialogItemClickListener() {
            @Override
            public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
                dialog.dismiss();
                switch (position) {
                    case 0:////查看详情
                        Intent intent = new Intent(mContext, StealthCardActivity.class);
                        mContext.startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        };
        return AlertDialogUtil.singleChoseAlert(mContext, params, -1);
    }

    /**
     * 安全卡必要提示对话框
     */
    public static DialogFragment showSecureCardNeedDialog(final FragmentActivity mContext) {
        // Row 0 opens the secure card screen, and row 1 only closes the dialog.
        AlertDialogParams params = new AlertDialogParams();
        params.mTitleResId = R.string.secure_card_necessary;
        params.mItems = new String[]{
                mContext.getString(R.string.detail_view),
                mContext.getString(R.string.cancel)
        };
        params.fragmentManager = mContext.getSupportFragmentManager();
        params.fragmentTag = "secureCardNeed";
        params.mSingleItemsClickListener = new DialogItemClickListener() {
            @Override
            public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
                dialog.dismiss();
                switch (position) {
                    case 0:////查看详情
                        Intent intent = new Intent(mContext, SecureCardActivity.class);
                        mContext.startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        };
        return AlertDialogUtil.singleChoseAlert(mContext, params, -1);
    }

    /**
     * 展示还没上传照片的男用户提示对话框
     *
     * @param mContext
     * @param user
     * @param onPublishOver
     */
    public static DialogFragment showNoPhotoManTips(final FragmentActivity mContext, final UserModel user, final OnPublishOver onPublishOver) {
        // Returns null and shows nothing unless the user is male, has a non-null id, and has a
        // photo count of zero or less.
        DialogFragment fragment = null;
        if (user != null && user.userId != null && user.photo_count != null
                && user.gender != null && user.gender == EGender.MALE
                && user.photo_count <= 0) {
            AppPreference appPre = AppPreference.getInstance(mContext);
            // The value stored per user id is a timestamp or a marker. -2 means never remind, and
            // -1 means show now. A positive time shows the prompt again once isOneWeek accepts it.
            // 0 and other negatives show nothing.
            long lastTipsTime = appPre.getNoPhotoManTipsTime(String.valueOf(user.userId));
            if (lastTipsTime == -2) {
                return fragment;
            } else if (lastTipsTime == -1 || (lastTipsTime > 0 && DateFormatUtil.isOneWeek(lastTipsTime))) {
                AlertDialogParams params = new AlertDialogParams();
                params.mTitleResId = R.string.no_photo_tips;
                params.mItems = new String[]{
                        mContext.getString(R.string.upload_now),
                        mContext.getString(R.string.remind_me_later),
                        mContext.getString(R.string.never_alert),
                };
                params.fragmentManager = mContext.getSupportFragmentManager();
                params.fragmentTag = "noPhotoTips";
                // Neither back press nor an outside touch can close this prompt, so the user must
                // pick a row, and that choice drives the preference update and onPublishOver
                // below.
                params.isCancelOnTouchOutside = false;
                params.isCancelable = false;
                params.mSingleItemsClickListener = new DialogItemClickListener() {
                    @Override
                    public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
                        dialog.dismiss();
                        switch (position) {
                            case 0:////立即上传
                                if (mContext != null && !mContext.isFinishing()) {
                                    Intent intent = new Intent(mContext, PhotoAlbumActivity.class);
                                    mContext.startActivity(intent);
                                    System.out.println(" - mContext.getLocalClassName() = "+mContext.getLocalClassName());
                                    // Hosts whose class name contains GiftActivity or
                                    // DatingActivity are finished after the album is launched, so
                                    // returning from the album does not land on them.
                                    if (mContext.getLocalClassName() != null && (mContext.getLocalClassName().contains("GiftActivity")
                                            || mContext.getLocalClassName().contains("DatingActivity"))) {
                                        mContext.finish();
                                    }
                                }
                                break;
                            case 1:////稍后提醒
                                // Remind later stores the current time, so the prompt waits until
                                // isOneWeek accepts it again.
                                AppPreference.getInstance(mContext).setNoPhotoManTipsTime(DateFormatUtil.getCurrentTime(), String.valueOf(user.userId));
                                break;
                            case 2:////不再提醒
                                // Stores -2, which blocks this user's prompt from then on.
                                AppPreference.getInstance(mContext).setNoPhotoManTipsTime(-2, String.valueOf(user.userId));
                                break;
                            default:
                                break;
                        }
                        // onPublishOver runs for every position except 0, so it is called after
                        // remind later or never remind but not after upload now.
                        if (onPublishOver != null && position != 0) {
                            onPublishOver.onPublishOver();
                        }
                    }
                };
                fragment = AlertDialogUtil.singleChoseAlert(mContext, params, -1);
            }
        }
        return fragment;
    }

    /**
     * 展示选择照片来源提示对话框
     *
     * @param activity
     * @param isNeedCrop          是否需要剪裁
     * @param startFromFragment   选择上传图片成功之后回到 Fragment 中
     */
    public static DialogFragment showChangePhotoDialog(final FragmentActivity activity, final boolean isNeedCrop,
                                                       final Fragment startFromFragment, UserModel user) {
        // Returns null when activity is null or finishing.
        DialogFragment fragment = null;
        if (activity != null && !activity.isFinishing()) {
            // fName is empty when no user is given and is passed to the preview screen.
            final String fName = (user != null ? user.fname : "");
            AlertDialogParams params = new AlertDialogParams();
            params.mTitleResId = R.string.add_edit_or_check;
            final String[] nameArr = new String[]{
                    activity.getString(R.string.local_album),
                    activity.getString(R.string.take_photo),
                    activity.getString(R.string.show_big_pic),
            };
            params.mItems = nameArr;

            params.fragmentManager = activity.getSupportFragmentManager();
            params.fragmentTag = "getPhotoTypeDialog";
            params.mSingleItemsClickListener = new DialogItemClickListener() {
                @Override
                public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View v) {
                    dialog.dismiss();
                    if (activity != null) {
                        Intent intent = null;
                        switch (position) {
                            case 0://////本地相册
                                intent = GetPhotoUtil.getGalleryIntent(activity);
                                // Request codes: the gallery uses 2 with crop and 4 without; the
                                // camera uses 1 with crop and 3 without. When a fragment is given,
                                // it launches the intent, so the result is delivered to the
                                // fragment's onActivityResult.
                                if (startFromFragment == null) {
                                    activity.startActivityForResult(intent, isNeedCrop ? 2 : 4);
                                } else {
                                    startFromFragment.startActivityForResult(intent, isNeedCrop ? 2 : 4);
                                }
                                break;
                            case 1://////拍摄照片
                                intent = GetPhotoUtil.getCameraIntent(activity);
                                // A null camera intent launches nothing.
                                if (intent != null) {
                                    if (startFromFragment == null && activity != null && !activity.isFinishing()) {
                                        activity.startActivityForResult(intent, isNeedCrop ? 1 : 3);
                                    } else if (startFromFragment != null) {
                                        startFromFragment.startActivityForResult(intent, isNeedCrop ? 1 : 3);
                                    }
                                }
                                break;
                            case 2://////显示大图
                                if (activity != null) {
                                    // The preview is started from the activity with isOne set to
                                    // true and the user's fName.
                                    Intent previewIntent = new Intent(activity, PreviewPageImgActivity.class);
                                    previewIntent.putExtra("isOne", true);
                                    previewIntent.putExtra("fName", fName);
                                    activity.startActivity(previewIntent);
                                } else if (startFromFragment != null) {
                                    Intent fragPreviewIntent = new Intent(startFromFragment.getActivity(), PreviewPageImgActivity.class);
                                    fragPreviewIntent.putExtra("isOne", true);
                                    fragPreviewIntent.putExtra("fName", fName);
                                    startFromFragment.getActivity().startActivity(fragPreviewIntent);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            };
            fragment = AlertDialogUtil.singleChoseAlert(activity, params, -1);
        }
        return fragment;
    }

    public static void showMemberLevelAndRightView(Context context) {
        // Nothing happens without a cached user and gender, and genders other than FEMALE and MALE
        // start nothing either.
        UserModel user = UserModelPreferences.getInstance(context).getUserModel();
        if (user!=null && user.gender != null) {
            // The cached user is wrapped in a new UserProfileModel, which is passed to the
            // description screen under userProfileModel.
            UserProfileModel userProfile = new UserProfileModel();
            userProfile.user =user;
            Intent intent = new Intent();
            if (user.gender == EGender.FEMALE) {
                intent.setClass(context, MemberLevelDescFemaleActivity.class);
            } else if (user.gender == EGender.MALE) {
                intent.setClass(context, MemberLevelDescMaleActivity.class);
            }
            if(user.gender ==EGender.MALE || user.gender ==EGender.FEMALE) {
                intent.putExtra("userProfileModel", userProfile);
                context.startActivity(intent);
            }

        }


    }

    /**
     * Callback for the ok button in showEditTextAlertDialog. dialog is the shown AlertDialog, and
     * data holds the entered text under new_value. The dialog stays open unless the implementation
     * dismisses it.
     */
    public interface OnPositiviBtnClickListener {
        void onClick(DialogInterface dialog, Map data);
    }

    /**
     * 提示框所需要的参数模型
     */
    public static class AlertDialogParams implements Serializable {
        /**
         * Read only by singleChoseAlert to add the fragment; the tag may stay null.
         */
        public FragmentManager fragmentManager;
        public String fragmentTag;
        /**
         * Resource ids default to -1. The builders here test for values above 0, so -1 means
         * unset.
         */
        public int mIconResId = -1;
        /**
         * Row labels for list and multi-choice dialogs; singleChoseAlert wraps them in a
         * ListDialogAdapter.
         */
        public String[] mItems = null;
        public DialogInterface.OnClickListener mItemClickListener = null;
        /**
         * Item handler for the fragment-based list. It gets the fragment and the tapped position,
         * and it is stored in the arguments as a Serializable.
         */
        public DialogItemClickListener mSingleItemsClickListener = null;
        public int mPositiveButtonResId = -1;
        public DialogInterface.OnClickListener mPositiveButtonClickListener = null;
        public int mTitleResId = -1;
        /**
         * Title used by singleChoseAlert when mTitleResId is not positive.
         */
        public String mTitleStr = null;
        /**
         * Optional extra text for singleChoseAlert, passed to the fragment as dialogDesction.
         */
        public String desction = null;
        public DialogInterface.OnMultiChoiceClickListener mMultiClickListener = null;
        /**
         * In textAlert, mMessageResId outranks mMessageString. imageAlert reads only the id, and
         * showSendMobileDialog reads only the string.
         */
        public int mMessageResId = -1;
        public String mMessageString = null;
        public DialogInterface.OnCancelListener mOnCancelListener = null;
        public DialogInterface.OnClickListener mNegativeButtonClickListener = null;
        /**
         * In showEditTextAlertDialog the -1 default hides the cancel button. In
         * showSendMobileDialog this id is always resolved, so it must be set there.
         */
        public int mNegativeButtonResId = -1;
        public DialogInterface.OnClickListener mNeutralButtonClickListener = null;
        public int mNeutralButtonResId = -1;
        public int mSingleCheckedItemIndex = -1;
        /**
         * Initial check state for multiChoseAlert, one entry per row of mItems.
         */
        public boolean[] mMultiCheckedItems = null;
        public AlertDialogUtil.OnPositiviBtnClickListener onPositiviBtnClickListener;
        /**
         * Both cancel flags default to true; singleChoseAlert and showEditTextAlertDialog apply
         * them.
         */
        public boolean isCancelOnTouchOutside = true;
        /**
         * Row preselected by singleChoseAlert; 0 is the first row.
         */
        public int defaultSelectedIndex = 0;
        public boolean isCancelable = true;
    }
}
