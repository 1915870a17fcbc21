/*
 * Hosts MyTimeLineFragment, passing it the requested default_selected index (0 when absent) and a
 * profile wrapping the stored user. Analytics page views are reported on resume and pause.
 */
package com.fendaza.baidu.controller.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.fendaza.baidu.R;
import com.fendaza.baidu.controller.fragment.MyTimeLineFragment;
import com.fendaza.baidu.model.preference.UserModelPreferences;
import com.fendaza.baidu.pojo.UserModel;
import com.fendaza.baidu.pojo.UserProfileModel;
import com.umeng.analytics.MobclickAgent;

public class MyTimeLineActivity extends FragmentActivity {

	MyTimeLineFragment myTimeLineFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mytimeline);
		// On recreation the fragment manager restores the fragment with its arguments. Adding it
		// only on first creation avoids a second copy, though the field then stays null.
		if (savedInstanceState == null) {
			int defaultSelected = getIntent().getIntExtra("default_selected", 0);
			Bundle bundle = new Bundle();
			bundle.putInt("default_selected", defaultSelected);
			// 个人资料
			UserModel user = UserModelPreferences.getInstance(this).getUserModel();
			UserProfileModel userProfile = new UserProfileModel();
			userProfile.user = user;
			bundle.putSerializable("userProfileModel", userProfile);
			myTimeLineFragment = new MyTimeLineFragment();
			myTimeLineFragment.setArguments(bundle);

			FragmentTransaction tr = getSupportFragmentManager().beginTransaction();
			// commitAllowingStateLoss lets the add proceed even after state has been saved,
			// accepting that it may be lost on restore.
			tr.add(R.id.activity_mytimeline_layout, myTimeLineFragment).commitAllowingStateLoss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyTimeLineActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyTimeLineActivity");
		MobclickAgent.onPause(this);
	}
}
