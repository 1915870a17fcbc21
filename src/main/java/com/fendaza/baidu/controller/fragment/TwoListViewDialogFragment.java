/*
 * Shows a dialog with a title and two lists, and everything it shows comes from the arguments
 * Bundle. That Bundle holds the title, plus a ListAdapter and a DialogItemClickListener for each
 * list, stored as Serializables under the public keys. A tap on either list calls that list's
 * listener with the dialog, the row position, -1 and the row view. An optional MyOnCreateDialog
 * callback runs on every onStart, and the dialog dismisses itself when paused.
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

public class TwoListViewDialogFragment extends DialogFragment implements Serializable{
	
	public static final String TITLE = "dialogTitle";
	public static final String LIST_ADAPTER_FOR_LEFTLIST = "dialogListAdapterForLeftList";
	public static final String LIST_ADAPTER_FOR_RIGHTLIST = "dialogListAdapterForRightList";
	public static final String ON_ITEM_CLICK_LISTENER_FOR_LEFTLIST = "dialogOnItemClickListenerForLeftList";
	public static final String ON_ITEM_CLICK_LISTENER_FOR_RIGHTLIST = "dialogOnItemClickListenerForRightList";
	private static final long serialVersionUID = -2211525666252881210L;

	String title;
	ListAdapter listAdapterForLeft;
	ListAdapter listAdapterForRight;
	DialogItemClickListener onItemClickListenerForLeft;
	DialogItemClickListener onItemClickListenerForRight;
	MyOnCreateDialog myOnCreateDialog;
	
	ListView leftListView;
	ListView rightListView;
	
    @Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
    	Bundle bundle = getArguments();
    	title = bundle.getString(TITLE);
    	// The stored objects must implement both Serializable and the cast interface, or a
    	// ClassCastException is thrown here.
    	listAdapterForLeft = (ListAdapter) bundle.getSerializable(LIST_ADAPTER_FOR_LEFTLIST);
    	listAdapterForRight = (ListAdapter) bundle.getSerializable(LIST_ADAPTER_FOR_RIGHTLIST);
    	onItemClickListenerForLeft = (DialogItemClickListener) bundle.getSerializable(ON_ITEM_CLICK_LISTENER_FOR_LEFTLIST);
    	onItemClickListenerForRight = (DialogItemClickListener) bundle.getSerializable(ON_ITEM_CLICK_LISTENER_FOR_RIGHTLIST);
    	Dialog dialog = new Dialog(getActivity(), R.style.Dialog_No_Border);
		View view = getActivity().getLayoutInflater().inflate(R.layout.two_relation_listview_dialog, null);
		TextView textView = (TextView) view.findViewById(R.id.two_relation_listview_dialog_title_tv);
		leftListView = (ListView) view.findViewById(R.id.two_relation_listview_dialog_left_listview);
		rightListView = (ListView) view.findViewById(R.id.two_relation_listview_dialog_right_listview);
		
		textView.setText(Html.fromHtml(title));
		leftListView.setAdapter(listAdapterForLeft);
		leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position,
                    long arg3) {
            	// A missing listener in the Bundle shows up only here, as a NullPointerException
            	// on the first tap; the second index is always -1.
            	onItemClickListenerForLeft.onDialogItemClickListener(TwoListViewDialogFragment.this, position, -1 , view);
            }
        });
		rightListView.setAdapter(listAdapterForRight);
		rightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position,
                    long arg3) {
            	onItemClickListenerForRight.onDialogItemClickListener(TwoListViewDialogFragment.this, position, -1 , view);
            }
        });
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setTitle(null);
		dialog.setContentView(view);
		// The dialog shows itself only while the host activity is attached and not finishing, and
		// it is returned either way.
		if (getActivity() == null || getActivity().isFinishing()) {
        } else {
             dialog.show();
        }
		return dialog;
	}
    /**
     * Both getters return null until onCreateDialog has run.
     */
    public ListView getLeftListView(){
    	return leftListView;
    }
    public ListView getRightListView(){
    	return rightListView;
    }
    /**
     * The callback must be set before onStart to fire, and it is held only in this field, not in
     * the arguments.
     */
    public void setMyOnCreateDialog(MyOnCreateDialog onCreateDialog){
    	myOnCreateDialog = onCreateDialog;
    }

    @Override
    public void onStart() {
    	super.onStart();
    	// onStart runs every time the fragment starts, so the callback can fire more than once.
    	if(myOnCreateDialog!= null){
    		myOnCreateDialog.onCreateDialog();
    	}
    }
    
    @Override  
    public void onPause(){
    	// Dismissing on pause means the dialog never stays open past a pause and must be shown
    	// again after the user returns.
    	dismiss();
    	super.onPause();  
    }
	public interface MyOnCreateDialog extends Serializable{
    	public void onCreateDialog();
    }
}
