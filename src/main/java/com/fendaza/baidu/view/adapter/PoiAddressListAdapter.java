/*
 * Binds a list of PoiPointModel entries into list rows for a BaseAdapter-backed list. getView
 * inflates the row layout once per recycled view and caches its child views in a ViewHolder stored
 * as the view's tag, then fills name, photo, star rating, price, categories, region and distance
 * from the model. update swaps the backing list and triggers a redraw. The list reference is
 * shared with callers through the constructor, getData and update.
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
import com.fendaza.baidu.common.tools.ImageManager;
import com.fendaza.baidu.pojo.PoiPointModel;

import java.util.List;

/** POI地址list列表的数据适配器 **/
public class PoiAddressListAdapter extends BaseAdapter{

	Context mContext;
	List<PoiPointModel> dataList;
	/**
	 * Holds the holder of the row most recently bound, so it is only meaningful inside a single
	 * getView call.
	 */
	ViewHolder viewHolder;
	
	public PoiAddressListAdapter(Context context, List<PoiPointModel> data){
		mContext = context;
		dataList = data;
	}
	
	@Override
	public int getCount() {
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null list or an out-of-range position rather than throwing.
		return dataList != null && dataList.size() > position && position >=0 ? dataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not follow an item after update reorders the
		// data.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// For a bad position or a null model, nothing is bound and the recycled view (or a blank
		// View) is returned as is.
		if(dataList != null && dataList.size() > position && position >=0){
			PoiPointModel pointModel = dataList.get(position);
			if(pointModel != null){
				// A recycled view without a tag, such as the blank View returned at the end, is
				// inflated again rather than cast.
				if(convertView == null || convertView.getTag() == null){
					convertView = LayoutInflater.from(mContext).inflate(R.layout.module_poi_address_list_item, null);
					viewHolder = new ViewHolder();
					viewHolder.photoImgV = (ImageView) convertView.findViewById(R.id.module_poi_address_list_item_photo_imgv);
					viewHolder.brandNameTv = (TextView) convertView.findViewById(R.id.module_poi_address_list_item_brandname_tv);
					viewHolder.ratingImgV = (ImageView) convertView.findViewById(R.id.module_poi_address_list_item_avg_rating_imgv);
					viewHolder.priceTv = (TextView) convertView.findViewById(R.id.module_poi_address_list_item_avg_price_tv);
					viewHolder.categoryTv = (TextView) convertView.findViewById(R.id.module_poi_address_list_item_categories_tv);
					viewHolder.regionTv = (TextView) convertView.findViewById(R.id.module_poi_address_list_item_region_tv);
					viewHolder.distanceTv = (TextView) convertView.findViewById(R.id.module_poi_address_list_item_distance_tv);
					convertView.setTag(viewHolder);
				}else{
					viewHolder = (ViewHolder) convertView.getTag();
				}
				//品牌名称
				viewHolder.brandNameTv.setText(pointModel.name+( pointModel.branchName == null || pointModel.branchName.trim().length() == 0 ? "" : "("+pointModel.branchName+")" ));
				//商家头图
				if(pointModel.photoUrl != null && pointModel.photoUrl.length() > 0){
					ImageManager.from(mContext).displayImage(viewHolder.photoImgV, pointModel.photoUrl, R.drawable.store_nopic);
				}else{
					// The tag keeps the placeholder drawable id as a string, matching what the
					// rating branch below does for a missing rating.
					viewHolder.photoImgV.setTag(String.valueOf(R.drawable.store_nopic));
					viewHolder.photoImgV.setImageResource(R.drawable.store_nopic);
				}
				//平均评分
				if(pointModel.avgRating != null){
					// Only exact values match; a rating such as 2.5 or 4.2 falls to the last
					// branch and clears the image.
					if(pointModel.avgRating == 0d){
						viewHolder.ratingImgV.setImageResource(R.drawable.star_0);
					}else if(pointModel.avgRating == 1d){
						viewHolder.ratingImgV.setImageResource(R.drawable.star_1);
					}else if(pointModel.avgRating == 2d){
						viewHolder.ratingImgV.setImageResource(R.drawable.star_2);
					}else if(pointModel.avgRating == 3d){
						viewHolder.ratingImgV.setImageResource(R.drawable.star_3);
					}else if(pointModel.avgRating == 3.5d){
						viewHolder.ratingImgV.setImageResource(R.drawable.star_35);
					}else if(pointModel.avgRating == 4d){
						viewHolder.ratingImgV.setImageResource(R.drawable.star_4);
					}else if(pointModel.avgRating == 4.5d){
						viewHolder.ratingImgV.setImageResource(R.drawable.star_45);
					}else if(pointModel.avgRating == 5d){
						viewHolder.ratingImgV.setImageResource(R.drawable.star_5);
					}else{
						viewHolder.ratingImgV.setImageDrawable(null);
					}
				}else{
					// A missing rating shows zero stars, unlike an unmatched value, which shows
					// nothing.
					viewHolder.ratingImgV.setTag(String.valueOf(R.drawable.star_0));
					viewHolder.ratingImgV.setImageResource(R.drawable.star_0);
				}
				//平均消费
				if(pointModel.avgPrice != null && pointModel.avgPrice > 0){
					viewHolder.priceTv.setVisibility(View.VISIBLE);
					viewHolder.priceTv.setText(mContext.getString(R.string.avg_price)+pointModel.avgPrice);
				}else{
					// INVISIBLE keeps the price's space in the row, while a missing region below
					// uses GONE and gives its space up.
					viewHolder.priceTv.setText(null);
					viewHolder.priceTv.setVisibility(View.INVISIBLE);
				}
				//分店分类
				if(pointModel.categories != null && pointModel.categories.length > 0){
					viewHolder.categoryTv.setVisibility(View.VISIBLE);
					StringBuilder ctv = new StringBuilder();
					for(String category : pointModel.categories){
						// Each category is followed by a space, so {"A","B"} shows "A B ".
						ctv.append(category+" ");
					}
					viewHolder.categoryTv.setText(ctv);
				}else{
					viewHolder.categoryTv.setText(null);
					viewHolder.categoryTv.setVisibility(View.INVISIBLE);
				}
				//所属区县
				if(pointModel.regions != null && pointModel.regions.length > 0){
					viewHolder.regionTv.setVisibility(View.VISIBLE);
					// Only the last region in the array is shown.
					viewHolder.regionTv.setText(pointModel.regions[pointModel.regions.length-1]);
				}else{
					viewHolder.regionTv.setVisibility(View.GONE);
				}
				//距离
				viewHolder.distanceTv.setText(pointModel.distance);
			}
		}
		return convertView != null ? convertView : new View(mContext);
	}
	
	/** 列表项视图的缓存内部类 **/
	class ViewHolder{
		ImageView photoImgV;
		TextView brandNameTv;
		ImageView ratingImgV;
		TextView priceTv;
		TextView categoryTv;
		TextView regionTv;
		TextView distanceTv;
	}

	public List<PoiPointModel> getData(){
		// Returns the list the adapter itself holds, so changes made to it only show after
		// notifyDataSetChanged.
		return dataList;
	}
	
	public void update(List<PoiPointModel> data){
		// The new list replaces the old reference; notifyDataSetChanged makes the list ask for
		// getCount and getView again.
		dataList = data;
		notifyDataSetChanged();
	}
}
