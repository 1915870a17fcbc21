/*
 * Feeds a list of emoji packs, one row each with a preview image, name, description and a single
 * option button. getView builds or reuses a tagged row holder and loads the preview from the app's
 * external cache directory when the file exists, otherwise through ImageManager. It then asks
 * EmotionCollectionDBManager whether the pack id is stored: a stored pack gets a delete button,
 * any other a download button. Either click hides the button and hands the pack and button to the
 * EmotionCollectionOptionClick callback, and update swaps in a new list and redraws.
 */
package com.fendaza.baidu.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendaza.baidu.R;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.common.tools.FileUtil;
import com.fendaza.baidu.common.tools.ImageManager;
import com.fendaza.baidu.model.db.dbmanager.EmotionCollectionDBManager;
import com.fendaza.baidu.pojo.EmotionCollectionModel;

import java.util.List;

/**
 * 表情管理页面下载和删除的表情包列表适配器
 * 
 */
public class EmotionManageListAdapter extends BaseAdapter {
	Context mContext;
	/**
	 * Holder of the row being bound; it is reassigned on every getView call, so it only describes
	 * the current row during that call.
	 */
	Item item;
	List<EmotionCollectionModel> dataList;
	EmotionCollectionOptionClick optionClick;
	/**
	 * Vertical padding for the option button: 6 dp converted to pixels once in the constructor.
	 */
	int paddingDP;

	public EmotionManageListAdapter(Context context,
			List<EmotionCollectionModel> dataList,
			EmotionCollectionOptionClick optionClick) {
		this.mContext = context;
		this.dataList = dataList;
		this.optionClick = optionClick;
		paddingDP = AppTools.dip2px(mContext, 6.0F);
	}

	@Override
	public int getCount() {
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A null list counts as empty, and an out-of-range position gives null instead of
		// throwing.
		return (dataList != null && dataList.size() > position && position >= 0) ? dataList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so a given id can point to a different pack after update.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Binding is skipped for an invalid position, a null model or a model with a null id; the
		// method then returns the unchanged convertView or a blank View.
		if (dataList != null && dataList.size() > position && position >= 0) {
			final EmotionCollectionModel collectionModel = dataList
					.get(position);
			if (collectionModel != null && collectionModel.id != null) {

				// A recycled view without a tag cannot be rebound, so a fresh row is inflated
				// instead.
				if (convertView == null || convertView.getTag() == null) {
					item = new Item();
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.module_dynamic_emotion_manage_list_item,
							null);
					item.previewImgV = (ImageView) convertView
							.findViewById(R.id.module_dynamic_emotion_manage_list_item_coverimgv);
					item.nameTv = (TextView) convertView
							.findViewById(R.id.module_dynamic_emotion_manage_list_item_nametv);
					item.descTv = (TextView) convertView
							.findViewById(R.id.module_dynamic_emotion_manage_list_item_desctv);
					item.optionBtn = (ImageButton) convertView
							.findViewById(R.id.module_dynamic_emotion_manage_list_item_option_btn);
					convertView.setTag(item);
				} else {
					item = (Item) convertView.getTag();
				}

				// Local preview path is the external cache dir +
				// /fendaza/dyemotion/collection_<id>/emotions/ + preview_fname; for example id 7
				// and preview_fname a.png give .../collection_7/emotions/a.png.
				String cDir = mContext.getExternalCacheDir().getPath()
						+ "/fendaza/dyemotion/collection_" + collectionModel.id
						+ "/emotions/";
				String imgPath = cDir + collectionModel.preview_fname;
				// 判断本地是否存在此图片，本地不存在则从网络获取
				boolean isNet = !FileUtil.isFileExist(imgPath);
				if (!isNet) {
					Drawable previewImgDraw = Drawable.createFromPath(imgPath);
					// If the file exists but cannot be decoded, createFromPath gives null and a
					// reused row keeps its previous image.
					if (previewImgDraw != null) {
						item.previewImgV.setImageDrawable(previewImgDraw);
					}
				} else {
					// The remote URL ends with preview_fname followed by the !s.png suffix.
					String url = "http://img73.images.example"
							+ "/emotions/" + collectionModel.preview_fname
							+ "!s.png";
					ImageManager.from(mContext).displayImage(item.previewImgV,
							url, -1);
				}
				item.nameTv.setText(collectionModel.name);
				item.descTv.setText(collectionModel.desc);

				// A new DB manager is created for every bound row; a non-null selectById result
				// means the pack is already stored locally, so the button offers deletion.
				if (new EmotionCollectionDBManager(mContext)
						.selectById(collectionModel.id) != null) {
					item.optionBtn.setVisibility(View.VISIBLE);
					item.optionBtn.setImageResource(R.drawable.delete);
					item.optionBtn
							.setBackgroundResource(R.drawable.gray_bg_selector);
					item.optionBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (optionClick != null) {
								// Hiding the button first blocks a second click while the request
								// runs; the button is passed on so the callback can show it again.
								v.setVisibility(View.INVISIBLE);
								// false marks a delete request.
								optionClick
										.onOption(false, collectionModel, v);
							}
						}
					});
					// Padding is set after setBackgroundResource, since a new background can
					// replace the view's padding.
					item.optionBtn.setPadding(0, paddingDP, 0, paddingDP);
				} else {
					item.optionBtn.setVisibility(View.VISIBLE);
					item.optionBtn.setImageResource(R.drawable.cloud_download);
					item.optionBtn
							.setBackgroundResource(R.drawable.blue_btn_selector);
					item.optionBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (optionClick != null) {
								v.setVisibility(View.INVISIBLE);
								// true marks a download request.
								optionClick.onOption(true, collectionModel, v);
							}
						}
					});
					item.optionBtn.setPadding(0, paddingDP, 0, paddingDP);
				}
			}
		}
		// Fallback for skipped rows so the list is never handed null.
		if (convertView == null) {
			convertView = new View(mContext);
		}
		return convertView;
	}

	/**
	 * Keeps the given list reference as is and redraws; null shows an empty list.
	 */
	public void update(List<EmotionCollectionModel> data) {
		this.dataList = data;
		notifyDataSetChanged();
	}

	class Item {
		ImageView previewImgV;
		TextView nameTv;
		TextView descTv;
		ImageButton optionBtn;
	}

	/**
	 * isDownload is true for the download button and false for the delete button; view is the
	 * button that was just hidden.
	 */
	public interface EmotionCollectionOptionClick {
		void onOption(boolean isDownload, EmotionCollectionModel c, View view);
	}
}
