/*
 * Lets the user pick a place for a date from nearby points of interest and hands it back to the
 * calling activity as a result. The position comes from the stored user profile or, failing that,
 * from an AMap location request; either path ends in refreshPoi, which resets paging and calls
 * getPio to start a DataPoiTask whose callback getPoiOver fills or extends the list. Three tabs
 * (category, district, sort) open an animated drop-down, and a choice there is written into the
 * shared dataPoiParams and triggers a fresh first-page query. Which tab is open is tracked only
 * through the tab views' tags, and the soft-keyboard state through a global layout listener.
 * Tapping a row, or getting a matching result for request code 1053, finishes with RESULT_OK and
 * three point extras.
 */
package com.fendaza.baidu.controller.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.fendaza.baidu.R;
import com.fendaza.baidu.controller.activity.sup.ParentActivity;
import com.fendaza.baidu.model.business.DataPoiTask;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.preference.UserModelPreferences;
import com.fendaza.baidu.pojo.DataPoiResultModel;
import com.fendaza.baidu.pojo.PoiCategoryModel;
import com.fendaza.baidu.pojo.PoiPointModel;
import com.fendaza.baidu.pojo.PoiRegionModel;
import com.fendaza.baidu.pojo.UserModel;
import com.fendaza.baidu.pojo.dto.DataPoiParams;
import com.fendaza.baidu.pojo.enums.EDatingType;
import com.fendaza.baidu.view.adapter.Condition01ListAdapter;
import com.fendaza.baidu.view.adapter.Condition02ListAdapter;
import com.fendaza.baidu.view.adapter.PoiAddressListAdapter;
import com.fendaza.baidu.view.customeview.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the search button, the mask layout and the three tabs; all of
 * them are routed through onClick.
 */
public class ChoiceDateAddressActivity extends ParentActivity implements View.OnClickListener {
	// 自定义request_code
	public static final int REQUEST_CODE = 1140;
	// 约会类型Key
	public static final String INTENT_KEY_DATE_TYPE = "intentKeyDateType";
	
	
	// 美食
	public static final String MEI_SHI = "美食";
	// 电影院
	public static final String DIAN_YING_YUAN = "电影院";
	// 购物
	public static final String GOU_WU = "购物";
	// KTV
	public static final String KTV = "KTV";
	// 酒吧
	public static final String JIU_BA = "酒吧";
	// 运动健身
	public static final String YUN_DONG_JIAN_SHEN = "运动健身";
	
	Context mContext;
	EditText searchEdt;
	Button searchBtn;
	MyListView addressListView;
	PoiAddressListAdapter addressListAdapter;
	View categoryLy;
	View districtLy;
	View sortLy;
	TextView categoryNameTv;
	TextView districtNameTv;
	TextView sortNameTv;
	View dbl;
	View cbl;
	View sbl;
	View conditionPickerLy;
	View conditionPickerContentLy;
	ListView conditionList01;
	ListView conditionList02;
	Condition01ListAdapter condition01ListAdapter;
	Condition02ListAdapter condition02ListAdapter;
	TextView emptyTipsTv;
	View dianpingLy;
	ImageView backImaV;
	ImageView categoryArrowImg;
	ImageView districtArrowImg;
	ImageView sortArrowImg;
	
	/**
	 * Set once in onCreate; it decides the starting category, which tabs keep their arrow and how
	 * the category list is built.
	 */
	EDatingType mDateType;
	/**
	 * Boxed so that null can mean unknown; getPio also treats 0 as unknown and will not query.
	 */
	Double lat = null;
	Double lng = null;
	/**
	 * The current* fields hold the labels shown on the tabs and passed to the drop-down adapters;
	 * null falls back to the defaults in the set*Text methods.
	 */
	String currentCategory = null;
	String currentRegion = null;
	String currentSort = null;
	
	/**
	 * Filled from the first server reply that carries them and then kept. While categories is null
	 * the category tab does not open, and the same holds for regions and the district tab.
	 */
	List<PoiCategoryModel> categories =  null;
	List<PoiRegionModel> regions = null;
	/**
	 * Order matters: getSortNum maps each position to a server sort code, and setSortText shows
	 * index 0 when nothing is chosen.
	 */
	String[] sorts = {"默认排序", "附近优先", "人气最高", "价格最低", "价格最高"};
	
	// 定位
	LocationManagerProxy mLocationManagerProxy;
	
