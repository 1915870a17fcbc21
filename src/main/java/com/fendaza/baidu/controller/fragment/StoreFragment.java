/*
 * Shows a store screen with four coin packs at fixed prices and a set of paid feature entries, and
 * each entry opens its own activity when tapped. onCreateView reads the "titleHasLeftBack"
 * argument, loads the user from UserModelPreferences, binds the views, fills price labels by
 * gender, wires the click handlers and loads the tip animation. It then starts a rotating tip
 * banner. In that loop a Handler posts timeRunable after 3000 ms, the runnable plays changeMsgAnim
 * on tipsTv, and the animation's end listener shows the next tip and posts again. onDestroy breaks
 * the loop by clearing and nulling the handler, and refreshForUserChange reloads the user and
 * relabels.
 */
package com.fendaza.baidu.controller.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fendaza.baidu.R;
import com.fendaza.baidu.controller.activity.ChangeNickNameActivity;
import com.fendaza.baidu.controller.activity.ChangePhoneActivity;
import com.fendaza.baidu.controller.activity.IdentityAuthActivity;
import com.fendaza.baidu.controller.activity.PayTypeChoiceActivity;
import com.fendaza.baidu.controller.activity.ProfessionAuthFirstActivity;
import com.fendaza.baidu.controller.activity.RichBundleActivity;
import com.fendaza.baidu.controller.activity.RichCardActivity;
import com.fendaza.baidu.controller.activity.SecureCardActivity;
import com.fendaza.baidu.controller.activity.StealthCardActivity;
import com.fendaza.baidu.controller.activity.VIPAuthActivity;
import com.fendaza.baidu.controller.activity.VideoAuthActivity;
import com.fendaza.baidu.model.preference.ConfigPreference;
import com.fendaza.baidu.model.preference.UserModelPreferences;
import com.fendaza.baidu.pojo.UserProfileModel;
import com.fendaza.baidu.pojo.enums.EGender;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

public class StoreFragment extends Fragment implements Serializable{

    Context mContext;
    View mView;
    ScrollView scrollView;
    
	private RelativeLayout mGold0LinearLayout = null;//金币0 linearlayout
	private RelativeLayout mGold1LinearLayout = null;//金币1 linearlayout
	private RelativeLayout mGold2LinearLayout = null;//金币2 linearlayout
	private RelativeLayout mGold3LinearLayout = null;//金币3 linearlayout
	private View mVIPButton = null;
	private View mAuthButton = null;
	private View mVideoButton = null;
	private View mChangeNameBtn = null;
	private View mChangePhoneBtn = null;
	private View mStealthCardBtn = null;
	private View mSecureCardBtn = null;
	private View mRichCardBtn = null;
	private View mRichBundleBtn = null;
	
	ImageView backImgV;
	/**
	 * Set from the fragment arguments; when true the title shows a back arrow that finishes the
	 * host activity.
	 */
	boolean haveBackV = false;
	TextView identityAuthLabelTv;
	TextView changePhoneGoldTv;
	/**
	 * Rebuilt by getUserProfile on create, on resume and on refresh, and sent as the
	 * "userProfileModel" extra to the VIP, video and male identity screens.
	 */
	private UserProfileModel mUserProfileModel = null;
	
	TextView tipsTv;
	Animation changeMsgAnim;
	/**
	 * Created lazily in setFavourableMsg and nulled in onDestroy; the animation end listener
	 * reposts only while it is non-null, so nulling it ends the tip loop.
	 */
	Handler timeHandler;
	/**
	 * Each tick plays the animation, and the tip text only changes in onAnimationEnd; if initAnim
	 * has not run, the tick does nothing and the loop stops.
	 */
	Runnable timeRunable = new Runnable() {
		
		@Override
		public void run() {
			if(changeMsgAnim != null){
				tipsTv.startAnimation(changeMsgAnim);
			}
		}
	};
	/**
	 * Index of the tip currently shown in ConfigPreference.DEFAULT_STORE_TIP, kept below the array
	 * length by the wrap in onAnimationEnd.
	 */
	int favourableIndex = 0;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// getArguments() must be non-null, so the fragment has to be created with an arguments
		// Bundle or this line throws NullPointerException.
		haveBackV = getArguments().getBoolean("titleHasLeftBack", false);
		getUserProfile();
		View v = inflater.inflate(R.layout.fragment_store, null);
		mContext = getActivity();
		mView = v;
		
