/*
 * Binds travel destinations to rows showing an image, a name and, when present, a parent region
 * name. getView reuses a recycled row when it carries a tag, loads the image through ImageManager
 * with a placeholder, and hides the region line when there is none. update swaps the list and
 * triggers a redraw.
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
import com.fendaza.baidu.pojo.TravelDestinationModel;

import java.util.List;

public class TravelDestinationListAdapter extends BaseAdapter{
	Context mContext;
	List<TravelDestinationModel> dataList;
	Item item;
	
	public TravelDestinationListAdapter(Context c, List data){
		mContext = c;
		dataList = data;
	}

	@Override
	public int getCount() {
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return dataList != null && dataList.size() > position && position >= 0 
				? dataList.get(position) 
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (dataList != null && position >= 0 && dataList.size() > position) {
			TravelDestinationModel destModel = dataList.get(position);
			if (destModel != null) {
				// A view without a tag has no cached child views to reuse, so a fresh row is
				// inflated instead of casting a null tag.
				if (convertView == null || convertView.getTag() == null) {
					item = new Item();
					convertView = LayoutInflater.from(mContext).inflate(R.layout.module_destination_list_item, null);
					item.destinationImgV = (ImageView) convertView.findViewById(R.id.module_destination_list_item_imgv);
					item.destinationNameTv = (TextView) convertView.findViewById(R.id.module_destination_list_item_destination_tv);
					item.regionNameTv = (TextView) convertView.findViewById(R.id.module_destination_list_item_region_tv);
					convertView.setTag(item);
				} else {
					item = (Item) convertView.getTag();
				}
				
				ImageManager.from(mContext).displayImage(item.destinationImgV, destModel.imgLink, R.drawable.round_white_bg);
				item.destinationNameTv.setText(destModel.name);
				// An empty or null parent name hides the region line with GONE, so the row
				// collapses, and clears its text so a reused row shows no region from an earlier
				// destination.
				if (destModel.parentName != null && destModel.parentName.length() > 0) {
					item.regionNameTv.setVisibility(View.VISIBLE);
					item.regionNameTv.setText(destModel.parentName);
				} else {
					item.regionNameTv.setVisibility(View.GONE);
					item.regionNameTv.setText(null);
				}
			}
		}
		// Returns an empty View when no row was built, such as for an out-of-range position or a
		// null model with nothing to reuse, since a list adapter may not hand back null.
		return convertView != null ? convertView : new View(mContext);
	}

	public void update(List<TravelDestinationModel> data) {
		dataList = data;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Public method to acquire the datalist 
	 * @return List of data
	 */
	public List<TravelDestinationModel> getDataList(){
		return dataList;
	}
	
	class Item {
		public ImageView destinationImgV;
		public TextView destinationNameTv;
		public TextView regionNameTv;
	}
}