	// 获取数据参数
	DataPoiParams dataPoiParams;
	// 总条数
	int totalCount = 0;
	// 软键盘是否打开
	boolean isOpenSoftInput = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_choice_date_address);
		mContext = this;
		
		backImaV = (ImageView) this.findViewById(R.id.activity_choice_date_address_back_imgv);
		
		searchEdt = (EditText) this.findViewById(R.id.activity_choice_date_address_search_edt);
		searchBtn = (Button) this.findViewById(R.id.activity_choice_date_address_search_btn);
		categoryLy = this.findViewById(R.id.activity_choice_date_address_category_layout);
		districtLy = this.findViewById(R.id.activity_choice_date_address_district_layout);
		sortLy = this.findViewById(R.id.activity_choice_date_address_sort_layout);
		
		categoryNameTv = (TextView) this.findViewById(R.id.activity_choice_date_address_category_name);
		districtNameTv = (TextView) this.findViewById(R.id.activity_choice_date_address_district_name);
		sortNameTv = (TextView) this.findViewById(R.id.activity_choice_date_address_sort_name);
		
		cbl = this.findViewById(R.id.activity_choice_date_address_category_bottom_line);
		dbl = this.findViewById(R.id.activity_choice_date_address_district_bottom_line);
		sbl = this.findViewById(R.id.activity_choice_date_address_sort_bottom_line);
		
		addressListView = (MyListView) this.findViewById(R.id.activity_choice_date_address_listview);
		
		conditionPickerLy = this.findViewById(R.id.activity_choice_date_address_condition_picker_layout);
		conditionPickerContentLy = this.findViewById(R.id.activity_choice_date_address_condition_picker_content_ly);
		conditionList01 = (ListView) this.findViewById(R.id.activity_choice_date_address_condition_list01);
		conditionList02 = (ListView) this.findViewById(R.id.activity_choice_date_address_condition_list02);
		
		emptyTipsTv = (TextView) this.findViewById(R.id.activity_choice_date_address_empty_tips);
		dianpingLy =  this.findViewById(R.id.activity_choice_date_address_dianping_ly);
		
		categoryArrowImg = (ImageView) this.findViewById(R.id.activity_choice_date_address_category_arrow);
		districtArrowImg = (ImageView) this.findViewById(R.id.activity_choice_date_address_district_arrow);
		sortArrowImg = (ImageView) this.findViewById(R.id.activity_choice_date_address_sort_arrow);
		
		// On every layout, compares the window's root height with this root's height. A gap over
		// 100 pixels is taken as the keyboard being up, and dianpingLy is hidden then; it comes
		// back only through closeSoftInput.
		final View rootView = this.findViewById(R.id.activity_choice_date_address_root_ly);
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();  
						if (heightDiff > 100) {
							// 键盘打开
							isOpenSoftInput = true;
							dianpingLy.setVisibility(View.GONE);
						} else {
							// 键盘关闭
							isOpenSoftInput = false;
						}
					}
		});
		
		// Animations must be loaded before initView wires listeners that can call
		// closeConditionList, which starts them.
		initAnim();
		
		initView();
		
		// Runs after the views are bound because it may hide the category arrow, and before
		// dataPoiParams is built so the first query carries the chosen category.
		mDateType = (EDatingType) getIntent().getSerializableExtra(INTENT_KEY_DATE_TYPE);
		matchDateTypeAndCategory();
		setCategoryText();
		setRegionText();
		setSortText();
		
		dataPoiParams = new DataPoiParams();
		dataPoiParams.category = currentCategory;
		
		UserModel mUserModel = UserModelPreferences.getInstance(
				mContext).getUserModel();
		
		// A stored non-zero position lets the first query start at once. Otherwise the list stays
		// empty until the location listener gets a fix and calls refreshPoi.
		if (mUserModel.lat == null || mUserModel.lat == 0.0
				|| mUserModel.lng == null || mUserModel.lng == 0.0) {
			reLocation();
		} else {
			lat = mUserModel.lat;
			lng = mUserModel.lng;
			refreshPoi();
		}
	}
	@Override
	protected void onDestroy() {
		// Stops any pending location updates so the proxy no longer calls into this activity once
		// it is destroyed.
		closeLocationListener();
		super.onDestroy();
	}
	
	private void initView() {
		initListView();
		
		backImaV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeSoftInput();
				// The caller receives no address.
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		
		// The keyboard search action refreshes even with blank text, which clears the keyword. The
		// search button behaves differently: checkSearchParams blocks it on blank input.
		searchEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 软件盘搜索按钮
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					closeSoftInput();
					refreshPoi();
					return true;
				}
				return false;
			}
		});
		
		// Focusing the search box closes any open drop-down; closeConditionList(-1) reads the tab
		// tags to pick the matching close animation.
		searchEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					// 搜索编辑框失去焦点
					closeSoftInput();
				} else {
					closeConditionList(-1);
				}
			}
		});
		
		searchEdt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closeConditionList(-1);
			}
		});
		
		conditionPickerLy.setOnClickListener(this);
		
		searchBtn.setOnClickListener(this);
		
		categoryLy.setOnClickListener(this);
		districtLy.setOnClickListener(this);
		sortLy.setOnClickListener(this);
		
		addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				closeSoftInput();
				
				// Positions count header views, so they are shifted first; with one header view, a
				// tap at position 3 selects data index 2. Taps outside the data range are ignored.
				int headerCount = addressListView.getHeaderViewsCount();
				position = position - headerCount;
				List<PoiPointModel> itemList = addressListAdapter.getData();
				if (itemList != null && position >= 0 && position < itemList.size()) {
					PoiPointModel pointModel = itemList.get(position);
					setDateAddress(pointModel.name, pointModel.branchName, pointModel.poiData);
				}
			}
		});
		
		addressListView.setonRefreshListener(new MyListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Pull-to-refresh restarts at page 1 through refreshPoi.
				refreshPoi();
			}
		});
		
		addressListView.setonLoadingMoreListener(new MyListView.OnLoadingMoreListener() {
			
			@Override
			public void onLoadingMore() {
				// Another page is fetched only while the server total exceeds the rows held. For
				// example, totalCount 45 with 40 rows fetches; with 45 rows the footer is just
				// completed. getPio is called directly so page and real_begin keep their advanced
				// values.
				if (addressListAdapter.getData() != null
						&& totalCount > addressListAdapter.getData().size()) {
					getPio();
				} else {
					addressListView.onLoadingMoreComplete();
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A reply for request code 1053 that carries data is passed straight back to this
		// activity's caller under the same three keys; other replies are left to the superclass.
		if (requestCode == 1053 && resultCode == RESULT_OK) {
			if (data != null) {
				String pointName = data.getStringExtra("point_name");
				String pointBranchName = data.getStringExtra("point_branch_name");
				String pointPoiData = data.getStringExtra("point_poidata");
				setDateAddress(pointName, pointBranchName, pointPoiData);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Finishes with RESULT_OK and an Intent holding name, branch name and poi data under the
	 * point_* keys, the same keys onActivityResult reads.
	 */
	private void setDateAddress(String name, String branchName, String poiData) {
		Intent data = new Intent();
		data.putExtra("point_name", name);
		data.putExtra("point_branch_name", branchName);
		data.putExtra("point_poidata", poiData);
		setResult(RESULT_OK, data);
		finish();
	}
	
	private void initListView() {
		if (addressListView != null) {
			// 设置适配器
			addressListAdapter = new PoiAddressListAdapter(mContext,
					null);
			addressListView.setAdapter(addressListAdapter);
		}
	}
	
	// 重新获取定位
	private void reLocation() {
		// Registers locationListener. Updates continue until it receives a fix with non-zero
		// coordinates or closeLocationListener runs.
		mLocationManagerProxy = LocationManagerProxy.getInstance(mContext);
		mLocationManagerProxy.requestLocationData(
				"lbs", 100, 0, locationListener);
	}
	
	// 刷新地址
	private void refreshPoi() {
		// Starts a first-page query with the trimmed search text as keyword. The REFRESHING state
		// set here is what tells getPoiOver to replace the list rather than append to it.
		if (addressListView != null) {
			if (dataPoiParams == null) {
				dataPoiParams = new DataPoiParams();
			}
			
			if (searchEdt.getText() != null &&
					searchEdt.getText().toString().trim().length() > 0) {
				dataPoiParams.keyword = searchEdt.getText().toString().trim();
			} else {
				dataPoiParams.keyword = null;
			}
			
			// Page goes back to 1 and real_begin is cleared so paging starts over; category,
			// region and sort stay as selected.
			dataPoiParams.page = 1;
			
			dataPoiParams.real_begin = null;
			
			addressListView.setRefreshStatus(MyListView.REFRESHING);
			addressListView.setSelection(0);
			getPio();
		}
	}
	
	// 获取地址
	private void getPio() {
		if (dataPoiParams == null) {
			dataPoiParams = new DataPoiParams();
		}
		
		// Without a non-zero position no task starts. A toast is shown and any refresh or loading
		// indicator is closed so the list does not keep spinning.
		if (lat != null && lng != null && lat != 0 && lng != 0) {
			dataPoiParams.lat = String.valueOf(lat);
			dataPoiParams.lng = String.valueOf(lng);
			
			// A new DataPoiTask is created for each query and reports to getPoiOver.
			new DataPoiTask(mContext, getPoiOver).start(dataPoiParams);
		} else {
			// 未获取到位置信息
			Toast.makeText(mContext, "还未获取到位置", Toast.LENGTH_SHORT).show();
			if (addressListView.getRefreshState() == MyListView.REFRESHING
					|| addressListView.getRefreshState() == MyListView.LOADING) {
				addressListView.onRefreshComplete();
			}
		}
	}
	
	// 获取地址回调
	TaskOverCallback getPoiOver = new TaskOverCallback() {
		
		@SuppressWarnings("unchecked")
		@Override
		public <T> void onTaskOver(T... obj) {
			// obj[1] 服务器返回的DataPoiResultModel对象
			DataPoiResultModel poiResultModel = (DataPoiResultModel) obj[1];
			if (poiResultModel != null) {
				// 刷新总条数
				if (poiResultModel.totalCount != null) {
					totalCount = poiResultModel.totalCount;
				}
				
				List<PoiPointModel> list = poiResultModel.points;
				
				// Only a non-empty reply advances page and real_begin, so an empty later page
				// leaves paging where it was.
				if (list != null && list.size() > 0) {
					List<PoiPointModel> oldList = addressListAdapter.getData();
					if (oldList == null) {
						oldList = new ArrayList<PoiPointModel>();
					}
					
					// 下拉刷新时清空旧数据
					if (addressListView.getRefreshState() == MyListView.REFRESHING
							|| addressListView.getRefreshState() == MyListView.LOADING) {
						oldList.clear();
					}
					
					// 刷新地址列表
					oldList.addAll(list);
					
					// 更新page参数
					dataPoiParams.page = dataPoiParams.page + 1;
					
					// 更新real_begin参数
					dataPoiParams.real_begin = poiResultModel.realBegin;
					
					addressListAdapter.update(oldList);
				} else if (addressListView.getRefreshState() == MyListView.REFRESHING
						|| addressListView.getRefreshState() == MyListView.LOADING) {
					// 下拉刷新无结果时清空旧数据
					addressListAdapter.update(new ArrayList<PoiPointModel>());
				}
				
				// Filter lists are built only from a reply that arrives while they are still
				// unset. Later replies, even with other filters, leave them unchanged.
				if (poiResultModel.categories != null && poiResultModel.categories.size() > 0
						&& (categories == null || categories.size() == 0)) {
					createCategories(poiResultModel.categories);
				}
				
				if (poiResultModel.regions != null && poiResultModel.regions.size() > 0
						&& (regions == null || regions.size() == 0)) {
					createRegions(poiResultModel.regions);
				}
			}
			
			// Both indicators are ended because the reply may come from either a refresh or a
			// load-more.
			if (addressListView.getRefreshState() == MyListView.REFRESHING
					|| addressListView.getRefreshState() == MyListView.LOADING) {
				addressListView.onRefreshComplete();
			}
			
			if (addressListView.isLoadingMore()) {
				addressListView.onLoadingMoreComplete();
			}
			
			// The empty tip follows the adapter's data after the update, not just this reply, so
			// an empty later page keeps the earlier rows visible.
			if (addressListAdapter.getData() == null
					|| addressListAdapter.getData().size() == 0) {
				emptyTipsTv.setVisibility(View.VISIBLE);
			} else {
				emptyTipsTv.setVisibility(View.GONE);
			}
		}
	};
	
	// 高德定位回调
	AMapLocationListener locationListener = new AMapLocationListener() {
		
		@Override
		public void onLocationChanged(Location location) {}
		
		@Override
		public void onLocationChanged(AMapLocation aMapLocation) {
			// Fixes with zero latitude or longitude are ignored and updates continue. The first
			// usable fix stops and destroys the proxy, so it triggers exactly one refresh.
			if (aMapLocation!= null && aMapLocation.getLatitude()!= 0 && aMapLocation.getLongitude()!= 0) {
				lat = aMapLocation.getLatitude();
				lng = aMapLocation.getLongitude();
				
				if (mLocationManagerProxy != null) {
					mLocationManagerProxy.removeUpdates(locationListener);
					mLocationManagerProxy.destroy();
				}
				mLocationManagerProxy = null;
				
				// 重新获取地址数据
				refreshPoi();
			}
		}
		
		@Override
		public void onProviderDisabled(String provider) {}
		
		@Override
		public void onProviderEnabled(String provider) {}
		
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {}
	};
	
	// 终止定位监听
	private void closeLocationListener() {
		// Works whether or not a fix has already arrived; after a fix the proxy is already null,
		// so only the fields are cleared.
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(locationListener);
			mLocationManagerProxy.destroy();
		}
		locationListener = null;
		mLocationManagerProxy = null;
	}
	
	@Override
	public void onClick(View v) {
		// Every click first hides the keyboard and restores dianpingLy.
		closeSoftInput();
		
		switch (v.getId()) {
		case R.id.activity_choice_date_address_search_btn:
			if (checkSearchParams()) {
				refreshPoi();
			}
			break;
			
		case R.id.activity_choice_date_address_category_layout:
			districtLy.setTag(null);
			sortLy.setTag(null);
			// The tags mark the open tab. Clearing the other two first and then testing this one
			// makes a tap toggle this tab, while a tap on a different tab switches to it without a
			// close animation. The category tab opens only once categories exist.
			if (categoryLy.getTag() == null) {
				if (categories != null) {
					initConditionListView(0);
					showConditionList(0);
					// 已点击
					categoryLy.setTag(String.valueOf(R.id.activity_choice_date_address_category_layout));
				}
			} else {
				closeConditionList(0);
			}
			break;
			
		case R.id.activity_choice_date_address_district_layout:
			categoryLy.setTag(null);
			sortLy.setTag(null);
			if (districtLy.getTag() == null) {
				if (regions != null) {
					initConditionListView(1);
					showConditionList(1);
					districtLy.setTag(String.valueOf(R.id.activity_choice_date_address_district_layout));
				}
			} else {
				closeConditionList(1);
			}
			break;
			
		case R.id.activity_choice_date_address_sort_layout:
			categoryLy.setTag(null);
			districtLy.setTag(null);
			if (sortLy.getTag() == null) {
				// Sort needs no server data, so this tab can open even before any reply.
				initConditionListView(2);
				showConditionList(2);
				sortLy.setTag(String.valueOf(R.id.activity_choice_date_address_sort_layout));
			} else {
				closeConditionList(2);
			}
			break;
			
		default:
			break;
		}
	}
	
	// 根据约会类型选择分类
	private void matchDateTypeAndCategory() {
		// MOVIE, SING and BAR hide the category arrow because createCategories gives them no
		// category list. A type not listed here, such as SEX, leaves currentCategory null, so the
		// first query sends no category while the tab still shows MEI_SHI.
		if (mDateType != null) {
			switch (mDateType) {
			case DINNER:
				currentCategory = MEI_SHI;
				break;
			case MOVIE:
				categoryArrowImg.setVisibility(View.GONE);
				currentCategory = DIAN_YING_YUAN;
				break;
			case SHOPPING:
				currentCategory = GOU_WU;
				break;
			case SING:
				categoryArrowImg.setVisibility(View.GONE);
				currentCategory = KTV;
				break;
			case BAR:
				categoryArrowImg.setVisibility(View.GONE);
				currentCategory = JIU_BA;
				break;
			case SPORT:
				currentCategory = YUN_DONG_JIAN_SHEN;
				break;
			default:
				break;
			}
		} else {
			// 默认分类为美食
			currentCategory = MEI_SHI;
		}
	}
	
	// 设置地址显示
	private void setCategoryText() {
		// Null or blank falls back to MEI_SHI for display only; dataPoiParams.category is not
		// touched here.
		if (currentCategory != null && currentCategory.trim().length() != 0) {
			categoryNameTv.setText(currentCategory);
		} else {
			categoryNameTv.setText(MEI_SHI);
		}
	}
	
	private void setRegionText() {
		if (currentRegion != null && currentRegion.trim().length() != 0) {
			districtNameTv.setText(currentRegion);
		} else {
			districtNameTv.setText(R.string.all_regions);
		}
	}
	
	private void setSortText() {
		if (currentSort != null && currentSort.trim().length() != 0) {
			sortNameTv.setText(currentSort);
		} else {
			sortNameTv.setText(sorts[0]);
		}
	}
	
	/**
	 * With SEX or no type, the server list is used as it is, so its entries can open a second
	 * level. DINNER, SHOPPING and SPORT take the server entry named like their own constant and
	 * flatten it through initCategories; if none matches, categories stays unset and the tab
	 * cannot open. Any other type gets no list.
	 */
	private void createCategories(List<PoiCategoryModel> categoryList) {
		if (mDateType == null || mDateType == EDatingType.SEX) {
			this.categories = categoryList;
		} else {
			if (mDateType == EDatingType.DINNER ||
					mDateType == EDatingType.SHOPPING ||
					mDateType == EDatingType.SPORT) {
				
				String[] tempSubC = null;
				// If several entries match, the subcategories of the last match win.
				for (int  i = 0; i < categoryList.size(); i++) {
					PoiCategoryModel categoryModel = categoryList.get(i);
					if (categoryModel != null) {
						if (mDateType == EDatingType.DINNER
								&& MEI_SHI.equals(categoryModel.categoryName)
								&& categoryModel.subcategories != null) {
							tempSubC = categoryModel.subcategories;
						} else if (mDateType == EDatingType.SHOPPING
								&& GOU_WU.equals(categoryModel.categoryName)
								&& categoryModel.subcategories != null) {
							tempSubC = categoryModel.subcategories;
						} else if (mDateType == EDatingType.SPORT
								&& YUN_DONG_JIAN_SHEN.equals(categoryModel.categoryName)
								&& categoryModel.subcategories != null) {
							tempSubC = categoryModel.subcategories;
						}
					}
				}
				
				if (tempSubC != null) {
					switch(mDateType) {
					case DINNER:
						initCategories(MEI_SHI, tempSubC);
						break;
					case SHOPPING:
						initCategories(GOU_WU, tempSubC);
						break;
					case SPORT:
						initCategories(YUN_DONG_JIAN_SHEN, tempSubC);
						break;
					default:
						break;
					}
				}
			} else {
				// 只有美食、购物、运动健身可选分类
				this.categories = null;
			}
		}
	}
	
	/**
	 * Puts the parent name first, selectable like the rest, followed by one entry per subcategory.
	 * For example, MEI_SHI with two subcategories gives three entries.
	 */
	private void initCategories(String firstName, String[] subc) {
		this.categories = new ArrayList<PoiCategoryModel>();
		
		PoiCategoryModel firstCategory = new PoiCategoryModel();
		firstCategory.categoryName = firstName;
		categories.add(firstCategory);
		
		for (String category : subc) {
			PoiCategoryModel itemCategory = new PoiCategoryModel();
			itemCategory.categoryName = category;
			categories.add(itemCategory);
		}
	}
	
	private void createRegions(List<PoiRegionModel> regionList) {
		this.regions = regionList;
	}
	
	/**
	 * Rebuilds list 01 each time a tab opens and passes the current value to the adapter.
	 * filterType 0, 1 and 2 mean category, region and sort; showConditionList, closeConditionList
	 * and selectedConditionItem use the same codes.
	 */
	private void initConditionListView(int filterType) {
		List<ConditionModel> dataList01 = new ArrayList<ChoiceDateAddressActivity.ConditionModel>();
		
		switch (filterType) {
		case 0:
			for (PoiCategoryModel categoryModel : categories) {
				if (categoryModel != null) {
					ConditionModel conditionModel = new ConditionModel();
					conditionModel.label = categoryModel.categoryName;
					// Only SEX categories come straight from the server list and may carry
					// subcategories, so only they are marked to open a second level.
					conditionModel.hasSubC = mDateType == EDatingType.SEX ? true : false;
					dataList01.add(conditionModel);
				}
			}
			
			if (dataList01.size() > 0 && conditionList01 != null) {
				condition01ListAdapter = new Condition01ListAdapter(mContext, dataList01, currentCategory);
				conditionList01.setAdapter(condition01ListAdapter);
				conditionList01.setOnItemClickListener(new ConditionItemOnClick(
						0, 
						true, 
						mDateType == EDatingType.SEX ? true : false, 
						dataList01));
			}
			break;
			
		case 1:
			for (PoiRegionModel regionModel : regions) {
				if (regionModel != null) {
					ConditionModel conditionModel = new ConditionModel();
					conditionModel.label = regionModel.cityName;
					conditionModel.hasSubC = regionModel.neighborhoods != null &&
							regionModel.neighborhoods.length > 0 ? true : false;
					dataList01.add(conditionModel);
				}
			}
			
			if (dataList01.size() > 0 && conditionList01 != null) {
				condition01ListAdapter = new Condition01ListAdapter(mContext, dataList01, currentRegion);
				conditionList01.setAdapter(condition01ListAdapter);
				// Regions are always marked hasMore; the click handler submits the city directly
				// when it has no neighborhoods.
				conditionList01.setOnItemClickListener(new ConditionItemOnClick(
						1, 
						true, 
						true, 
						dataList01));
			}
			break;
			
		case 2:
			for (String sort : sorts) {
				ConditionModel conditionModel = new ConditionModel();
				conditionModel.label = sort;
				conditionModel.hasSubC = false;
				dataList01.add(conditionModel);
			}
			
			if (dataList01.size() > 0 && conditionList01 != null) {
				condition01ListAdapter = new Condition01ListAdapter(mContext, dataList01, currentSort);
				conditionList01.setAdapter(condition01ListAdapter);
				conditionList01.setOnItemClickListener(new ConditionItemOnClick(
						2, 
						true, 
						false, 
						dataList01));
			}
			break;
		}
	}
	
	/**
	 * Writes the choice into both dataPoiParams and the displayed state, then refreshes from page
	 * 1 before closing the drop-down. refreshPoi reapplies the keyword from the search box.
	 */
	private void selectedConditionItem(int filterType, ConditionModel itemCondition) {
		if (dataPoiParams == null) {
			dataPoiParams = new DataPoiParams();
		}
		
		switch (filterType) {
		case 0:
			dataPoiParams.category = itemCondition.label;
			currentCategory = itemCondition.label;
			categoryLy.setTag(null);
			setCategoryText();
			break;
		case 1:
			dataPoiParams.region = itemCondition.label;
			currentRegion = itemCondition.label;
			districtLy.setTag(null);
			setRegionText();
			break;
		case 2:
			// Sort goes to the server as a number from getSortNum, not as its label.
			dataPoiParams.sort = getSortNum(itemCondition.label);
			currentSort = itemCondition.label;
			sortLy.setTag(null);
			setSortText();
			break;
		}
		
		refreshPoi();
		
		closeConditionList(filterType);
	}
	
	/**
	 * Maps a label from sorts to the server's sort code by position. A null or unknown label
	 * yields 1, the same as sorts[0]; for example, sorts[2] gives 6.
	 */
	private int getSortNum(String sortLabel) {
		int sortNum = 1;
		
		if (sortLabel != null) {
			if (sortLabel.equals(sorts[0])) {
				sortNum = 1;
			} else if (sortLabel.equals(sorts[1])) {
				sortNum = 7;
			} else if (sortLabel.equals(sorts[2])) {
				sortNum = 6;
			} else if (sortLabel.equals(sorts[3])) {
				sortNum = 8;
			} else if (sortLabel.equals(sorts[4])) {
				sortNum = 9;
			}
		}
		
		return sortNum;
	}
	
	/**
	 * Returns false only when the text exists and is blank after trimming, so the search button
	 * ignores empty searches.
	 */
	private boolean checkSearchParams() {
		boolean isSuccess = true;
		
		if (searchEdt.getText() != null && searchEdt.getText().toString().trim().length() == 0) {
			isSuccess = false;
		}
		
		return isSuccess;
	}
	
	/**
	 * Marks the chosen tab with the highlight color, a hidden bottom line and an up arrow, and
	 * resets the other two. The slide-in runs only when the content panel is hidden, so switching
	 * tabs while it is open just swaps the list.
	 */
	private void showConditionList(int filterType) {
		conditionPickerLy.startAnimation(showMaskAnim);
		
		// Each opening starts at the first level; list 02 appears only after a first-level item
		// with sub-items is tapped.
		conditionList01.setVisibility(View.VISIBLE);
		conditionList02.setVisibility(View.GONE);
		
		switch (filterType) {
			case 0:
				categoryNameTv.setTextColor(getResources().getColor(R.color.c_04a6e0));
				districtNameTv.setTextColor(getResources().getColor(R.color.c_222222));
				sortNameTv.setTextColor(getResources().getColor(R.color.c_222222));
				
				cbl.setVisibility(View.INVISIBLE);
				dbl.setVisibility(View.VISIBLE);
				sbl.setVisibility(View.VISIBLE);
				categoryArrowImg.setImageResource(R.drawable.arrow_up_green);
				districtArrowImg.setImageResource(R.drawable.arrow_down_b);
				sortArrowImg.setImageResource(R.drawable.arrow_down_b);
				if (conditionPickerContentLy.getVisibility() != View.VISIBLE) {
					conditionPickerContentLy.startAnimation(showConditionAnim00);
				}
				break;
			case 1:
				categoryNameTv.setTextColor(getResources().getColor(R.color.c_222222));
				districtNameTv.setTextColor(getResources().getColor(R.color.c_04a6e0));
				sortNameTv.setTextColor(getResources().getColor(R.color.c_222222));
				
				cbl.setVisibility(View.VISIBLE);
				dbl.setVisibility(View.INVISIBLE);
				sbl.setVisibility(View.VISIBLE);
				categoryArrowImg.setImageResource(R.drawable.arrow_down_b);
				districtArrowImg.setImageResource(R.drawable.arrow_up_green);
				sortArrowImg.setImageResource(R.drawable.arrow_down_b);
				if (conditionPickerContentLy.getVisibility() != View.VISIBLE) {
					conditionPickerContentLy.startAnimation(showConditionAnim01);
				}
				break;
			case 2:
				categoryNameTv.setTextColor(getResources().getColor(R.color.c_222222));
				districtNameTv.setTextColor(getResources().getColor(R.color.c_222222));
				sortNameTv.setTextColor(getResources().getColor(R.color.c_04a6e0));
				
				cbl.setVisibility(View.VISIBLE);
				dbl.setVisibility(View.VISIBLE);
				sbl.setVisibility(View.INVISIBLE);
				categoryArrowImg.setImageResource(R.drawable.arrow_down_b);
				districtArrowImg.setImageResource(R.drawable.arrow_down_b);
				sortArrowImg.setImageResource(R.drawable.arrow_up_green);
				if (conditionPickerContentLy.getVisibility() != View.VISIBLE) {
					conditionPickerContentLy.startAnimation(showConditionAnim02);
				}
				break;
		}
	}
	
	// filterType为-1时需要自己做判断
	private void closeConditionList(int filterType) {
		// With -1, the open tab is found from the tags, and if none is set no animation runs. In
		// every case the styling and all three tags are reset afterwards.
		switch (filterType) {
		case 0:
			conditionPickerContentLy.startAnimation(closeConditionAnim00);
			break;
		case 1:
			conditionPickerContentLy.startAnimation(closeConditionAnim01);
			break;
		case 2:
			conditionPickerContentLy.startAnimation(closeConditionAnim02);
			break;
		default:
			if (categoryLy.getTag() != null) {
				conditionPickerContentLy.startAnimation(closeConditionAnim00);
			} else if (districtLy.getTag() != null) {
				conditionPickerContentLy.startAnimation(closeConditionAnim01);
			} else if (sortLy.getTag() != null) {
				conditionPickerContentLy.startAnimation(closeConditionAnim02);
			}
			break;
		}
		
		categoryNameTv.setTextColor(getResources().getColor(R.color.c_222222));
		districtNameTv.setTextColor(getResources().getColor(R.color.c_222222));
		sortNameTv.setTextColor(getResources().getColor(R.color.c_222222));
		
		cbl.setVisibility(View.VISIBLE);
		dbl.setVisibility(View.VISIBLE);
		sbl.setVisibility(View.VISIBLE);
		categoryArrowImg.setImageResource(R.drawable.arrow_down_b);
		districtArrowImg.setImageResource(R.drawable.arrow_down_b);
		sortArrowImg.setImageResource(R.drawable.arrow_down_b);
		
		categoryLy.setTag(null);
		districtLy.setTag(null);
		sortLy.setTag(null);
	}
	
	private void closeSoftInput() {
		// toggleSoftInput flips the keyboard state, so it is called only when the layout listener
		// reports the keyboard up and the window is not set to keep it visible.
		if (isOpenSoftInput) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			if (lp.softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
				InputMethodManager imm = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		// Always restores dianpingLy, which the layout listener hides while the keyboard is up.
		dianpingLy.setVisibility(View.VISIBLE);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean isDispatchKey = false;
		// A back release while the drop-down is open closes it and consumes the event. The
		// matching key-down and every other key take the default path.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				if (conditionPickerContentLy.getVisibility() == View.VISIBLE) {
					// 如果有搜索面板展开，隐藏搜索面板
					closeConditionList(-1);
					isDispatchKey = true;
				} else {
					// 搜索面板没有展开，按系统方式处理
					isDispatchKey = super.dispatchKeyEvent(event);
				}
			} else {
				isDispatchKey = super.dispatchKeyEvent(event);
			}
		} else {
			isDispatchKey = super.dispatchKeyEvent(event);
		}
		
		return isDispatchKey;
	}
	
	/**
	 * One shared listener per direction: any show animation makes the content panel visible when
	 * it starts, and any close animation ends by fading out the mask and hiding the panel and both
	 * lists.
	 */
	private void initAnim() {
		// 加载动画
		showConditionAnim00 = AnimationUtils.loadAnimation(mContext, R.anim.poi_condition_in_00);
		showConditionAnim01 = AnimationUtils.loadAnimation(mContext, R.anim.poi_condition_in_01);
		showConditionAnim02 = AnimationUtils.loadAnimation(mContext, R.anim.poi_condition_in_02);
		closeConditionAnim00 = AnimationUtils.loadAnimation(mContext, R.anim.poi_condition_out_00);
		closeConditionAnim01 = AnimationUtils.loadAnimation(mContext, R.anim.poi_condition_out_01);
		closeConditionAnim02 = AnimationUtils.loadAnimation(mContext, R.anim.poi_condition_out_02);
		showConditionAnim00.setAnimationListener(showConditionListener);
		showConditionAnim01.setAnimationListener(showConditionListener);
		showConditionAnim02.setAnimationListener(showConditionListener);
		closeConditionAnim00.setAnimationListener(closeConditionListener);
		closeConditionAnim01.setAnimationListener(closeConditionListener);
		closeConditionAnim02.setAnimationListener(closeConditionListener);
		
		// The mask fades over 200 ms. Its own listeners make conditionPickerLy visible when the
		// fade-in starts and invisible when the fade-out ends.
		showMaskAnim = AnimationUtils.loadAnimation(mContext, R.anim.my_alpha_show);
		hideMaskAnim = AnimationUtils.loadAnimation(mContext, R.anim.my_alpha_hidden);
		showMaskAnim.setDuration(200);
		hideMaskAnim.setDuration(200);
		showMaskAnim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				conditionPickerLy.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {}
		});
		
		hideMaskAnim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				conditionPickerLy.setVisibility(View.INVISIBLE);
			}
		});
	}
	
	Animation showConditionAnim00; // 展开分类条件列表动画
	Animation showConditionAnim01; // 展开区域条件列表动画
	Animation showConditionAnim02; // 展开排序条件列表动画
	Animation closeConditionAnim00; // 隐藏分类条件列表动画
	Animation closeConditionAnim01; // 隐藏区域条件列表动画
	Animation closeConditionAnim02; // 隐藏排序条件列表动画
	
	Animation showMaskAnim;
	Animation hideMaskAnim;
	
	Animation.AnimationListener showConditionListener = new Animation.AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {
			conditionPickerContentLy.setVisibility(View.VISIBLE);
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {}
		
		@Override
		public void onAnimationEnd(Animation animation) {}
	};
	
	Animation.AnimationListener closeConditionListener = new Animation.AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {}
		
		@Override
		public void onAnimationRepeat(Animation animation) {}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			// The panel is hidden only at the end of the close animation, so it stays visible
			// while it slides out.
			conditionPickerLy.startAnimation(hideMaskAnim);
			conditionPickerContentLy.setVisibility(View.INVISIBLE);
			
			conditionList01.setVisibility(View.GONE);
			conditionList02.setVisibility(View.GONE);
		}
	};
	
	/**
	 * One row of a drop-down list. label is both shown and submitted as the filter value; hasSubC
	 * is set for the list adapters that receive these models.
	 */
	public static class ConditionModel {
		public String label;
		public Boolean hasSubC;
	}
	
	// 条件列表点击监听器
	class ConditionItemOnClick implements AdapterView.OnItemClickListener {
		
		int filterType;
		boolean isList01;
		boolean hasMore;
		List<ConditionModel> items;
		
		public ConditionItemOnClick(int filter, boolean list01,
				boolean more, List<ConditionModel> itemDatas) {
			this.filterType = filter;
			this.isList01 = list01;
			this.hasMore = more;
			this.items = itemDatas;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			closeSoftInput();
			if (items != null && position >= 0 && items.size() > position) {
				ConditionModel itemCondition = items.get(position);
				if (itemCondition != null) {
					// 更新选中状态
					if (isList01) {
						// The adapter's selection is updated before anything else, so the tapped
						// row is marked even when the drop-down then closes.
						condition01ListAdapter.update(items, itemCondition.label);
					} else {
						condition02ListAdapter.update(items, itemCondition.label);
					}
					
					// Second-level taps, and first-level taps without sub-items, submit at once.
					// Otherwise the matching category's subcategories or city's neighborhoods fill
					// list 02, whose listener is built with isList01 false so its taps submit.
					if (!isList01 || (isList01 && !hasMore)) {
						// 直接提交
						selectedConditionItem(filterType, itemCondition);
					} else if (isList01 && hasMore) {
						// 需要展开二级列表
						List<ConditionModel> subDataList = new ArrayList<ConditionModel>();
						String selected = null;
						// The value given to the list 02 adapter is the current category or
						// region, not the tapped first-level label.
						if (filterType == 0) {
							selected = currentCategory;
							for (PoiCategoryModel tempCategory : categories) {
								if (tempCategory != null && tempCategory.categoryName != null
										&& tempCategory.categoryName.equals(itemCondition.label)
										&& tempCategory.subcategories != null
										&& tempCategory.subcategories.length > 0) {
									for (String subC : tempCategory.subcategories) {
										ConditionModel cm = new ConditionModel();
										cm.label = subC;
										cm.hasSubC = false;
										subDataList.add(cm);
									}
									break;
								}
							}
						} else if (filterType == 1) {
							selected = currentRegion;
							for (PoiRegionModel tempRegion : regions) {
								if (tempRegion != null && tempRegion.cityName != null
										&& tempRegion.cityName.equals(itemCondition.label)
										&& tempRegion.neighborhoods != null
										&& tempRegion.neighborhoods.length > 0) {
									for (String subC : tempRegion.neighborhoods) {
										ConditionModel cm = new ConditionModel();
										cm.label = subC;
										cm.hasSubC = false;
										subDataList.add(cm);
									}
									break;
								}
							}
						} 
						
						// If nothing matched, for example a city with no neighborhoods, the
						// first-level item itself is submitted.
						if (subDataList.size() > 0) {
							if (conditionList02 != null) {
								condition02ListAdapter = new Condition02ListAdapter(mContext,
										subDataList, selected);
								conditionList02.setAdapter(condition02ListAdapter);
								conditionList02.setOnItemClickListener(new ConditionItemOnClick(
										filterType, 
										false, 
										false, 
										subDataList));
								
								if (conditionList02.getVisibility() != View.VISIBLE) {
									conditionList02.setVisibility(View.VISIBLE);
								}
							}
						} else {
							selectedConditionItem(filterType, itemCondition);
						}
					}
				}
			}
		}
	}
}
