/*
 * Binds a list of filter items to rows that show a label and up to two value texts. The
 * advanced-filter entry instead shows a fixed label and a plus icon in place of the arrow. Row
 * views are inflated when needed, tagged with a holder of their child views, and reused by the
 * list. updateList swaps the whole list and triggers a redraw.
 */
package com.fendaza.baidu.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendaza.baidu.R;
import com.fendaza.baidu.pojo.FilterItemModel;
import com.fendaza.baidu.pojo.enums.EFilter;

import java.util.List;

public class MainFilterListAdapter extends BaseAdapter {
	Context mContext;
	/**
	 * Holder of the row most recently bound. It is shared across getView calls and on each call is
	 * either replaced or read back from the view tag.
	 */
	ItemClass itemClass;
	List<FilterItemModel> dataList;

	public MainFilterListAdapter(Context context, List<FilterItemModel> datas) {
		this.mContext = context;
		this.dataList = datas;
	}

	@Override
	public int getCount() {
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public FilterItemModel getItem(int position) {
		// A null list, a negative position or an out-of-range position yields null instead of
		// throwing.
		return dataList != null
				&& dataList.size() > position && position >= 0 ? dataList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		if (dataList != null && position >= 0 && dataList.size() > position) {
			FilterItemModel itemModel = dataList.get(position);
			if (itemModel != null) {
				// A new row is inflated when nothing is recycled or when no holder has been made
				// yet, so the tag is never read before a holder exists.
				if (contentView == null || itemClass == null) {
					itemClass = new ItemClass();
					contentView = LayoutInflater.from(mContext).inflate(
							R.layout.main_filter_list_item, null);
					itemClass.labelTv = (TextView) contentView
							.findViewById(R.id.main_filter_list_item_label_tv);
					itemClass.arrowImgV = (ImageView) contentView
							.findViewById(R.id.main_filter_list_item_arrow_img);
					itemClass.plusImgV = (ImageView) contentView
							.findViewById(R.id.main_filter_list_item_plus_img);
					itemClass.value01Tv = (TextView) contentView
							.findViewById(R.id.main_filter_list_item_value_01_tv);
					itemClass.value02Tv = (TextView) contentView
							.findViewById(R.id.main_filter_list_item_value_02_tv);
					contentView.setTag(itemClass);
				} else {
					itemClass = (ItemClass) contentView.getTag();
				}

				// The advanced-filter item ignores its own label and values. Both value texts are
				// cleared so a recycled row shows none of another item's values.
				if (itemModel.filterItem == EFilter.SENIOR_FILTER) {
					itemClass.labelTv.setText(R.string.senior_filter);
					itemClass.arrowImgV.setVisibility(View.GONE);
					itemClass.plusImgV.setVisibility(View.VISIBLE);
					itemClass.value01Tv.setText(null);
					itemClass.value02Tv.setText(null);
				} else {
					itemClass.labelTv.setText(itemModel.label);
					itemClass.arrowImgV.setVisibility(View.VISIBLE);
					itemClass.plusImgV.setVisibility(View.GONE);
					String[] values = itemModel.values;
					if (values != null) {
						// Both texts are cleared first; with a single value, the second text would
						// otherwise keep what the recycled row showed. Only indexes 0 and 1 are
						// shown: for values {"A","B","C"}, A and B appear and C is dropped.
						itemClass.value01Tv.setText(null);
						itemClass.value02Tv.setText(null);
						for (int i = 0; i < values.length; i++) {
							if (i == 0) {
								itemClass.value01Tv.setText(values[i]);
							}
							if (i == 1) {
								itemClass.value02Tv.setText(values[i]);
							}
						}

					} else {
						itemClass.value01Tv.setText(null);
						itemClass.value02Tv.setText(null);
					}

				}

			}
		}
		// A row with a null item or a bad position and no recycled view gets a blank View, since
		// getView must not return null.
		if (contentView == null) {
			contentView = new View(mContext);
		}

		return contentView;
	}

	public void updateList(List<FilterItemModel> dataList) {
		this.dataList = dataList;
		MainFilterListAdapter.this.notifyDataSetChanged();
	}

	public List<FilterItemModel> getDataList() {
		return dataList;
	}

	class ItemClass {
		TextView labelTv; // 标签
		ImageView arrowImgV; // 箭头图片
		TextView value01Tv; // 值一
		TextView value02Tv; // 值二
		ImageView plusImgV; // 高级筛选的图片 加号

	}

}
