/*
 * Builds the user-profile editing panel from the module_user_info layout and wires each row to a
 * picker dialog. The caller constructs it, then calls createView, which inflates the layout, runs
 * init to bind widgets and click handlers, and runs initData to fill the texts when a model with a
 * user is present. The user type decides which rows are visible. The dialogs get this factory, the
 * target TextView and the shared callback. getmUserInfoModel copies the location back out of the
 * location dialog factory, so it needs createView to have run first.
 */
package com.fendaza.baidu.view.customeview;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendaza.baidu.R;
import com.fendaza.baidu.controller.callback.UserInfoChangeCallback;
import com.fendaza.baidu.controller.utils.AlertDialogUtil;
import com.fendaza.baidu.pojo.UserModel;
import com.fendaza.baidu.pojo.UserProfileModel;
import com.fendaza.baidu.pojo.enums.EDatingTarget;
import com.fendaza.baidu.pojo.enums.EDatingType;
import com.fendaza.baidu.pojo.enums.EGender;
import com.fendaza.baidu.pojo.enums.ESchool;
import com.fendaza.baidu.pojo.enums.utils.EGenderUtil;

import java.io.Serializable;

/**
 * <pre>
 * 用户信息模块UI（ABC表格），用于创建用户信息table
 * 
 * </pre>
 */
public class UserInfoViewFactory implements Serializable {
	/**
	 * Compared in init against the int values of MALE and FEMALE; any other value, including this
	 * -1 default, leaves row visibility as the layout file sets it.
	 */
	private int mUserType = -1;
	protected LayoutInflater mInflater = null;
	protected FragmentActivity mContext = null;
	protected View mView = null;
	private UserProfileModel mUserInfoModel = null;
	private TextView mAgeText = null;// 年龄
	private LinearLayout mAgeLayout = null;// 年龄布局
	private TextView mHeightText = null;// 身高
	private LinearLayout mHeightLayout = null;// 身高布局
	private TextView mWeightText = null;// 体重
	private LinearLayout mWeightLayout = null;// 体重布局
	private TextView mRevenueText = null;// 收入
	private LinearLayout mRevenueLayout = null;// 收入布局
	private TextView mEducationalText = null;// 学历
	private TextView mDatingWantText = null;// 初次想干什么
	/**
	 * Assigned only inside init, so it stays null until createView succeeds; getmUserInfoModel
	 * dereferences it.
	 */
	private LocationChoiceDialogFactory mLocationDialogFactory = null;
	/** 常驻地布局 **/
	private LinearLayout mAlwaysLocationLayout = null;
	/**
	 * The text currently shown in these two views seeds the location dialog each time the location
	 * row is clicked.
	 */
	private TextView provinceTv;
	private TextView cityTv;
	private LinearLayout mMaritalStatusLayout = null;
	private TextView mMaritalStatusText;

	private LinearLayout mEducationalLayout = null;
	private LinearLayout mDatingWantLayout = null;

	/**
	 * Handed to every picker dialog and to the location factory; the two-argument constructor
	 * leaves it null.
	 */
	private UserInfoChangeCallback mCallback = null;
	// 资料弹窗
	public DialogFragment profileDialog;

	/**
	 * Leaves the model null, so createView will create an empty model and skip initData.
	 */
	public UserInfoViewFactory(FragmentActivity context, int userType) {
		// With a null context every field stays null, and createView then returns null because
		// mInflater is null.
		if (context != null) {
			this.mContext = context;
			this.mUserType = userType;
			mInflater = LayoutInflater.from(mContext);
		}
	}

	public UserInfoViewFactory(FragmentActivity context, int userType,
			UserProfileModel mUserInfoModel, UserInfoChangeCallback mCallback) {
		if (context != null) {
			this.mContext = context;
			this.mUserType = userType;
			mInflater = LayoutInflater.from(mContext);
			this.mUserInfoModel = mUserInfoModel;
			this.mCallback = mCallback;
		}
	}

