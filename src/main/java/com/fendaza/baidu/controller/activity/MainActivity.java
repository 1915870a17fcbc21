/*
 * Hosts the app's main screen: a bottom radio bar swaps four cached fragments in one container,
 * and a publish button opens the date-publishing flow. Start-up stores the signed-in user, or
 * fetches it from the server when none was passed in, then checks for waiting dates and sets push
 * registration. Several producers push pending alerts onto a shared stack; onResume pops and shows
 * one per resume. Selecting the home tab starts a one-shot location request whose result is
 * uploaded and later compared with the user's saved city. Broadcast receivers update the red-dot
 * badges and refresh the open fragments when the user changes.
 */
package com.fendaza.baidu.controller.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.fendaza.baidu.R;
import com.fendaza.baidu.common.AppConstant;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.common.tools.DateFormatUtil;
import com.fendaza.baidu.common.tools.LogUtils;
import com.fendaza.baidu.common.tools.MD5Util;
import com.fendaza.baidu.controller.activity.sup.BaseMainActivity;
import com.fendaza.baidu.controller.fragment.DatesFragment;
import com.fendaza.baidu.controller.fragment.MainPageFragment;
import com.fendaza.baidu.controller.fragment.PersonalFragment;
import com.fendaza.baidu.controller.fragment.StoreFragment;
import com.fendaza.baidu.controller.listener.DialogItemClickListener;
import com.fendaza.baidu.controller.utils.AlertDialogUtil;
import com.fendaza.baidu.controller.utils.XGUtil;
import com.fendaza.baidu.model.business.CheckDatesWaitTask;
import com.fendaza.baidu.model.business.GetAccountProfileTask;
import com.fendaza.baidu.model.business.JudgeGEOTask;
import com.fendaza.baidu.model.business.SetPasswordTask;
import com.fendaza.baidu.model.business.SettingUpdateTask;
import com.fendaza.baidu.model.business.SnsActionTask;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.model.preference.AppPreference;
import com.fendaza.baidu.model.preference.UserModelPreferences;
import com.fendaza.baidu.model.preference.UserSetPreferences;
import com.fendaza.baidu.pojo.AlertStackModel;
import com.fendaza.baidu.pojo.CounterDetailModel;
import com.fendaza.baidu.pojo.ShareDataModel;
import com.fendaza.baidu.pojo.UserModel;
import com.fendaza.baidu.pojo.UserProfileModel;
import com.fendaza.baidu.pojo.dto.JudgeGEOMethodParams;
import com.fendaza.baidu.pojo.dto.SetPasswordMethodParams;
import com.fendaza.baidu.pojo.dto.SettingUpdateSingleMethodParams;
import com.fendaza.baidu.pojo.dto.SnsActionMethodParams;
import com.fendaza.baidu.pojo.enums.EGender;
import com.fendaza.baidu.pojo.enums.utils.EGenderUtil;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;
import java.util.TimeZone;

public class MainActivity extends BaseMainActivity implements Serializable{
	
	RadioGroup navigationGroup;
	Button publishBtn;
	
	//--- Fragmnet ---
	Fragment mCurrentFragment;
	/**
	 * Each fragment field caches the instance that CheckedChange last obtained from
	 * fragmentFactory, so a tab is built once and then hidden and shown again.
	 */
	MainPageFragment mainPageFragment;//首页列表模块
	DatesFragment talkFragment;//约会
	StoreFragment storeFragment;//商城
	PersonalFragment personalFragment;//管家
	/**
	 * Badge shown by counterDetailReceiver when there are new conversations, and hidden again when
	 * the dates tab is selected.
	 */
	TextView dateRedPointTv;
	TextView personaRedPointTv;
	/**
	 * Both dialog fields are kept so onPause can dismiss them before the activity leaves the
	 * foreground.
	 */
	DialogFragment changeLocationDialog;
	DialogFragment iKnowDialog;
	/**
	 * Set from the launching intent; checkVideoAuthAlert clears it after its one use, so the
	 * video-auth check runs once per registration.
	 */
	boolean mAfterRegister;
	
	
	//--- 地位相关变量 ---
	LocationManagerProxy mLocationManagerProxy;
	AMapLocationListener locationListener;
	Context mContext;
	/**
	 * Set on the first usable location fix, so the province and city comparison in judgeGEO runs
	 * at most once per activity instance.
	 */
	boolean isShowChangeArea = false;
	
	
	/**
	 * These four strings are the alertName keys stored in AlertStackModel entries and matched in
	 * onResume.
	 */
	public static final String EDIT_ADDRESS = "editAddress";
	public static final String DATE_24 = "date24";
	public static final String VIDEO_AUTH = "videoAuth";
	public static final String LOGIN_EVE = "loginEve";
	/**
	 * Guard for refreshUesr: true while a profile fetch is running and for 15 seconds after it
	 * returns.
	 */
	boolean isRefreshUser = false;
	/**
	 * Request code checked in onActivityResult; a RESULT_OK reply under it closes this activity.
	 */
	public static final int MAIN_ACTIVITY_CLOSE = 4321;
	
	//--- 帮助说明 ---
	FrameLayout supLayout;
	/**
	 * Overlay inflated by addHelpScript and added to the parent layout until the user taps its
	 * publish image.
	 */
	View helpView;
	//--- 通知 ---
	Stack<AlertStackModel> alertStack = new Stack<AlertStackModel>();
	
