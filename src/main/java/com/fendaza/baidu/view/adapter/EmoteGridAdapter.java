/*
 * Fills a grid of emote cells from a list of emote code strings, with one image per cell. A code
 * equal to the backspace selector's resource id as text shows that selector; other codes are
 * looked up in the app's emote resource map and decoded to a bitmap. Unknown codes clear the
 * image.
 */
package com.fendaza.baidu.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fendaza.baidu.MyApplication;
import com.fendaza.baidu.R;

import java.util.List;

public class EmoteGridAdapter extends BaseAdapter{
	List<String> dataList;
	Item item;
	Context mContext;
	
	public EmoteGridAdapter(Context context, List<String> datas){
		this.mContext = context;
		this.dataList = datas;
	}
	@Override
	public int getCount() {
		
		// A null list counts as an empty grid.
		return dataList != null?dataList.size():0;
	}

	@Override
	public Object getItem(int position) {
		
		// Returns null for a null list or for a position out of range.
		return dataList!=null &&position<dataList.size() && position>=0? dataList.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(dataList != null && position >=0 && position < dataList.size()){
			String emoteCode = dataList.get(position);
			// A null or empty code leaves convertView untouched and, when none was given, yields
			// the empty fallback View.
			if(emoteCode != null && emoteCode.length() > 0){
				if(convertView == null || convertView.getTag() == null){
					convertView = LayoutInflater.from(mContext).inflate(R.layout.module_emote_grid_item, null);
					item = new Item();
					item.emoteImgV = (ImageView)convertView.findViewById(R.id.module_emote_grid_item_imgv);
					convertView.setTag(item);
				}else{
					item = (Item)convertView.getTag();
				}
				
				// The backspace cell is recognised by its drawable id written as a decimal string.
				if(emoteCode.equals(String.valueOf(R.drawable.backspace_selector))){
					item.emoteImgV.setImageResource(R.drawable.backspace_selector);
				}else if(MyApplication.emoteResourceMap.containsKey(emoteCode)){
					int srcId = MyApplication.emoteResourceMap.get(emoteCode);
					// Decoding can return null, and then the image is cleared so a recycled cell
					// does not show an old emote.
					Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), srcId);
					if(bitmap != null){
						item.emoteImgV.setImageBitmap(bitmap);
					}else{
						item.emoteImgV.setImageResource(0);
					}
				}else{
					item.emoteImgV.setImageResource(0);
				}
			}
			
		}
		 return convertView == null ? new View(mContext) : convertView;
	}

	class Item{
		ImageView emoteImgV;
	}
}
