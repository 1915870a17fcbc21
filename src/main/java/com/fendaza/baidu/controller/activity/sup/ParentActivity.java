/*
 * Root of the activity hierarchy; it keeps IMService running while the app is in use. onCreate
 * starts the service once per process when a stored user has an id, using IMService.isAlive as the
 * guard. onStart restarts the service when IMService.lastPaTime is zero or more than 30 seconds
 * old, and onDestroy stops it when the app is judged not to be in the foreground. That check reads
 * process importance, and after a device once reports no foreground process it switches for good
 * to a task-stack check.
 */
package com.fendaza.baidu.controller.activity.sup;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.fendaza.baidu.controller.services.IMService;
import com.fendaza.baidu.model.preference.UserModelPreferences;
import com.fendaza.baidu.pojo.UserModel;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class ParentActivity extends FragmentActivity implements Serializable{
	/**
	 * Static and shared across the whole process: once isAppOnForeground sets it to true, nothing
	 * here resets it, so later checks go straight to the task-stack test.
	 */
	public static boolean isSpecialSystem = false;
	ActivityManager activityManager;
    KeyguardManager keyguardManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

		UserModel um = UserModelPreferences.getInstance(this).getUserModel();
		if (um != null && um.userId != null) {
			// isAlive is set before startService, so activities created later skip starting the
			// service again.
			if (!IMService.isAlive) {
				IMService.isAlive = true;
				this.startService(new Intent(this, IMService.class));
			}
		}

	}

	@Override
	protected void onStart() {
		long nowT=new Date().getTime();
		// 距上次记录超过30秒则重启IMService
		if (IMService.lastPaTime==0||(nowT-IMService.lastPaTime>30000L)) {
            // The stop runs in doInBackground and the start in onPostExecute, so the start is only
            // issued after the stop call has returned. For example, a lastPaTime from 40 seconds
            // ago gives 40000 > 30000 and triggers this restart.
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    stopService(new Intent(ParentActivity.this, IMService.class));
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    startService(new Intent(ParentActivity.this, IMService.class));
                }
            }.execute();

		}
		super.onStart();
	}

	@Override
	protected void onDestroy() {
        // Finishing one screen while the app is still in the foreground keeps the service. Only
        // when the app is not in the foreground is isAlive cleared and the service stopped.
        if (!isAppOnForeground()) {
            IMService.isAlive = false;
            stopService(new Intent(this, IMService.class));
        }
		super.onDestroy();
	}

	private boolean isAppOnForeground() {
		if (!isSpecialSystem) {
			boolean isSpecial = true;
			String packageName = getPackageName();

	        List<RunningAppProcessInfo> appProcesses = activityManager
	                .getRunningAppProcesses();
	        // With no process list, the app is treated as being in the background.
	        if (appProcesses == null){
	        	return false;
			}

	        // A process is ours when its name equals the package name. It counts as foreground if
	        // its importance is foreground or visible, or whenever the keyguard is in restricted
	        // input mode.
	        for (RunningAppProcessInfo appProcess : appProcesses) {
				//判断本应用是否在前台、可见或处于锁屏状态
	            if (appProcess.processName.equals(packageName) 
	                    && (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND 
	                            || appProcess.importance == RunningAppProcessInfo.IMPORTANCE_VISIBLE
						|| keyguardManager.inKeyguardRestrictedInputMode() //或者处于锁屏
						)) {
	                return true;
	            }
	            //存在前台进程则不是特殊机型
	            if(isSpecial&&appProcess.importance==RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
	            	isSpecial=false;
	            }
	        }
	        
	        //没有任何进程处于前台时视为特殊机型，改用任务栈判断
	        if (isSpecial) {
	        	// This is recorded for the whole process, so every later call uses only the
	        	// task-stack test.
	        	isSpecialSystem=true;
				return !isApplicationBroughtToBackgroundByTask();
			}

			// Some process is in the foreground but it is not ours, so the app is in the
			// background.
			return false;
		}else {
			return !isApplicationBroughtToBackgroundByTask();
		}
    }

	//判断栈顶Activity是否属于其他应用,是则说明本应用已处于后台
	public boolean isApplicationBroughtToBackgroundByTask() {
		// 得到activityManager的一些应用程序的任务信息
			List<RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
		// 任务列表不为空时检查栈顶
		if (!tasks.isEmpty()) {
			// 获取最顶层的那个Activity,并且获取Activity的组件名

		ComponentName topActivity = tasks.get(0).topActivity;
		// Returns true only when the top task's top activity belongs to another package; an empty
		// task list gives false, which the caller treats as foreground.
		if (!topActivity.getPackageName().equals(this.getPackageName())) {

		return true;

				}
			}
		return false;
		}
}