		scrollView = (ScrollView) v.findViewById(R.id.fragment_store_scrollView);
		
		mGold0LinearLayout = (RelativeLayout)v.findViewById(R.id.store_activity_gold_0_linearLayout);
		mGold1LinearLayout = (RelativeLayout)v.findViewById(R.id.store_activity_gold_1_linearLayout);
		mGold2LinearLayout = (RelativeLayout)v.findViewById(R.id.store_activity_gold_2_linearLayout);
		mGold3LinearLayout = (RelativeLayout)v.findViewById(R.id.store_activity_gold_3_linearLayout);
		mVIPButton = v.findViewById(R.id.store_activity_vip_linearLayout);
		mAuthButton = v.findViewById(R.id.store_activity_vip_auth_linearLayout);
		mVideoButton = v.findViewById(R.id.store_activity_video_auth_linearLayout);
		mChangeNameBtn = v.findViewById(R.id.store_activity_change_nickname_layout);
		mChangePhoneBtn = v.findViewById(R.id.store_activity_change_phone_layout);
		mStealthCardBtn = v.findViewById(R.id.store_activity_stealth_card_layout);
		mSecureCardBtn = v.findViewById(R.id.store_activity_secure_card_layout);
		mRichCardBtn = v.findViewById(R.id.store_activity_rich_card_layout);
		mRichBundleBtn = v.findViewById(R.id.store_activity_rich_bundle_layout);
		identityAuthLabelTv = (TextView) v.findViewById(R.id.activity_store_identity_auth_label);
		changePhoneGoldTv = (TextView) v.findViewById(R.id.activity_store_change_phone_gold);
		tipsTv = (TextView) mView.findViewById(R.id.store_activity_msg_text);
			
