/*
 * Fills a grid of dynamic emotion cells, each showing a cover image read from the external cache
 * and the emotion's name. getView reuses a recycled cell when it has a tag holder, otherwise it
 * inflates one; it builds the cover path from the collection id and file name. Out-of-range
 * positions or null models return the given view unchanged, or an empty View when none was given.
 */
package com.fendaza.baidu.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendaza.baidu.R;
import com.fendaza.baidu.common.tools.FileUtil;
import com.fendaza.baidu.pojo.EmotionModel;

import java.util.List;

public class DynamicEmotionGridAdapter extends BaseAdapter {
	List<EmotionModel> dataList;
	Item item;
	Context mContext;
	
	public DynamicEmotionGridAdapter(Context context, List<EmotionModel> data) {
		super();
		this.mContext = context;
		this.dataList = data;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null list or for a position outside 0 to size minus one, in place of
		// throwing.
		return dataList == null || dataList.size() <= position || position < 0 ? null
				: dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(dataList != null && dataList.size() > position && position >= 0){
			EmotionModel emotionModel = dataList.get(position);
			if(emotionModel != null){
				// Any recycled view without a tag is inflated again, since its holder cannot be
				// recovered.
				if(convertView == null || convertView.getTag() == null){
					item = new Item();
					convertView = LayoutInflater.from(mContext).inflate(R.layout.module_chat_dynamic_emotion_grid_item, null);
					item.emotionImgV = (ImageView)convertView.findViewById(R.id.module_chat_dynamic_demotion_grid_item_imgv);
					item.nameTv = (TextView)convertView.findViewById(R.id.module_chat_dynamic_demotion_grid_item_name_tv);
					convertView.setTag(item);
				} else {
					item = (Item)convertView.getTag();
				}
				// For example, collection_id 12 and cover_fname a.png give <external
				// cache>/fendaza/dyemotion/collection_12/emotions/a.png. A missing or undecodable
				// file leaves the image view empty.
				String cDir = mContext.getExternalCacheDir().getPath() + "/fendaza/dyemotion/collection_" + emotionModel.collection_id + "/emotions/";
				String path = cDir + emotionModel.cover_fname;
				// Clears the old image before loading, so a recycled cell whose file is missing
				// does not show the previous cover.
				item.emotionImgV.setImageDrawable(null);
				if(FileUtil.isFileExist(path)) {
					Drawable previewDraw = Drawable.createFromPath(path);
					if(previewDraw != null) {
						item.emotionImgV.setImageDrawable(previewDraw);
					}
				}
				item.nameTv.setText(emotionModel.name);
			}	
		}
		return convertView == null ? new View(mContext) : convertView;
	}

	class Item {
		ImageView emotionImgV;
		TextView nameTv;
	}
}
