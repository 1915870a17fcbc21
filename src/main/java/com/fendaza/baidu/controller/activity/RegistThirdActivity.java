/*
 * Runs the third registration step, where the user fills in a profile and it is sent to the
 * server. The gender passed in the intent as "userGender" decides which extra fields are shown and
 * required: revenue and marital status for male, education and first-date type for female. Each
 * picker writes its choice into a label and fires changeCallback, which submits on its own once
 * every required label is non-empty; the two buttons submit directly. submitUpdate checks the form
 * through preparSubmit, which fills mProfileUpdateMethodParams, then runs the update task, reloads
 * the profile and opens the main screen. initIntentParams must run before init, because init reads
 * isCanBack when wiring the back image.
 */
package com.fendaza.baidu.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendaza.baidu.R;
import com.fendaza.baidu.controller.callback.UserInfoChangeCallback;
import com.fendaza.baidu.controller.utils.AlertDialogUtil;
import com.fendaza.baidu.controller.utils.ProgressDialogUtil;
import com.fendaza.baidu.model.business.GetAccountProfileTask;
import com.fendaza.baidu.model.business.UpdateAccountProfileTask;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.UserModel;
import com.fendaza.baidu.pojo.UserProfileModel;
import com.fendaza.baidu.pojo.dto.AccountProfileUpdateMethodParams;
import com.fendaza.baidu.pojo.enums.EDatingTarget;
import com.fendaza.baidu.pojo.enums.EGender;
import com.fendaza.baidu.pojo.enums.utils.EGenderUtil;
import com.fendaza.baidu.view.customeview.LocationChoiceDialogFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

/**
 * 注册第三步界面，完善资料
 */
public class RegistThirdActivity extends FragmentActivity implements Serializable {

	public final static String CLASS_NAME = "com.fendaza.co.controller.activity.RegistThirdActivity";
	
	/**
	 * Holds the most recent marital-status, school or date-type dialog so onPause can dismiss it;
	 * the age, height, weight and revenue pickers are not stored here.
	 */
	DialogFragment profileDialog;
	
	/**
	 * Gender code from the intent, or 0 when the extra is absent. preparSubmit rejects any value
	 * that is not above 0, and only the MALE and FEMALE codes unlock the gender-specific fields.
	 */
	private int mUserType = -1;
	/**
	 * Both file keys are copied into the update params only when non-null and non-empty.
	 */
	private String mFileKey = null;
	private String mFileKeyOriginal = null;

	/**
	 * Created at the end of init and handed to the selection dialogs; preparSubmit reads school,
	 * married and firstdate from its user rather than from the labels.
	 */
	private UserProfileModel mUserInfoModel = null;
	/**
	 * Rebuilt from scratch on every preparSubmit call, so no value from a failed attempt carries
	 * over to the next request.
	 */
	private AccountProfileUpdateMethodParams mProfileUpdateMethodParams;

	private TextView mAgeText = null;
	private TextView mTallText = null;
	private TextView mWeightText = null;

	private TextView mRevenueText = null;
	private LinearLayout mRevenueLayout = null;
	
	private TextView mEducationalText = null;
	
	private TextView mDatingWantText = null;
	
	// 所在地相关
	private TextView cityTv;
	private TextView provinceTv;
	
	private EditText nickNameEt;

	/**
	 * Created lazily on the first tap of the location row and reused after that, so its dialog
	 * keeps the last province and city.
	 */
	private LocationChoiceDialogFactory mAddressSpinnerFactory = null;
	
	LinearLayout mUserInfoLayout;
	private LinearLayout mAlwaysLocationLayout = null;
	private LinearLayout mMaritalStatusLayout = null;
	private TextView mMaritalStatusText;
	private LinearLayout mEducationalLayout = null;
	private LinearLayout mDatingWantLayout = null;
	ImageView backImgV;
	
	/**
	 * 用来判断back键是否可用，默认是可用的，可以从intent中传进来
	 */
	boolean isCanBack = true;

