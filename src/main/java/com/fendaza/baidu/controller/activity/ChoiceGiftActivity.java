/*
 * Runs a gift picker: tapping a category on the left fills the right list with that category's
 * gifts, and the chosen GiftModel is handed back to the caller through setResult under
 * CHOOSE_GIFT. Gifts are cached per category code in giftMap and fetched with GetGiftListTask.
 * pageMap holds the page to request and loadingCategories blocks a second fetch for a category
 * already in flight. Preloaded JSON from ContentsPreference is shown before the first fetch
 * returns. Category 10 gets a cash-gift entry that opens an amount dialog, and categories with
 * code 0 or below show a brand/gift suggestion form instead.
 */
package com.fendaza.baidu.controller.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fendaza.baidu.R;
import com.fendaza.baidu.common.AppConstant;
import com.fendaza.baidu.common.tools.LogUtils;
import com.fendaza.baidu.common.tools.UiWidgetUtil;
import com.fendaza.baidu.controller.activity.sup.BaseActivity;
import com.fendaza.baidu.controller.listener.DialogItemClickListener;
import com.fendaza.baidu.controller.utils.AlertDialogUtil;
import com.fendaza.baidu.model.business.GetGiftListTask;
import com.fendaza.baidu.model.business.GiftSubmitTask;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.model.http.parseutils.GiftModelParserUtil;
import com.fendaza.baidu.model.preference.AppPreference;
import com.fendaza.baidu.model.preference.ContentsPreference;
import com.fendaza.baidu.model.preference.UserModelPreferences;
import com.fendaza.baidu.pojo.BrandModel;
import com.fendaza.baidu.pojo.GiftCategoryModel;
import com.fendaza.baidu.pojo.GiftModel;
import com.fendaza.baidu.pojo.UserModel;
import com.fendaza.baidu.pojo.dto.GiftListMethodParams;
import com.fendaza.baidu.pojo.dto.GiftSubmitMethodParams;
import com.fendaza.baidu.view.adapter.GiftCategoryListAdapter;
import com.fendaza.baidu.view.adapter.GiftListAdapter;
import com.fendaza.baidu.view.customeview.MyListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

/**
 * Title: ChoiceGiftActivity
 */
public class ChoiceGiftActivity extends BaseActivity {
	
	/**
	 * Extra key under which choiceOK puts the chosen GiftModel in the result Intent.
	 */
	public final static String CHOOSE_GIFT = "choose_gift";
	public final static int ACTIVITY_REQUEST_CODE = 14103;
	
	ListView categoryListView;
	List<GiftCategoryModel> categoryList;
	GiftCategoryListAdapter categoryListAdapter;
	
	MyListView giftListView;
	GiftListAdapter giftListAdapter;
	/**
	 * Created lazily on the first fetch that returns gifts; each list grows as later pages are
	 * appended.
	 */
	Map<Integer,List<GiftModel>> giftMap;
	
	/**
	 * Per category, the page number sent with the next fetch; an absent entry is requested as page
	 * 1.
	 */
	Map<Integer,Integer> pageMap;
	
	/**
	 * Category codes with a fetch in progress; added before the task starts and removed first
	 * thing in its callback.
	 */
	Set<Integer> loadingCategories = new HashSet<Integer>();
	
	ViewGroup submitGiftLayout;
	EditText commendBrandET;
	EditText commendGiftET;
	Button submitGiftBtn;
	
	/**
	 * Survives category switches, so returning to a category can re-highlight the gift chosen
	 * there.
	 */
	GiftModel currentChoiceGift;
	/**
	 * Stays -1 until a category with a positive code is tapped, so scroll positions are only
	 * recorded after that.
	 */
	Integer currentCategoryCode = -1;
	
	RelativeLayout scrollTipsLayout;
	UserModel mUserModel;
	
	//记录 gift list 滚动的位置
	Map<Integer,Integer> recordScrollIndexMap = new HashMap<Integer, Integer>();

