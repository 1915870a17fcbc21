/*
 * Shows a dialog with three publish options (date, gift, photo) and a close button, choosing tip
 * texts from the user type passed in the arguments. Each option tap stores its code in optionType
 * and then closes the dialog. Closing goes through the overridden dismiss, which pops the back
 * stack entry named publishDialog instead of the default dismissal. Page start and end are
 * reported to Umeng analytics across resume and pause.
 */
package com.fendaza.baidu.controller.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendaza.baidu.R;
import com.fendaza.baidu.pojo.enums.EGender;
import com.fendaza.baidu.pojo.enums.utils.EGenderUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

@Deprecated
public class PublishDialogFragment extends DialogFragment implements Serializable{

	/** 构造数据时 额外数据 */
	public static final String USER_TYPE = "publishDialogUserType";
	
	/**
	 * Codes written into optionType by the option taps; the initial 0 means nothing was chosen.
	 */
	private static final int OPEN_DATE = 1;
	private static final int OPEN_GIFT = 2;
	private static final int OPEN_PHOTO = 3;
	
	Context context;
	
	int optionType = 0;
	/**
	 * Stays -1 when there are no arguments or no USER_TYPE key; the layout's default tip texts
	 * then remain.
	 */
	int currentUserType = -1;	// 当前用户类型

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// 设置点击Dialog以外的地方，Dialog是否隐藏。
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		// The title feature is requested here, before the view from onCreateView is later set as
		// the dialog content.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		return dialog;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		if(bundle != null){
			currentUserType = bundle.getInt(USER_TYPE, -1);
		}
		
		View view = inflater.inflate(R.layout.publish_dialog, container, false);
        
		RelativeLayout dateLayout = (RelativeLayout) view.findViewById(R.id.publish_dialog_date_layout);
		TextView dateTipsTv = (TextView) view.findViewById(R.id.publish_dialog_tips1);
		RelativeLayout giftLayout = (RelativeLayout) view.findViewById(R.id.publish_dialog_gift_layout);
		TextView giftTipsTv = (TextView) view.findViewById(R.id.publish_dialog_tips2);
		RelativeLayout photoLayout = (RelativeLayout) view.findViewById(R.id.publish_dialog_photo_layout);
		
		ImageButton closeBtn = (ImageButton) view.findViewById(R.id.publish_dialog_close_imgbtn);
		
		// Male and female users get different tip strings; any other value, including -1, keeps
		// the layout defaults.
		if(currentUserType == EGenderUtil.toInt(EGender.MALE)){
			dateTipsTv.setText(R.string.publish_date_tips_for_success);
			giftTipsTv.setText(R.string.publish_gift_tips_for_success);
		}
		else if(currentUserType  == EGenderUtil.toInt(EGender.FEMALE)){
			dateTipsTv.setText(R.string.publish_date_tips_for_charming);
			giftTipsTv.setText(R.string.publish_gift_tips_for_charming);
		}
		
		dateLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View clickedView) {
				// Option taps record the choice before closing; the close button closes without
				// setting one.
				optionType = OPEN_DATE;
				PublishDialogFragment.this.dismiss();
			}
		});
		giftLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View clickedView) {
				optionType = OPEN_GIFT;
				PublishDialogFragment.this.dismiss();
			}
		});
		photoLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View clickedView) {
				optionType = OPEN_PHOTO;
				PublishDialogFragment.this.dismiss();
			}
		});
		closeBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View clickedView) {
				PublishDialogFragment.this.dismiss();
			}
		});
		
		return view;
	}
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity is kept as this fragment's context from attach onwards.
		context = activity;
	}
	
	@Override
	public void dismiss() {
		// Synchronously pops every entry down to and including the one named publishDialog, so the
		// fragment must have been added to the back stack under that name for this to close it.
		getFragmentManager().popBackStackImmediate("publishDialog", FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}
	
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so analytics records only the period the dialog is
		// visible.
		MobclickAgent.onPageStart("PublishDialogFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PublishDialogFragment");
	}
}