	//--- 通知 ---
	public SoundPool soundPool;
	/**
	 * Sound IDs returned by soundPool.load; openStore plays when the store tab opens, catSound on
	 * new conversations.
	 */
	public int openStore;
	public int catSound;
	Vibrator vibrator;//震动
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The passed profile's user is saved to preferences before the views are built, so later
		// reads through UserModelPreferences see it.
		super.onCreate(savedInstanceState);
		mContext = this;
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.silentUpdate(this);
		
		Intent intent = getIntent();
		mUserProfileModel = (UserProfileModel)intent.getSerializableExtra("userProfileModel");
		mAfterRegister = intent.getBooleanExtra("afterRegister", false);
		if(mUserProfileModel!=null){
			UserModelPreferences.getInstance(this).setUserModel(mUserProfileModel.user);
		}
		setContentView(R.layout.activity_main);
		
		mUserSetPreferences = UserSetPreferences.getInstance(this);
		fm = getSupportFragmentManager();
		mContainer = (FrameLayout)findViewById(R.id.activity_main_fragment_layout);
		navigationGroup = (RadioGroup)findViewById(R.id.activity_main_navigation_bar_group);
		publishBtn = (Button)findViewById(R.id.activity_main_publish_btn);
		dateRedPointTv = (TextView)findViewById(R.id.activity_main_date_redpoint_tv);
		personaRedPointTv = (TextView)findViewById(R.id.activity_main_personal_redpoint_tv);
		
		//声音和震动	
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// A pool of up to five streams on the system stream; its loaded sounds are released in
		// onDestroy.
		soundPool = new SoundPool(5, AudioManager.STREAM_SYSTEM, 5);
		openStore = soundPool.load(this, R.raw.open_store, 1);
		catSound = soundPool.load(this, R.raw.cat_sound, 1);
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("intent_filter_receiver_counter_detail");		
		// Both receivers registered here are unregistered in onDestroy; the pairing must stay in
		// step.
		this.registerReceiver(counterDetailReceiver, intentFilter);
		
		IntentFilter userChangeIF = new IntentFilter();
		userChangeIF.addAction("intent_filter_receiver_user_change");	
		this.registerReceiver(userChangeReceiver, userChangeIF);
		
