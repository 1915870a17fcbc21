/*
 * Shows a list dialog configured entirely through the fragment arguments stored under the key
 * constants below. onCreateDialog reads those arguments, inflates the options layout, fills the
 * title, an optional description and the list, then hands item taps to a DialogItemClickListener.
 * Each tap passes this fragment, the tapped position and the caller's indexId, so one listener can
 * serve several dialogs and dismiss the right one. The dialog is dismissed whenever the fragment
 * pauses.
 */
package com.fendaza.baidu.controller.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fendaza.baidu.R;
import com.fendaza.baidu.controller.listener.DialogItemClickListener;

import java.io.Serializable;

/**
 * @描述: 从底部弹起的列表弹出框
 */
public class ListDialogFragment extends DialogFragment implements Serializable {

	private static final long serialVersionUID = 7019205200483618430L;

	/** 构造数据时 额外数据 */
	public static final String INDEX_ID = "dialogIndexId";
	
	/** 构造数据时 额外数据 */
	public static final String TITLE = "dialogTitle";
	
	/** 构造数据时 额外数据 */
	public static final String DESCTION = "dialogDesction";
	
	/** 构造数据时 额外数据 */
	public static final String LIST_ADAPTER = "dialogListAdapter";
	
	/** 构造数据时 额外数据 */
	public static final String ON_ITEM_CLICK_LISTENER = "dialogOnItemClickListener";
	
	/** 构造数据时 额外数据 */
	public static final String IS_CANCEL_ON_TOUCH_OUTSIDE = "isCancelOnTouchOutside";
	
	/** 构造数据时 额外数据 */
	public static final String DEFAULT_SELECTED_INDEX = "defaultSelectedIndex";
	
	/** 构造数据时 额外数据 */
	public static final String IS_CANCELABLE = "isCancelable";
	
	/** id */
	Integer indexId;
	
	/** 标题 */
	String title;
	
	/** 话题内容 */
	String desction;
	
	/** 列表项 */
	ListAdapter listAdapter;
	
	/** 列表项点击回调接口 */
	DialogItemClickListener onItemClickListener;
	
	
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	// Every setting comes from the arguments; missing int keys read as 0 and the two boolean
    	// flags default to true.
    	Bundle bundle = getArguments();
    	
    	indexId = bundle.getInt(INDEX_ID);
    	title = bundle.getString(TITLE);
    	desction = bundle.getString(DESCTION);
    	// Adapter and listener arrive through getSerializable, so callers must store Serializable
    	// implementations for these casts to work.
    	listAdapter = (ListAdapter) bundle.getSerializable(LIST_ADAPTER);
    	onItemClickListener = (DialogItemClickListener) bundle.getSerializable(ON_ITEM_CLICK_LISTENER);
    	boolean isCancelOnTouchOutside = bundle.getBoolean(IS_CANCEL_ON_TOUCH_OUTSIDE, true);
    	int defaultSelectedIndex = bundle.getInt(DEFAULT_SELECTED_INDEX, 0);
    	boolean isCancelable = bundle.getBoolean(IS_CANCELABLE, true);
    	
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_No_Border);
        View view = getActivity().getLayoutInflater().inflate(R.layout.options_dialog, null);
        
        // 标题
        TextView titleTv = (TextView) view.findViewById(R.id.options_dialog_title_tv);
        titleTv.setText(Html.fromHtml(title));
        
        // 话题描述
        TextView contentTv = (TextView) view.findViewById(R.id.options_dialog_desction_tv);
        // The description row is hidden when the text is null or empty, so dialogs without one
        // show no blank line.
        if(desction != null && desction.length() > 0){
        	contentTv.setVisibility(View.VISIBLE);
        	contentTv.setText(Html.fromHtml(desction));
        }else{
        	contentTv.setVisibility(View.GONE);
        }
        
        // 列表项
        ListView optionsListView = (ListView) view.findViewById(R.id.options_dialog_listview);
        optionsListView.setAdapter(listAdapter);
        optionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The listener is optional; without one, taps are simply ignored.
				if(onItemClickListener != null){
					onItemClickListener.onDialogItemClickListener(ListDialogFragment.this, position, indexId, view);
				}
			}
        });
        
        // 选中位置
        if(defaultSelectedIndex > 0 && listAdapter.getCount() > defaultSelectedIndex){
        	// Only a positive index inside the adapter's range is applied; with 5 items, index 3
        	// scrolls to item 3, while 0 or 7 leave the list at the top.
        	optionsListView.setSelection(defaultSelectedIndex);
        }
        
        // 设置点击Dialog以外的地方，Dialog是否隐藏。
        dialog.setCanceledOnTouchOutside(isCancelOnTouchOutside);
        // 设置窗口风格---标题
        dialog.setTitle(null);
        // 设置窗口内容
        dialog.setContentView(view);
        // 设置是否允许使用“返回”按钮, 手机的返回键和Dialog组件的返回键效果是等同的。
        dialog.setCancelable(isCancelable);
        // Also set on the fragment, because DialogFragment applies its own cancelable flag to the
        // dialog and would otherwise override the one just set.
        this.setCancelable(isCancelable);
        // Showing is skipped when the host activity is gone or finishing.
        if(getActivity() != null && !getActivity().isFinishing()){
        	// 展示Dialog
        	dialog.show();
        }
        
        return dialog;
    }
	
	@Override
	public void onPause() {
		// Dismissing on every pause means the dialog never survives backgrounding or a
		// configuration change and is not restored afterwards.
		this.dismiss();
		super.onPause();
	}
}
