/*
 * Lists friends as rows of avatar and nickname built from UserModel entries. getView reuses a
 * tagged row holder, then picks the avatar. The admin user id gets a fixed default, a user with a
 * non-empty fname gets a remote image, and any other user gets a gender-based default from
 * AppTools. The nickname is colored by gender and cleared when empty, and updateList swaps the
 * list and redraws.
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
import com.fendaza.baidu.common.AppConstant;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.common.tools.ImageManager;
import com.fendaza.baidu.pojo.UserModel;
import com.fendaza.baidu.pojo.enums.EGender;

import java.util.List;

public class FriendsAdapter extends BaseAdapter {
	Context mContext;
	/**
	 * Holder of the row being bound, overwritten on every getView call.
	 */
	ItemClass itemClass;

	List<UserModel> dataList;

	public FriendsAdapter(Context context) {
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
		return (dataList != null && position >= 0 && position < dataList.size()) ? dataList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (dataList != null && position >= 0 && position < dataList.size()) {
			// 取当前位置的用户
			UserModel userModel = dataList.get(position);
			if (userModel != null) {
				if (convertView == null || !(convertView.getTag() instanceof ItemClass)) {
					itemClass = new ItemClass();
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.module_friends_item, null);
					itemClass.avatarImgV = (ImageView) convertView
							.findViewById(R.id.module_friends_item_avatar);
					itemClass.nickNameTv = (TextView) convertView
							.findViewById(R.id.module_friends_item_nickname);
					convertView.setTag(itemClass);
				} else {
					itemClass = (ItemClass) convertView.getTag();
				}
				// 默认头像
				int avatar = AppTools.getDefaultAvatar(userModel.gender);
				// 判断是否为管理员
				if (userModel.userId != null
						&& userModel.userId.intValue() == AppConstant.RunningConfig.ADMIN_UID.intValue()) {
					// This check runs first, so the admin row shows avatar_default even when fname
					// is set.
					itemClass.avatarImgV.setImageResource(R.drawable.avatar_default);
				} else if (userModel.fname != null && userModel.fname.length() > 0) {
					// The remote URL ends with fname followed by the !xxs.webp suffix, and the
					// gender default is passed along to displayImage.
					String url = "http://img73.images.example"
							+ "/photos/" + userModel.fname
							+ "!xxs.webp";
					ImageManager.from(mContext).displayImage(
							itemClass.avatarImgV, url, avatar);
				} else {
					itemClass.avatarImgV.setImageResource(avatar);
				}
				// 姓名
				if (userModel.name != null && userModel.name.length() > 0) {
					// 0 means no gender color; the text color is then left as is, so a reused row
					// may keep the previous friend's color.
					int nameColor = 0;
					if (userModel.gender == EGender.MALE) {
						nameColor = mContext.getResources().getColor(
								R.color.c_8e2dbc);
					} else if (userModel.gender == EGender.FEMALE) {
						nameColor = mContext.getResources().getColor(
								R.color.c_f042a8);
					}
					if (nameColor != 0) {
						itemClass.nickNameTv.setTextColor(nameColor);
					}
					itemClass.nickNameTv.setText(userModel.name);
				} else {
					// Clearing the text keeps a reused row from showing the previous friend's
					// name.
					itemClass.nickNameTv.setText(null);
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
	 * Keeps the given list reference and redraws; null shows an empty list.
	 */
	public void updateList(List<UserModel> friends) {
		this.dataList = friends;
		notifyDataSetChanged();
	}

	class ItemClass {
		ImageView avatarImgV;
		TextView nickNameTv;
	}
}