	/**
	 * add a RMB Gift
	 */
	public final static int RMB_ID = -10000;
	/**
	 * One shared instance; its brand name is overwritten with the picked amount before it is
	 * returned.
	 */
	GiftModel rmbGift;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choice_gift);
		categoryListView = (ListView) findViewById(R.id.activity_choice_gift_left_listview);
		giftListView = (MyListView) findViewById(R.id.activity_choice_gift_right_listview);
		submitGiftLayout = (ViewGroup) findViewById(R.id.activity_choice_gift_submit_gift_layout);
		
		commendBrandET = (EditText) findViewById(R.id.activity_choice_gift_commend_brand_et);
		commendGiftET = (EditText) findViewById(R.id.activity_choice_gift_commend_gift_et);
		
		submitGiftBtn = (Button) findViewById(R.id.activity_choice_gift_commend_submit_btn);
		scrollTipsLayout = (RelativeLayout) findViewById(R.id.activity_choice_gift_left_tips_laout);
		
		initTitle(-1);
		mUserModel = UserModelPreferences.getInstance(this).getUserModel();
		
		initRMBBag();
		
		
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the gift rows with whatever data the adapter already holds when the screen comes
		// back.
		giftListAdapter.notifyDataSetChanged();
		MobclickAgent.onPageStart("ChoiceGiftActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ChoiceGiftActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * Create RMB Bag
	 */
	private void initRMBBag() {
		// Synthetic entry marked by RMB_ID, which GiftListOnItemClick checks to open the amount
		// dialog instead of selecting.
		rmbGift = new GiftModel();
		BrandModel brand = new BrandModel();
		brand.name = "人民币";
		rmbGift.brand = brand;
		rmbGift.name = "现金红包";
		rmbGift.id = RMB_ID;
	}

	private void initView() {
		categoryListAdapter = new GiftCategoryListAdapter(mContext);
		giftListAdapter = new GiftListAdapter(mContext);
		categoryListView.setAdapter(categoryListAdapter);
		giftListView.setAdapter(giftListAdapter);
		categoryListView.setOnItemClickListener(new CategoryListOnItemClick());
		giftListView.setOnItemClickListener(new GiftListOnItemClick());
		giftListView.setOnScrollEndListener(new MyListView.OnScrollEndListener() {
			
			@Override
			public void onScrollEnd(int selection) {
				// Keeps the last scroll position per category so switching back can restore it.
				if(currentCategoryCode >= 0)
					recordScrollIndexMap.put(currentCategoryCode,selection);
			}
		});
		submitGiftBtn.setOnClickListener(submitGiftClickListener);
		pageMap = new HashMap<Integer, Integer>();
		setCategory();
		// Simulates a tap on the first category so CategoryListOnItemClick loads it at start; a
		// throwaway row view is built only to satisfy performItemClick.
		categoryListView.performItemClick(categoryListView.getAdapter().getView(0, null, null), 0, 0);
	}

	/**
	 * Set all category
	 */
	private void setCategory() {
		categoryList = AppConstant.ConstantUtils.getGiftCategories();
		categoryListAdapter.updateList(categoryList, 0);
		AppPreference apf = AppPreference.getInstance(mContext);
		// The tip shows only once: the flag is cleared on first display, so later launches hide
		// it.
		if (apf.getGiftCategoryScrollTips()) {
			scrollTipsLayout.setVisibility(View.VISIBLE);
			apf.setGiftCategoryScrollTips(false);
		}else{
			scrollTipsLayout.setVisibility(View.GONE);
		}
		categoryListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Hides the tip as soon as the user starts dragging the category list.
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
					if (scrollTipsLayout.getVisibility() == View.VISIBLE) {
						scrollTipsLayout.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}
	
	/**
	 * 添加现金红包到gift列表
	 * @param categoryCode
	 * @param gifts
	 * @return
	 */
	private List<GiftModel> addRMBGift(int categoryCode,List<GiftModel> gifts) {
		// A null list becomes an empty one, so callers always get a list back.
		if(gifts == null)
			gifts = new ArrayList<GiftModel>();
			
		// Only category code 10 gets the cash gift, inserted at index 0 unless the list passed in
		// already holds rmbGift.
		if(categoryCode == 10) {
			if(!gifts.contains(rmbGift))
				gifts.add(0, rmbGift);
		}
		return gifts;
	}


	/**
	 * Change right view when user choice different category
	 * @param isSubmitGift
	 */
	private void changeRightView(boolean isSubmitGift) {
		// The suggestion form has nothing to confirm, so the title's OK button is removed with it
		// and restored when the gift list returns.
		if(isSubmitGift) {
			giftListView.setVisibility(View.GONE);
			submitGiftLayout.setVisibility(View.VISIBLE);
			removeTitleRightBtn();
		} else {
			giftListView.setVisibility(View.VISIBLE);
			submitGiftLayout.setVisibility(View.GONE);
			initTitleRightButton();
		}
	}

	/**
	 * get Gift list by category code
	 * @param categoryCode
	 */
	private void getGiftListByCategoryCode(final Integer categoryCode) {
		giftListView.setRefreshStatus(MyListView.LOADING);
		GiftListMethodParams params = new GiftListMethodParams();
		// Example: the category tap stores 1 before fetching, so the first request is page 1 and a
		// successful reply raises the entry to 2.
		params.page = (pageMap.get(categoryCode) == null) ? 1 : pageMap.get(categoryCode);
		params.categoryId = categoryCode;
		loadingCategories.add(categoryCode);
		new GetGiftListTask(mContext, new TaskOverCallback() {
			
			@Override
			public <T> void onTaskOver(T... obj) {
				// Cleared before checking the result, so a failed or empty fetch still lets a
				// later tap retry.
				loadingCategories.remove(categoryCode);
				BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
				List<GiftModel> tempGifts = (List<GiftModel>) obj[1];
				// For category 10 the cash gift is added only when the fetch returned gifts.
				if(tempGifts != null && tempGifts.size() > 0) {
					// addRMBGift checks only the page just received, not the list it is appended
					// to.
					tempGifts = addRMBGift(categoryCode, tempGifts);
					if(giftMap == null)
						giftMap = new HashMap<Integer, List<GiftModel>>();
					// The first page becomes the cached list itself; later pages are appended to
					// it.
					if(giftMap.get(categoryCode) == null)
						giftMap.put(categoryCode, tempGifts);
					else {
						List<GiftModel> aboveGifts = giftMap.get(categoryCode);
						aboveGifts.addAll(tempGifts);
					}
					
					// Unboxes the stored page, so an entry must exist for this category; the
					// category tap stores one before its fetch.
					int giftPage = pageMap.get(categoryCode);
					giftPage += 1;
					pageMap.put(categoryCode, giftPage);
					
					// The second argument is the highlighted row elsewhere in this class; -1 marks
					// none here.
					giftListAdapter.updateList(giftMap.get(categoryCode),-1);
					
				} else {
					// An empty result with error code 0 shows nothing; a nonzero code shows the
					// server message, or a generic one when the message is empty.
					if (errorInfo != null &&errorInfo.errorCode != 0) {
						Toast.makeText(mContext, (errorInfo.errorMsg != null&&errorInfo.errorMsg.length() > 0) ? errorInfo.errorMsg : getString(R.string.get_data_fail), Toast.LENGTH_SHORT).show();
					}
				}
				
				// Ends the list's loading-more state whether the fetch succeeded or not.
				if(giftListView.isLoadingMore())
					giftListView.onLoadingMoreComplete();
			}
		}).start(params);
	}



	/**
	 *校验评论品牌和礼品空字符串问题 
	 * 
	 */
	private boolean checkSubmitParams() {
		boolean checkResult = false;
		CharSequence brandCS = commendBrandET.getText(); 
		// Whitespace-only input counts as empty; the brand is checked first, so only one error is
		// shown at a time.
		if(brandCS == null || brandCS.toString().trim().length() == 0) {
			UiWidgetUtil.setEditTextErrorWithColor(commendBrandET,Color.BLACK, getString(R.string.brand_cannot_empty));
			commendBrandET.requestFocus();
			return checkResult;
		}
		
		CharSequence giftCS = commendGiftET.getText(); 
		if(giftCS == null || giftCS.toString().trim().length() == 0) {
			UiWidgetUtil.setEditTextErrorWithColor(commendGiftET,Color.BLACK, getString(R.string.gift_cannot_empty));
			commendGiftET.requestFocus();
			return checkResult;
		}
		
		checkResult = true;
		
		return checkResult;
	}
	
	View.OnClickListener submitGiftClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Nothing is sent unless both fields pass validation.
			if(checkSubmitParams()) {
				GiftSubmitMethodParams params = new GiftSubmitMethodParams();
				params.brand = commendBrandET.getText().toString();
				params.name = commendGiftET.getText().toString();
				
				Toast.makeText(mContext, R.string.submiting, Toast.LENGTH_SHORT).show();
				new GiftSubmitTask(mContext, new TaskOverCallback() {
					
					@Override
					public <T> void onTaskOver(T... obj) {
						BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
						
						// Success needs an ErrorInfo with code 0; fields are cleared only then, so
						// a failed submission keeps the text for another try.
						if(errorInfo != null && errorInfo.errorCode == 0) {
							Toast.makeText(mContext, R.string.submit_success, Toast.LENGTH_SHORT).show();
							commendBrandET.setText(null);
							commendGiftET.setText(null);
						} else {
							Toast.makeText(mContext, R.string.submit_failed, Toast.LENGTH_SHORT).show();
						}
					}
				}).start(params);
			}
		}
	};

	/**
	 * Category ListView Item Click Listener
	 *
	 */
	class CategoryListOnItemClick implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Row positions include any header views, so they are subtracted to index
			// categoryList.
			int headCount = categoryListView.getHeaderViewsCount();
			position -= headCount;
			if(categoryList.size() > position) {
				GiftCategoryModel categoryModel = categoryList.get(position);
				if(categoryModel != null) {
					categoryListAdapter.updateList(categoryList, position);
					Integer categoryCode = categoryModel.code;
					LogUtils.SystemOut("------------- categoryCode = " + categoryCode);
					// Positive codes are gift categories; any other code is the suggestion entry
					// and shows the submit form.
					if(categoryCode > 0) {
						currentCategoryCode =  categoryCode;
						changeRightView(false);
						// No cached gifts yet: show preloaded gifts if any, then fetch page 1 from
						// the network.
						if(giftMap == null || giftMap.get(categoryCode) == null || giftMap.get(categoryCode).size() <= 0) {
							
							//get gift local content
							String giftJArray = ContentsPreference.getInstance(mContext).getPreloadGift(categoryCode);
							if(giftJArray != null) {
								try {
									// A malformed preload is ignored, leaving the list to the
									// network fetch.
									List<GiftModel> localGifts = GiftModelParserUtil.parse(new JSONArray(giftJArray));
									if(localGifts != null && localGifts.size() > 0) {
										localGifts = addRMBGift(categoryCode, localGifts);
										giftListAdapter.updateList(localGifts, -1);
										giftListView.setSelection(0);
										recordScrollIndexMap.put(categoryCode,0);
									}
								} catch (Exception e) {
								}
							}
							
							// Resets the page counter so this fetch starts over at page 1.
							pageMap.put(categoryCode, 1);
							// Skips the request if one for this category is already running.
							if(!loadingCategories.contains(categoryCode))
								getGiftListByCategoryCode(categoryCode);
						} else {
							List<GiftModel> gifts = giftMap.get(categoryCode);
							
							// Example: if currentChoiceGift is at index 4 of this category's list,
							// row 4 is highlighted and scrolled to; otherwise the saved scroll
							// position is used.
							int chooseIndex = -1;
							//判断，当前选中的gift 在当前的category中
							if(currentChoiceGift != null) {
								if(gifts.contains(currentChoiceGift))
									chooseIndex = gifts.indexOf(currentChoiceGift);
							}
							LogUtils.SystemOut(" chooseIndex = " + chooseIndex);
							giftListAdapter.updateList(gifts, chooseIndex);
							
							if(chooseIndex >= 0) {
								giftListView.setSelection(chooseIndex);
							} else {
								if (!recordScrollIndexMap.containsKey(categoryCode)) {
									recordScrollIndexMap.put(categoryCode, 0);
									giftListView.setSelection(0);
								} else {
									int selection = recordScrollIndexMap.get(categoryCode);
									// The saved position is applied only if it still falls inside
									// the list.
									if(gifts.size() > selection)
										giftListView.setSelection(selection);
								}
							}
						}
					} else {
						//点击 我要给力
						changeRightView(true);
					}
				}
			}
		}
		
	}
	
	/**
	 * Gift ListView Item Click Listener
	 *
	 */
	class GiftListOnItemClick implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
			int headCount = giftListView.getHeaderViewsCount();
			position -= headCount;
			// The category adapter's clicked row decides which cached list the tapped gift row
			// indexes.
			if(categoryListAdapter.getCurrentClickItem() >= 0) {
				GiftCategoryModel categoryModel = categoryList.get(categoryListAdapter.getCurrentClickItem());
				// Taps do nothing while giftMap is still null, even if preloaded gifts are on
				// screen.
				if(categoryModel != null && giftMap != null) {
					List<GiftModel> gifts = giftMap.get(categoryModel.code);
					// No cached list for this category: start a fetch instead of selecting.
					if(gifts == null) {
						if(!loadingCategories.contains(categoryModel.code))
							getGiftListByCategoryCode(categoryModel.code);
					}
					else {
						GiftModel giftModel = gifts.get(position);
						// The cash-gift entry opens the amount dialog rather than being selected.
						if(giftModel != null && giftModel.id.intValue() == RMB_ID) {
							alertRMBDialog();
						} else {
							UserModel userModel = UserModelPreferences.getInstance(mContext).getUserModel();
							// A gift whose level is above the user's level cannot be chosen; an
							// upgrade prompt is shown instead. Example: user level 1, gift level 3
							// gives the prefix, the three-heart name in brackets, then the suffix.
							if(userModel != null && userModel.level != null && giftModel.level != null && userModel.level < giftModel.level.intValue()) {
								int mustLevel = giftModel.level;
								String tips = getString(R.string.level_need_upgrade_prefix);
								switch (mustLevel) {
								case 1:
									tips += ("[" + getString(R.string.one_heart_member) + "]");
									break;
								case 2:
									tips += ("[" + getString(R.string.two_heart_member) + "]");
									break;
								case 3:
									tips += ("[" + getString(R.string.three_heart_member) + "]");
									break;
			
								// Levels other than 1 to 3 get no bracketed member name in the
								// prompt.
								default:
									break;
								}
								tips += getString(R.string.just_can_choose_this_gift);
								
								AlertDialogUtil.AlertDialogParams alertParams = new AlertDialogUtil.AlertDialogParams();
								alertParams.mTitleStr = tips;
								alertParams.mItems = new String[]{getString(R.string.up_now),getString(R.string.cancel)};
								alertParams.mSingleItemsClickListener = new DialogItemClickListener() {
									
									@Override
									public void onDialogItemClickListener(DialogFragment dialog,int position, Integer indexId, View view) {
										dialog.dismiss();
										// Item 0 is the upgrade option; item 1 only dismisses.
										if(position == 0) {
											AlertDialogUtil.showMemberLevelAndRightView(mContext);
										}
									}
								};
								alertParams.fragmentManager = getSupportFragmentManager();
								alertParams.fragmentTag = "upNowAlert";
								AlertDialogUtil.singleChoseAlert(mContext, alertParams, -1);
							} else {
								// Highlights the row and remembers the gift; it is returned only
								// when the title's OK button is pressed.
								giftListAdapter.updateList(gifts, position);
								currentChoiceGift = giftModel;
							}
								
						}
					}
					
				}
			}
		}
		
	}

	/**
	 * 现金红包额度选项
	 */
	final String rmbScope[] = new String[]{"200","300","500","600","800","1000","1500","2000","3000","4000","5000","6000","8000","10000"};
	/**
	 * Lists the amounts from rmbScope; the pick is handled by rmbScopeClickListener.
	 */
	private void alertRMBDialog() {
		AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
		params.mTitleStr = "选红包额度（元）";
		params.mItems = rmbScope;
		params.fragmentManager = getSupportFragmentManager();
		params.isCancelable = true;
		params.isCancelOnTouchOutside = true;
		params.mSingleItemsClickListener = rmbScopeClickListener;
		
		AlertDialogUtil.singleChoseAlert(this, params, -1);
	}
	
	DialogItemClickListener rmbScopeClickListener = new DialogItemClickListener() {
		
		@Override
		public void onDialogItemClickListener(DialogFragment dialog,
				int position, Integer indexId, View view) {
			dialog.dismiss();
			// Positions outside rmbScope are ignored after the dialog closes.
			if(position >= 0 && position < rmbScope.length) {
				String rmbNum = rmbScope[position];
				String rmbStr = rmbNum + "元";
				// Example: picking position 2 sets the brand name to "500元" and returns the cash
				// gift at once, without the OK button.
				rmbGift.brand.name = rmbStr;
				choiceOK(rmbGift);
			}
		}
	};
	
	@Override
	protected int getTitleViewResId() {
		return R.id.activity_choice_gift_title;
	}

	@Override
	protected void initTitleLeftButton() {
		setTitleDefaultLeftButton();
	}

	@Override
	protected void initTitleRightButton() {
		// The OK button returns the remembered gift, or shows a toast if none has been chosen yet.
		setTitleButton(false, true, -1,R.string.ok,(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(currentChoiceGift != null)
					choiceOK(currentChoiceGift);
				else 
					Toast.makeText(mContext, R.string.donot_choice_gift, Toast.LENGTH_SHORT).show();
			}
		}));
	}
	
	/**
	 * 移除右边按钮
	 */
	private void removeTitleRightBtn() {
		setTitleButton(false, false , -1, -1, null);
	}


	@Override
	protected int getTitleNameResId() {
		return R.string.choice_gift;
	}
	
	/**
	 * putExtra needs GiftModel to be Serializable or Parcelable; the activity then closes with
	 * RESULT_OK.
	 */
	private void choiceOK(GiftModel giftModel) {
		Intent intent = new Intent();
		intent.putExtra(CHOOSE_GIFT, giftModel);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
