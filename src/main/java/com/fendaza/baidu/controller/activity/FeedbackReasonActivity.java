/*
 * Shows the feedback reason layout and binds its ListView into reasonListView once the content
 * view is set. It then runs init, which reads the launching intent through getIntentParams.
 */
package com.fendaza.baidu.controller.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.fendaza.baidu.R;

/**
 * 反馈理由界面
 * @ClassName: FeedbackReasonActivity
 */
public class FeedbackReasonActivity extends FragmentActivity{

	ListView reasonListView;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_reason);
        
        reasonListView = (ListView)findViewById(R.id.activity_feedback_reason_listview);

        init();
	}
	
	private void init(){
		getIntentParams();
	}
	
	private void getIntentParams(){
		getIntent();
	}
}