		// init must run before navigationGroup.check, because the check is what fires
		// CheckedChange and adds the first fragment.
		init();
		if(mUserProfileModel!=null && mUserProfileModel.user!=null){	
			LogUtils.SystemOut(" ~~ mCurrentFragment = " + mCurrentFragment);
			// After a restore with a fragment already in place, the check is skipped so the home
			// tab is not added a second time.
			if(savedInstanceState==null || mCurrentFragment==null){
				navigationGroup.check(R.id.activity_main_home_bar_rb);
			}		
		}else{
			// With no passed user the server is asked; its callback checks the home tab once the
			// profile arrives.
			initAccountProfileModel();
		}
		checkDatesWait();
		optPush();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		this.setUserInfo();
		// Only the top entry is shown per resume; others stay on the stack for later resumes, so
		// the most recently pushed alert wins.
		if (alertStack!=null && alertStack.size()>0) {
			AlertStackModel stackModel = alertStack.pop();
			if (stackModel != null) {
				if(DATE_24.equals(stackModel.alertName)){
					Toast.makeText(getApplicationContext(), R.string.you_have_24_h_not_dispose_dates, Toast.LENGTH_SHORT)
					.show();
					Intent intent = new Intent(mContext,QuickDisposeDatesActivity.class);
					// Each branch tests isFinishing because the alert may surface while the
					// activity is closing.
					if(!isFinishing()){
						startActivity(intent);
					}
				}else if(VIDEO_AUTH.equals(stackModel.alertName)){
					if(!isFinishing()){	
						AlertDialogUtil.showVideoAuthDialog(this, this.mUserProfileModel);
					}
				}else if(EDIT_ADDRESS.equals(stackModel.alertName)){
					// EDIT_ADDRESS entries carry the [province, city] pair from judgeGEOBack under
					// the "address" key.
					Map values = stackModel.values;
					if (values!=null) {
						String[] address  = (String[])values.get("address");
						if (address!=null) {
							if (!isFinishing()) {
								tipsChangeArea(address);
						}
					}
				}
			}
			}
		}
	}

	
	@Override
	protected void onPause() {
		// Dismissing here keeps dialog fragments from outliving the foreground state.
		if (this.iKnowDialog!=null) {
			this.iKnowDialog.dismiss();
		}
		if (this.changeLocationDialog!=null) {
			this.changeLocationDialog.dismiss();
		}
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Location updates are stopped and the sound pool released before the superclass tears
		// down.
		this.unregisterReceiver(counterDetailReceiver);
		this.unregisterReceiver(userChangeReceiver);
		closeLocationListener();
		if (soundPool != null) {
			soundPool.release();
		}
		
		super.onDestroy();
	}

	/**
	 * Shows a progress dialog, fetches the profile, and on success saves its user, checks the home
	 * tab and refreshes user info; on failure it offers a reload item that calls this method
	 * again, so retries repeat until one succeeds or the user leaves.
	 */
	private void initAccountProfileModel() {	
		showProgressBar(R.string.loading, false, R.style.Theme_Light_FullScreenDialogAct_NoDim);
		new GetAccountProfileTask(this, new TaskOverCallback() {		
			@Override
			public <T> void onTaskOver(T... result) {
				hideProgressBar();
				// The task callback returns the error info at index 0 and the profile at index 1.
				BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo)result[0];
				UserProfileModel temp = (UserProfileModel)result[1];
				if(temp!=null){
				    	MainActivity.this.mUserProfileModel = temp;
				    	UserModelPreferences.getInstance(MainActivity.this).setUserModel(mUserProfileModel.user);
				    	navigationGroup.check(R.id.activity_main_home_bar_rb);
				    	setUserInfo();
				}else{
					if(MainActivity.this!=null&&!MainActivity.this.isFinishing()){			
						AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
						StringBuilder sb = new StringBuilder();
						// The server's error message is preferred as the title; the generic string
						// is the fallback.
						if(errorInfo!=null && errorInfo.errorMsg!=null){
							params.mTitleStr = errorInfo.errorMsg;
						}else{
							params.mTitleStr = getString(R.string.user_info_get_fail);
						}
						params.mItems = new String[]{getString(R.string.reload)};
						params.mSingleItemsClickListener = new DialogItemClickListener() {
							@Override
							public void onDialogItemClickListener(DialogFragment dialog, int which, Integer type,
									View view) {
								initAccountProfileModel();
							}
						};
						params.fragmentManager = getSupportFragmentManager();
						params.fragmentTag="errorDialog";
						iKnowDialog = AlertDialogUtil.singleChoseAlert(MainActivity.this,params,-1);
					}	 				
				}
			}
		}).start();
	}
	
	private void updateAccountProfile(){
		// Passing null asks the preferences layer to refresh the stored profile; its behaviour
		// lies there.
		UserModelPreferences.getInstance(this).updateAccountProfile(null);
	}
		
	private void init(){
		navigationGroup.setOnCheckedChangeListener(new CheckedChange());
		publishBtn.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				openPublishPage();
			}
		});	
		// The share data request is sent once at start-up, independent of the tab chosen.
		initShareData();
	}
		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code under this request code refreshes the stored profile instead of
		// closing.
		if(requestCode==MAIN_ACTIVITY_CLOSE){
			if(resultCode == RESULT_OK){
				this.finish();
			}else{
				this.updateAccountProfile();				
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * Falls back to the user from preferences when no profile is held; the publish page receives
	 * the user's gender as an int under "current_user_type".
	 */
	private void openPublishPage(){
		if(mUserProfileModel==null){
    		mUserProfileModel = new UserProfileModel();
    		mUserProfileModel.user = UserModelPreferences.getInstance(this).getUserModel();
    	}
    	if(mUserProfileModel!=null&&mUserProfileModel.user!=null){
    		Intent intent = new Intent(this,PublishDateFirstActivity.class);
    		intent.putExtra("current_user_type",
    				EGenderUtil.toInt(mUserProfileModel.user.gender));
        	startActivity(intent);
    	}else{
    		Toast.makeText(this, R.string.data_incomplete, Toast.LENGTH_LONG).show();
    	}
	}
	
	
	/**
	 * Returns the cached fragment for a tab or a new one; a new store fragment gets an empty
	 * argument bundle and a new personal fragment gets the current profile. An ID outside the four
	 * tabs yields null.
	 */
	private Fragment fragmentFactory(int mButtonRes){
		Fragment fragment = null;
		Bundle bundle;
		
		switch(mButtonRes){
			case R.id.activity_main_home_bar_rb:
				if(mainPageFragment==null){
					fragment = new MainPageFragment();
				}else{
					fragment = mainPageFragment;
				}
				break;
			
			case R.id.activity_main_appointment_bar_rb:
				if(talkFragment==null){
					fragment = new DatesFragment();
				}else{
					fragment = talkFragment;
				}
				break;
			case R.id.activity_main_shop_bar_rb:
				if(storeFragment==null){
					fragment = new StoreFragment();
					Bundle bundleStore = new Bundle();;
					fragment.setArguments(bundleStore);
				}else{
					fragment = storeFragment;
				}
				break;
		
			case R.id.activity_main_account_bar_rb:
				if(personalFragment==null){
					fragment = new PersonalFragment();
					bundle = new Bundle();
					bundle.putSerializable("userProfileModel", mUserProfileModel);
					fragment.setArguments(bundle);
				}else{
					fragment = personalFragment;
				}
				break;
		}
		
		return fragment;
	}
	
	/**
	 * Copies the stored user into the held profile, creating the profile if needed; a user whose
	 * is_set_pwd is null or 0 is prompted to set a password, and a female user gets the video-auth
	 * check.
	 */
	public void setUserInfo(){
		 UserModel user = UserModelPreferences.getInstance(this).getUserModel();
		 if(mUserProfileModel==null){
			mUserProfileModel = new UserProfileModel();
		 }
		 if(user!=null){
			mUserProfileModel.user = user;
			if(user.is_set_pwd==null || user.is_set_pwd==0){
				tipsSetPwd();
			}
		 }
		 if(mUserProfileModel!=null&&mUserProfileModel.user!=null && mUserProfileModel.user.gender == EGender.FEMALE){
				checkVideoAuthAlert(mAfterRegister);
		} 
	}
	

	//////////////////////////////////////////////////////////////////////
	////////////////		Location start 		 //////////////////
	//////////////////////////////////////////////////////////////////////

	
	private void initLocation(){
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		locationListener = new MyLocationListener();
		// Updates are requested through the AMap proxy; MyLocationListener stops them after the
		// first fix with nonzero coordinates.
		mLocationManagerProxy.requestLocationData(
				"lbs", 100, 0, locationListener);
	}
	
	/**
	 * Saves the fix into the user and preferences; only when both coordinates are positive are
	 * they uploaded as a "lat,lng" string, after which a geo-location-over broadcast tells
	 * listeners the upload finished.
	 */
	private void setLocation(AMapLocation location){
		if(location!=null){
			final UserProfileModel userModel = mUserProfileModel;
			if(userModel!=null && userModel.user!=null){
				userModel.user.lat = location.getLatitude();
				userModel.user.lng = location.getLongitude();
				UserModelPreferences.getInstance(this).setUserModel(userModel.user);
				if(userModel.user.lat!=null&&userModel.user.lat>0.0&&userModel.user.lng!=null&&userModel.user.lng>0.0){
					SettingUpdateSingleMethodParams params = new SettingUpdateSingleMethodParams();
					params.lat_lng=AppTools.numberToString6Decimal(userModel.user.lat)
						+","+AppTools.numberToString6Decimal(userModel.user.lng);			
					new SettingUpdateTask(this, new TaskOverCallback() {			
						@Override
						public <T> void onTaskOver(T... result) {
							 Intent intent = new Intent("intent_filter_receiver_geo_location_over");
							 sendBroadcast(intent);
						}
					}).start(params);
				}				
			}
			// The area check is started even when there was no user to update, but only on the
			// first fix.
			if (isShowChangeArea==false  ) {
				isShowChangeArea=true;
				judgeGEO(location);			
			}
		}
	}

	
	/**
	 * Records the time of this prompt under the user's ID; judgeGEOBack reads it to keep prompts
	 * at least 24 hours apart.
	 */
	private void tipsChangeArea (String[] area){		
		changeLocationDialog = AlertDialogUtil.changeLocationTipsDialog(this ,area);		
		AppPreference
		.getInstance(this)
		.setChangeAreaTipsTime(
				DateFormatUtil.getCurrentTime(),
				String.valueOf(mUserProfileModel.user.userId));
	}
	
	//判断定位城市和用户所选城市是否一致，如果不一致提示修改地址
	private void judgeGEO (final Location location){
		// Coordinates of zero or below are skipped, so a fix with a negative latitude or longitude
		// never triggers the check.
		if (location.getLatitude()>0.0&&location.getLongitude()>0.0) {
			new Thread(){
				@Override
				public void run() {
					try {
						// The request is delayed five seconds on a worker thread, then handed to
						// geoHandler, which runs on the thread that created this activity.
						sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				Bundle bundle = new Bundle();
				bundle.putParcelable("location", location);
				Message msg = new Message();
				msg.setData(bundle);
				geoHandler.sendMessage(msg);
				}
			}.start();
		}
	}
	/**
	 * Stops updates, destroys the proxy and clears both fields; a null proxy lets the home tab
	 * start a fresh request.
	 */
	private void closeLocationListener(){
		
		if (this.mLocationManagerProxy!=null) {
			this.mLocationManagerProxy.removeUpdates(locationListener);
			mLocationManagerProxy.destroy();
		}
		this.locationListener = null;
		this.mLocationManagerProxy = null;
	}
	
	
	/**
	 * Only the AMapLocation overload acts; the platform Location callbacks are left empty.
	 */
	class MyLocationListener implements AMapLocationListener{

		@Override
		public void onLocationChanged(AMapLocation aMapLocation) {
			LogUtils.SystemOut("---------------+++ onLocationChanged  +++-----------------");
			if (aMapLocation != null ) {
				LogUtils.SystemOut("- aMapLocation.getLatitude() = " + aMapLocation.getLatitude());
				LogUtils.SystemOut("- aMapLocation.getLongitude() = " + aMapLocation.getLongitude());
				// A fix with a zero latitude or longitude is ignored and updates keep coming until
				// a usable one arrives.
				if (aMapLocation.getLatitude() != 0.0 && aMapLocation.getLongitude() != 0.0) {
					setLocation(aMapLocation);
					if (mLocationManagerProxy != null) {
						mLocationManagerProxy.removeUpdates(this);
						mLocationManagerProxy.destroy();
					}
					// Clearing the proxy means a later home-tab selection calls initLocation
					// again.
					mLocationManagerProxy = null;
				}
			} 			
		}

		@Override
		public void onLocationChanged(Location location) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	
	}
	
	//////////////////////////////////////////////////////////////////////
	////////////////		Location end 		 //////////////////
	//////////////////////////////////////////////////////////////////////
	
	
	//////////////////////////////////////////////////////////////////////
	////////////////		share start 		 //////////////////
	//////////////////////////////////////////////////////////////////////
	//初始化分享信息
	private void initShareData(){
		// Asks for invite-friends share content for a single social channel.
		SnsActionMethodParams params = new SnsActionMethodParams();
		params.action_type=SnsActionMethodParams.INVITE_FRIENDS;
		params.socials=new Integer[]{SnsActionMethodParams.SOCIAL_WECHAT};
		new SnsActionTask(this,new TaskOverCallback() {			
			@Override
			public <T> void onTaskOver(T... result) {
				BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo)result[0];
				ShareDataModel tempData = (ShareDataModel)result[1];
				// The result is stored only when the error code is 0 and data came back; any
				// failure keeps the earlier stored value.
				if(errorInfo!=null&&errorInfo.errorCode==0&&tempData!=null){
					UserSetPreferences.getInstance(MainActivity.this).setShareDataModel(tempData);
				}
			}
		}).start(params);
	}

	//////////////////////////////////////////////////////////////////////
	////////////////		share end 		 //////////////////
	//////////////////////////////////////////////////////////////////////
	
	class CheckedChange implements RadioGroup.OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {	
			// Each tab change may refetch the user; refreshUesr throttles this to one request per
			// window.
			refreshUesr();
			mCurrentFragmnetRes = checkedId;
			Fragment fragment = fragmentFactory(checkedId);
			if(fragment instanceof MainPageFragment){
				mainPageFragment = (MainPageFragment)fragment;
			}
			if(fragment instanceof PersonalFragment){
				personalFragment = (PersonalFragment)fragment;
			}
			if(fragment instanceof StoreFragment){
				storeFragment = (StoreFragment)fragment;
				// Plays at half volume on each store-tab selection, not only the first.
				soundPool.play(openStore, 0.5f, 0.5f, 0, 0, 1);
			}
			if(fragment instanceof DatesFragment){
				talkFragment = (DatesFragment)fragment;
				if(dateRedPointTv.getVisibility()==View.VISIBLE){
					dateRedPointTv.setVisibility(View.GONE);
				}					
			}
			//如果当前页面为空，或者即将要跳转的页面不是当前页面，则继续
			if (mCurrentFragment == null || (fragment!=null && mCurrentFragment != fragment)) {
				FragmentTransaction ft = fm.beginTransaction();
				//添加fragmnet
				if(!fragment.isAdded() && !isFinishing()){
					if(mCurrentFragment==null){
						// Adds use commitAllowingStateLoss so they do not throw if state was
						// already saved; a fragment already added is shown with a plain commit
						// after hiding the current one.
						ft.add(R.id.activity_main_fragment_layout, fragment).commitAllowingStateLoss();
					}else{
						ft.hide(mCurrentFragment).add(R.id.activity_main_fragment_layout, fragment).commitAllowingStateLoss();
					}		
				}else{
					ft.hide(mCurrentFragment).show(fragment).commit();
				}	
				mCurrentFragment = fragment;
			}
			
			// Location is requested on the home tab only, and only when no request is active.
			if (checkedId == R.id.activity_main_home_bar_rb) {
				if (mLocationManagerProxy == null)
					initLocation();
			}
		}

	}
	
	
	
	
	//////////////////////////////////////////////////////////////////////
	///////////////		帮助说明开始  		/////////////////
	//////////////////////////////////////////////////////////////////////

	public void addHelpScript () {	
		// The overlay is inflated without a parent and added to the activity's root frame at the
		// end.
		helpView = LayoutInflater.from(this).inflate(R.layout.home_help_script, null);
		supLayout = (FrameLayout)findViewById(R.id.activity_main_parent_layout);
		View publishImg = helpView.findViewById(R.id.home_help_script_publish_img);
		// Returning true from onTouch consumes every touch, so the screen beneath cannot be used
		// while the overlay is up.
		helpView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {				
				return true;
			}
		});
		helpView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// Tapping the publish image is how the overlay goes away: it is removed and the publish
		// page opens.
		publishImg.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				supLayout.removeView(helpView);
				openPublishPage();
			}
		});
		supLayout.addView(helpView);
		showPublishDateHint();
		
	}
	private void showPublishDateHint(){
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.my_alpha_show);
		anim.setAnimationListener(new Animation.AnimationListener() {	
			@Override
			public void onAnimationStart(Animation animation) {
			}		
			@Override
			public void onAnimationRepeat(Animation animation) {	
			}		
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		if (helpView!=null) {
			helpView.startAnimation(anim);
		}
	}
	
	/**
	 * Fades the overlay out and removes it from the parent only when the animation ends.
	 */
	private void hiddenPublishDateHint (){
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.my_alpha_hidden);
		anim.setAnimationListener(new Animation.AnimationListener() {	
			@Override
			public void onAnimationStart(Animation animation) {
			}		
			@Override
			public void onAnimationRepeat(Animation animation) {	
			}		
			@Override
			public void onAnimationEnd(Animation animation) {
				supLayout.removeView(helpView);
			}
		});
		if (helpView!=null) {
			helpView.startAnimation(anim);
		}
	}
	
	
	////////////////////////////////////////////////////////////////////
	/////////////////		视频认证提示开始	/////////////////
	////////////////////////////////////////////////////////////////////
