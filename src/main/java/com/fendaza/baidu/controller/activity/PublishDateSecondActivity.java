/*
 * Second step of publishing a date: the screen collects a date type, a gift or cash amount, an
 * optional address and an optional deadline, then submits them through DealCreateTask. Intent
 * extras decide whether the date targets one user (a uid is present) or is open. With a uid,
 * onCreate first asks RelDetailTask for the existing relation, and then either jumps to chat or
 * keeps the relation for the submit. Pickers started for a result write into shared fields
 * (dateType, chooseGiftId, poiData, deadline), and publishDate reads those fields later. Each gift
 * choice, and an initial zero-price cash placeholder, fills a JavaScript template through
 * JSEvaluatorUtil and shows the evaluated string as HTML in the pay tips view.
 */
package com.fendaza.baidu.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendaza.baidu.R;
import com.fendaza.baidu.controller.activity.sup.BaseActivity;
import com.fendaza.baidu.controller.fragment.MainPageFragment;
import com.fendaza.baidu.controller.listener.DialogItemClickListener;
import com.fendaza.baidu.controller.listener.OnPublishOver;
import com.fendaza.baidu.controller.utils.AlertDialogUtil;
import com.fendaza.baidu.controller.utils.JSEvaluatorUtil;
import com.fendaza.baidu.controller.utils.JumpUtil;
import com.fendaza.baidu.model.business.DealCreateTask;
import com.fendaza.baidu.model.business.GetGiftsPreloadTask;
import com.fendaza.baidu.model.business.RelDetailTask;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.model.preference.UserModelPreferences;
import com.fendaza.baidu.pojo.BrandModel;
import com.fendaza.baidu.pojo.ConversationLatestModel;
import com.fendaza.baidu.pojo.GiftModel;
import com.fendaza.baidu.pojo.RelDetailResultModel;
import com.fendaza.baidu.pojo.dto.DealCreateMethodParams;
import com.fendaza.baidu.pojo.dto.RelDetailMethodParams;
import com.fendaza.baidu.pojo.enums.EDatingType;
import com.fendaza.baidu.pojo.enums.EDealActionType;
import com.fendaza.baidu.pojo.enums.EDealStatus;
import com.fendaza.baidu.pojo.enums.EGender;
import com.fendaza.baidu.pojo.enums.ETextNotifyType;
import com.fendaza.baidu.pojo.enums.utils.EDatingTypeUtil;
import com.fendaza.baidu.pojo.enums.utils.EGenderUtil;
import com.evgenii.jsevaluator.JsEvaluator;
import com.evgenii.jsevaluator.interfaces.JsCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Pattern;

/**
 * Implements View.OnClickListener so that the four option rows share one onClick, which dispatches
 * on the view id.
 */
public class PublishDateSecondActivity extends BaseActivity implements View.OnClickListener {
	
	
	
	/**
	 * Extra key for a serializable EDatingType. initIntentParams reads it, so a caller can
	 * preselect the type and setDateTypeView shows it at once.
	 */
	public static final String DATE_TYPE = "date_type";
	
	RelativeLayout dateTypeLayout;
	ImageView dateTypeBgV;
	ImageView dateTypeIconImgV;
	TextView dateTypeTv;
	
	RelativeLayout giftLayout;
	TextView giftLabelTv;
	TextView giftTv;
	
	RelativeLayout addressLayout;
	TextView addressTv;
	
	RelativeLayout timeLayout;
	TextView timeTv;
	
	/**
	 * Stays null until the intent or the type dialog sets it. preparSendGift blocks submitting
	 * while it is null.
	 */
	EDatingType dateType = null;
	
	/**
	 * Holds one of the deadline constants below and is sent as is. It is null when nothing was
	 * picked, and publishDate then leaves params.deadline unset.
	 */
	String deadline;//报名截止时间
	/**
	 * Opaque "point_poidata" string from either address picker. It is cleared whenever the date
	 * type changes.
	 */
	String poiData;//地址信息
	/**
	 * Null until ChoiceGiftActivity returns. ChoiceGiftActivity.RMB_ID here selects the cash
	 * branch in publishDate and getTips.
	 */
	Integer chooseGiftId;//礼物id;
	
	TextView payTipsTv;
	
	
	Animation blinkAnim;
	
	/**
	 * A null value means an open date (OM) and a non-null value a targeted date (OO).
	 * initIntentParams turns a 0 extra into null.
	 */
	private Integer mUID = null;
	private String mUserName = null;
	/**
	 * Gender codes compared against EGenderUtil.toInt values. They are null when the extra is
	 * missing (-1).
	 */
	Integer currentUserType;
	Integer thatUserType;
	/**
	 * Passed to JSEvaluatorUtil.getUserObjForJS for the targeted tip scripts.
	 */
	int thatUserLevel;
	/**
	 * Set only when checkUserRel finds a relation that is neither WAIT nor OK. publishDate copies
	 * its deal_sign_str.
	 */
	RelDetailResultModel mRelModel;
	
