/*
 * Renders the gift category column: each row shows a category name and an icon chosen by the
 * category code, and one position is highlighted. updateList sets both the list and the
 * highlighted position, then redraws. getView compares each position with that value. The selected
 * row gets the pink icon and a white background, the others the plain icon and a stroked
 * background. getCurrentClickItem returns the stored position.
 */
package com.fendaza.baidu.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendaza.baidu.R;
import com.fendaza.baidu.pojo.GiftCategoryModel;

import java.util.List;

public class GiftCategoryListAdapter extends BaseAdapter {
	Context mContext;
	/**
	 * Holder of the row being bound, overwritten on every getView call.
	 */
	ItemClass itemClass;

	private List<GiftCategoryModel> dataList;
	/**
	 * Highlighted position; as an int field it starts at 0, so the first row is highlighted until
	 * updateList sets another value.
	 */
	private int mCurrentClickItem;

	public GiftCategoryListAdapter(Context context) {
		super();
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A null list or an out-of-range position gives null instead of throwing.
		return (dataList != null && dataList.size() > position && position >= 0) ? dataList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (dataList != null && position >= 0 && dataList.size() > position) {
			// 取当前位置的分类
			final GiftCategoryModel categoryModel = dataList.get(position);
			if (categoryModel != null) {
				// Any non-null convertView is assumed to carry the ItemClass tag set below.
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(
							(R.layout.gift_category_list_item), null);
					itemClass = new ItemClass();

					itemClass.parentLayout = (LinearLayout) convertView
							.findViewById(R.id.gift_category_list_item_parentlayout);

					itemClass.iconImgView = (ImageView) convertView
							.findViewById(R.id.gift_category_list_item_icon_img);
					itemClass.labelTv = (TextView) convertView
							.findViewById(R.id.gift_category_list_item_label_tv);

					convertView.setTag(itemClass);
				} else {
					itemClass = (ItemClass) convertView.getTag();
				}
				itemClass.labelTv.setText(categoryModel.name);
				// Each known code has a plain and a pink icon, and the pink one marks the
				// highlighted position; for example code 12 at position 3 with mCurrentClickItem 3
				// shows gift_cat_makeup_pink.
				switch (categoryModel.code) {
				case 10:// 热门
					if (mCurrentClickItem == position) {
						itemClass.iconImgView.setImageResource(R.drawable.gift_cat_hot_pink);
					} else {
						itemClass.iconImgView.setImageResource(R.drawable.gift_cat_hot);
					}
					break;
				case 11:// 珠宝首饰
					if (mCurrentClickItem == position) {
						itemClass.iconImgView.setImageResource(R.drawable.gift_cat_jewery_pink);
					} else {
						itemClass.iconImgView.setImageResource(R.drawable.gift_cat_jewery);
					}
					break;
				case 12:// 彩妆护肤
					if (mCurrentClickItem == position) {
						itemClass.iconImgView.setImageResource(R.drawable.gift_cat_makeup_pink);
					} else {
						itemClass.iconImgView.setImageResource(R.drawable.gift_cat_makeup);
					}
					break;
				case 13:// 香水香氛
					if (mCurrentClickItem == position) {
						itemClass.iconImgView.setImageResource(R.drawable.gift_cat_perfume_pink);
					} else {
						itemClass.iconImgView.setImageResource(R.drawable.gift_cat_perfume);
					}
					break;
				case 14:// 皮具箱包
					if (mCurrentClickItem == position) {
						itemClass.iconImgView.setImageResource(R.drawable.gift_cat_bag_pink);
					} else {
						itemClass.iconImgView.setImageResource(R.drawable.gift_cat_bag);
					}
					break;
				case 15:// 珍藏鲜花
					if (mCurrentClickItem == position) {
						itemClass.iconImgView.setImageResource(R.drawable.gift_cat_flower_pink);
					} else {
						itemClass.iconImgView.setImageResource(R.drawable.gift_cat_flower);
					}
					break;
				case 16:// 公仔玩偶
					if (mCurrentClickItem == position) {
						itemClass.iconImgView.setImageResource(R.drawable.gift_cat_toy_pink);
					} else {
						itemClass.iconImgView.setImageResource(R.drawable.gift_cat_toy);
					}
					break;
				case 17:// 手表眼镜
					if (mCurrentClickItem == position) {
						itemClass.iconImgView.setImageResource(R.drawable.gift_cat_watch_pink);
					} else {
						itemClass.iconImgView.setImageResource(R.drawable.gift_cat_watch);
					}
					break;
				case 18:// 服饰鞋袜
					if (mCurrentClickItem == position) {
						itemClass.iconImgView.setImageResource(R.drawable.gift_cat_dress_pink);
					} else {
						itemClass.iconImgView.setImageResource(R.drawable.gift_cat_dress);
					}
					break;
				case 19:// 数码
					if (mCurrentClickItem == position) {
						itemClass.iconImgView.setImageResource(R.drawable.gift_cat_digital_pink);
					} else {
						itemClass.iconImgView.setImageResource(R.drawable.gift_cat_digital);
					}
					break;
				case -1:// 自拟礼物
					if (mCurrentClickItem == position) {
						itemClass.iconImgView.setImageResource(R.drawable.gift_cat_add_pink);
					} else {
						itemClass.iconImgView.setImageResource(R.drawable.gift_cat_add);
					}
					break;
				// An unknown code leaves the icon untouched, so a reused row may keep the previous
				// category's icon.
				default:
					break;
				}
				// Both branches run on every bind, so a reused row never keeps another row's
				// highlight background.
				if (mCurrentClickItem == position) {
					itemClass.parentLayout.setBackgroundColor(mContext
							.getResources().getColor(R.color.color_white));
				} else {
					itemClass.parentLayout
							.setBackgroundResource(R.drawable.rect_stroke_dtwo);
				}
			}
		}
		return convertView;
	}

	/**
	 * Both values are stored without checks; a position outside the list, such as -1, matches no
	 * row, so nothing is highlighted.
	 */
	public void updateList(List<GiftCategoryModel> list, int currentClickItem) {
		this.dataList = list;
		this.mCurrentClickItem = currentClickItem;
		notifyDataSetChanged();
	}

	/**
	 * Returns the value last given to updateList, or 0 before the first call.
	 */
	public int getCurrentClickItem() {
		return mCurrentClickItem;
	}

	class ItemClass {
		LinearLayout parentLayout;
		ImageView iconImgView;
		TextView labelTv;
	}
}
