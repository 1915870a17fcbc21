/*
 * Shows message notifications as rows with a sender avatar, an HTML-rendered title and a formatted
 * time. The avatar placeholder is picked from the current user's gender. That gender is read from
 * preferences at construction and read again when the cached copy lacks it. Row child views are
 * kept in a holder stored in the view tag. A remote image is loaded when the message has a header
 * path; otherwise the placeholder is set directly.
 */
package com.fendaza.baidu.view.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendaza.baidu.R;
import com.fendaza.baidu.common.tools.DateFormatUtil;
import com.fendaza.baidu.common.tools.ImageManager;
import com.fendaza.baidu.model.preference.UserModelPreferences;
import com.fendaza.baidu.pojo.MessageModel;
import com.fendaza.baidu.pojo.UserModel;
import com.fendaza.baidu.pojo.enums.EGender;

import java.util.List;

public class MsgNotifyListAdapter extends BaseAdapter {

	Context mContext;
	ItemClass itemClass;
	public List<MessageModel> dataList;
	/**
	 * Snapshot of the user taken in the constructor; it may be null or lack a gender.
	 */
	UserModel curUserModel;
	
	public MsgNotifyListAdapter(Context context, List<MessageModel> data) {
		mContext = context;
		dataList = data;
		curUserModel = UserModelPreferences.getInstance(mContext)
				.getUserModel();
	}
	
	@Override
	public int getCount() {
		return dataList != null ? dataList.size() : 0;	
	}

	@Override
	public Object getItem(int position) {
		return position < dataList.size() && position >= 0 ? dataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		
		if (dataList != null && position >= 0 && position < dataList.size()) {
			
			MessageModel msgModel = dataList.get(position);
			
			if (msgModel != null) {
				// The blank fallback View returned below carries no holder tag. Checking the tag
				// type keeps such a view from being cast and reused as a message row.
				if (contentView == null || !(contentView.getTag() instanceof ItemClass)) {
					itemClass = new ItemClass();
					contentView = LayoutInflater.from(mContext).inflate(
							R.layout.module_message_item, null);
					itemClass.faceImg = (ImageView) contentView
							.findViewById(R.id.module_message_item_header_photo);
					itemClass.msgTv = (TextView) contentView
							.findViewById(R.id.module_message_item_content);
					itemClass.timeTv = (TextView) contentView
							.findViewById(R.id.module_message_item_time);
					contentView.setTag(itemClass);
				} else {
					itemClass = (ItemClass) contentView.getTag();
				}
				// the sender is of the opposite gender, so use the other avatar
				int avatar = R.drawable.pic_loading;
				// The default loading picture stays when no gender is known. A male user gets the
				// female avatar and a female user gets the male one.
				if (curUserModel != null && curUserModel.gender != null) {
					if (curUserModel.gender == EGender.MALE) {
						avatar = R.drawable.avatar_f;
					} else if (curUserModel.gender == EGender.FEMALE) {
						avatar = R.drawable.avatar_m;
					}
				} else {
					// When the cached user has no gender, preferences are read again in case the
					// user was saved after this adapter was built. The result is not stored back,
					// so this read repeats for every row bound.
					UserModel storedUser = UserModelPreferences.getInstance(
							mContext).getUserModel();
					EGender userType = storedUser != null ? storedUser.gender : null;
					if (userType == EGender.MALE) {
						avatar = R.drawable.avatar_f;
					} else if (userType == EGender.FEMALE) {
						avatar = R.drawable.avatar_m;
					}
				}
				// A non-empty header path is joined to the photo host prefix and a small-size webp
				// suffix. The chosen avatar is passed as the placeholder image.
				if (msgModel.getHeader_url() != null && msgModel.getHeader_url().length() > 0) {
					String url = "http://img73.photos-cdn.example/photos/" + msgModel.getHeader_url() + "!xxs.webp";
					ImageManager.from(mContext).displayImage(itemClass.faceImg, url, avatar);
				}
				else {
					itemClass.faceImg.setImageResource(avatar);
				}
				// Titles may hold HTML markup, which Html.fromHtml renders. A null title clears
				// the text so a recycled row does not keep an old one.
				if (msgModel.getMsg_title() != null) {
					itemClass.msgTv.setText(Html.fromHtml(msgModel.getMsg_title()));
				}
				else {
					itemClass.msgTv.setText("");
				}
				// A date of zero or below is treated as unset and shows nothing.
				if (msgModel.getMsg_date() > 0) {
					itemClass.timeTv.setText(DateFormatUtil.getDateFromLongTimeWithTimeNoYear(msgModel.getMsg_date()));
				}
				else {
					itemClass.timeTv.setText("");
				}
			}
		}
		if (contentView == null) {
			contentView = new View(mContext);
		}

		return contentView;
	}
	

	public void updateList(List<MessageModel> list) {
		dataList = list;
		notifyDataSetChanged();
	}
	
	class ItemClass {
		ImageView faceImg;
		TextView msgTv;
		TextView timeTv;
	}

}