private void checkVideoAuthAlert(boolean afterRegister){		
	// Runs only after registration; the stack is handed to AlertDialogUtil, and the flag is
	// cleared so the check is not repeated.
	if (afterRegister) {
		if (this.alertStack==null) {
			this.alertStack = new Stack<AlertStackModel>();		
		}
		AlertDialogUtil.checkVideoAuthAlert(afterRegister, MainActivity.this, mUserProfileModel, alertStack);
		mAfterRegister = false;
	}
	

}
	
	
	////////////////////////////////////////////////////////////////////
	/////////////	视频认证提示结束	/////////////////
	////////////////////////////////////////////////////////////////////
GeoHandler geoHandler = new GeoHandler();
class GeoHandler extends Handler{
	@Override
	public void handleMessage(Message msg) {
		// The location arrives as the Parcelable that judgeGEO placed under "location";
		// coordinates are narrowed to float for the request.
		Location location = (Location) msg.getData().getParcelable("location");
		JudgeGEOMethodParams pp = new JudgeGEOMethodParams();
		pp.lat =  Double.valueOf(location.getLatitude()).floatValue();
		pp.lng = Double.valueOf(location.getLongitude()).floatValue();
		new JudgeGEOTask(MainActivity.this,judgeGEOBack).start(pp);
	}
}
/**
 * Compares the located province and city with the user's saved location_0 and location_1 and, when
 * they differ and the last prompt is old enough, pushes an EDIT_ADDRESS alert for the next
 * onResume.
 */
