/*
 * Shows a grid of a user's photos. When the grid belongs to the viewer, an add cell follows the
 * photos, and each photo also shows its review-state label and responds to long presses. Taps,
 * long presses and add-cell taps go to the PhotoActionClickListener given at construction.
 * Listeners are set during binding and capture that cell's position and photo, so rebinding a
 * recycled cell replaces them.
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
import com.fendaza.baidu.controller.listener.PhotoActionClickListener;
import com.fendaza.baidu.pojo.PhotoModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotosGridAdapter extends BaseAdapter implements Serializable {

	Context context;
	List<PhotoModel> photos;
	ImageManager imageManager;
	ItemClass item;
	/**
	 * Gates the add cell, the status labels and long-press handling.
	 */
	boolean isMine;// 是否是我自己
	PhotoActionClickListener photoClickListener;

	public PhotosGridAdapter(Context context, List<PhotoModel> photos,
			boolean isMine, PhotoActionClickListener photoClickListener) {
		this.context = context;
		this.photos = photos;
		this.imageManager = ImageManager.from(context);
		this.isMine = isMine;
		this.photoClickListener = photoClickListener;
	}

	@Override
	public int getCount() {
		// A null list shows nothing, not even the add cell. Otherwise the viewer's own grid has
		// one cell more than the photo count, for example 4 cells for 3 photos.
		return photos != null ? isMine ? photos.size() + 1 : photos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than a photo; getPhotos gives access to the data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		
		// Accepts positions up to and including the list size, so this block also binds the add
		// cell at position == size.
		if (photos != null && photos.size() >= (position)) {
			if (contentView == null) {
				contentView = LayoutInflater.from(context).inflate(
						R.layout.grid_photo_item, null);
				item = new ItemClass();
				item.photoImg = (ImageView) contentView
						.findViewById(R.id.grid_photo_item_photo_img);
				item.plusImg = (ImageView) contentView
						.findViewById(R.id.grid_photo_item_plus_img);
				item.photoLabelTv = (TextView) contentView
						.findViewById(R.id.grid_photo_label_tv);
				contentView.setTag(item);
			} else {
				item = (ItemClass) contentView.getTag();
			}
			if (photos.size() > position) {
				item.photoImg.setVisibility(View.VISIBLE);
				item.plusImg.setVisibility(View.GONE);
				final PhotoModel photo = photos.get(position);
				if (photo != null && photo.fname != null && photo.fname.length() > 0) {
					ImageManager.from(context).displayImage(
							item.photoImg,
							"http://img73.photos-cdn.example/photos/" + photo.fname + "!hs.webp",
							R.drawable.f0_selector);
					item.photoImg.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (photoClickListener != null) {
								// A copy is made so the adapter's own list is untouched, and the
								// tapped photo is moved to the front. For photos [a, b, c] and a
								// tap at position 2, the listener receives [c, a, b] along with
								// the size suffix used for grid images. remove gets an int here,
								// so it removes by index.
								ArrayList<PhotoModel> photosData = new ArrayList<PhotoModel>(
										PhotosGridAdapter.this.photos);
								photosData.remove(position);
								photosData.add(0, photo);
								photoClickListener.onPhotoClick(photosData,
										"!hs.webp");
							}

						}
					});
					// Labels and long presses are set up only for the viewer's own photos.
					if (isMine) {
						if (photo.apply != null) {
							switch (photo.apply) {
							case 0:
								// 审核中
								item.photoLabelTv.setVisibility(View.VISIBLE);
								item.photoLabelTv
										.setBackgroundResource(R.drawable.right_round_yellow);
								item.photoLabelTv.setText(R.string.applying);
								break;
							case 1:
								if (photo.stick != null && photo.stick == 1) {
									// 封面
									item.photoLabelTv.setVisibility(View.VISIBLE);
									item.photoLabelTv
											.setBackgroundResource(R.drawable.right_round_purple);
									item.photoLabelTv
											.setText(R.string.surface_img);
								} else {
									item.photoLabelTv.setVisibility(View.GONE);
									item.photoLabelTv.setText(null);
								}

								break;
							case 2:
								// 未通过
								item.photoLabelTv.setVisibility(View.VISIBLE);
								item.photoLabelTv
										.setBackgroundResource(R.drawable.right_round_red);
								item.photoLabelTv.setText(R.string.not_passed);
								break;

							default:
								break;
							}
						} else {
							item.photoLabelTv.setVisibility(View.GONE);
							item.photoLabelTv.setText(null);

						}
						item.photoImg
								.setOnLongClickListener(new View.OnLongClickListener() {

									@Override
									public boolean onLongClick(View arg0) {
										if (photoClickListener != null) {
											photoClickListener
													.onPhotoLongClick(photo);
											// Returning true consumes the long press, so the tap
											// click does not also fire. With no listener, the
											// event passes on.
											return true;
										}
										return false;
									}
								});

					}

				} else {
					// A photo without a file name falls back to the placeholder. The listeners and
					// label left on a recycled cell are dropped.
					item.photoImg.setImageResource(R.drawable.f0_selector);
					item.photoImg.setOnClickListener(null);
					item.photoImg.setOnLongClickListener(null);
					item.photoLabelTv.setVisibility(View.GONE);
					item.photoLabelTv.setText(null);
				}
			} else if (photos.size() == position) {
				// This is the add cell, which exists only when isMine, since getCount adds it. The
				// photo is made invisible rather than gone to keep the cell size. The plus image
				// forwards taps to onPlusPhotoClick.
				item.photoLabelTv.setVisibility(View.GONE);
				item.photoImg.setVisibility(View.INVISIBLE);
				item.plusImg.setVisibility(View.VISIBLE);
				item.plusImg.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (photoClickListener != null) {
							photoClickListener.onPlusPhotoClick();
						}

					}
				});
			}
		}

		if (contentView == null) {
			contentView = new View(context);
		}
		return contentView;
	}

	/**
	 * 获取数据中的集合资料
	 * 
	 * @return
	 */
	public List<PhotoModel> getPhotos() {
		return photos;
	}

	/**
	 * 数据更新
	 * 
	 * @param photos
	 *            更新的对象列表
	 */
	public void updateList(List<PhotoModel> photos) {
		this.photos = photos;
		notifyDataSetChanged();
	}

	class ItemClass {
		ImageView photoImg;
		ImageView plusImg;
		TextView photoLabelTv;
	}
}
