/*
 * Starts the app. It runs InitTask and reads the jump target from the result map, then opens
 * either the main flow or the first registration screen. It finishes itself in every case so that
 * Back doesn't return to it.
 */
package com.fendaza.baidu.controller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fendaza.baidu.model.business.InitTask;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.preference.UserModelPreferences;
import com.fendaza.baidu.model.preference.UserSetPreferences;
import com.fendaza.baidu.pojo.UserModel;
import com.fendaza.baidu.pojo.UserProfileModel;

import java.util.Map;

// 启动页: 运行InitTask, 按jump_where跳转
public class LauncherActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new InitTask(this, new TaskOverCallback() {
			@Override
			public <T> void onTaskOver(T... params) {
				// params[1] carries the result map. A null map or an unknown target skips both
				// branches, and the launcher just finishes.
				Map result = (Map) params[1];
				String where = result == null ? null : (String) result.get(InitTask.JUMP_WHERE);
				if (InitTask.TO_MAIN.equals(where)) {
					jumpToMain();
				} else if (InitTask.TO_WELCOME.equals(where)) {
					startActivity(new Intent(LauncherActivity.this, RegistFirstActivity.class));
				}
				finish();
			}
		}).start();
	}

	// 设置了手势密码时先解锁
	private void jumpToMain() {
		UserModel user = UserModelPreferences.getInstance(this).getUserModel();
		// The pattern is stored per user id, so the cached user must be non-null here. A non-empty
		// pattern sends the user to UnlockActivity instead of MainActivity.
		String pattern = UserSetPreferences.getInstance(this).getPatternPWD(user.userId);
		if (pattern != null && pattern.length() > 0) {
			startActivity(new Intent(this, UnlockActivity.class));
			return;
		}
		Intent intent = new Intent(this, MainActivity.class);
		// MainActivity receives a profile wrapper that holds only the cached user.
		UserProfileModel upm = new UserProfileModel();
		upm.user = user;
		intent.putExtra("userProfileModel", upm);
		startActivity(intent);
	}
}