	/**
	 * 更换地址回调, 用来更新textView
	 */
	LocationChoiceDialogFactory.ReturnProvinceAndCity returnProvinceCity = new LocationChoiceDialogFactory.ReturnProvinceAndCity() {
		// Called by the location dialog with the chosen names; the null checks cover a callback
		// that arrives before init has bound the labels.
		@Override
		public void returnProviceAndCity(String provice, String city) {
			if (provinceTv != null)
				provinceTv.setText(provice);
			if (cityTv != null)
				cityTv.setText(city);
		}
	};
	
	/**
	 * 监听各个信息填写的改变，全部填写后自动提交
	 */
	UserInfoChangeCallback changeCallback = new UserInfoChangeCallback() {
		// Runs after each picker changes a value. It returns quietly while any common field is
		// blank, then checks the gender-specific pair before submitting. A user type that is
		// neither male nor female never auto-submits.
		@Override
		public void onItemChange(int contentID) {
			if(nickNameEt.getText().toString().trim().length() <= 0
					|| (mAgeText.getText().toString().length() <= 0)
					|| (mTallText.getText().toString().length() <= 0)
					|| (mWeightText.getText().toString().length() <= 0)
					|| (provinceTv.getText().toString().length() <= 0)
					|| (cityTv.getText().toString().length() <= 0))
				return;
			// Revenue and marital status count only for male; for female the two fields checked
			// are education and first-date type.
			if(mUserType == EGenderUtil.toInt(EGender.MALE)){
				if(mRevenueText.getText().toString().length() <= 0
						|| (mMaritalStatusText.getText().toString().length() <= 0))
					return;
				submitUpdate(false);
			} else if (mUserType == EGenderUtil.toInt(EGender.FEMALE)) {
				if(mEducationalText.getText().toString().length() <= 0
						|| (mDatingWantText.getText().toString().length() <= 0))
					return;
				submitUpdate(false);
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_third);
		mUserInfoLayout = (LinearLayout) findViewById(R.id.activity_regist_third_user_info_layout);
		// A missing "userGender" extra yields 0, which matches neither gender branch in init and
		// is later refused by preparSubmit.
		mUserType = getIntent().getIntExtra("userGender", 0);

		// 获取传递过来的参数
		initIntentParams();

		// 初始化Btn和TextView
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RegistThirdActivity");
        MobclickAgent.onResume(this);
        
	}

	@Override
	protected void onPause() {
		// Dismisses open dialogs before pausing so none outlives the window they are attached to.
		if(profileDialog != null){
			profileDialog.dismiss();
		}
		// 要把spinner关闭
		if (mAddressSpinnerFactory != null) {
			// The factory may exist without having opened a dialog, hence the second null check.
			if(mAddressSpinnerFactory.dialogFragment != null)
				mAddressSpinnerFactory.dialogFragment.dismiss();
		}
		super.onPause();
		MobclickAgent.onPageEnd("RegistThirdActivity");
        MobclickAgent.onPause(this);
	}

	Button finishBtn;
	TextView submitTv;

	/**
	 * Binds the views and shows the field rows for the chosen gender. It attaches a picker to each
	 * field, sets up the back image from isCanBack and ends by creating the empty profile model
	 * the dialogs share.
	 */
	private void init() {
		finishBtn = (Button) findViewById(R.id.activity_regist_third_ok_btn);
		backImgV = (ImageView) findViewById(R.id.activity_regist_third_back_img);
		submitTv = (TextView) findViewById(R.id.activity_regist_third_jump_over_tv);
		nickNameEt = (EditText) findViewById(R.id.activity_regist_third_nickname_et);
		
		mAgeText = (TextView) findViewById(R.id.activity_regist_third_age_text);
		mTallText = (TextView) findViewById(R.id.activity_regist_third_height_text);
		mWeightText = (TextView) findViewById(R.id.activity_regist_third_weight_text);
		mRevenueText = (TextView) findViewById(R.id.activity_regist_third_revenue_text);
		mRevenueLayout = (LinearLayout) findViewById(R.id.activity_regist_third_revenue_layout);
		mEducationalText = (TextView) findViewById(R.id.activity_regist_third_educational_text);
		mEducationalLayout = (LinearLayout) findViewById(R.id.activity_regist_third_educational_layout);
		mAlwaysLocationLayout = (LinearLayout) findViewById(R.id.activity_regist_third_aways_location_layout);
		provinceTv = (TextView) findViewById(R.id.activity_regist_third_province_text);
		cityTv = (TextView) findViewById(R.id.activity_regist_third_city_text);
		mMaritalStatusLayout = (LinearLayout) findViewById(R.id.activity_regist_third_marital_status_layout);
		mMaritalStatusText = (TextView) findViewById(R.id.activity_regist_third_marital_status_text);
		mDatingWantLayout = (LinearLayout) findViewById(R.id.activity_regist_third_first_dating_layout);
		mDatingWantText = (TextView) findViewById(R.id.activity_regist_third_first_dating_text);

		// 设置之前，根据性别来判断。
		if(mUserType == EGenderUtil.toInt(EGender.MALE)){
			mEducationalLayout.setVisibility(View.GONE);
			mDatingWantLayout.setVisibility(View.GONE);
			mRevenueLayout.setVisibility(View.VISIBLE);
			mMaritalStatusLayout.setVisibility(View.VISIBLE);
			mRevenueText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each picker first clears the label's compound drawables before opening its
					// dialog.
					mRevenueText.setCompoundDrawables(null, null, null, null);
					AlertDialogUtil.showSelectRevenueDialog(RegistThirdActivity.this, mRevenueText, null, null, changeCallback);
				}
			});
			mMaritalStatusLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mMaritalStatusText.setCompoundDrawables(null, null, null, null);
					// The returned dialog is kept in profileDialog so onPause can close it.
					profileDialog = AlertDialogUtil.showSelectMaritalStatusDialog(RegistThirdActivity.this,
							mUserInfoModel, mMaritalStatusText, null, changeCallback);
				}
			});
		} else if (mUserType == EGenderUtil.toInt(EGender.FEMALE)) {
			mEducationalLayout.setVisibility(View.VISIBLE);
			mDatingWantLayout.setVisibility(View.VISIBLE);
			mRevenueLayout.setVisibility(View.GONE);
			mMaritalStatusLayout.setVisibility(View.GONE);
			// 女性时显示学历和初次约会
			mEducationalLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mEducationalText.setCompoundDrawables(null, null, null, null);
					// The school dialog gets mUserInfoModel as well as the label, and preparSubmit
					// later checks the model's school field instead of this text.
					profileDialog = AlertDialogUtil.showSelectSchoolDialog(RegistThirdActivity.this,
							mUserInfoModel, mEducationalText, null, changeCallback);
				}
			});
			mDatingWantLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDatingWantText.setCompoundDrawables(null, null, null, null);
					profileDialog = AlertDialogUtil.showSelectDateTypeDialog(RegistThirdActivity.this,
							mUserInfoModel, mDatingWantText, null, changeCallback);
				}
			});
		}
		
		mAgeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAgeText.setCompoundDrawables(null, null, null, null);
				AlertDialogUtil.showSelectAgeDialog(RegistThirdActivity.this, mAgeText, null, null, changeCallback);
			}
		});
		mTallText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTallText.setCompoundDrawables(null, null, null, null);
				AlertDialogUtil.showSelectHeightDialog(RegistThirdActivity.this, mTallText, null, null, changeCallback);
			}
		});
		mWeightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWeightText.setCompoundDrawables(null, null, null, null);
				AlertDialogUtil.showSelectWeightDialog(RegistThirdActivity.this, mWeightText, null, null, changeCallback);
			}
		});
		// 常驻地区
		mAlwaysLocationLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cityTv.setCompoundDrawables(null, null, null, null);
				// Reuses one factory, so province and city choices stay tied to the same dialog
				// across taps.
				if (mAddressSpinnerFactory == null)
					mAddressSpinnerFactory = new LocationChoiceDialogFactory(RegistThirdActivity.this, changeCallback, returnProvinceCity);
				// Seeds the dialog with the labels' current text, so reopening starts from the
				// last choice instead of blank.
				mAddressSpinnerFactory.setValue(provinceTv.getText().toString(),
						cityTv.getText().toString());
				mAddressSpinnerFactory.open(false);
			}
		});

		// isCanBack governs the on-screen back image here. The hardware back key is handled in
		// dispatchKeyEvent, which also honours isCanBack.
		if(isCanBack){
			backImgV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both back paths report RESULT_CANCELED, so the previous screen can tell a
					// dismissal apart from a finished registration.
					setResult(RESULT_CANCELED);
					finish();
				}
			});
		} else {
			// INVISIBLE rather than GONE keeps the image's space, so the header layout does not
			// shift.
			backImgV.setVisibility(View.INVISIBLE);
		}
		
		// 提交资料
		submitTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitUpdate(false);
			}
		});
		finishBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitUpdate(false);
			}
		});
		
		// 存储用户信息更新数据model
		mUserInfoModel = new UserProfileModel();
		// The user object must exist before getUserInfoModel writes the location fields into it.
		mUserInfoModel.user = new UserModel();
	}
	
	/**
	 * Copies the current province and city labels into the shared model and returns that same
	 * instance rather than a copy.
	 */
	public UserProfileModel getUserInfoModel(){
		// 更新地区
		mUserInfoModel.user.location_0 = provinceTv.getText().toString();
		mUserInfoModel.user.location_1 = cityTv.getText().toString();
		return mUserInfoModel;
	}
	
	/**
	 * 提交用户填写资料内容
	 * 
	 */
	private void submitUpdate(final boolean isJumpOver) {
		// Nothing is sent when validation fails; preparSubmit has already shown the matching error
		// and focused the field.
		if (preparSubmit(isJumpOver)) {
			showProgressBar(R.string.submiting, false);
			// Two tasks run in a chain: the update first, then, only on success, a profile fetch
			// whose result is passed to the main screen.
			new UpdateAccountProfileTask(this, new TaskOverCallback() {
				@Override
				public <T> void onTaskOver(T... obj) {
					// The callback's arguments are read by position: index 0 is the error info and
					// index 1 is the updated user.
					BaseAPI.ErrorInfo error = (BaseAPI.ErrorInfo) obj[0];
					UserModel user = (UserModel) obj[1];
					// Failure covers a missing error object, a non-zero code or a null user. A
					// toast appears only when an error message is available, but the progress
					// dialog is hidden in every failure case.
					if (error == null || error.errorCode != 0 || user == null) {
						if (error != null)
							Toast.makeText(RegistThirdActivity.this,
									error.errorMsg, Toast.LENGTH_LONG).show();
						// 更新失败
						hideProgressBar();
					} else {
						// 更新成功后获取后台资料
						new GetAccountProfileTask(RegistThirdActivity.this, new TaskOverCallback() {
							@Override
							public <T> void onTaskOver(T... obj) {
								// Hidden first so the dialog closes whether the fetch succeeds or
								// fails.
								hideProgressBar();
								BaseAPI.ErrorInfo error = (BaseAPI.ErrorInfo) obj[0];
								UserProfileModel mUserProfileModel = (UserProfileModel) obj[1];
								// A profile without its user object counts as a failure, and the
								// screen stays open so the user can retry.
								if (error == null || error.errorCode != 0
										|| mUserProfileModel == null || mUserProfileModel.user == null) {
									if (error != null)
										Toast.makeText(RegistThirdActivity.this,
												error.errorMsg, Toast.LENGTH_LONG).show();
									return;
								}
								// 注册成功跳转到main
								jumpToMain(mUserProfileModel);
							}
						}).start();
					}
				}
			}).start(mProfileUpdateMethodParams);
		}
	}
	
	/**
	 * 
	 * 
	 * @Description 检查填写内容是否正确
	 */
	private boolean preparSubmit(boolean isJumpOver) {
		// Stays false on every early return, so any failed check ends the submit.
		boolean reBl = false;
		mProfileUpdateMethodParams = new AccountProfileUpdateMethodParams();
		// Refreshes the location fields from the labels before the checks below read them.
		mUserInfoModel = getUserInfoModel();
		if (mFileKey != null && mFileKey.length() > 0) {
			mProfileUpdateMethodParams.file_key = mFileKey;
		}
		if (mFileKeyOriginal != null && mFileKeyOriginal.length() > 0) {
			mProfileUpdateMethodParams.file_key_original = mFileKeyOriginal;
		}

		// Without a valid gender code nothing is checked and a toast asks the user to go back and
		// pick a role.
		if (mUserType > 0) {
			mProfileUpdateMethodParams.user_type = mUserType;
			// The full check runs only when isJumpOver is false, which also marks the profile
			// complete. The true path sends just the file keys and user_type with complete set to
			// false.
			if (isJumpOver == false) {
				mProfileUpdateMethodParams.complete = true;
				// 在这里就可验证用户信息
				if (nickNameEt.getText() != null && nickNameEt.getText().toString().trim().length() > 0) {
					mProfileUpdateMethodParams.nickname = nickNameEt.getText().toString().trim();
					nickNameEt.setError(null);
				} else {
					nickNameEt.requestFocus();
					nickNameEt.setError(Html.fromHtml("<font color=#000000>"
							+ getString(R.string.nickname_input_tips)
							+ "</font>"));
					Toast.makeText(
							RegistThirdActivity.this,
							R.string.nickname_input_tips, Toast.LENGTH_SHORT).show();
					return reBl;
				}
				// Age, height, weight and income labels each hold a number followed by a space.
				// The text before the first space is parsed as a float and rounded, so "172.6"
				// followed by a space and a unit becomes 173.
				if (mAgeText.getText() != null && !"".equals(mAgeText.getText().toString().trim())) {
					try {
						String tempAge = mAgeText.getText().toString().trim();
						// A label whose leading part is not a number throws NumberFormatException;
						// that is caught below, marks the field and returns false without a toast.
						String age = tempAge.substring(0, tempAge.indexOf(" "));
						mProfileUpdateMethodParams.age = Math.round(Float.valueOf(age));
					} catch (NumberFormatException e) {
						mAgeText.requestFocus();
						mAgeText.setError(Html.fromHtml("<font color=#000000>"
								+ getString(R.string.age_input_tips)
								+ "</font>"));
						return reBl;
					}
					mAgeText.setError(null);
				} else {
					mAgeText.requestFocus();
					mAgeText.setError(Html.fromHtml("<font color=#000000>"
							+ getString(R.string.age_input_tips)
							+ "</font>"));
					Toast.makeText(
							RegistThirdActivity.this,
							R.string.age_input_tips, Toast.LENGTH_SHORT).show();
					return reBl;
				}
				// 身高
				if (mTallText.getText() != null && !"".equals(mTallText.getText().toString().trim())) {
					try {
						String tall = mTallText.getText().toString().trim();
						mProfileUpdateMethodParams.tall = Math.round(Float.valueOf(tall
								.substring(0, tall.indexOf(" "))));
					} catch (NumberFormatException e) {
						mTallText.requestFocus();
						mTallText.setError(Html.fromHtml("<font color=#000000>"
								+ getString(R.string.height_input_tips)
								+ "</font>"));
						return reBl;
					}
					mTallText.setError(null);
				} else {
					mTallText.requestFocus();
					mTallText.setError(Html.fromHtml("<font color=#000000>"
							+ getString(R.string.height_input_tips)
							+ "</font>"));
					Toast.makeText(
							RegistThirdActivity.this,
							R.string.height_input_tips, Toast.LENGTH_SHORT).show();
					return reBl;
				}

				// 体重
				if (mWeightText.getText() != null && !"".equals(mWeightText.getText().toString().trim())) {
					try {
						String weight = mWeightText.getText().toString().trim();
						mProfileUpdateMethodParams.weight = Math.round(Float.valueOf(weight
								.substring(0, weight.indexOf(" "))));
					} catch (NumberFormatException e) {
						mWeightText.requestFocus();
						mWeightText.setError(Html.fromHtml("<font color=#000000>"
								+ getString(R.string.weight_input_tips)
								+ "</font>"));
						return reBl;
					}
					mWeightText.setError(null);
				} else {
					mWeightText.requestFocus();
					mWeightText.setError(Html.fromHtml("<font color=#000000>"
							+ getString(R.string.weight_input_tips)
							+ "</font>"));
					Toast.makeText(
							RegistThirdActivity.this,
							R.string.weight_input_tips, Toast.LENGTH_SHORT).show();
					return reBl;
				}
				// 收入
				if (mUserType == EGenderUtil.toInt(EGender.MALE)) {
					if (mRevenueText.getText() != null && !"".equals(mRevenueText.getText().toString().trim())) {
						try {
							String income = mRevenueText.getText().toString().trim();
							mProfileUpdateMethodParams.income = Math.round(Float.valueOf(income
									.substring(0, income.indexOf(" "))));
						} catch (NumberFormatException e) {
							mRevenueText.requestFocus();
							mRevenueText.setError(Html.fromHtml("<font color=#000000>"
									+ getString(R.string.income_input_tips)
									+ "</font>"));
							return reBl;
						}
						mRevenueText.setError(null);
					} else {
						mRevenueText.requestFocus();
						mRevenueText.setError(Html.fromHtml("<font color=#000000>"
								+ getString(R.string.income_input_tips)
								+ "</font>"));
						Toast.makeText(
								RegistThirdActivity.this,
								R.string.income_input_tips, Toast.LENGTH_SHORT).show();
						return reBl;
					}
				} else if (mUserType == EGenderUtil.toInt(EGender.FEMALE)) {
					if (mUserInfoModel.user != null && mUserInfoModel.user.school != null) {
						mProfileUpdateMethodParams.school = mUserInfoModel.user.school;
						mEducationalText.setError(null);
					} else {
						mEducationalText.requestFocus();
						mEducationalText.setError(Html.fromHtml("<font color=#000000>"
								+ getString(R.string.school_select_tips)
								+ "</font>"));
						Toast.makeText(
								RegistThirdActivity.this,
								R.string.school_select_tips, Toast.LENGTH_SHORT).show();
						return reBl;
					}
				}
				// 常驻地区
				if (mUserInfoModel.user != null
						&& mUserInfoModel.user.location_0 != null && mUserInfoModel.user.location_0.length() > 0
						&& mUserInfoModel.user.location_1 != null && mUserInfoModel.user.location_1.length() > 0) {
					// The location is sent as province and city joined by one space, and both
					// parts must be non-empty.
					mProfileUpdateMethodParams.location = mUserInfoModel.user.location_0
							+ " " + mUserInfoModel.user.location_1;
					cityTv.setError(null);
				} else {
					cityTv.requestFocus();
					cityTv.setError(Html.fromHtml("<font color=#000000>"
							+ getString(R.string.location_select_tips)
							+ "</font>"));
					Toast.makeText(RegistThirdActivity.this,
							R.string.location_select_tips, Toast.LENGTH_SHORT).show();
					return reBl;
				}

				// 婚姻状况
				if (mUserType == EGenderUtil.toInt(EGender.MALE)) {
					// Marital status and first-date type are read from the shared model, so a
					// label that shows text while the model field is null still fails this check.
					if (mUserInfoModel.user != null && mUserInfoModel.user.married != null) {
						mProfileUpdateMethodParams.married = mUserInfoModel.user.married;
						mMaritalStatusText.setError(null);
					} else {
						mMaritalStatusText.requestFocus();
						mMaritalStatusText.setError(Html.fromHtml("<font color=#000000>"
								+ getString(R.string.marital_status_select_tips)
								+ "</font>"));
						Toast.makeText(
								RegistThirdActivity.this,
								R.string.marital_status_select_tips, Toast.LENGTH_SHORT).show();
						return reBl;
					}
				}
				// 初次约会
				else if (mUserType == EGenderUtil.toInt(EGender.FEMALE)) {
					if (mUserInfoModel.user != null && mUserInfoModel.user.firstdate != null) {
						mProfileUpdateMethodParams.firstdate = mUserInfoModel.user.firstdate;
						mDatingWantText.setError(null);
					} else {
						mDatingWantText.requestFocus();
						mDatingWantText.setError(Html.fromHtml("<font color=#000000>"
								+ getString(R.string.date_type_select_tips)
								+ "</font>"));
						Toast.makeText(
								RegistThirdActivity.this,
								R.string.date_type_select_tips, Toast.LENGTH_SHORT).show();
						return reBl;
					}
				}

				// 想认识异性
				if (mUserType == EGenderUtil.toInt(EGender.MALE)) {
					// The dating target is always the opposite gender. BOTH is reachable only with
					// a positive user type that is neither the male nor the female code.
					mProfileUpdateMethodParams.date_target = EDatingTarget.FEMALE;
				} else if (mUserType == EGenderUtil.toInt(EGender.FEMALE)) {
					mProfileUpdateMethodParams.date_target = EDatingTarget.MALE;
				} else {
					mProfileUpdateMethodParams.date_target = EDatingTarget.BOTH;
				}
			} else {
				mProfileUpdateMethodParams.complete = false;
			}
			// Reached only after every check for the user's gender passes, or at once when
			// isJumpOver is true.
			reBl = true;

		} else {
			Toast.makeText(RegistThirdActivity.this, "角色没有哦!请返回选择角色。", Toast.LENGTH_SHORT).show();
		}

		return reBl;
	}

	/**
	 * 
	 * @Description 从intent中接收上一个 activity传递过来的信息
	 */
	private void initIntentParams() {
		// Missing extras leave both file keys null and isCanBack true.
		Intent intent = getIntent();
		if (intent != null) {
			mFileKey = intent.getStringExtra("file_key");
			mFileKeyOriginal = intent.getStringExtra("original_file_key");
			// 是否传进来的intent中设置是否可以返回键
			isCanBack = intent.getBooleanExtra("isCanBack", true);
		}

	}
	
	/**
	 * 
	 * @Description 成功注册，跳转主界面
	 */
	private void jumpToMain(UserProfileModel mUserProfileModel) {
		// CLEAR_TOP removes the screens above an existing main activity, so the registration
		// screens do not stay on the back stack. RESULT_OK tells the caller that registration
		// finished.
		Intent intent = new Intent(RegistThirdActivity.this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("userProfileModel", mUserProfileModel);
		intent.putExtra("afterRegister", true);// 标识从,刚注册进来的,供引导页面使用
		startActivity(intent);
		setResult(RESULT_OK);
		finish();
	}
	
	/**
	 * 重写dispatchKeyEvent，处理back键
	 * */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// With isCanBack false, every back event is consumed here and never reaches the framework.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && !isCanBack) {
			return true;
		}
		// The screen finishes on key release rather than key press, so one tap closes it once; the
		// event is still passed on to the superclass afterwards.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			setResult(RESULT_CANCELED);
			finish();
		}
		return super.dispatchKeyEvent(event);
	}

	protected void showProgressBar(int msgId, boolean isCancelable) {
		// A negative resource id shows no dialog at all.
		if (msgId >= 0) {
			ProgressDialogUtil.ProgressDialogParams params = new ProgressDialogUtil.ProgressDialogParams();
			params.mCancleable = isCancelable;
			params.mMessageResId = msgId;
			// Skips showing the dialog once the activity is finishing, so none is attached to a
			// closing window.
			if (!RegistThirdActivity.this.isFinishing()) {
				ProgressDialogUtil.showProgressDialog(
						RegistThirdActivity.this, params);
			}
		}
	}

	/**
	 * Closes whatever progress dialog ProgressDialogUtil currently tracks; both task callbacks
	 * call this on failure and the profile fetch calls it on success too.
	 */
	protected void hideProgressBar() {
		ProgressDialogUtil.hideProgressDialog();
	}
}
