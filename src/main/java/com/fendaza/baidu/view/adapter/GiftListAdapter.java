/*
 * Shows the gifts of a category as rows with image, name, optional brand, a lock mark and a
 * selected state. getView reuses a tagged row holder. The custom money gift, whose id equals
 * ChoiceGiftActivity.RMB_ID, gets a fixed local image and no click. Every other gift loads its
 * image through the shared ImageManager and opens PreviewPageImgActivity when tapped. The lock
 * compares the stored user's level from UserModelPreferences with the gift's level, and updateList
 * sets the list and the selected position, turning negative values into -1.
 */
package com.fendaza.baidu.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendaza.baidu.R;
import com.fendaza.baidu.common.tools.ImageManager;
import com.fendaza.baidu.controller.activity.ChoiceGiftActivity;
import com.fendaza.baidu.controller.activity.PreviewPageImgActivity;
import com.fendaza.baidu.model.preference.UserModelPreferences;
import com.fendaza.baidu.pojo.GiftModel;
import com.fendaza.baidu.pojo.UserModel;

import java.util.List;

public class GiftListAdapter extends BaseAdapter {
	Context mContext;
	/**
	 * Fetched once in the constructor and reused for every row.
	 */
	ImageManager imageManager;
	ItemClass itemClass;

	private List<GiftModel> dataList;
	/**
	 * Starts at 0, so the first row shows as selected until updateList runs.
	 */
	private int mCurrentClickItem;// 当前点击item

	public GiftListAdapter(Context context) {
		super();
		this.mContext = context;
		imageManager = ImageManager.from(mContext);
	}

	@Override
	public int getCount() {
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A null list or an out-of-range position gives null instead of throwing.
		return (dataList != null && position >= 0 && dataList.size() > position) ? dataList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (dataList != null && position >= 0 && dataList.size() > position) {
			// 取当前位置的礼物
			final GiftModel giftModel = dataList.get(position);
			if (giftModel != null) {
				// Any non-null convertView is assumed to carry the ItemClass tag set below.
				if (convertView == null) {
					itemClass = new ItemClass();
					convertView = LayoutInflater.from(mContext).inflate(
							(R.layout.gift_list_item), null);
					itemClass.bgView = convertView
							.findViewById(R.id.gift_list_item_content_layout);
					itemClass.giftImgView = (ImageView) convertView
							.findViewById(R.id.gift_list_item_giftimg);
					itemClass.giftNameView = (TextView) convertView
							.findViewById(R.id.gift_list_item_giftname_tv);
					itemClass.brandNameView = (TextView) convertView
							.findViewById(R.id.gift_list_item_brandname_tv);
					itemClass.lockImgView = (ImageView) convertView
							.findViewById(R.id.gift_list_item_lock_img);
					itemClass.selectedView = (TextView) convertView
							.findViewById(R.id.gift_list_item_selected_img);
					convertView.setTag(itemClass);
				} else {
					itemClass = (ItemClass) convertView.getTag();
				}
				// 写入礼物图片
				if (giftModel.id.intValue() == ChoiceGiftActivity.RMB_ID) {// 自拟礼物
					// The image view's tag is set to the drawable id as text; only this branch
					// writes that tag.
					itemClass.giftImgView.setTag(String.valueOf(R.drawable.gift_cat_money));
					itemClass.giftImgView.setImageResource(R.drawable.gift_cat_money);
					// The listener and clickability are cleared because a reused row may still
					// carry a previous gift's preview click.
					itemClass.giftImgView.setOnClickListener(null);
					itemClass.giftImgView.setClickable(false);
				} else {
					String giftImgUrl = "http://img73.images.example"
							+ "/photos/" + giftModel.fname
							+ "!s.webp";
					// The URL ends with fname followed by !s.webp, and the selector drawable is
					// passed as the third displayImage argument.
					imageManager.displayImage(itemClass.giftImgView,
							giftImgUrl,R.drawable.half_alpha_white_selector);
					// 点击图片放大
					itemClass.giftImgView
							.setOnClickListener(new GiftImgClick(giftModel.fname));
				}
				// 写入礼物名
				itemClass.giftNameView.setText(giftModel.name);
				// 写入品牌名
				if (giftModel.brand != null) {
					// The brand view is hidden and its text cleared when there is no brand, so a
					// reused row never shows a stale brand.
					itemClass.brandNameView.setVisibility(View.VISIBLE);
					itemClass.brandNameView.setText(giftModel.brand.name);
				} else {
					itemClass.brandNameView.setVisibility(View.GONE);
					itemClass.brandNameView.setText(null);
				}
				// 写入lock标记
				UserModel userModel = UserModelPreferences.getInstance(mContext).getUserModel();
				// The user is read from preferences on every bind. The lock shows only when both
				// levels are known and the user's is lower: user level 2 with gift level 3 shows
				// it, while equal levels do not.
				if (userModel != null && userModel.level != null && giftModel.level != null && 
						userModel.level < giftModel.level) {
					itemClass.lockImgView.setVisibility(View.VISIBLE);
				} else {
					itemClass.lockImgView.setVisibility(View.GONE);
				}
				// 是否被选中
				if (mCurrentClickItem == position) {
					// The selected row shows the marker, a pink name and a grey background; the
					// other branch resets all three, so reused rows carry no leftover highlight.
					itemClass.selectedView.setVisibility(View.VISIBLE);
					itemClass.giftNameView.setTextColor(mContext
							.getResources().getColor(R.color.c_f62abf));
					itemClass.bgView
							.setBackgroundResource(R.color.c_f1f5f6);
				} else {
					itemClass.selectedView.setVisibility(View.GONE);
					itemClass.giftNameView.setTextColor(mContext
							.getResources().getColor(R.color.c_3B3B3B));
					itemClass.bgView
							.setBackgroundResource(R.drawable.f0_selector);
				}
			}
		}
		return convertView;
	}

	public void updateList(List<GiftModel> list, int currentClickItem) {
		this.dataList = list;
		// Example: -5 becomes -1, which no position matches, so no row is selected.
		if (currentClickItem >= 0) {
			this.mCurrentClickItem = currentClickItem;
		} else {
			this.mCurrentClickItem = -1;
		}
		notifyDataSetChanged();
	}

	public int getCurrentClickItem() {
		return mCurrentClickItem;
	}

	class ItemClass {
		View bgView;
		ImageView giftImgView;
		TextView giftNameView;
		TextView brandNameView;
		ImageView lockImgView;
		TextView selectedView;
	}

	/**
	 * Click listener bound to one gift; it opens the preview screen for that gift's image.
	 */
	class GiftImgClick implements View.OnClickListener {
		/**
		 * Holds the gift's fname, a file name rather than a full URL.
		 */
		String mUrl;

		public GiftImgClick(String url) {
			this.mUrl = url;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, PreviewPageImgActivity.class);
			// picSuffix matches the list thumbnail suffix, isOne is set to true, and fName carries
			// the stored file name.
			intent.putExtra("picSuffix", "!s.webp");
			intent.putExtra("isOne", true);
			intent.putExtra("fName", mUrl);
			mContext.startActivity(intent);
		}

	}
}