		((TextView) v.findViewById(R.id.module_activity_title_textView)).setText(R.string.store);
		// The left text button is hidden, and the left image acts as the back control.
		v.findViewById(R.id.module_activity_title_button_left).setVisibility(View.GONE);
		backImgV = (ImageView) v.findViewById(R.id.module_activity_title_image_left);
		// INVISIBLE rather than GONE keeps the image's space in the title layout when there is no
		// back arrow.
		if(haveBackV){
			backImgV.setImageResource(R.drawable.arrow_down);
			backImgV.setVisibility(View.VISIBLE);
			backImgV.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});
		}else{
			backImgV.setVisibility(View.INVISIBLE);
		}
		// The order matters: setViewContent and initClick need the views bound above, and initAnim
		// must run before setFavourableMsg posts the first tick, so that timeRunable finds
		// changeMsgAnim set.
		setViewContent();
		initClick();
		initAnim();
		setFavourableMsg();
		return v;
	}
	@Override
	public void onPause() {
		super.onPause();
		// Ends the analytics page under the same name that onResume starts it with.
		MobclickAgent.onPageEnd("StoreFragment");
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("StoreFragment");
		// Reloads the user so that later taps send the current profile; the labels are not redrawn
		// here.
		getUserProfile();
	}
	@Override
	public void onDestroy() {
		// removeCallbacksAndMessages(null) drops every pending timeRunable post, and nulling the
		// field stops onAnimationEnd from posting again.
		if(timeHandler!= null){
			timeHandler.removeCallbacksAndMessages(null);
			timeHandler = null;
		}
		if(changeMsgAnim != null){
			changeMsgAnim.cancel();
		}
		super.onDestroy();
	}

	// 获得用户信息数据
    private void getUserProfile(){
    	// A fresh model is made on each call, with only its user field filled from preferences.
    	mUserProfileModel = new UserProfileModel();
    	mUserProfileModel.user = UserModelPreferences.getInstance(mContext).getUserModel();
    }
	private void setViewContent() {
		if(mView!= null){
			TextView storeGold0Tv = (TextView) mView.findViewById(R.id.activity_store_gold_0);
			TextView storeGold1Tv = (TextView) mView.findViewById(R.id.activity_store_gold_1);
			TextView storeGold2Tv = (TextView) mView.findViewById(R.id.activity_store_gold_2);
			TextView storeGold3Tv = (TextView) mView.findViewById(R.id.activity_store_gold_3);
			TextView storeMoney0Tv = (TextView) mView.findViewById(R.id.activity_store_money_0);
			TextView storeMoney1Tv = (TextView) mView.findViewById(R.id.activity_store_money_1);
			TextView storeMoney2Tv = (TextView) mView.findViewById(R.id.activity_store_money_2);
			TextView storeMoney3Tv = (TextView) mView.findViewById(R.id.activity_store_money_3);
			TextView vipGoldTv = (TextView) mView.findViewById(R.id.activity_store_vip_gold);
			TextView identityGoldTv = (TextView) mView.findViewById(R.id.activity_store_identity_gold);
			TextView videoGoldTv = (TextView) mView.findViewById(R.id.activity_store_video_gold);
			
			String goldStr = getString(R.string.gold);
			String yuanStr = getString(R.string.yuan);
			
			// Prices are fixed strings joined to the localized unit, for example "300" plus the
			// gold string for the first pack and "298" plus the yuan string for its cost.
			storeGold0Tv.setText("300" + goldStr);
			storeGold1Tv.setText("800" + goldStr);
			storeGold2Tv.setText("2000" + goldStr);
			storeGold3Tv.setText("5000" + goldStr);
			storeMoney0Tv.setText("298" + yuanStr);
			storeMoney1Tv.setText("698" + yuanStr);
			storeMoney2Tv.setText("1698" + yuanStr);
			storeMoney3Tv.setText("3698" + yuanStr);
			vipGoldTv.setText("598" + goldStr);
			
			
			// A male user sees paid amounts (298 gold each for identity and video auth), a female
			// user sees free labels and profession auth, and any other case leaves these views as
			// laid out.
			if(mUserProfileModel != null && mUserProfileModel.user != null && mUserProfileModel.user.gender == EGender.MALE){
				identityAuthLabelTv.setText(R.string.id_auth);
				identityGoldTv.setText("298"+goldStr);
				videoGoldTv.setText("298"+goldStr);
				changePhoneGoldTv.setText(R.string.ninety_eight_gold);
			}else if(mUserProfileModel != null && mUserProfileModel.user != null && mUserProfileModel.user.gender == EGender.FEMALE){
				identityAuthLabelTv.setText(R.string.profession_auth);
				identityGoldTv.setText(R.string.free);
				if("0".equals("0")){
					videoGoldTv.setText(R.string.free);
				}else{
					videoGoldTv.setText("0"+goldStr);
				}
				changePhoneGoldTv.setText(R.string.free);
			}
		}
	}

	/**
	 * The four coin rows map in order to the product ids coins_l1 through coins_l4, which are
	 * passed to gotoBuyGoldenCoins.
	 */
	private void initClick() {
		mGold0LinearLayout.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				gotoBuyGoldenCoins("co.fendaza.spoil.coins_l1");
			}
		});
			
			
		mGold1LinearLayout.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				gotoBuyGoldenCoins("co.fendaza.spoil.coins_l2");
			}
		});
			
		mGold2LinearLayout.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				gotoBuyGoldenCoins("co.fendaza.spoil.coins_l3");
			}
		});
		
		mGold3LinearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gotoBuyGoldenCoins("co.fendaza.spoil.coins_l4");
			}
		});
		
		mVIPButton.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, VIPAuthActivity.class);
				intent.putExtra("userProfileModel", mUserProfileModel);
				mContext.startActivity(intent);
				
				
			}
		});
			
			
		mAuthButton.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				// The tap does nothing when the user is missing or the gender is neither male nor
				// female.
				if(mUserProfileModel != null && mUserProfileModel.user != null){
					if(mUserProfileModel.user.gender == EGender.MALE){
						Intent intent = new Intent(mContext, IdentityAuthActivity.class);
						intent.putExtra("userProfileModel", mUserProfileModel);
						mContext.startActivity(intent);
					}else if(mUserProfileModel.user.gender == EGender.FEMALE){
						// The female route opens profession auth without the profile extra.
						Intent intent = new Intent(mContext, ProfessionAuthFirstActivity.class);
						mContext.startActivity(intent);
					}
				}
				
			}
		});
			
			
		mVideoButton.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, VideoAuthActivity.class);
				intent.putExtra("userProfileModel", mUserProfileModel);
				mContext.startActivity(intent);
			}
		});
		mChangeNameBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ChangeNickNameActivity.class);
					mContext.startActivity(intent);
				}
			});
			
			mChangePhoneBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ChangePhoneActivity.class);
					mContext.startActivity(intent);
				}
			});
			
			mStealthCardBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, StealthCardActivity.class);
					mContext.startActivity(intent);
				}
			});
			
			mSecureCardBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, SecureCardActivity.class);
					mContext.startActivity(intent);
				}
			});
				
				
			mRichCardBtn.setOnClickListener(new View.OnClickListener() {
					
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, RichCardActivity.class);
					mContext.startActivity(intent);
				}
			});
				
				
			mRichBundleBtn.setOnClickListener(new View.OnClickListener() {
					
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, RichBundleActivity.class);
					mContext.startActivity(intent);
				}
			});
	}
	/**
	 * Opens the payment type choice with a quantity of 1 and the product id as featureId; this
	 * uses the fragment's startActivity, while the other handlers use mContext.
	 */
	private void gotoBuyGoldenCoins(String coins){
    	Intent intent = new Intent(getActivity(), PayTypeChoiceActivity.class);
    	intent.putExtra("buyNum", 1);
    	intent.putExtra("featureId", coins);
    	startActivity(intent);
    }
	
	/**
	 * Called by the host when the user changes; setViewContent skips the relabeling if the view
	 * has not been created yet.
	 */
	public void refreshForUserChange(){
		getUserProfile();
		setViewContent();
	}
	//最新消息
	private void setFavourableMsg(){
		LinearLayout tipsLayout = (LinearLayout) mView.findViewById(R.id.store_activity_msg_linearLayout);
		
		if("".equals(ConfigPreference.DEFAULT_STORE_TIP)){
			tipsLayout.setVisibility(View.GONE);
		}else{
			tipsLayout.setVisibility(View.VISIBLE);
			// The first tip is shown only when favourableIndex is inside the array, so index 0
			// needs at least one entry.
			if(ConfigPreference.DEFAULT_STORE_TIP.length> favourableIndex){
				tipsTv.setText(Html.fromHtml(ConfigPreference.DEFAULT_STORE_TIP[favourableIndex]));
			}
			// An existing handler is reused, and each call posts one more tick 3000 ms out.
			if(timeHandler== null){
				timeHandler = new Handler();
			}
			timeHandler.postDelayed(timeRunable, 3000);
		}
	}
	private void initAnim(){
		tipsTv.getWidth();
		tipsTv.getHeight();
		//设置动画
        changeMsgAnim = AnimationUtils.loadAnimation(mContext, R.anim.my_alpha_hidden);
        changeMsgAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
				
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// Advances and wraps. With 3 tips, index 2 gives 3 > 3 false, so it resets to 0;
				// with 1 tip it stays at 0.
				if(ConfigPreference.DEFAULT_STORE_TIP.length> favourableIndex + 1){
					favourableIndex++;
				}else{
					favourableIndex = 0;
				}
				tipsTv.setText(Html.fromHtml(ConfigPreference.DEFAULT_STORE_TIP[favourableIndex]));
				if(timeHandler!= null){
					timeHandler .postDelayed(timeRunable, 3000);
				}
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}
        });
	}
}