	/**
	 * The order matters. initIntentParams must run before initTitle because getTitleNameResId
	 * reads thatUserType and mUserName. initAnim must run before any date type change can start
	 * blinkAnim. The relation check runs only for a targeted date.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_date_second);
		payTipsTv = (TextView) findViewById(R.id.activity_publish_date_second_pay_tips_tv);
		dateTypeLayout = (RelativeLayout) findViewById(R.id.activity_publish_date_second_datetype_layout);
		dateTypeBgV = (ImageView) findViewById(R.id.activity_publish_date_second_datetype_background_img);
		dateTypeIconImgV = (ImageView) findViewById(R.id.activity_publish_date_second_datetype_img);
		dateTypeTv = (TextView) findViewById(R.id.activity_publish_date_second_datetype_content_tv);
		
		giftLayout = (RelativeLayout) findViewById(R.id.activity_publish_date_second_gift_layout);
		
		giftLabelTv = (TextView) findViewById(R.id.activity_publish_date_second_gift_label_tv);
		giftTv = (TextView) findViewById(R.id.activity_publish_date_second_gift_content_tv);
		
		addressLayout = (RelativeLayout) findViewById(R.id.activity_publish_date_second_address_layout);
		addressTv = (TextView) findViewById(R.id.activity_publish_date_second_address_content_tv);
		
		timeLayout = (RelativeLayout) findViewById(R.id.activity_publish_date_second_time_layout);
		timeTv = (TextView) findViewById(R.id.activity_publish_date_second_time_content_tv);
		
		initIntentParams();
		initTitle(-1);
		initAnim();
		setViewContent();
		if(mUID != null && mUID != 0){
			checkUserRel();
		}
		initClick();
		// Fire and forget with a null callback. It only warms the gift data before
		// ChoiceGiftActivity opens.
		preloadGift();
		// Runs last so that the tip text lands in the already bound payTipsTv.
		initTips();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onPageStart/onResume here pair with onPageEnd/onPause below for the analytics page
		// timing.
		MobclickAgent.onPageStart("PublishDateSecondActivity");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PublishDateSecondActivity");
		MobclickAgent.onPause(this);
	}
	
	private void initIntentParams() {
		Intent intent = this.getIntent();
		if (intent != null) {
			dateType = (EDatingType) intent.getSerializableExtra(DATE_TYPE);
			// getIntExtra defaults to 0, so an absent uid and an explicit 0 both end as null.
			mUID = intent.getIntExtra("uid", 0);
			if (mUID == 0) {
				mUID = null;
			}
			mUserName = intent.getStringExtra("user_name");
			// -1 is the missing-value default, and it is turned into null for the checks in
			// setGiftView and getTitleNameResId.
			thatUserType = intent.getIntExtra("user_type", -1);
			if (thatUserType == -1) {
				thatUserType = null;
			}
			currentUserType = intent.getIntExtra("current_user_type", -1);
			if (currentUserType == -1) {
				currentUserType = null;
			}
			thatUserLevel = intent.getIntExtra("userLevel", 0);
			// Defaults to true. After a successful open date the screen then opens
			// MyTimeLineActivity, unless the caller passed false.
			onFinishIsRedirect = intent.getBooleanExtra("onViewFinishIsRedirect", true);
		}
	}
	
	private void initClick() {
		dateTypeLayout.setOnClickListener(this);
		giftLayout.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		timeLayout.setOnClickListener(this);
	}
	
	private void setViewContent() {
		setDateTypeView();
		setGiftView();
	}
	
	private void setDateTypeView() {
		if (dateType != null) {
			// These are the fallbacks if the switch hits default: dinner colour, the
			// "choice_please" text, and an icon of -1, which skips setImageResource so the
			// previous icon stays.
			int dateTypeBg = R.color.c_dinner;
			int dateTypeSrc = -1;
			int dateTypeTx = R.string.choice_please;
			switch (dateType) {
			case DINNER:
				dateTypeBg = R.color.c_dinner;
				dateTypeSrc = R.drawable.new_date_dinner;
				dateTypeTx = R.string.have_dinner;
				break;
			case MOVIE:
				dateTypeBg = R.color.c_movie;
				dateTypeSrc = R.drawable.new_date_movie;
				dateTypeTx = R.string.watching_movies;
				break;
			case SING:
				dateTypeBg = R.color.c_sing;
				dateTypeSrc = R.drawable.new_date_ktv;
				dateTypeTx = R.string.sing;
				break;
			case BAR:
				dateTypeBg = R.color.c_bar;
				dateTypeSrc = R.drawable.new_date_drink;
				dateTypeTx = R.string.have_drink;
				break;
			case SHOPPING:
				dateTypeBg = R.color.c_shopping;
				dateTypeSrc = R.drawable.new_date_shopping;
				dateTypeTx = R.string.shopping;
				break;
			case SPORT:
				dateTypeBg = R.color.c_sport;
				dateTypeSrc = R.drawable.new_date_sport;
				dateTypeTx = R.string.sport;
				break;
			case TRAVEL:
				dateTypeBg = R.color.c_travel;
				dateTypeSrc = R.drawable.new_date_travel;
				dateTypeTx = R.string.travel;
				break;
			case SEX:
				dateTypeBg = R.color.c_sex;
				dateTypeSrc = R.drawable.new_date_casual;
				dateTypeTx = R.string.no_limit_dating;
				break;
			default:
				break;
			}
			dateTypeBgV.setImageResource(dateTypeBg);
			if(dateTypeSrc >= 0){
				dateTypeIconImgV.setImageResource(dateTypeSrc);
			}
			dateTypeTv.setText(dateTypeTx);
		}
	}
	
	private void setGiftView() {
		int labelTx = R.string.gift_hint;
		// The label depends on who pays. For an open date, a male current user sees gift_hint and
		// a female one sees want_which_gift. For a targeted date the choice follows the other
		// user's gender the opposite way. Any other code keeps gift_hint.
		if (thatUserType == null/*OM*/) {
			if (currentUserType != null && currentUserType == EGenderUtil.toInt(EGender.MALE).intValue()) {//计价方
				labelTx = R.string.gift_hint;
			} else if (currentUserType != null && currentUserType == EGenderUtil.toInt(EGender.FEMALE).intValue()) {
				labelTx = R.string.want_which_gift;
			}
		} else {/*OO*/
			if (thatUserType == EGenderUtil.toInt(EGender.MALE).intValue()) {
				labelTx = R.string.want_which_gift;
			} else if (thatUserType == EGenderUtil.toInt(EGender.FEMALE).intValue()) {//计价方
				labelTx = R.string.gift_hint;
			}
		}
		giftLabelTv.setText(labelTx);
	}
	
	/**
	 * Runs only when preparSendGift passes. It derives action_type from two facts, targeted or
	 * open and cash or gift, giving OO_DATE, OO_GIFT, OM_DATE or OM_GIFT.
	 */
	private void publishDate() {
		
		if (preparSendGift()) {
			showProgressBar(R.string.submiting, false);
			boolean isRMBDate = false;
			// ChoiceGiftActivity.RMB_ID marks a cash date rather than a real gift. initTips uses the same
			// id, and getTips tests it too. Every check must keep this value in step.
			// preparSendGift has already rejected a null id, so unboxing here cannot fail.
			if(chooseGiftId == ChoiceGiftActivity.RMB_ID){
				isRMBDate = true;
			}
			final DealCreateMethodParams params = new DealCreateMethodParams();
			if (mUID != null && mUID != 0) {/*OO*/
				if (isRMBDate) {
					params.action_type = EDealActionType.OO_DATE;
				} else {
					params.action_type = EDealActionType.OO_GIFT;
				}
				params.uid = mUID;
				// deal_sign_str is sent only when checkUserRel stored a relation. Otherwise the
				// field stays unset.
				if (mRelModel != null && mRelModel.rel != null) {
					params.deal_sign_str = mRelModel.rel.deal_sign_str;
				}
			} else {/*OM*/
				if (isRMBDate) {
					params.action_type = EDealActionType.OM_DATE;
				} else {
					params.action_type = EDealActionType.OM_GIFT;
				}
			}
			String giftName = giftTv.getText().toString();
			if (isRMBDate) {
				// The cash amount is read back from the displayed label by deleting every
				// non-digit. For example, "Cash[200元]" gives "200", which gives 200. Digits in the
				// name and in the brand are joined together.
				String price = Pattern.compile("[^0-9]").matcher(giftName).replaceAll("");
				params.date_price = Integer.valueOf(price);
			} else {
				params.gift_name = giftName;
				params.gift_id = chooseGiftId;
			}
			params.date_type_id = dateType;
			// The title is built from the same enum through mContext, so it follows the device
			// language.
			params.date_type_title = EDatingTypeUtil.toString(dateType, mContext);
			
			// The address and deadline are optional and are copied only when the user picked them.
			if (poiData != null) {
				params.poi_data = poiData;
			}
			if (deadline != null) {
				params.deadline = deadline;
			}
			// The server reply arrives in createCallback.
			new DealCreateTask(mContext, createCallback).start(params);
		}
	}
	
	/**
	 * obj[0] is the BaseAPI.ErrorInfo, and errorCode 0 means success. On success the finishing
	 * steps go into an OnPublishOver handed to showNoPhotoManTips. A null return means no dialog
	 * was shown, so the steps run at once.
	 */
	TaskOverCallback createCallback = new TaskOverCallback() {
		@Override
		public <T> void onTaskOver(T... obj) {
			hideProgressBar();
			BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
			if (errorInfo != null && errorInfo.errorCode == 0) {
				Toast.makeText(mContext, R.string.date_p_success, Toast.LENGTH_SHORT).show();
				OnPublishOver onPublishOver = new OnPublishOver() {
					@Override
					public void onPublishOver() {
						// An open date with redirect turned off returns RESULT_OK and finishes
						// before dateRelStatus is touched. With redirect it opens the timeline
						// with "default_selected" 2 and falls through.
						if(thatUserType == null){
							if (!onFinishIsRedirect) {
								setResult(RESULT_OK);
								finish();
								return;
							}else {
								Intent intent = new Intent(mContext, MyTimeLineActivity.class);
								intent.putExtra("default_selected", 2);
								startActivity(intent);
							}
						}
						// For targeted dates, and open dates with redirect, this static field on
						// MainPageFragment is set to WAIT before finishing.
						MainPageFragment.dateRelStatus = EDealStatus.WAIT;
						setResult(RESULT_OK);
						finish();
					}
				};
				
				DialogFragment df = AlertDialogUtil.showNoPhotoManTips(PublishDateSecondActivity.this, UserModelPreferences.getInstance(mContext).getUserModel(),
						onPublishOver);
				if (df == null) {
					onPublishOver.onPublishOver();
				}
			} else {
				// On failure a fixed prefix plus the server message, if any, is shown in a long
				// toast. The screen stays open so the user can submit again.
				StringBuilder msgStr = new StringBuilder();
				msgStr.append("约会发布失败:");
				if (errorInfo != null && errorInfo.errorMsg != null) {
					msgStr.append(errorInfo.errorMsg);
				}
				Toast.makeText(mContext, msgStr, Toast.LENGTH_LONG).show();
			}
		}
	};
	
	private boolean preparSendGift() {
		
		// The gift is checked before the type, so only one toast appears per attempt. The result
		// is true only when both are set. The address and deadline are never required.
		boolean haveGift = false;
		if (chooseGiftId == null) {
			Toast.makeText(mContext, R.string.add_gift_tips, Toast.LENGTH_SHORT).show();
		} else if (dateType == null) {
			Toast.makeText(mContext, R.string.date_type_is_null, Toast.LENGTH_SHORT).show();
		} else {
			haveGift = true;
		}
		return haveGift;
	}
	
	@Override
	protected int getTitleViewResId() {
		return R.id.activity_publish_date_second_title_layout;
	}
	
	@Override
	protected void initTitleLeftButton() {
		setTitleDefaultLeftButton();
	}
	
	@Override
	protected void initTitleRightButton() {
		// The right title button is the only path to publishDate.
		setTitleButton(false, true, -1, R.string.submit, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				publishDate();
			}
		});
	}
	
	@Override
	protected int getTitleNameResId() {
		// When a name was passed, the title text is set directly and -1 is returned to keep it.
		// Without a name, a string resource is chosen by the other user's gender. Open dates and
		// unknown codes get publish_date.
		if (thatUserType != null) {
			if (thatUserType == EGenderUtil.toInt(EGender.MALE).intValue()) {
				if (mUserName != null) {
					mTitleNameView.setText("与[" + mUserName + "]约会");
					return -1;
				}
				return R.string.want_gift;
			} else if (thatUserType == EGenderUtil.toInt(EGender.FEMALE).intValue()) {
				if (mUserName != null) {
					mTitleNameView.setText("与[" + mUserName + "]约会");
					return -1;
				}
				return R.string.handsel_gifts;
			}
		}
		return R.string.publish_date;
	}
	
	//礼物、约会类型、地址、时间
	@Override
	public void onClick(View v) {
		
		// Four rows share this handler: the type dialog, the gift picker, the address picker and
		// the deadline dialog.
		int vId = v.getId();
		if (vId == R.id.activity_publish_date_second_datetype_layout) {
			AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
			params.mTitleStr = "选约会类型";
			// The item order must match positions 0 to 7 in dateTypeClickListener, or a tap sets
			// the wrong type.
			params.mItems = new String[] { mContext.getString(R.string.have_dinner), mContext.getString(R.string.watching_movies), mContext.getString(R.string.sing),
					mContext.getString(R.string.have_drink),
					mContext.getString(R.string.shopping), mContext.getString(R.string.sport),
					mContext.getString(R.string.travel),
					mContext.getString(R.string.no_limit_dating) };
			params.fragmentManager = getSupportFragmentManager();
			params.isCancelable = true;
			params.isCancelOnTouchOutside = true;
			params.mSingleItemsClickListener = dateTypeClickListener;
			AlertDialogUtil.singleChoseAlert(mContext, params, -1);
		} else if (vId == R.id.activity_publish_date_second_gift_layout) {
			Intent intent = new Intent(mContext, ChoiceGiftActivity.class);
			// The chosen GiftModel returns through onActivityResult under ACTIVITY_REQUEST_CODE.
			startActivityForResult(intent, ChoiceGiftActivity.ACTIVITY_REQUEST_CODE);
		} else if (vId == R.id.activity_publish_date_second_address_layout) {
			// Travel dates use a destination picker. Both pickers' results are read the same way in
			// onActivityResult.
			if (dateType != EDatingType.TRAVEL) {
				Intent intent = new Intent(mContext, ChoiceDateAddressActivity.class);
				// Passes the current type, which may still be null if none was chosen.
				intent.putExtra("intentKeyDateType", dateType);
				startActivityForResult(intent, ChoiceDateAddressActivity.REQUEST_CODE);
			} else {
				Intent intent = new Intent(mContext, TravelDestinationActivity.class);
				startActivityForResult(intent, TravelDestinationActivity.REQUEST_CODE);
			}
		} else if (vId == R.id.activity_publish_date_second_time_layout) {
			AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
			params.mTitleResId = R.string.date_deadline;
			// The item order must match positions 0 to 4 in the listener below.
			params.mItems = new String[] { getString(R.string.no_limit_time), getString(R.string.only_today), getString(R.string.in_3_days), getString(R.string.in_7_days),
					getString(R.string.in_30_days) };
			params.fragmentManager = getSupportFragmentManager();
			params.mSingleItemsClickListener = new DialogItemClickListener() {
				@Override
				public void onDialogItemClickListener(DialogFragment dialog, int position, Integer id, View view) {
					dialog.dismiss();
					switch (position) {
					case 0:
						deadline = NO_LIMIT_TIME;//无限制
						timeTv.setText(R.string.no_limit_time);
						break;
					case 1:
						deadline = ONLY_TODAY;//当天
						timeTv.setText(R.string.only_today);
						break;
					case 2:
						deadline = IN_3_DAYS; //三天之内
						timeTv.setText(R.string.in_3_days);
						break;
					case 3:
						deadline = IN_7_DAYS;//一周内
						timeTv.setText(R.string.in_7_days);
						break;
					case 4:
						deadline = IN_30_DAYS;//一月内
						timeTv.setText(R.string.in_30_days);
						break;
					// An unexpected position resets the label but leaves deadline at its previous
					// value.
					default:
						timeTv.setText(R.string.no_limit_time);
						break;
					}
					// The highlight colour marks the row as filled, in contrast to the grey hint
					// colour used for the address.
					timeTv.setTextColor(getResources().getColor(R.color.c_f042a8));
				}
			};
			AlertDialogUtil.singleChoseAlert(mContext, params, -1);
		}
	}
	
	/**
	 * These are sent verbatim as params.deadline. NO_LIMIT_TIME is "0" rather than null, so
	 * picking "no limit" still sends a value, while never picking sends none.
	 */
	static final String IN_30_DAYS = "30 day";
	static final String IN_7_DAYS = "7 day";
	static final String IN_3_DAYS = "3 day";
	static final String NO_LIMIT_TIME = "0";//无限制
	static final String ONLY_TODAY = "1 day";//当天
	
	/**
	 * Keeps the previous type so that a real change can be detected. When the type changes and an
	 * address exists, the address is dropped, because the picker depends on the type (travel uses
	 * its own picker). Its label goes back to the grey hint and the row blinks. Picking the same
	 * type keeps the address.
	 */
	DialogItemClickListener dateTypeClickListener = new DialogItemClickListener() {
		@Override
		public void onDialogItemClickListener(DialogFragment dialog, int position, Integer id, View view) {
			dialog.dismiss();
			EDatingType lastDateType = dateType;
			switch (position) {
			case 0:
				dateType = EDatingType.DINNER;
				break;
			case 1:
				dateType = EDatingType.MOVIE;
				break;
			case 2:
				dateType = EDatingType.SING;
				break;
			case 3:
				dateType = EDatingType.BAR;
				break;
			case 4:
				dateType = EDatingType.SHOPPING;
				break;
			case 5:
				dateType = EDatingType.SPORT;
				break;
			case 6:
				dateType = EDatingType.TRAVEL;
				break;
			case 7:
				dateType = EDatingType.SEX;
				break;
			default:
				break;
			}
			
			if(lastDateType != dateType && poiData != null){
				//变化了
				poiData = null;
				addressTv.setText(R.string.please_choice_not_required);
				addressTv.setTextColor(getResources().getColor(R.color.c_888888));
				addressLayout.startAnimation(blinkAnim);
			}
			setDateTypeView();
		}
	};
	
	/**
	 * Two independent checks handle the two kinds of result. For gifts, the label is the name plus
	 * "[brand]" when a brand exists, the id is stored and the tip is rebuilt. Both address pickers
	 * return the same extras.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (requestCode == ChoiceGiftActivity.ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
			if (data != null) {
				GiftModel giftModel = (GiftModel) data.getSerializableExtra("choose_gift");
				if (giftModel != null) {
					String giftName = giftModel.name + (giftModel.brand != null ? ("[" + giftModel.brand.name + "]") : "");
					giftTv.setText(giftName);
					this.chooseGiftId = giftModel.id;
					getTips(giftModel);
				}
			}
			
		}
		if ((requestCode == ChoiceDateAddressActivity.REQUEST_CODE || requestCode == TravelDestinationActivity.REQUEST_CODE) && resultCode == RESULT_OK) {
			if (data != null) {
				String pointName = data.getStringExtra("point_name");
				String branchName = data.getStringExtra("point_branch_name");
				String poiDataParams = data.getStringExtra("point_poidata");
				// Both the name and the poi data must be present. The branch is added in
				// parentheses only when it is not blank, so "Cafe" plus "East" gives "Cafe(East)".
				if (pointName != null && poiDataParams != null) {
					String addressStr = pointName + ((branchName != null && branchName.trim().length() > 0) ? ("(" + branchName + ")") : "");
					addressTv.setText(addressStr);
					addressTv.setTextColor(getResources().getColor(R.color.c_f042a8));
					this.poiData = poiDataParams;
				}
				
			}
			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void preloadGift() {
		new GetGiftsPreloadTask(mContext, null).start();
	}
	
	/**
	 * obj[0] is the ErrorInfo and obj[1] the RelDetailResultModel. A WAIT or OK deal means the two
	 * users already have a deal, so the screen opens chat with the relation's user as sender and
	 * finishes. Otherwise the relation is kept and the views are refreshed.
	 */
	private void checkUserRel() {
		showProgressBar(R.string.loading, false);
		final RelDetailMethodParams params = new RelDetailMethodParams();
		params.uid = mUID;
		new RelDetailTask(mContext, new TaskOverCallback() {
			@Override
			public <T> void onTaskOver(T... obj) {
				hideProgressBar();
				BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
				RelDetailResultModel relModel = (RelDetailResultModel) obj[1];
				if (errorInfo != null && errorInfo.errorCode == 0) {
					if (relModel != null && relModel.rel != null) {
						if (relModel.rel.deal_status == EDealStatus.WAIT || relModel.rel.deal_status == EDealStatus.OK) {
							ConversationLatestModel conversationLatestModel = new ConversationLatestModel();
							conversationLatestModel.sender = relModel.user;
							JumpUtil.jumpToChatActivity(mContext, conversationLatestModel, null);
							finish();
						} else {
							mRelModel = relModel;
							setViewContent();
						}
					}
				} else {
					// On failure a yes/no dialog offers a retry. "Yes" calls checkUserRel again
					// with no limit on attempts. "No" leaves the screen without relation data.
					AlertDialogUtil.AlertDialogParams alertParams = new AlertDialogUtil.AlertDialogParams();
					StringBuilder titleStr = new StringBuilder();
					titleStr.append("获取数据失败:\t");
					if (errorInfo != null && errorInfo.errorMsg != null) {
						titleStr.append(errorInfo.errorMsg);
					}
					titleStr.append("\t是否重新加载？");
					alertParams.mTitleStr = titleStr.toString();
					alertParams.mItems = new String[] { getString(R.string.yes), getString(R.string.no) };
					alertParams.mSingleItemsClickListener = new DialogItemClickListener() {
						@Override
						public void onDialogItemClickListener(DialogFragment dialog, int position, Integer id, View view) {
							dialog.dismiss();
							if (position == 0) {
								checkUserRel();
							}
							
						}
					};
					alertParams.fragmentManager = getSupportFragmentManager();
					alertParams.fragmentTag = "errorDialog";
					AlertDialogUtil.singleChoseAlert(mContext, alertParams, -1);
				}
			}
		}).start(params);
	}
	
	/**
	 * Chooses one of four templates from two flags. isOM is true when there is no uid, and isRMB
	 * when the gift id equals RMB_ID. For example, an open date with cash gives ORM_DATING, and a
	 * targeted date with a gift gives ORO_GIFT. Each template is a self-invoking function that
	 * returns the tip, or the caught error's message, which is then displayed as well.
	 */
	private void getTips(GiftModel giftModel) {
		boolean isOM = false;
		boolean isRMB = false;
		ETextNotifyType tipType = null;
		String js = null;
		if (mUID == null || mUID == 0) {
			isOM = true;
		}
		if (giftModel.id != null && giftModel.id == ChoiceGiftActivity.RMB_ID) {
			isRMB = true;
		}
		
		if (isOM && isRMB) {
			tipType = ETextNotifyType.ORM_DATING;
			js = "(function(h,b,f){try{var i;var j;var g=function(){var e=arguments,l=e[0]||\"\",k,m;for(k=1,m=e.length;k<m;k++){l=l.replace(/%s/,e[k])}return l};var a=function(e){return f?g(\"<font color='#f42ea4'><b>%s</b></font>\",e):e};var d=function(e,l){var k=[59,59,99,199][l];return e<600?k:((Math.floor((e-600)/100)+1)*10+k)};j=d(b,h.level);coinMin=d(b,0);coinMax=d(b,3);if(h.user_type==1){i=g(\"您每接受一位女士报名需支付%s~%s金币(取决于对方会员等级)，礼物价值越高代表您的约会诚意越高同时报名人数也越多。\",a(coinMin),a(coinMax))}else{i=g(\"每位成功男士需支付%s金币报名，请根据自身条件选择合理的礼物。\",a(j))}return i}catch(c){return c.message}})($me$,$price$,$useHtml$);";
		} else if (isOM && !isRMB) {
			tipType = ETextNotifyType.ORM_GIFT;
			js = "(function(c,i){try{var f;var d;var h=function(){var e=arguments,k=e[0]||\"\",j,l;for(j=1,l=e.length;j<l;j++){k=k.replace(/%s/,e[j])}return k};var b=function(e){return i?h(\"<font color='#f42ea4'><b>%s</b></font>\",e):e};var a=function(e){return[128,128,228,328][e]};d=a(c.level);coinMin=a(0);coinMax=a(3);if(c.user_type==1){f=h(\"您每接受一位女士报名需支付%s~%s金币(取决于对方会员等级)，礼物价值越高代表您的约会诚意越高同时报名人数也越多。\",b(coinMin),b(coinMax))}else{f=h(\"每位成功男士需支付%s金币报名，请根据自身条件选择合理的礼物。\",b(d))}return f}catch(g){return g.message}})($me$,$useHtml$);";
		} else if (!isOM && isRMB) {
			tipType = ETextNotifyType.ORO_DATING;
			js = "(function(i,b,c,g){try{var j;var k;var h=function(){var e=arguments,m=e[0]||\"\",l,o;for(l=1,o=e.length;l<o;l++){m=m.replace(/%s/,e[l])}return m};var a=function(e){return g?h(\"<font color='#f42ea4'><b>%s</b></font>\",e):e};var f=function(e,m){var l=[59,59,99,199][m];return e<600?l:((Math.floor((e-600)/100)+1)*10+l)};k=f(c,b.level);if(i.user_type==1){j=h(\"您需支付%s金币，对方接受后可互发消息，被拒绝或取消将返还%s金币。\",a(k),a(k-1))}else{if(i.bean>0){j=h(\"您本月剩余%s次免费邀约，对方需支付%s金币接受您的礼物赠送请求，接受后可互发消息。\",a(i.bean),a(k))}else{j=h(\"您本月免费邀约次数已耗尽，需支付%s金币邀请对方，被拒绝或取消将返还%s金币。\",a(k),a(k-1))}}return j}catch(d){return d.message}})($me$,$user$,$price$,$useHtml$);";
		} else if (!isOM && !isRMB) {
			tipType = ETextNotifyType.ORO_GIFT;
			js = "(function(h,b,f){try{var i;var j;var g=function(){var e=arguments,l=e[0]||\"\",k,m;for(k=1,m=e.length;k<m;k++){l=l.replace(/%s/,e[k])}return l};var a=function(e){return f?g(\"<font color='#f42ea4'><b>%s</b></font>\",e):e};var d=function(e){return[128,128,228,328][e]};j=d(b.level);if(h.user_type==1){i=g(\"您需支付%s金币，对方接受后可互发消息，被拒绝或取消将返还%s金币。\",a(j),a(j-1))}else{if(h.bean>0){i=g(\"您本月剩余%s次免费邀约，对方需支付%s金币接受您的礼物赠送请求，接受后可互发消息。\",a(h.bean),a(j))}else{i=g(\"您本月免费邀约次数已耗尽，需支付%s金币邀请对方，被拒绝或取消将返还%s金币。\",a(j),a(j-1))}}return i}catch(c){return c.message}})($me$,$user$,$useHtml$);";
		}
		// The four branches cover every pair of flags, so js is always set here.
		if (js != null && js.length() > 0) {
			localGetTip(tipType, js, giftModel);
		}
	}
	
	/**
	 * Each builder replaces the $…$ placeholders and prepends the variable declarations. The cash
	 * builders return null when the price cannot be parsed, and then nothing is evaluated and the
	 * previous tip stays. The result is passed through Html.fromHtml because $useHtml$ is set to
	 * 1, which wraps the values in font markup.
	 */
	private void localGetTip(ETextNotifyType tipType, String js, GiftModel giftModel) {
		
		if (tipType == ETextNotifyType.ORM_DATING) {
			js = buildOMDateJS(js, giftModel);
		} else if (tipType == ETextNotifyType.ORO_DATING) {
			js = buildOODateJS(js, giftModel);
		} else if (tipType == ETextNotifyType.ORM_GIFT) {
			js = buildOMGiftJS(js);
		} else if (tipType == ETextNotifyType.ORO_GIFT) {
			js = buildOOGiftJS(js);
		}
		JsEvaluator jsEvaluator = new JsEvaluator(this);
		if (js != null) {
			try {
				jsEvaluator.evaluate(js, new JsCallback() {
					
					@Override
					public void onResult(String s) {
						payTipsTv.setText(Html.fromHtml(s));
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * The price is the brand name minus its last character, so "0元" gives "0" and "200元" gives
	 * "200". Integer.valueOf only validates it. A non-numeric result returns null and no tip.
	 */
	private String buildOMDateJS(String js, GiftModel giftModel) {
		js = js.replace("$me$", "me");
		js = js.replace("$price$", "price");
		js = js.replace("$useHtml$", "1");
		String meObj = JSEvaluatorUtil.getMeObjForJS(mContext);
		if (giftModel.brand != null && giftModel.brand.name != null) {
			String rmbNum = giftModel.brand.name.substring(0, giftModel.brand.name.length() - 1);
			try {
				Integer.valueOf(rmbNum, 10);//check Number
				String priceObj = JSEvaluatorUtil.getPriceObjForJS(rmbNum);
				return meObj + priceObj + js;
			} catch (NumberFormatException e) {
			}
		}
		return null;
	}
	
	/**
	 * Same as the open-date cash builder, but it also declares the other user's object from
	 * thatUserLevel. All declarations come before the template call that uses them.
	 */
	private String buildOODateJS(String js, GiftModel giftModel) {
		js = js.replace("$me$", "me");
		js = js.replace("$user$", "user");
		js = js.replace("$price$", "price");
		js = js.replace("$useHtml$", "1");
		String meObj = JSEvaluatorUtil.getMeObjForJS(mContext);
		String userObj = JSEvaluatorUtil.getUserObjForJS(thatUserLevel);
		if (giftModel.brand != null && giftModel.brand.name != null) {
			String rmbNum = giftModel.brand.name.substring(0, giftModel.brand.name.length() - 1);
			try {
				Integer.valueOf(rmbNum, 10);//check Number
				String priceObj = JSEvaluatorUtil.getPriceObjForJS(rmbNum);
				return meObj + userObj + priceObj + js;
			} catch (NumberFormatException e) {
			}
		}
		return null;
	}
	
	/**
	 * Gift templates use no price, so only the current user's object is declared.
	 */
	private String buildOMGiftJS(String js) {
		js = js.replace("$me$", "me");
		js = js.replace("$useHtml$", "1");
		String meObj = JSEvaluatorUtil.getMeObjForJS(mContext);
		return meObj + js;
	}
	
	/**
	 * Declares both the current user and the other user. The targeted gift template reads the
	 * level of the other user's object.
	 */
	private String buildOOGiftJS(String js) {
		js = js.replace("$me$", "me");
		js = js.replace("$user$", "user");
		js = js.replace("$useHtml$", "1");
		String meObj = JSEvaluatorUtil.getMeObjForJS(mContext);
		String userObj = JSEvaluatorUtil.getUserObjForJS(thatUserLevel);
		return meObj + userObj + js;
	}
	
	private void initTips() {
		// This shows a tip for a zero-price cash date before any gift is chosen. RMB_ID selects
		// the cash branch, and "0元" yields price "0". chooseGiftId stays null, so submitting still
		// requires a real choice.
		GiftModel initGiftModel = new GiftModel();
		// The brand name ends in one unit character, which the cash builders strip before parsing,
		// leaving "0".
		BrandModel initBrandModel = new BrandModel();
		initBrandModel.name = "0元";
		
		initGiftModel.id = ChoiceGiftActivity.RMB_ID;
		initGiftModel.brand = initBrandModel;
		// Whether this runs the open or targeted cash template depends on mUID, so the first tip
		// already matches the kind of date.
		getTips(initGiftModel);
	}
	
	private void initAnim(){
		// Used only when a type change drops a chosen address.
		blinkAnim = AnimationUtils.loadAnimation(mContext, R.anim.blink_anim);
	}
	
	/**
	 * Set from the "onViewFinishIsRedirect" extra. Only the open-date success path in
	 * createCallback reads it.
	 */
	boolean onFinishIsRedirect;
}