TaskOverCallback judgeGEOBack = new TaskOverCallback() {	
	@Override
	public <T> void onTaskOver(T... result) {

		// The callback's whole argument array is read as the address; only a two-element
		// [province, city] result is used.
		final String [] address = (String[])result;
			if (address != null && address.length == 2) {
					final String province = address[0];
					final String city = address[1];
					UserModel localUserModel = UserModelPreferences.getInstance(MainActivity.this).getUserModel();
					if(localUserModel != null){
						String location_0 =  localUserModel.location_0;
						String location_1 =  localUserModel.location_1;
						boolean needTip = false;
						// Matching is by containment: a province "Guangdong Province" containing
						// "Guangdong" passes, but a city "Shenzhen" not containing "Guangzhou"
						// still sets needTip.
						if (province.contains(location_0)) {
							if (!city.contains(location_1)) {
								needTip = true;		
							}
						}else {
							needTip = true;
						}
						if (needTip==true&&mUserProfileModel!=null   
								&& mUserProfileModel.user != null
								&& mUserProfileModel.user.userId != null
								) {	
							//判断时间，上次提示时间和本次提示时间相差24小时再提示
							//取出上次弹出地址提示的时间，判断是否超过24小时
							long lastTime = AppPreference
									.getInstance(MainActivity.this)
									.getChangeAreaTipsTime(
											String.valueOf(mUserProfileModel.user.userId));
							// 如果没有记录，则是第一次弹
							if(lastTime<0){
								if (alertStack==null) {
									alertStack = new Stack<AlertStackModel>();
								}
								AlertStackModel stackModel = new AlertStackModel();
								stackModel.alertName = EDIT_ADDRESS;
								Map  values = new HashMap();
								values.put("address", address);
								stackModel.values = values;
								alertStack.push(stackModel);
							}else{
								long nowTime = DateFormatUtil.getCurrentTime();
								// Hours are the whole part of the absolute gap: a gap of 30 hours
								// gives 30 and pushes, while 23.9 hours gives 23 and does not.
								int hours = (int) (Math.abs(nowTime-lastTime) /3600000);
								if (hours >= 24 ) {
									if (alertStack==null) {
										alertStack = new Stack<AlertStackModel>();
									}
									AlertStackModel stackModel = new AlertStackModel();
									stackModel.alertName = EDIT_ADDRESS;
									Map  values = new HashMap();
									values.put("address", address);
									stackModel.values = values;
									alertStack.push(stackModel);
								}
							}
						}
					}
				}
		}
	};
	
	
	////////////////////////////////////////////////////////////////////
	/////////////		判断24小时未处理约会 开始	/////////////////
	////////////////////////////////////////////////////////////////////

	private void checkDatesWait () {
		// Pushes a DATE_24 alert when the server reports at least one waiting date; onResume then
		// shows a toast and opens the quick-dispose page.
		new CheckDatesWaitTask(this,new TaskOverCallback() {
			@Override
			public <T> void onTaskOver(T... result) {
				Integer count = (Integer) result[0];
				if (count != null && count > 0) {
					// 弹窗提示处理约会
					if (alertStack==null) {
						alertStack = new Stack<AlertStackModel>();
					}
					AlertStackModel stackModel = new AlertStackModel();
					stackModel.alertName = DATE_24;
					alertStack.push(stackModel);
				}
			}
		}).start();
	}
	////////////////////////////////////////////////////////////////////
	/////////////		判断24小时未处理约会 结束	/////////////////
	////////////////////////////////////////////////////////////////////
	
	
	
	//////////////////////////////////////////////////