	/** 创建View **/
	public View createView() {
		if (mInflater != null) {
			// Inflated with no parent; the tag lets code holding only the returned View reach this
			// factory again.
			mView = mInflater.inflate(R.layout.module_user_info, null);
			mView.setTag(this);
			// 初始化布局
			init();

			// 初始化数据
			if (mUserInfoModel == null) {
				// No model was supplied, so an empty model and user are created so
				// getmUserInfoModel can write location into them; initData is skipped and the rows
				// keep their layout defaults.
				mUserInfoModel = new UserProfileModel();
				mUserInfoModel.user = new UserModel();
			} else {
				if (mUserInfoModel.user == null) {
					mUserInfoModel.user = new UserModel();
				} else {
					// Texts are filled only when both the model and its user exist; a model
					// without a user gets an empty user and keeps layout defaults.
					initData();
				}
			}
			return mView;
		} else {
			return null;
		}
	}

	/**
	 * Must run after mView is inflated, because every lookup reads from it; it also creates
	 * mLocationDialogFactory.
	 */
	private void init() {
		mAgeText = (TextView) mView
				.findViewById(R.id.module_user_info_age_text);
		mAgeLayout = (LinearLayout) mView
				.findViewById(R.id.module_user_info_age_layout);

		mHeightText = (TextView) mView
				.findViewById(R.id.module_user_info_height_text);
		mHeightLayout = (LinearLayout) mView
				.findViewById(R.id.module_user_info_height_layout);

		mWeightText = (TextView) mView
				.findViewById(R.id.module_user_info_weight_text);
		mWeightLayout = (LinearLayout) mView
				.findViewById(R.id.module_user_info_weight_layout);

		mRevenueText = (TextView) mView
				.findViewById(R.id.module_user_info_revenue_text);
		mRevenueLayout = (LinearLayout) mView
				.findViewById(R.id.module_user_info_revenue_layout);

		mEducationalText = (TextView) mView
				.findViewById(R.id.module_user_info_educational_text);

		mEducationalLayout = (LinearLayout) mView
				.findViewById(R.id.module_user_info_educational_layout);

		// 常驻地
		mAlwaysLocationLayout = (LinearLayout) mView
				.findViewById(R.id.module_user_info_aways_location_layout);

		provinceTv = (TextView) mView
				.findViewById(R.id.module_user_info_province_text);
		cityTv = (TextView) mView.findViewById(R.id.module_user_info_city_text);
		// 婚姻状况。
		mMaritalStatusLayout = (LinearLayout) mView
				.findViewById(R.id.module_user_info_marital_status_layout);
		mMaritalStatusText = (TextView) mView
				.findViewById(R.id.module_user_info_marital_status_text);

		// 初次想干什么
		mDatingWantLayout = (LinearLayout) mView
				.findViewById(R.id.module_user_info_first_dating_layout);
		mDatingWantText = (TextView) mView
				.findViewById(R.id.module_user_info_first_dating_text);

		// 根据不同的用户显示不同的控件
		if (mUserType == EGenderUtil.toInt(EGender.MALE)) {

			// Male users see revenue and marital status; education and first-date rows are hidden.
			mEducationalLayout.setVisibility(View.GONE);
			mDatingWantLayout.setVisibility(View.GONE);

			mRevenueLayout.setVisibility(View.VISIBLE);
			mMaritalStatusLayout.setVisibility(View.VISIBLE);

		} else if (mUserType == EGenderUtil.toInt(EGender.FEMALE)) {

			// Female users see the opposite set: education and first-date shown, revenue and
			// marital status hidden.
			mEducationalLayout.setVisibility(View.VISIBLE);
			mDatingWantLayout.setVisibility(View.VISIBLE);

			mRevenueLayout.setVisibility(View.GONE);
			mMaritalStatusLayout.setVisibility(View.GONE);

		}

		/** 选择年龄 **/

		mAgeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The dialog gets the text view to update and this factory; age, height, weight
				// and revenue dialogs pass no model, and their return value is not kept.
				AlertDialogUtil.showSelectAgeDialog(UserInfoViewFactory.this.mContext, UserInfoViewFactory.this.mAgeText, UserInfoViewFactory.this.mCallback, UserInfoViewFactory.this,
						null);
			}
		});

		/**
		 * 点击身高布局
		 */
		mHeightLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AlertDialogUtil.showSelectHeightDialog(UserInfoViewFactory.this.mContext, UserInfoViewFactory.this.mHeightText, UserInfoViewFactory.this.mCallback,
						UserInfoViewFactory.this, null);
			}
		});

		/**
		 * 点击体重弹出
		 */
		mWeightLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AlertDialogUtil.showSelectWeightDialog(UserInfoViewFactory.this.mContext, UserInfoViewFactory.this.mWeightText, UserInfoViewFactory.this.mCallback,
						UserInfoViewFactory.this, null);

			}
		});

		/**
		 * 点击 月收入
		 */
		mRevenueLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AlertDialogUtil.showSelectRevenueDialog(UserInfoViewFactory.this.mContext, UserInfoViewFactory.this.mRevenueText, UserInfoViewFactory.this.mCallback,
						UserInfoViewFactory.this, null);

			}
		});

		/**
		 * 点击 学历
		 */
		mEducationalLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Education, marital status and first-date dialogs get the model and their
				// returned dialog is stored in profileDialog, which holds only the most recently
				// opened one.
				profileDialog = AlertDialogUtil.showSelectSchoolDialog(UserInfoViewFactory.this.mContext, UserInfoViewFactory.this.mUserInfoModel,
						UserInfoViewFactory.this.mEducationalText, UserInfoViewFactory.this.mCallback, null);

			}
		});

		/**
		 * 点击 常驻地
		 */
		mLocationDialogFactory = new LocationChoiceDialogFactory(mContext, mCallback, null);
		// A single location factory is reused for every click, so its state persists between
		// openings.
		mAlwaysLocationLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 选择常驻地
				mLocationDialogFactory.setValue(provinceTv.getText().toString(), cityTv.getText().toString());
				// setValue runs before open so the dialog starts from the province and city
				// currently on screen.
				mLocationDialogFactory.open(false);
			}
		});

		/**
		 * 点击 婚姻状况
		 */
		mMaritalStatusLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				profileDialog = AlertDialogUtil.showSelectMaritalStatusDialog(UserInfoViewFactory.this.mContext, UserInfoViewFactory.this.mUserInfoModel,
						UserInfoViewFactory.this.mMaritalStatusText, UserInfoViewFactory.this.mCallback, null);

			}
		});

		/**
		 * 点击 初次想干什么
		 */
		mDatingWantLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				profileDialog = AlertDialogUtil.showSelectDateTypeDialog(UserInfoViewFactory.this.mContext, UserInfoViewFactory.this.mUserInfoModel,
						UserInfoViewFactory.this.mDatingWantText, UserInfoViewFactory.this.mCallback, null);

			}
		});

	}

	/** 填入数据 **/
	private void initData() {
		// 设置年龄
		if (mUserInfoModel.user.age == null || mUserInfoModel.user.age <= 0) {
			// A null or non-positive age shows the prompt text; for example age 25 shows "25 岁".
			// Height, weight and income below follow the same rule with their own units.
			mAgeText.setText("请选择");
		} else {
			mAgeText.setText(mUserInfoModel.user.age.toString() + " 岁");
		}

		// 设置身高
		if (mUserInfoModel.user.tall == null || mUserInfoModel.user.tall <= 0) {
			mHeightText.setText("请选择");
		} else {
			// For example tall = 170 shows "170 cm".
			mHeightText.setText(mUserInfoModel.user.tall.toString() + " cm");
		}

		// 设置体重
		if (mUserInfoModel.user.weight == null || mUserInfoModel.user.weight <= 0) {
			mWeightText.setText("请选择");
		} else {
			mWeightText.setText(mUserInfoModel.user.weight.toString() + " kg");
		}

		// 收入
		if (mUserInfoModel.user.income == null || mUserInfoModel.user.income <= 0) {
			mRevenueText.setText("请选择");
		} else {
			// Income is shown with the unit 万 appended, e.g. 3 shows "3 万".
			mRevenueText.setText(mUserInfoModel.user.income.toString() + " 万");
		}

		// 学历
		if (mUserInfoModel.user.school == null || mUserInfoModel.user.school == ESchool.NONE) {
			mEducationalText.setText("请选择");
		} else {
			// School NONE counts as unset, like null; any other value goes through getSchool.
			mEducationalText.setText(getSchool(mUserInfoModel.user.school));
		}

		// 设置常驻地
		provinceTv.setText(mUserInfoModel.user.location_0);
		cityTv.setText(mUserInfoModel.user.location_1);

		if (mUserInfoModel.user.married != null) {
			// A null married flag shows empty text rather than either label.
			mMaritalStatusText.setText(mUserInfoModel.user.married ? mContext.getString(R.string.married) : mContext.getString(R.string.unmarried));
		} else {
			mMaritalStatusText.setText("");
		}

		// NONE is treated as unset and shows empty text instead of the prompt used by other rows.
		if (null == mUserInfoModel.user.firstdate || mUserInfoModel.user.firstdate == EDatingType.NONE) {
			mDatingWantText.setText("");
		} else {
			mDatingWantText.setText(getFirstDate(mUserInfoModel.user.firstdate));
		}
	}

	/**
	 * Maps a dating target to its string resource; any constant other than BOTH, MALE or FEMALE
	 * returns the empty string.
	 */
	private String getDateTarget(EDatingTarget target) {
		String value = "";
		switch (target) {
		case BOTH:
			value = mContext.getString(R.string.dating_beau_all);
			break;
		case MALE:
			value = mContext.getString(R.string.dating_beau_man);
			break;
		case FEMALE:
			value = mContext.getString(R.string.dating_beau_woman);
			break;
		default:
			break;
		}

		return value;
	}

	/**
	 * Returns the empty string for NONE or any unlisted constant; initData filters NONE before
	 * calling.
	 */
	private String getSchool(ESchool type) {
		String value = "";
		switch (type) {
		case HIGH_SCHOOL:
			value = mContext.getString(R.string.senior);
			break;
		case COLLEAGE:
			value = mContext.getString(R.string.specialist);
			break;
		case BACHELOR:
			value = mContext.getString(R.string.undergraduate);
			break;
		case MASTER:
			value = mContext.getString(R.string.master);
			break;
		case DOCTOR:
			value = mContext.getString(R.string.doctor);
			break;
		default:
			break;
		}

		return value;
	}

	/**
	 * Maps each first-date type to its label resource; unlisted constants, including NONE, return
	 * the empty string.
	 */
	private String getFirstDate(EDatingType firstdate) {
		String value = "";
		switch (firstdate) {
		case SING:/** KTV *******/
			value = mContext.getString(R.string.sing);
			break;
		case BAR:/******* 喝一杯 ********/
			value = mContext.getString(R.string.have_drink);
			break;
		case DINNER:/******* 吃饭 *********/
			value = mContext.getString(R.string.have_dinner);
			break;
		case TRAVEL:/******** 旅游 *********/
			value = mContext.getString(R.string.travel);
			break;
		case MOVIE:/********** 看电影 *********/
			value = mContext.getString(R.string.watching_movies);

			break;
		case SPORT:/*********** 运动 *************/
			value = mContext.getString(R.string.sport);
			break;
		case SEX:/********** 约炮 ************/
			value = mContext.getString(R.string.no_limit_dating);
			break;
		case SHOPPING:/********* 购物 ************/
			value = mContext.getString(R.string.shopping);
			break;
		default:
			break;
		}
		return value;
	}

	/***
	 * 得到当前数据
	 * 
	 * @return 用户信息模块的资料
	 */
	public UserProfileModel getmUserInfoModel() {

		// 常驻地
		mUserInfoModel.user.location_0 = mLocationDialogFactory.getProvinceAddress();
		// Province and city always come from the location dialog factory here, overwriting
		// whatever the model held, and the same model instance is returned.
		mUserInfoModel.user.location_1 = mLocationDialogFactory.getCityAddress();
		return mUserInfoModel;
	}

	/**
	 * 用户信息控制类实例
	 * 
	 * @param mUserInfoModel
	 *            用户信息
	 */
	public void setmUserInfoModel(UserProfileModel mUserInfoModel) {
		// Only replaces the reference; the on-screen texts are not refreshed, because initData
		// runs only from createView.
		this.mUserInfoModel = mUserInfoModel;
	}

	public LocationChoiceDialogFactory getmLocationDialogFactory() {
		return mLocationDialogFactory;
	}
}
