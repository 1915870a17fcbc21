/*
 * Serves one ZoomImageFragment for each PhotoModel, passing on the image click listener and the
 * current picture suffix. updateAdapter replaces the list and suffix together and triggers a
 * redraw.
 */
package com.fendaza.baidu.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.fendaza.baidu.controller.fragment.ZoomImageFragment;
import com.fendaza.baidu.pojo.PhotoModel;

import java.io.Serializable;
import java.util.List;

public class PreviewImageFragmentAdapter extends FragmentStatePagerAdapter implements Serializable {
	List<PhotoModel> dataList;
	String picSuffix = null;
	int mChildCount = 0;
	OnImageClickListener onImageClickListener = null;
	
	public PreviewImageFragmentAdapter(FragmentManager fm, OnImageClickListener onImageClickListener) {
		super(fm);
		this.onImageClickListener = onImageClickListener;
	}

	@Override
	public Fragment getItem(int position) {
		ZoomImageFragment fragment = null;
		// A missing list or an out-of-range position gives a null fragment.
		if(dataList != null && dataList.size() > position && position >= 0) {
			PhotoModel photoModel = dataList.get(position);
			fragment = ZoomImageFragment.newInstance(photoModel, onImageClickListener, picSuffix);
		}

		return fragment;
	}

	@Override
	public int getCount() {
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE makes the pager drop and recreate every page on
		// notifyDataSetChanged, so a new list or suffix reaches existing pages.
		return POSITION_NONE;
	}

	public void updateAdapter(List<PhotoModel> dataList, String picSuffix) {
		this.picSuffix = picSuffix;
		this.dataList = dataList;
		notifyDataSetChanged();
	}
	
	/**
	 * Does not notify, so only fragments created afterwards see the new suffix.
	 */
	public void setPicSuffix(String picSuffix) {
		this.picSuffix = picSuffix;
	}

	public interface OnImageClickListener {
		public void onImageClickListener();
	}
}
