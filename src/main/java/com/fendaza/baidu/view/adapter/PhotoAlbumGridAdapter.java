/*
 * Lays out an album grid of photos with an add cell after the last photo. Each photo cell loads
 * its image from the photo host. Based on the photo's review state, it shows a coloured status
 * label: pending, cover or rejected. The list is set through update and is null until then, so a
 * fresh adapter shows only the add cell.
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
import com.fendaza.baidu.pojo.PhotoModel;

import java.util.List;

public class PhotoAlbumGridAdapter extends BaseAdapter {

	Context mContext;
	ItemClass itemClass;
	List<PhotoModel> photoList;

	public PhotoAlbumGridAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		//此处加一，是为了显示最后一个item加号的形式
		return photoList != null ? photoList.size() + 1 : 1;
	}

	@Override
	public Object getItem(int position) {
		// The add cell's position equals the list size, so it falls outside this check and returns
		// null.
		return photoList != null && position < photoList.size()
				&& position >= 0 ? photoList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {

		// Every position, the add cell included, uses the same layout, so any recycled view can be
		// reused and its tag cast to the holder.
		if (contentView == null) {
			itemClass = new ItemClass();
			contentView = LayoutInflater.from(mContext).inflate(
					R.layout.photo_album_grid_item, null);
			itemClass.photoImgV = (ImageView) contentView
					.findViewById(R.id.photo_album_grid_item_img);
			itemClass.photoStatusTv = (TextView) contentView
					.findViewById(R.id.photo_album_grid_item_imgstatus);
			itemClass.plusV = (ImageView) contentView
					.findViewById(R.id.photo_album_grid_item_plus);
			contentView.setTag(itemClass);
		} else {
			itemClass = (ItemClass) contentView.getTag();
		}
		int psize = 0;
		if (photoList != null) {
			psize = photoList.size();
		}
		// Positions at or past the photo count are the add cell. With a null list psize is 0, so
		// position 0 is the add cell. For three photos, positions 0 to 2 are photos and 3 is the
		// add cell. The photo image is made invisible rather than gone, so the cell keeps its
		// size.
		if (position >= psize) {
			itemClass.photoStatusTv.setVisibility(View.GONE);
			itemClass.plusV.setVisibility(View.VISIBLE);
			itemClass.photoImgV.setVisibility(View.INVISIBLE);
		} else if (photoList != null && position < photoList.size()
				&& position >= 0) {
			itemClass.photoImgV.setVisibility(View.VISIBLE);
			itemClass.plusV.setVisibility(View.GONE);
			PhotoModel photoModel = photoList.get(position);
			// The image path is the host prefix, the file name and a webp size suffix, with the
			// loading picture as placeholder.
			if (photoModel != null && photoModel.fname != null && photoModel.fname.length() > 0) {
				ImageManager.from(mContext).displayImage(itemClass.photoImgV,
						"http://img73.photos-cdn.example/photos/" + photoModel.fname + "!hs.webp", R.drawable.pic_loading);
				if (photoModel.apply != null) {
					// apply 0 shows the pending label and 2 shows the rejected label. A value of 1
					// shows the cover label only when stick is 1 and hides the label otherwise.
					// Any other value leaves the label as the recycled view had it.
					switch (photoModel.apply) {
					case 0:
						// 审核中
						itemClass.photoStatusTv.setVisibility(View.VISIBLE);
						itemClass.photoStatusTv
								.setBackgroundResource(R.drawable.right_round_yellow);
						itemClass.photoStatusTv.setText(R.string.applying);
						break;
					case 1:
						if (photoModel.stick != null && photoModel.stick == 1) {
							// 封面
							itemClass.photoStatusTv.setVisibility(View.VISIBLE);
							itemClass.photoStatusTv
									.setBackgroundResource(R.drawable.right_round_purple);
							itemClass.photoStatusTv
									.setText(R.string.surface_img);
						} else {
							itemClass.photoStatusTv.setVisibility(View.GONE);
							itemClass.photoStatusTv.setText(null);
						}

						break;
					case 2:
						// 未通过
						itemClass.photoStatusTv.setVisibility(View.VISIBLE);
						itemClass.photoStatusTv
								.setBackgroundResource(R.drawable.right_round_red);
						itemClass.photoStatusTv.setText(R.string.not_passed);
						break;

					default:
						break;
					}

				} else {
					// No review state means no label. The text is cleared too so a recycled cell
					// does not carry an old one.
					itemClass.photoStatusTv.setVisibility(View.GONE);
					itemClass.photoStatusTv.setText(null);

				}
			}

		}

		if (contentView == null) {
			contentView = new View(mContext);
		}

		return contentView;
	}

	/**
	 * 获取数据中对象的列表
	 * 
	 * @return
	 */
	public List<PhotoModel> getPhotoList() {
		return photoList;
	}

	/**
	 * 数据更新
	 * 
	 * @param dataLiset
	 *            更新对象列表
	 */
	public void update(List<PhotoModel> dataLiset) {
		photoList = dataLiset;
		notifyDataSetChanged();
	}

	class ItemClass {
		ImageView photoImgV;
		TextView photoStatusTv;
		ImageView plusV;
	}
}
