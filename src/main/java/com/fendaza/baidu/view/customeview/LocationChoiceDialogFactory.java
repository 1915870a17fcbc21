/*
 * Opens a two-list dialog fragment for choosing a location: provinces on the left and the cities
 * of the selected province on the right. The lists come from the fixed PROVINCE_CITIES table. A
 * left click refills the right list, and a right click closes the dialog and calls onPicked, which
 * stores the pair and notifies the callbacks. The adapters and click listeners travel to the
 * fragment in its argument Bundle as Serializable objects.
 */
package com.fendaza.baidu.view.customeview;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.fendaza.baidu.controller.callback.UserInfoChangeCallback;
import com.fendaza.baidu.controller.fragment.TwoListViewDialogFragment;
import com.fendaza.baidu.controller.listener.DialogItemClickListener;
import com.fendaza.baidu.view.adapter.ListDialogAdapter;

import java.io.Serializable;

/**
 * 省份/城市选择: 左边省份, 右边该省的城市; 选好城市后回调 ReturnProvinceAndCity 和
 * UserInfoChangeCallback.onItemChange(4)。
 */
public class LocationChoiceDialogFactory implements Serializable {

	/**
	 * The class is Serializable because the anonymous click listeners placed in the Bundle keep a
	 * reference to this factory. The transient fields are left out of serialization and come back
	 * null.
	 */
	private static final long serialVersionUID = 1L;

	/** 用户信息改变类型: 常驻地 */
	public static final int CHANGE_TYPE_LOCATION = 4;
	/** 筛选时城市列表首项, 表示整个省份 */
	public static final String NO_LIMIT = "不限";

	/** 每行: 省份, 后面是它的城市 */
	static final String[][] PROVINCE_CITIES = {
			{ "北京", "北京市" },
			{ "上海", "上海市" },
			{ "天津", "天津市" },
			{ "重庆", "重庆市" },
			{ "广东", "广州市", "深圳市", "珠海市", "佛山市", "东莞市" },
			{ "浙江", "杭州市", "宁波市", "温州市" },
			{ "江苏", "南京市", "苏州市", "无锡市" },
			{ "四川", "成都市", "绵阳市" },
			{ "湖北", "武汉市", "宜昌市" },
			{ "香港", "香港" },
			{ "澳门", "澳门" },
			{ "台湾", "台北市", "高雄市" } };

	/**
	 * The method name is spelled returnProviceAndCity and callers must match it as written.
	 */
	public interface ReturnProvinceAndCity {
		void returnProviceAndCity(String provinceName, String cityName);
	}

	/**
	 * Set to the shown fragment, or null if showing it failed.
	 */
	public transient DialogFragment dialogFragment;
	private transient FragmentActivity activity;
	private transient UserInfoChangeCallback callback;
	private transient ReturnProvinceAndCity returnProvinceAndCity;
	private String province;
	private String city;
	/**
	 * Row in PROVINCE_CITIES for the province currently selected in the dialog. The right-list
	 * click uses it to look up the city.
	 */
	private int provinceIndex;
	/**
	 * Kept per call to open so cities() builds the right list the same way for display and for the
	 * click lookup.
	 */
	private boolean forFilter;

	public LocationChoiceDialogFactory(FragmentActivity activity, UserInfoChangeCallback callback,
			ReturnProvinceAndCity returnProvinceAndCity) {
		this.activity = activity;
		this.callback = callback;
		this.returnProvinceAndCity = returnProvinceAndCity;
	}

	/** 当前值, 打开时定位到这个省份 */
	public void setValue(String province, String city) {
		this.province = province;
		this.city = city;
	}

	public String getProvinceAddress() {
		return province;
	}

	public String getCityAddress() {
		return city;
	}