//////////////	小红点 开始 //////////////
//////////////////////////////////////////////////
	private void optPush () {
		// Push is unregistered only when both notification flags are present and false; a null
		// flag on either side leads to registration.
		if (this.mUserProfileModel!=null&&mUserProfileModel.user!=null) {
			if (mUserProfileModel.user.nt_about_me!=null&&!mUserProfileModel.user.nt_about_me
					&&mUserProfileModel.user.nt_nearby!=null&&!mUserProfileModel.user.nt_nearby) {
				XGPushManager.unregisterPush(getApplicationContext());
			}else{
				XGUtil.register(getApplicationContext());
			}
		}
	}
	
	/**
	 * Receives counter updates: new conversations light the dates badge and play the alert tone,
	 * and the new-notice count toggles the home page's count indicator; any exception is printed
	 * and swallowed.
	 */
	private BroadcastReceiver counterDetailReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				CounterDetailModel cdm = (CounterDetailModel) intent
						.getSerializableExtra("counterDetailModel");
				if (cdm != null) {
					//约会
					if (cdm.new_conversation != null&& cdm.new_conversation > 0) {
						//消息通知
						tipsTone(context);
						dateRedPointTv.setVisibility(View.VISIBLE);
					} else {
						dateRedPointTv.setVisibility(View.GONE);
					}
					//最新人数
					if (cdm.new_notice != null && cdm.new_notice > 0) {
						if(mainPageFragment!=null){
							mainPageFragment.setNewInfoCountTextStatus(true);
						}		
					}else{
						if(mainPageFragment!=null){
							mainPageFragment.setNewInfoCountTextStatus(false);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		
		// Vibrates when the vibration preference is on, and plays the cat sound only when the
		// tips-sound preference is on and the top activity is not one of the two chat screens.
		private void tipsTone(Context context) {
			//震动
			final AppPreference mAppPreference = AppPreference.getInstance(context);
			if(mAppPreference.getVibratorFlag()){
				vibrator.vibrate(AppConstant.ConstantUtils.pattern,-1);
			}
			boolean isSound = true;
			ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE); 
			// getRunningTasks(1) is queried for the single top task; any null or empty result
			// keeps the sound enabled.
			if (am != null  
					&& am.getRunningTasks(1) != null 
					&& am.getRunningTasks(1).size() > 0
					&& am.getRunningTasks(1).get(0) != null) {
				ActivityManager.RunningTaskInfo runningTaskInfo = am.getRunningTasks(1).get(0);
				ComponentName cn = runningTaskInfo.topActivity;
				if (cn != null  
						&& ("com.fendaza.baidu.controller.activity.ChatActivity".equals(cn.getClassName()) 
								|| "com.fendaza.baidu.controller.activity.AdminChatActivity".equals(cn.getClassName()))
					) {
					isSound=false;
				} 			
			}
			boolean soundFlag = mAppPreference.getTipsSoundFlag();
			if (soundFlag && isSound) {
				soundPool.play(catSound, 0.3f, 0.3f, 0, 0, 1);		
			}
			
		}
	};

	//////////////////////////////////////////////////
	//////////////	小红点 结束 //////////////////
	//////////////////////////////////////////////////
	
	
	//////////////////////////////////////////////////
	//////////////	通知更新 开始 //////////////////
	//////////////////////////////////////////////////
	
	BroadcastReceiver userChangeReceiver = new BroadcastReceiver() {	
		@Override
		public void onReceive (Context context,Intent intent){
			setUserInfo();
			// Each fragment is refreshed only when it is added and not detached, so fragments
			// never shown are skipped.
			if ( talkFragment !=null && talkFragment.isAdded() && !talkFragment.isDetached()) {
				talkFragment.refresh();
			}
			if ( storeFragment !=null && storeFragment.isAdded() && !storeFragment.isDetached()) {
				storeFragment.refreshForUserChange();
			}
			if (personalFragment!=null&&personalFragment.isAdded() && !personalFragment.isDetached()) {
				personalFragment.refreshGold();
			}
		}
	};
	
	/**
	 * Fetches the profile once and updates the stored user and the three fragments; the guard is
	 * released on a worker thread 15 seconds after the reply, so tab changes inside that window
	 * send no request.
	 */
	private void refreshUesr () {
		if (!isRefreshUser) {
			isRefreshUser = true;
			new GetAccountProfileTask(mContext,new TaskOverCallback() {
				@Override
				public <T> void onTaskOver(T... result) {
					UserProfileModel userProfile = (UserProfileModel) result[1];
					if (userProfile != null && userProfile.user != null) {
						mUserProfileModel.user = userProfile.user;
						UserModelPreferences.getInstance(mContext).setUserModel(userProfile.user);
						// 通知个人中心
						if (personalFragment != null) {
							personalFragment.updateSomeInfo();
						}
						
						// 通知约会

						if (talkFragment != null) {
							talkFragment.refresh();
						}
						
						// 通知商店

						if (storeFragment != null) {
							storeFragment
									.refreshForUserChange();
						}
						
					}	
					// The reset runs whether or not the fetch returned a user, so a failed fetch
					// can also be retried after 15 seconds.
					new Thread(){
						public void run() {
							try {
								sleep(15*1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							isRefreshUser = false;
						}
					}.start();
				
				}
			}).start();
		}
			 
	}
	
	//////////////////////////////////////////////////
	//////////////	通知更新 结束 //////////////////
	//////////////////////////////////////////////////
	
	//////////////////////////////////////////////////
////////	连续登陆第二天提示完善个人资料 开始 //////////////
//////////////////////////////////////////////////

private void checkLoginEve () {
	// Pushes a LOGIN_EVE alert when today's calendar date, taken in GMT+8, is later than the
	// stored last-login date, or when no date is stored (-1); the current time is then saved as
	// the new last login.
	if (mUserProfileModel != null && mUserProfileModel.user != null && mUserProfileModel.user.userId != null) {
		long lastLoginTime = AppPreference.getInstance(mContext).getLastLoginTime(String.valueOf(mUserProfileModel.user.userId));
		long nowTime = DateFormatUtil.getCurrentTime();
		if (alertStack==null) {
			alertStack = new Stack<AlertStackModel>();
		}
		AlertStackModel stackModel = new AlertStackModel();
		stackModel.alertName = LOGIN_EVE;
		if (lastLoginTime>0) {
			if (nowTime>0 && lastLoginTime < nowTime) {
				// Dates are compared field by field, so 23:50 on the 3rd followed by 00:10 on the
				// 4th counts as a new day, and 31 December to 1 January passes through the year
				// test.
				Calendar nowCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
				nowCalendar.setTimeInMillis(nowTime);
				int nowYear = nowCalendar.get(Calendar.YEAR);
				int nowMonth = nowCalendar.get(Calendar.MONTH)+1;
				int nowDay = nowCalendar.get(Calendar.DAY_OF_MONTH);
				
				Calendar lastCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
				lastCalendar.setTimeInMillis(lastLoginTime);
				int lastYear = lastCalendar.get(Calendar.YEAR);
				int lastMonth = lastCalendar.get(Calendar.MONTH)+1;
				int lastDay = lastCalendar.get(Calendar.DAY_OF_MONTH);
				if (nowYear>lastYear) {
					alertStack.push(stackModel);
				}else if (nowYear==lastYear) {
					if (nowMonth>lastMonth) {
						alertStack.push(stackModel);
					}else if (nowMonth == lastMonth) {
						if (nowDay>lastDay) {
							alertStack.push(stackModel);
						}
					}
				}
			}
	}else if (lastLoginTime == -1) {
		alertStack.push(stackModel);
	}
		if (nowTime >0) {
			AppPreference.getInstance(mContext).setLastLoginTime(String.valueOf(mUserProfileModel.user.userId), nowTime);
		}
	}
}

//////////////////////////////////////////////////
	//////////////	连续登陆第二天提示完善个人资料 结束 //////////////////
	//////////////////////////////////////////////////

 AlertDialog setPWDDialog = null;
/**
 * Shows one non-cancellable password prompt at a time; an already showing dialog is left alone.
 */
private void tipsSetPwd () {
	if (setPWDDialog != null && setPWDDialog.isShowing()) {
		return;
	}
	AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams(); 
	params.mTitleResId = R.string.set_pwd_please;
	params.mPositiveButtonResId = R.string.ok;
	params.isCancelable = (false);
	params.isCancelOnTouchOutside=(false);
	params.onPositiviBtnClickListener = new AlertDialogUtil.OnPositiviBtnClickListener() {		
		@Override
		public void onClick(DialogInterface dialog, Map data) {
			if (data != null) {
				String newPwd = (String) data.get("new_value");
				// The trimmed value must be at least six characters, yet setPwd receives the
				// untrimmed string.
				if (newPwd!=null && newPwd.trim().length()>0) {
					if (newPwd.trim().length()>=6) {
						setPwd(newPwd);
					}else{
						Toast.makeText(mContext,"密码至少6位数字", Toast.LENGTH_SHORT).show();
					}
					
				}else{
					Toast.makeText(mContext, "您还没有设置密码", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	setPWDDialog = AlertDialogUtil.showEditTextAlertDialog(mContext, "请设置下次登陆的密码", params);
}

/**
 * Sends the MD5 of the password and closes the prompt whatever the outcome; on success the stored
 * profile is refreshed so is_set_pwd can change.
 */
private void setPwd(String pwd) {
	showProgressBar(R.string.setting);
	SetPasswordMethodParams params = new SetPasswordMethodParams();
	params.action_type = 3;
	params.password = MD5Util.getStringMD5(pwd);
	new SetPasswordTask(mContext,new TaskOverCallback() {
		@Override
		public <T> void onTaskOver(T... result) {
			hideProgressBar();
			if (setPWDDialog!=null) {
				setPWDDialog.dismiss();
			}
			BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo)result[0];
			if (errorInfo!=null && errorInfo.errorCode ==0) {
				Toast.makeText(mContext,"设置密码成功!", Toast.LENGTH_SHORT).show();
				UserModelPreferences.getInstance(mContext).updateAccountProfile(null);
			}else{
				String msg;
				// The server's message is shown when it is non-empty; otherwise a fixed message is
				// used.
				if (errorInfo!=null && errorInfo.errorMsg!=null && errorInfo.errorMsg.length() >0) {
					msg = errorInfo.errorMsg;
				}else{
					msg = "设置密码错误,请稍后再试,或联系客服,微信号:service_example";
				}
				Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
			}
		}
	},true).start(params);
}
	

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is consumed on both down and up; on up the task moves to the background, so this
		// activity is not finished by back.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				this.moveTaskToBack(true);
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
