/*
 * Lets the user edit the filter parameters for a main post list and hands them back to the screen
 * that started it. The parameters arrive as a serializable extra, are shown as a list of filter
 * rows, and each row opens a single-choice dialog (or a province/city dialog) whose pick updates
 * both the row's label and the shared parameter object. The rows depend on the stored user's
 * gender and on whether the VIP-only rows are expanded, so the list is rebuilt by one builder that
 * also refreshes a filter-to-row index cache. Tapping OK returns the parameter object; the close
 * icon cancels without it; reset clears it and rebuilds the list.
 */
package com.fendaza.baidu.controller.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendaza.baidu.R;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.controller.listener.DialogItemClickListener;
import com.fendaza.baidu.controller.utils.AlertDialogUtil;
import com.fendaza.baidu.model.preference.UserModelPreferences;
import com.fendaza.baidu.pojo.FilterItemModel;
import com.fendaza.baidu.pojo.UserModel;
import com.fendaza.baidu.pojo.dto.PostsListMethodParams;
import com.fendaza.baidu.pojo.enums.EDatingType;
import com.fendaza.baidu.pojo.enums.EFilter;
import com.fendaza.baidu.pojo.enums.EGender;
import com.fendaza.baidu.pojo.enums.utils.EAgeLevelUtil;
import com.fendaza.baidu.pojo.enums.utils.EDatingTypeUtil;
import com.fendaza.baidu.pojo.enums.utils.EIncomeLevelUtil;
import com.fendaza.baidu.pojo.enums.utils.ESchoolUtil;
import com.fendaza.baidu.pojo.enums.utils.ETallLevelUtil;
import com.fendaza.baidu.pojo.enums.utils.EWeightLevelUtil;
import com.fendaza.baidu.view.adapter.MainFilterListAdapter;
import com.fendaza.baidu.view.customeview.LocationChoiceDialogFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The parameter object mPostsListMethodParams is the single state shared by the row click handler,
 * the dialog callbacks, the location callback and the buttons; every edit goes into it directly,
 * so the result only needs to serialize it.
 */
public class FilterActivity extends FragmentActivity {
	/**
	 * Extra key used both to read the incoming parameters in onCreate and to return the edited
	 * ones on OK.
	 */
	public static final String MAIN_LIST_FILTER_PARAMS = "mainListFilterParams";
	public static final int REQUEST_CODE = 2318;

	/**
	 * The position of each label in these arrays is what FilterDialogItemClick turns into a
	 * parameter value and what getDefaultSelectedIndex turns back into a position, so reordering
	 * or inserting a label means changing both mappings. Apart from ORDER_BY, each array starts
	 * with an "any" entry at position 0, which those mappings treat as clearing the parameter.
	 */
	private static final String[] ORDER_BY_ITEMS = new String[] { "附近", "最新",
			"最热"};
	private static final String[] AGE_ITEMS = new String[] { "不限", "18-24岁",
			"25-29岁", "30以上" };
	private static final String[] PHOTO_ITEMS = new String[] { "不限", "有照片",
			"无照片" };
	private static final String[] VERIFY_ITEMS = new String[] { "不限", "已认证",
			"未认证" };
	private static final String[] RICH_CARD_ITEMS = new String[] { "不限",
			"有富豪卡", "无富豪卡" };
	private static final String[] HEIGHT_ITEMS = new String[] { "不限", "150-159cm",
			"160-169cm", "170-179cm", "180cm以上" };
	private static final String[] WEIGHT_ITEMS = new String[] { "不限", "40-49kg",
			"50-59kg", "60-69kg", "70kg以上" };
	private static final String[] EDUCATE_ITEMS = new String[] { "不限", "高中",
			"专科", "本科", "硕士", "博士" };
	private static final String[] DATE_WANT_ITEMS = new String[] { "不限", "吃饭",
			"看电影", "唱歌", "喝一杯", "购物", "运动", "旅行", "内容不限" };
	private static final String[] MARRIED_ITEMS = new String[] { "不限", "已婚",
			"未婚" };
	private static final String[] INCOME_ITEMS = new String[] { "不限", "10-29万",
			"30-99万", "100-499万", "500-999万", "1000万以上" };
	private static final String[] VIP_ITEMS = new String[] { "不限", "会员", "非会员" };

	Context mContext;
	/**
	 * Never null after onCreate: a missing extra is replaced by a fresh, empty parameter object
	 * before the list is built.
	 */
	private PostsListMethodParams mPostsListMethodParams;
	/**
	 * Created in onCreate before the list gets its click listener, so a tap on the location row
	 * always finds it set.
	 */
	private LocationChoiceDialogFactory locationDialogFactory = null;
	ListView filterListView;
	Button resetBtn;
	Button okBtn;
	/**
	 * Maps each filter kind to its row position in the list most recently built by
	 * buildFilterItems; rebuilt on every build so positions stay right after rows are added or
	 * removed.
	 */
	Map<EFilter, Integer> filterIndexCache;
	MainFilterListAdapter filterListAdapter;
	/**
	 * Opens the editor that matches the tapped row's filter kind, pre-selecting the option that
	 * matches the current parameter value.
	 */
	AdapterView.OnItemClickListener mainFilterItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			/**
			 * 排除掉header个数的ListView都会多出原间距
			 */
			int headCount = filterListView.getHeaderViewsCount();
			/**
			 * 当前选择的Index
			 */
			int index = position - headCount;