	/** forFilter 为 true 时(筛选)城市列表多一项“不限”, 选它返回城市 "" */
	public void open(boolean forFilter) {
		// Returns without showing anything when the activity is gone, which is also the case after
		// deserialization because activity is transient.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		this.forFilter = forFilter;
		// A province missing from the table, or null, falls back to row 0. For example, "广东"
		// selects row 4.
		provinceIndex = 0;
		for (int i = 0; i < PROVINCE_CITIES.length; i++) {
			if (PROVINCE_CITIES[i][0].equals(province)) {
				provinceIndex = i;
			}
		}
		String[] provinces = new String[PROVINCE_CITIES.length];
		for (int i = 0; i < provinces.length; i++) {
			provinces[i] = PROVINCE_CITIES[i][0];
		}

		final TwoListViewDialogFragment fragment = new TwoListViewDialogFragment();
		Bundle args = new Bundle();
		args.putString(TwoListViewDialogFragment.TITLE, "选择地区");
		args.putSerializable(TwoListViewDialogFragment.LIST_ADAPTER_FOR_LEFTLIST, new ListDialogAdapter(activity, provinces));
		// The initial right list already matches provinceIndex, so it lines up with the province
		// highlighted on open.
		args.putSerializable(TwoListViewDialogFragment.LIST_ADAPTER_FOR_RIGHTLIST, new ListDialogAdapter(activity, cities(provinceIndex)));
		args.putSerializable(TwoListViewDialogFragment.ON_ITEM_CLICK_LISTENER_FOR_LEFTLIST, new DialogItemClickListener() {
			@Override
			public void onDialogItemClickListener(DialogFragment dialog, int which, Integer tag, View view) {
				// The right list is refilled for the clicked province. If it is not available yet,
				// only the index is updated.
				provinceIndex = which;
				ListView right = fragment.getRightListView();
				if (right != null) {
					right.setAdapter(new ListDialogAdapter(activity, cities(which)));
				}
			}
		});
		args.putSerializable(TwoListViewDialogFragment.ON_ITEM_CLICK_LISTENER_FOR_RIGHTLIST, new DialogItemClickListener() {
			@Override
			public void onDialogItemClickListener(DialogFragment dialog, int which, Integer tag, View view) {
				// Same index rule as the displayed list. In filter mode for row 4, position 0 is
				// 不限 and position 1 is 广州市.
				String picked = cities(provinceIndex)[which];
				dialog.dismiss();
				// In filter mode, 不限 is turned into an empty city meaning the whole province.
				// Without filter mode the list never contains 不限.
				onPicked(PROVINCE_CITIES[provinceIndex][0], NO_LIMIT.equals(picked) && LocationChoiceDialogFactory.this.forFilter ? "" : picked);
			}
		});
		fragment.setArguments(args);
		// 打开时标出当前省份
		fragment.setMyOnCreateDialog(new TwoListViewDialogFragment.MyOnCreateDialog() {
			@Override
			public void onCreateDialog() {
				if (fragment.getLeftListView() != null) {
					// Scrolls the left list to the current province when the dialog is created.
					fragment.getLeftListView().setSelection(provinceIndex);
				}
			}
		});
		dialogFragment = fragment;
		// If show throws, the error is printed and dialogFragment is cleared so callers do not
		// keep a reference to a dialog that never opened.
		try {
			fragment.show(activity.getSupportFragmentManager(), "LocationChoiceDialog");
		} catch (Exception e) {
			e.printStackTrace();
			dialogFragment = null;
		}
	}

	/** 选定后先回传省市, 再通知资料改变 */
	void onPicked(String province, String city) {
		// Stored first so getProvinceAddress and getCityAddress already return the new pair while
		// the callbacks run.
		this.province = province;
		this.city = city;
		if (returnProvinceAndCity != null) {
			returnProvinceAndCity.returnProviceAndCity(province, city);
		}
		if (callback != null) {
			callback.onItemChange(CHANGE_TYPE_LOCATION);
		}
	}

	/**
	 * Builds the city list for one province row, leaving out the province name in column 0.
	 */
	private String[] cities(int index) {
		String[] row = PROVINCE_CITIES[index];
		int offset = forFilter ? 1 : 0;
		// Row "广东" has 5 cities, so the array has 5 entries, or 6 in filter mode with 不限 first.
		String[] cities = new String[row.length - 1 + offset];
		if (forFilter) {
			cities[0] = NO_LIMIT;
		}
		// Cities are copied to position 1 onward in filter mode, leaving slot 0 for 不限.
		System.arraycopy(row, 1, cities, offset, row.length - 1);
		return cities;
	}
}