			// The index is checked against the adapter's current list before use, because the list
			// can be swapped by a reset or by expanding the senior filter.
			List<FilterItemModel> itemList = filterListAdapter.getDataList();
			if (itemList != null && itemList.size() > index) {
				FilterItemModel item = itemList.get(index);
				if (item != null) {
					switch (item.filterItem) {
						case ORDER_BY:
							// Each dialog gets its own FilterDialogItemClick bound to this row,
							// its position and the label array, so the pick can update the right
							// row and parameter later.
							openSelectDialog(getString(R.string.order_by), ORDER_BY_ITEMS, new FilterDialogItemClick(itemList, item, index, ORDER_BY_ITEMS),
									getDefaultSelectedIndex(EFilter.ORDER_BY));
							break;
						case AGE:
							openSelectDialog("年龄", AGE_ITEMS, new FilterDialogItemClick(itemList, item, index, AGE_ITEMS),
									getDefaultSelectedIndex(EFilter.AGE));
							break;
						case PHOTO:
							openSelectDialog("照片", PHOTO_ITEMS, new FilterDialogItemClick(itemList, item, index, PHOTO_ITEMS),
									getDefaultSelectedIndex(EFilter.PHOTO));
							break;
						case VERIFY:
							openSelectDialog("认证", VERIFY_ITEMS, new FilterDialogItemClick(itemList, item, index, VERIFY_ITEMS),
									getDefaultSelectedIndex(EFilter.VERIFY));
							break;
						case RICH_CARD:
							openSelectDialog("富豪卡", RICH_CARD_ITEMS, new FilterDialogItemClick(itemList, item, index, RICH_CARD_ITEMS),
									getDefaultSelectedIndex(EFilter.RICH_CARD));
							break;
						case LOCATION:
							// Only a row holding both halves, province then city, seeds the
							// location dialog; otherwise the dialog opens with nothing
							// preselected.
							if (item.values != null && item.values.length > 1){
								locationDialogFactory.setValue(item.values[0], item.values[1]);
							}else{
								locationDialogFactory.setValue(null, null);
							}
							locationDialogFactory.open(true);
							break;
						case HEIGHT:
							openSelectDialog("身高", HEIGHT_ITEMS, new FilterDialogItemClick(itemList, item, index, HEIGHT_ITEMS),
									getDefaultSelectedIndex(EFilter.HEIGHT));
							break;
						case WEIGHT:
							openSelectDialog("体重", WEIGHT_ITEMS, new FilterDialogItemClick(itemList, item, index, WEIGHT_ITEMS),
									getDefaultSelectedIndex(EFilter.WEIGHT));
							break;
						case EDUCATE:
							openSelectDialog("学历", EDUCATE_ITEMS, new FilterDialogItemClick(itemList, item, index, EDUCATE_ITEMS),
									getDefaultSelectedIndex(EFilter.EDUCATE));
							break;
						case DATE_WANT:
							openSelectDialog("约会意向", DATE_WANT_ITEMS, new FilterDialogItemClick(itemList, item, index, DATE_WANT_ITEMS),
									getDefaultSelectedIndex(EFilter.DATE_WANT));
							break;
						case MARRIED:
							openSelectDialog("婚姻状况", MARRIED_ITEMS, new FilterDialogItemClick(itemList, item, index, MARRIED_ITEMS),
									getDefaultSelectedIndex(EFilter.MARRIED));
							break;
						case INCOME:
							openSelectDialog("年收入", INCOME_ITEMS, new FilterDialogItemClick(itemList, item, index, INCOME_ITEMS),
									getDefaultSelectedIndex(EFilter.INCOME));
							break;
						case VIP:
							openSelectDialog("VIP", VIP_ITEMS, new FilterDialogItemClick(itemList, item, index, VIP_ITEMS),
									getDefaultSelectedIndex(EFilter.VIP));
							break;
						case SENIOR_FILTER:
							/**
							 * 高级筛选 如果是VIP就展开
							 * 否则显示需要VIP的提示
							 */
							UserModel um = UserModelPreferences.getInstance(mContext).getUserModel();
							// Only a user model whose vip flag is explicitly false gets the
							// upgrade prompt; a missing user model or a null flag falls through to
							// expanding the rows.
							if (um != null && um.vip != null && ! um.vip){
								// The prompt lists the rows a VIP would unlock: height and weight
								// for everyone, plus two more that depend on gender, matching the
								// rows buildFilterItems adds when isVIP is true.
								String sdesc = "可筛选包括:身高,体重";
								switch (UserModelPreferences.getInstance(mContext).getUserModel().gender){
									case MALE:
										sdesc += ",学历,约会意向";
										break;
									case FEMALE:
										sdesc += ",婚姻状况,年收入";
										break;
									default:
										break;
								}
								AlertDialogUtil.showVIPNecessaryDialog(FilterActivity.this, sdesc);
							}else{
								// Expanding rebuilds the whole list with the VIP rows in place of
								// this senior-filter row, keeping every chosen value because rows
								// read from the parameter object.
								filterListAdapter.updateList(buildFilterItems(true));
							}
							break;
						default:
							break;
					}
				}
			}
		}
	};
	View.OnClickListener btnOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Both buttons share this listener and are told apart by view id.
			switch (v.getId()){
				case R.id.activity_filter_reset_button://重置按钮
					// After clearing, the list is rebuilt with isVIP false, so the VIP rows
					// collapse back into the single senior-filter row even for a VIP user.
					mPostsListMethodParams.clearAllFilter();
					filterListAdapter.updateList(buildFilterItems(false));
					break;
				case R.id.activity_filter_ok_button://确定按钮
					Intent intent = new Intent();
					// The edited parameter object itself is returned; the launching screen reads
					// it back under the same key.
					intent.putExtra(MAIN_LIST_FILTER_PARAMS, mPostsListMethodParams);
					setResult(Activity.RESULT_OK, intent);
					FilterActivity.this.finish();
					break;
				default:
					break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mContext must be set before initTitle and initFilterList, which both use it for
		// dimensions and user preferences.
		mContext = this;
		setContentView(R.layout.activity_filter);
		filterListView = (ListView) findViewById(R.id.activity_filter_listview);
		resetBtn = (Button) findViewById(R.id.activity_filter_reset_button);
		okBtn = (Button) findViewById(R.id.activity_filter_ok_button);
		// The parameters are read before the list is built because every row's shown value comes
		// from them.
		mPostsListMethodParams = (PostsListMethodParams)getIntent().getSerializableExtra(MAIN_LIST_FILTER_PARAMS);
		if (mPostsListMethodParams == null) {
			mPostsListMethodParams = new PostsListMethodParams();
		}
		initTitle();
		// The location dialog reports picks through returnLocation, which writes into the same
		// parameter object and list.
		locationDialogFactory = new LocationChoiceDialogFactory(this, null, returnLocation);
		initFilterList();
		initBtn();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page-level tracking with the analytics agent is started here and ended in onPause so
		// each visit is counted once.
		MobclickAgent.onPageStart("FilterActivity"); // 手动统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FilterActivity");
		MobclickAgent.onPause(this);
	}

	private void initFilterList () {
		// The list starts collapsed: non-VIP rows plus the senior-filter row, whatever the user's
		// VIP status.
		filterListAdapter = new MainFilterListAdapter(this, buildFilterItems(false));
		filterListView.setAdapter(filterListAdapter);
		filterListView.setOnItemClickListener(mainFilterItemClick);
	}

	private void initBtn(){
		resetBtn.setOnClickListener(btnOnClick);
		okBtn.setOnClickListener(btnOnClick);
	}

	/**
	 * Builds the rows in a fixed order: order-by, age, photo, location, then the gender rows
	 * (verify for a male user; rich card and VIP for a female user), then either the VIP rows or
	 * one senior-filter row. Each row's values holds the display label of the current parameter,
	 * or null when the parameter is unset. For example, order_by "hot" gives values {the hottest
	 * label}.
	 */
	private List<FilterItemModel> buildFilterItems (boolean isVIP) {
		List<FilterItemModel> result = new ArrayList<>();
		/**
		 * 需要动态生成各个选择项的原因是因为性别不同, 性别影响到筛选的内容
		 */
		//默认显示 排序、年龄、照片
		FilterItemModel fimOrderBy = new FilterItemModel();
		fimOrderBy.filterItem = EFilter.ORDER_BY;
		fimOrderBy.label = getString(R.string.order_by);
		fimOrderBy.belongGender = null;
		fimOrderBy.isNeedVIP = false;
		// order_by stores the request key such as "distance", so it is turned into its display
		// label before showing.
		if (mPostsListMethodParams != null && mPostsListMethodParams.order_by != null) {
			fimOrderBy.values = new String[] { toggleOrderByStr(mPostsListMethodParams.order_by) };
		} else {
			fimOrderBy.values = null;
		}
		FilterItemModel fimAge = new FilterItemModel();
		fimAge.filterItem = EFilter.AGE;
		fimAge.label = getString(R.string.age);
		fimAge.belongGender = null;
		fimAge.isNeedVIP = false;
		if (mPostsListMethodParams != null && mPostsListMethodParams.age != null) {
			fimAge.values = new String[] { EAgeLevelUtil.toString(mPostsListMethodParams.age) };
		} else {
			fimAge.values = null;
		}
		FilterItemModel fimPhoto = new FilterItemModel();
		fimPhoto.filterItem = EFilter.PHOTO;
		fimPhoto.label = getString(R.string.photo);
		fimPhoto.belongGender = null;
		fimPhoto.isNeedVIP = false;
		if (mPostsListMethodParams != null && mPostsListMethodParams.has_photo != null) {
			fimPhoto.values = new String[] { mPostsListMethodParams.has_photo ? getString(R.string.has_photo) : getString(R.string.no_photo) };
		} else {
			fimPhoto.values = null;
		}
		result.add(fimOrderBy);
		result.add(fimAge);
		result.add(fimPhoto);
		//默认显示
		FilterItemModel fimLocation = new FilterItemModel();
		fimLocation.filterItem = EFilter.LOCATION;
		fimLocation.label = getString(R.string.city);
		fimLocation.belongGender = null;
		fimLocation.isNeedVIP = false;
		// A location is shown if either half is set; a missing half becomes an empty string so the
		// row always holds a two-entry array, e.g. province set and city null gives {province,
		// ""}.
		if (mPostsListMethodParams != null &&
				(mPostsListMethodParams.location_0 != null || mPostsListMethodParams.location_1 != null)) {
			fimLocation.values = new String[] { mPostsListMethodParams.location_0 != null ? mPostsListMethodParams.location_0 : "",
					mPostsListMethodParams.location_1 != null ? mPostsListMethodParams.location_1 : ""  };
		} else {
			fimLocation.values = null;
		}
		result.add(fimLocation);

		// The user model comes from stored preferences; with no stored user, no gender rows are
		// added and only the shared rows remain.
		UserModel um = UserModelPreferences.getInstance(mContext).getUserModel();
		if (um != null){
			switch (um.gender){
				case MALE:
					/**
					 * 男显示 认证
					 */
					FilterItemModel fimVerify = new FilterItemModel();
					fimVerify.filterItem = EFilter.VERIFY;
					fimVerify.label = getString(R.string.verify);
					fimVerify.belongGender = EGender.MALE;
					fimVerify.isNeedVIP = false;
					if (mPostsListMethodParams != null && mPostsListMethodParams.verify != null) {
						fimVerify.values = new String[] { mPostsListMethodParams.verify ? getString(R.string.has_auth) : getString(R.string.no_auth) };
					} else {
						fimVerify.values = null;
					}
					result.add(fimVerify);
					break;
				case FEMALE:
					/**
					 * 女显示 默认富豪卡/VIP
					 */
					FilterItemModel fimRich = new FilterItemModel();
					fimRich.filterItem = EFilter.RICH_CARD;
					fimRich.label = getString(R.string.rich_card);
					fimRich.belongGender = EGender.FEMALE;
					fimRich.isNeedVIP = false;
					if (mPostsListMethodParams != null && mPostsListMethodParams.tyrant_level != null) {
						// tyrant_level 1 shows the has-card label and any other non-null value the
						// no-card label, matching getDefaultSelectedIndex.
						fimRich.values = new String[] { mPostsListMethodParams.tyrant_level == 1 ? getString(R.string.has_richcard) : getString(R.string.hasnot_richcard) };
					} else {
						fimRich.values = null;
					}
					result.add(fimRich);
					FilterItemModel fimVip = new FilterItemModel();
					fimVip.filterItem = EFilter.VIP;
					fimVip.label = getString(R.string.vip);
					fimVip.belongGender = EGender.FEMALE;
					fimVip.isNeedVIP = false;
					if (mPostsListMethodParams != null && mPostsListMethodParams.vip != null) {
						fimVip.values = new String[] { mPostsListMethodParams.vip ? getString(R.string.is_vip) : getString(R.string.is_not_vip) };
					} else {
						fimVip.values = null;
					}
					result.add(fimVip);
					break;
				default:
					break;
			}
		}

		/**
		 * 如果是vip
		 * 直接显示 身高、体重
		 * 然后根据性别显示
		 * 男性：学历，约会意向
		 * 女性：婚姻状况，年收入
		 */
		if (isVIP){
			// VIP rows are flagged isNeedVIP true; the rows above keep it false.
			FilterItemModel fimHeight = new FilterItemModel();
			fimHeight.filterItem = EFilter.HEIGHT;
			fimHeight.label = getString(R.string.height);
			fimHeight.belongGender = null;
			fimHeight.isNeedVIP = true;
			if (mPostsListMethodParams != null && mPostsListMethodParams.tall != null) {
				fimHeight.values = new String[] { ETallLevelUtil.toString(mPostsListMethodParams.tall) };
			} else {
				fimHeight.values = null;
			}
			FilterItemModel fimWeight = new FilterItemModel();
			fimWeight.filterItem = EFilter.WEIGHT;
			fimWeight.label = getString(R.string.weight);
			fimWeight.belongGender = null;
			fimWeight.isNeedVIP = true;
			if (mPostsListMethodParams != null && mPostsListMethodParams.weight != null) {
				fimWeight.values = new String[] { EWeightLevelUtil.toString(mPostsListMethodParams.weight) };
			} else {
				fimWeight.values = null;
			}

			result.add(fimHeight);
			result.add(fimWeight);

			if (um != null) {
				switch (um.gender) {
					case MALE:
						/**
						 * 男显示 学历/约会意向
						 */
						FilterItemModel fimEducate = new FilterItemModel();
						fimEducate.filterItem = EFilter.EDUCATE;
						fimEducate.label = getString(R.string.educational);
						fimEducate.belongGender = EGender.MALE;
						fimEducate.isNeedVIP = true;
						if (mPostsListMethodParams != null && mPostsListMethodParams.education != null) {
							// The education and dating-type helpers take this activity, unlike the
							// other toString helpers.
							fimEducate.values = new String[]{ESchoolUtil.toString(mPostsListMethodParams.education, this)};
						} else {
							fimEducate.values = null;
						}
						FilterItemModel fimDateWant = new FilterItemModel();
						fimDateWant.filterItem = EFilter.DATE_WANT;
						fimDateWant.label = getString(R.string.dating_want);
						fimDateWant.belongGender = EGender.MALE;
						fimDateWant.isNeedVIP = true;
						if (mPostsListMethodParams != null && mPostsListMethodParams.date_type_id != null) {
							fimDateWant.values = new String[]{EDatingTypeUtil.toString(mPostsListMethodParams.date_type_id, this)};
						} else {
							fimDateWant.values = null;
						}

						result.add(fimEducate);
						result.add(fimDateWant);

						break;
					case FEMALE:
						/**
						 * 女显示 婚姻状况/年收入
						 */
						FilterItemModel fimMarry = new FilterItemModel();
						fimMarry.filterItem = EFilter.MARRIED;
						fimMarry.label = getString(R.string.marital_status);
						fimMarry.belongGender = EGender.FEMALE;
						fimMarry.isNeedVIP = true;
						if (mPostsListMethodParams != null && mPostsListMethodParams.married != null) {
							fimMarry.values = new String[]{mPostsListMethodParams.married ? getString(R.string.married) : getString(R.string.unmarried)};
						} else {
							fimMarry.values = null;
						}
						FilterItemModel fimIncome = new FilterItemModel();
						fimIncome.filterItem = EFilter.INCOME;
						fimIncome.label = getString(R.string.revenue);
						fimIncome.belongGender = EGender.FEMALE;
						fimIncome.isNeedVIP = true;
						if (mPostsListMethodParams != null && mPostsListMethodParams.income != null) {
							fimIncome.values = new String[]{EIncomeLevelUtil.toString(mPostsListMethodParams.income)};
						} else {
							fimIncome.values = null;
						}

						result.add(fimMarry);
						result.add(fimIncome);

						break;
					default:
						break;
				}
			}
		}else{
			/**
			 * 如果不是VIP
			 * 直接显示一个 高级筛选项 在点击了之后可以展开
			 */
			FilterItemModel fimSenior = new FilterItemModel();
			// The senior-filter row has no value; tapping it is handled in mainFilterItemClick,
			// either prompting for VIP or rebuilding with isVIP true.
			fimSenior.filterItem = EFilter.SENIOR_FILTER;
			fimSenior.label = getString(R.string.senior_filter);
			fimSenior.belongGender = null;
			fimSenior.isNeedVIP = false;
			fimSenior.values = null;
			result.add(fimSenior);
		}

		/**
		 * 初始化Index Cache集合
		 * 以免每次都要循环List
		 */
		initFilterIndexCache(result);
		// The index cache was refreshed for this exact list, so it is only valid once the caller
		// installs this list in the adapter.
		return result;
	}

	/**
	 * Records each row's position by filter kind; with a null list the cache is dropped, which
	 * makes returnLocation search the list instead.
	 */
	private void initFilterIndexCache (List<FilterItemModel> itemModels){
		if (itemModels != null){
			if (filterIndexCache == null){
				filterIndexCache = new HashMap<>();
			}
			// Cleared on each rebuild so a kind removed from the new list, such as the
			// senior-filter row after expanding, leaves no stale position.
			filterIndexCache.clear();
			for (int i = 0; i < itemModels.size(); i ++){
				FilterItemModel itemModel = itemModels.get(i);
				if (itemModel != null){
					// Should a kind appear twice, its last position wins.
					filterIndexCache.put(itemModel.filterItem, i);
				}
			}
		}else{
			filterIndexCache = null;
		}
	}

	/**
	 * 打开选择项的列表对话框
	 * @param title 选择列表标题
	 * @param items 选择项数组
	 * @param itemClickListener 选择项的点击事件处理控制器
	 * @param defaultSelected 默认选中项
	 */
	private void openSelectDialog(String title, String[] items, DialogItemClickListener itemClickListener, int defaultSelected){
		AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
		params.mTitleStr = title;
		params.mItems = items;
		params.fragmentManager = getSupportFragmentManager();
		params.mSingleItemsClickListener = itemClickListener;
		params.isCancelOnTouchOutside = true;
		params.isCancelable = true;
		params.defaultSelectedIndex = defaultSelected;
		// The dialog highlights defaultSelectedIndex, which getDefaultSelectedIndex derives from
		// the current parameter value.
		AlertDialogUtil.singleChoseAlert(mContext, params, -1);
	}

	/**
	 * Handles a pick in one filter's dialog: it dismisses the dialog, shows the picked label on
	 * the bound row, and writes the matching value into the parameter object. It holds the list
	 * and position captured when the row was tapped.
	 */
	class FilterDialogItemClick extends DialogItemClickListener {

		List<FilterItemModel> itemList;
		FilterItemModel item;
		int index;
		String[] itemsStr;
		public FilterDialogItemClick (List<FilterItemModel> itemList, FilterItemModel item, int index, String[] itemStr){
			this.itemList = itemList;
			this.item = item;
			this.index = index;
			this.itemsStr = itemStr;
		}

		@Override
		public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
			// The dialog is dismissed first so it closes even if updating the row or parameters
			// fails.
			dialog.dismiss();
			/**
			 * 重新赋值选择item显示信息
			 */
			item.values = new String[] { itemsStr[position] };
			/**
			 * 更新列表选择信息
			 */
			itemList.set(index, item);
			// The row object is updated in place and set back at its captured index before the
			// adapter is refreshed with the same list.
			filterListAdapter.updateList(itemList);
			/**
			 * 对不同项进行对请求参数的赋值
			 */
			switch (item.filterItem) {
				case ORDER_BY:
					// Order-by has no "any" entry, so positions 0 to 2 map to the keys "distance",
					// "new" and "hot", and a pick here never clears order_by.
					if (position == 0) {
						mPostsListMethodParams.order_by = "distance";
					} else if (position == 1) {
						mPostsListMethodParams.order_by = "new";
					} else if (position == 2) {
						mPostsListMethodParams.order_by = "hot";
					}
					break;
				case AGE:
					// Ranged filters clear the parameter at position 0 and pass any higher
					// position to the level helper, e.g. age position 2 ("25-29岁") becomes
					// EAgeLevelUtil.toEnum(2).
					if (position > 0) {
						mPostsListMethodParams.age = EAgeLevelUtil.toEnum(position);
					} else {
						mPostsListMethodParams.age = null;
					}
					break;
				case PHOTO:
					// Two-way flags: position 1 sets true, 2 sets false, and position 0 sets null
					// so the filter is dropped.
					if (position == 1) {
						mPostsListMethodParams.has_photo = true;
					} else if (position == 2) {
						mPostsListMethodParams.has_photo = false;
					} else {
						mPostsListMethodParams.has_photo = null;
					}
					break;
				case VERIFY:
					if (position == 1) {
						mPostsListMethodParams.verify = true;
					} else if (position == 2) {
						mPostsListMethodParams.verify = false;
					} else {
						mPostsListMethodParams.verify = null;
					}
					break;
				case RICH_CARD:
					if (position == 1) {
						// The rich-card filter is stored as an integer level: 1 for having the
						// card, 0 for not, null for any.
						mPostsListMethodParams.tyrant_level = 1;
					} else if (position == 2) {
						mPostsListMethodParams.tyrant_level = 0;
					} else {
						mPostsListMethodParams.tyrant_level = null;
					}
					break;

				case HEIGHT:
					if (position > 0) {
						mPostsListMethodParams.tall = ETallLevelUtil.toEnum(position);
					} else {
						mPostsListMethodParams.tall = null;
					}
					break;
				case WEIGHT:
					if (position > 0) {
						mPostsListMethodParams.weight = EWeightLevelUtil.toEnum(position);
					} else {
						mPostsListMethodParams.weight = null;
					}
					break;
				case EDUCATE:
					if (position > 0) {
						mPostsListMethodParams.education = ESchoolUtil.toEnum(position);
					} else {
						mPostsListMethodParams.education = null;
					}
					break;
				case DATE_WANT:
					// Positions 1 to 8 map to a dating type in the same order
					// getDefaultSelectedIndex maps them back; position 0 clears the filter.
					if (position == 0) {
						mPostsListMethodParams.date_type_id = null;
					} else if (position == 1) {
						mPostsListMethodParams.date_type_id = EDatingType.DINNER;
					} else if (position == 2) {
						mPostsListMethodParams.date_type_id = EDatingType.MOVIE;
					} else if (position == 3) {
						mPostsListMethodParams.date_type_id = EDatingType.SING;
					} else if (position == 4) {
						mPostsListMethodParams.date_type_id = EDatingType.BAR;
					} else if (position == 5) {
						mPostsListMethodParams.date_type_id = EDatingType.SHOPPING;
					} else if (position == 6) {
						mPostsListMethodParams.date_type_id = EDatingType.SPORT;
					} else if (position == 7) {
						mPostsListMethodParams.date_type_id = EDatingType.TRAVEL;
					}else if (position == 8) {
						mPostsListMethodParams.date_type_id = EDatingType.SEX;
					}
					break;
				case MARRIED:
					if (position == 0) {
						mPostsListMethodParams.married = null;
					} else if (position == 1) {
						mPostsListMethodParams.married = true;
					} else if (position == 2) {
						mPostsListMethodParams.married = false;
					}
					break;
				case INCOME:
					if (position > 0) {
						mPostsListMethodParams.income = EIncomeLevelUtil.toEnum(position);
					} else {
						mPostsListMethodParams.income = null;
					}
					break;
				case VIP:
					if (position == 0) {
						mPostsListMethodParams.vip = null;
					} else if (position == 1) {
						mPostsListMethodParams.vip = true;
					} else if (position == 2) {
						mPostsListMethodParams.vip = false;
					}
					break;
				default:
					break;
			}
		}
	}

	@SuppressWarnings("ConstantConditions")
	private int getDefaultSelectedIndex (EFilter filter){
		// Position 0 is the "any" entry for every filter except order-by, so an unset parameter
		// selects it.
		int selected = 0;

		switch (filter) {
			case ORDER_BY://排序
				// An unset or unknown order_by selects position 1, the newest option, as the
				// dialog has no "any" entry.
				selected = 1;
				if (mPostsListMethodParams.order_by != null){
					if ("distance".equals(mPostsListMethodParams.order_by)){
						selected = 0;
					}else if ("new".equals(mPostsListMethodParams.order_by)){
						selected = 1;
					}else if ("hot".equals(mPostsListMethodParams.order_by)){
						selected = 2;
					}
				}
				break;
			case AGE:
				if (mPostsListMethodParams.age != null){
					switch (mPostsListMethodParams.age){
						case ONE_18_24:
							selected = 1;
							break;
						case TWO_25_29:
							selected = 2;
							break;
						case THREE_30_PLUS:
							selected = 3;
							break;
						default:
							break;
					}
				}
				break;
			case PHOTO:
				if (mPostsListMethodParams.has_photo != null){
					if (mPostsListMethodParams.has_photo){
						selected = 1;
					}else{
						selected = 2;
					}
				}
				break;
			case VERIFY:
				if (mPostsListMethodParams.verify != null){
					if (mPostsListMethodParams.verify){
						selected = 1;
					}else{
						selected = 2;
					}
				}
				break;
			case RICH_CARD:
				if (mPostsListMethodParams.tyrant_level != null){
					// Any tyrant_level other than 1, including 0, selects the no-card position 2.
					if (mPostsListMethodParams.tyrant_level == 1){
						selected = 1;
					}else{
						selected = 2;
					}
				}
				break;
			case HEIGHT:
				if (mPostsListMethodParams.tall != null){
					switch (mPostsListMethodParams.tall){
						case ONE_150_159:
							selected = 1;
							break;
						case TWO_160_169:
							selected = 2;
							break;
						case THREE_170_179:
							selected = 3;
							break;
						case FOUR_180_PLUS:
							selected = 4;
							break;
						default:
							break;
					}
				}
				break;
			case WEIGHT:
				if (mPostsListMethodParams.weight != null){
					switch (mPostsListMethodParams.weight){
						case ONE_40_49:
							selected = 1;
							break;
						case TWO_50_59:
							selected = 2;
							break;
						case THREE_60_69:
							selected = 3;
							break;
						case FOUR_70_PLUS:
							selected = 4;
							break;
						default:
							break;
					}
				}
				break;
			case EDUCATE:
				if (mPostsListMethodParams.education != null){
					switch (mPostsListMethodParams.education){
						case HIGH_SCHOOL:
							selected = 1;
							break;
						case COLLEAGE:
							selected = 2;
							break;
						case BACHELOR:
							selected = 3;
							break;
						case MASTER:
							selected = 4;
							break;
						case DOCTOR:
							selected = 5;
							break;
						default:
							break;
					}
				}
				break;
			case DATE_WANT:
				if (mPostsListMethodParams.date_type_id != null){
					switch (mPostsListMethodParams.date_type_id){
						case DINNER:
							selected = 1;
							break;
						case MOVIE:
							selected = 2;
							break;
						case SING:
							selected = 3;
							break;
						case BAR:
							selected = 4;
							break;
						case SHOPPING:
							selected = 5;
							break;
						case SPORT:
							selected = 6;
							break;
						case TRAVEL:
							selected = 7;
							break;
						case SEX:
							selected = 8;
							break;
						default:
							break;
					}
				}
				break;
			case MARRIED:
				if (mPostsListMethodParams.married != null){
					if (mPostsListMethodParams.married){
						selected = 1;
					}else{
						selected = 2;
					}
				}
				break;
			case INCOME:
				if (mPostsListMethodParams.income != null){
					switch (mPostsListMethodParams.income){
						case ONE_10_29:
							selected = 1;
							break;
						case TWO_30_99:
							selected = 2;
							break;
						case THREE_100_499:
							selected = 3;
							break;
						case FOUR_500_999:
							selected = 4;
							break;
						case FIVE_1000_PLUS:
							selected = 5;
							break;
						default:
							break;
					}
				}
				break;
			case VIP:
				if (mPostsListMethodParams.vip != null){
					if (mPostsListMethodParams.vip){
						selected = 1;
					}else{
						selected = 2;
					}
				}
				break;
			default:
				break;
		}

		return selected;
	}

	/**
	 * Converts both ways between request keys and display labels: "distance", "new" and "hot"
	 * become the nearby, newest and hottest strings, and those strings become the keys again. Any
	 * other input gives null.
	 */
	private String toggleOrderByStr (String orderBy){
		return "distance".equals(orderBy)
				? mContext.getString(R.string.nearby)
				: "new".equals(orderBy)
					? mContext.getString(R.string.newest)
					: "hot".equals(orderBy)
						? mContext.getString(R.string.hottest)
						: mContext.getString(R.string.nearby).equals(orderBy)
							? "distance"
							: mContext.getString(R.string.newest).equals(orderBy)
								? "new"
								: mContext.getString(R.string.hottest).equals(orderBy)
									? "hot"
									: null ;
	}

	/**
	 * Sets up the title bar with a close icon in the left slot and hides the left text button.
	 */
	private void initTitle(){
		TextView title = (TextView) findViewById(R.id.module_activity_title_textView);
		title.setText(R.string.filter);

		ImageView leftImgV = (ImageView) findViewById(R.id.module_activity_title_image_left);
		findViewById(R.id.module_activity_title_button_left).setVisibility(View.GONE);
		// The padding enlarges the icon's touch area, converted from dp to pixels for the screen
		// density.
		leftImgV.setPadding(AppTools.dip2px(mContext, 15.0F), AppTools.dip2px(mContext, 15.0F), AppTools.dip2px(mContext, 20.0F), AppTools.dip2px(mContext, 15.0F));
		leftImgV.setImageResource(R.drawable.close);
		leftImgV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing sets no result intent, so every edit made on this screen is dropped by
				// the caller.
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		});
	}

	/**
	 * Receives the province and city picked in the location dialog, stores them in the parameter
	 * object and refreshes the location row.
	 */
	LocationChoiceDialogFactory.ReturnProvinceAndCity returnLocation = new LocationChoiceDialogFactory.ReturnProvinceAndCity() {
		@Override
		public void returnProviceAndCity(String proviceName, String cityName) {
			List<FilterItemModel> itemModelList = filterListAdapter.getDataList();
			// A pick with both names null changes nothing.
			if (proviceName != null || cityName != null){
				FilterItemModel item = null;
				int index = -1;
				// Without an index cache the row is found by scanning for the location kind; with
				// a cache its stored position is used after a bounds check.
				if (filterIndexCache == null){
					for (int i = 0; i < itemModelList.size(); i ++){
						FilterItemModel tempItem = itemModelList.get(i);
						if (tempItem != null && tempItem.filterItem == EFilter.LOCATION){
							item = tempItem;
							index = i;
							break;
						}
					}
				}else{
					Integer locationIndex = filterIndexCache.get(EFilter.LOCATION);
					if (locationIndex != null && itemModelList.size() > locationIndex){
						item = itemModelList.get(locationIndex);
						index = locationIndex;
					}
				}

				if (item != null){
					// The row gets a fresh two-entry array; a name that is null leaves its slot
					// null and its parameter field at the old value, e.g. a province with no city
					// gives {province, null} while location_1 is kept.
					item.values = new String[2];

					if (mPostsListMethodParams == null) {
						mPostsListMethodParams = new PostsListMethodParams();
					}

					if (proviceName != null) {
						item.values[0] = proviceName;

						mPostsListMethodParams.location_0 = proviceName;
					}
					if (cityName != null) {
						item.values[1] = cityName;

						mPostsListMethodParams.location_1 = cityName;
					}
					// The list is only written back when the row was found, so index -1 is never
					// used.
					if (index >= 0) {
						itemModelList.set(index, item);
						filterListAdapter.updateList(itemModelList);
					}
				}
			}
		}
	};
}
